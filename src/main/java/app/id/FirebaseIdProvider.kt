/*
 * Supplies the Firebase Installations id as a Single that runs on an io thread. It is retried with
 * FirebaseRetryPolicy over FirebaseRetryDelays, and an error left after that is logged by
 * FirebaseErrorLogger. The init block seeds the stream with defaultId, so subscribers see a value
 * before any fetch finishes.
 */
package app.id

import identification.Logger2
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import io.reactivex.rxjava3.core.Single as x_2
import io.reactivex.rxjava3.core.SingleEmitter as y_2
import io.reactivex.rxjava3.schedulers.Schedulers as a_2

internal class FirebaseIdProvider : AdvertisingIdProvider() {
    init {
        // Start the stream with the default id
        idSubject.onNext(defaultId)
    }

    override fun fetchId(): x_2<String> = x_2.create<String> { emitter ->
        fetchFirebaseId(emitter)
    }.subscribeOn(a_2.io())
        .retryWhen(FirebaseRetryPolicy(FirebaseRetryDelays.delays))
        .doOnError(FirebaseErrorLogger)

    private fun fetchFirebaseId(emitter: y_2<String>) {
        try {
            // Exceptions thrown while getting the instance or starting the task end the Single
            // with an error, which retryWhen then handles like a task failure.
            FirebaseInstallations.getInstance().id
                .addOnCompleteListener { task ->
                    onFirebaseTaskComplete(emitter, task)
                }
                .addOnFailureListener { e ->
                    onFirebaseFailure(emitter, e)
                }
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }

    private fun onFirebaseTaskComplete(emitter: y_2<String>, task: Task<String>) {
        // A failed task is reported by the failure listener
        if (!task.isSuccessful) return
        emitter.onSuccess(task.result)
        Logger2.logger.logFine("FirebaseInstanceId: ${task.result}")
    }

    private fun onFirebaseFailure(emitter: y_2<String>, e: Exception) {
        emitter.onError(e)
    }
}
