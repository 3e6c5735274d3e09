/*
 * Implements the push provider contract on top of Firebase Messaging and Google Play Services.
 * Token calls return RuStore tasks that wrap asynchronous Firebase work. Topic calls are handed to
 * Firebase without waiting for the result. init does nothing, so there is no required call order.
 */
package ru.rustore.sdk.universalpush.firebase.provides

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.core.tasks.TaskHelper
import ru.rustore.sdk.universalpush.providers.PushServiceProvider

internal class FirebasePushProvider(
    private val context: Context
) : PushServiceProvider {

    override fun init() {
        // no-op for FCM
    }

    override fun getToken(): Task<String> {
        // The Firebase token request completes asynchronously. Its outcome reaches the caller
        // through toRuStoreTask.
        return FirebaseMessaging.getInstance().token.toRuStoreTask()
    }

    override fun deleteToken(token: String): Task<Unit> {
        // Runs on the IO dispatcher because waiting for the Firebase deletion blocks; its failure
        // fails the returned task. The passed token is not used.
        return TaskHelper.wrap(Dispatchers.IO) {
            Tasks.await(FirebaseMessaging.getInstance().deleteToken())
        }
    }

    override fun subscribeToTopic(topic: String) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic)
    }

    override fun unsubscribeFromTopic(topic: String) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
    }

    /**
     * The check uses the context given to the constructor. It returns true only for
     * ConnectionResult.SUCCESS, so any other status gives false.
     */
    override fun checkAvailability(context: Context): Task<Boolean> {
        return TaskHelper.wrap {
            GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this.context) == ConnectionResult.SUCCESS
        }
    }

    /**
     * Bridges a Play Services task to a RuStore task. The success listener sets the result and the
     * failure listener passes the exception on as the error.
     */
    private fun <T : Any> com.google.android.gms.tasks.Task<T>.toRuStoreTask(): Task<T> {
        val (task, taskResultProvider) = Task.create<T>()
        addOnSuccessListener(taskResultProvider::setTaskSuccessResult)
        addOnFailureListener { error ->
            taskResultProvider.setTaskErrorResult(error)
        }
        return task
    }
}
