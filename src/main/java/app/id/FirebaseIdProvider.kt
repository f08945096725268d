package app.id

import identification.Logger2
import com.google.android.gms.tasks.Task
import com.google.firebase.installations.FirebaseInstallations
import lv.x_2
import lv.y_2
import mw.a_2

internal class FirebaseIdProvider : AdvertisingIdProvider() {
    /**
     * The superclass has already created idSubject when this runs.
     */
    init {
        // Start the stream with the default id
        idSubject.c(defaultId)
    }

    override fun fetchId(): x_2<String> = x_2.h<String> { emitter ->
        fetchFirebaseId(emitter)
    }.G(a_2.c())
        .B(FirebaseRetryPolicy(FirebaseRetryDelays.delays))
        .k(FirebaseErrorLogger)

    private fun fetchFirebaseId(emitter: y_2<String>) {
        // Covers getInstance or the id call throwing synchronously, not only a failed task.
        try {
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
