package install

/**
 * When the app was installed (epoch milliseconds), for the day-since-install session events.
 */
interface InstallTimeProvider {
    val installTime: Long
}
