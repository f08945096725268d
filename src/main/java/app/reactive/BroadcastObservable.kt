/*
 * Adapts broadcast intents to an Rx stream: each subscription registers its own receiver, forwards
 * every non-null intent to the emitter and unregisters when the subscription is cancelled.
 */
package app.reactive

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.core.ObservableEmitter as s_2
import io.reactivex.rxjava3.core.ObservableOnSubscribe as t_2

class BroadcastObservable(
    private val context: Context,
    private val intentFilter: IntentFilter,
    private val flags: Int = ContextCompat.RECEIVER_NOT_EXPORTED
) : t_2<Intent> {
    override fun subscribe(emitter: s_2<Intent>) {

        val receiver = ReceiverEmitter(emitter)

        // Delivery follows the subscribing thread: with no looper an error is emitted and nothing
        // is registered, the main looper uses the default registration, and any other looper gets
        // a Handler so onReceive runs on that thread.
        val currentLooper = Looper.myLooper()
        if (currentLooper == null) {
            emitter.onError(Exception("Check your thread looper"))
        } else if (currentLooper == Looper.getMainLooper()) {
            ContextCompat.registerReceiver(context, receiver, intentFilter, flags)
            emitter.setCancellable { context.unregisterReceiver(receiver) }
        } else {
            ContextCompat.registerReceiver(context, receiver, intentFilter, null, Handler(currentLooper), flags)
            emitter.setCancellable { context.unregisterReceiver(receiver) }
        }
    }


    private class ReceiverEmitter(private val emitter: s_2<Intent>) :
        BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Null intents are skipped.
            if (intent != null) emitter.onNext(intent)
        }
    }
}
