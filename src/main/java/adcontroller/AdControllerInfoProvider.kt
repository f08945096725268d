package adcontroller

/**
 * An ImpressionProvider that can be handed out before its controller exists; the controller is
 * attached once it is built.
 */
interface AdControllerInfoProvider : ImpressionProvider {
    fun attachController(controller: ImpressionProvider)
}
