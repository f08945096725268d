/*
 * Forwards commands to the attached navigator, or queues them in arrival order while none is
 * attached. clear detaches, so commands sent afterwards wait in the queue until the next attach.
 */
package navigation

import consent.ConsentModule
import java.util.LinkedList
import java.util.Queue

internal class ProxyBufferedNavigator : NavigatorProxy, Navigator {

    private var navigator: Navigator? = null

    private val commandBuffer: Queue<NavigationCommand> = LinkedList()

    override fun clear() {
        navigator = null
    }

    override fun attach(navigator: Navigator) {
        // The navigator is set before the loop, so replaying through handle forwards each buffered
        // command in its original order instead of queueing it again.
        this.navigator = navigator
        while (commandBuffer.isNotEmpty()) {
            val command = commandBuffer.poll()
            if (command != null) {
                handle(command)
            } else {
                ConsentModule.instance.logConfig("[ProxyBufferedNavigator] navigation command can't be null")
                break
            }
        }
    }

    override fun handle(command: NavigationCommand) {
        val navigator = this.navigator
        if (navigator != null) {
            navigator.handle(command)
        } else {
            // With no navigator attached, the command waits here until attach replays it.
            commandBuffer.add(command)
        }
    }
}
