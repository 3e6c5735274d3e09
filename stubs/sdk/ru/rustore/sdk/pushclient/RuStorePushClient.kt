// Stand-in for ru.rustore.sdk.pushclient.RuStorePushClient (RuStore push client): the app's side of
// RuStore pushes. It asks the push host app (ru.vk.store) over its binder service (PushIpcClient) for
// the token, and to delete it or change the topics it holds for this app and project.
package ru.rustore.sdk.pushclient

import android.app.Application
import android.os.Bundle
import com.vk.push.common.Logger
import com.vk.push.core.push.PushProvider
import com.vk.push.core.utils.findServiceByAction
import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.core.tasks.TaskHelper
import ru.rustore.sdk.pushclient.config.PushConfig
import ru.rustore.sdk.pushclient.ipc.PushIpcClient
import ru.rustore.sdk.pushclient.logging.SdkLoggerProvider
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException

object RuStorePushClient {
    private const val HOST = "ru.vk.store"

    /** From here on the SDK logs through [logger] when one is given. */
    fun init(application: Application, projectId: String, logger: Logger? = null, internalConfig: Map<String, Any>? = null) {
        SdkLoggerProvider.config = PushConfig(application, projectId, logger)
    }

    fun isInitialized(): Boolean = SdkLoggerProvider.config != null

    /** Available when the host with its push service is installed. */
    fun checkPushAvailability(): Task<FeatureAvailabilityResult> = TaskHelper.wrap {
        if (SdkLoggerProvider.requireConfig().application.findServiceByAction(HOST, PushIpcClient.PUSH_SERVICE_ACTION) != null) {
            FeatureAvailabilityResult.Available
        } else {
            FeatureAvailabilityResult.Unavailable(RuStorePushClientException("$HOST with its push service is not installed"))
        }
    }

    fun getToken(): Task<String> = TaskHelper.wrap {
        val config = SdkLoggerProvider.requireConfig()
        ipcClient(config).registerPushes(config.projectId).getOrThrow().pushToken
    }

    fun deleteToken(): Task<Unit> = change("deleteToken")

    fun subscribeToTopic(topic: String): Task<Unit> = change("subscribeToTopic", topic)

    fun unsubscribeFromTopic(topic: String): Task<Unit> = change("unsubscribeFromTopic", topic)

    private fun ipcClient(config: PushConfig): PushIpcClient {
        val logger = SdkLoggerProvider.currentLogger()
        return PushIpcClient(config.projectId, config.application, listOf(HOST), logger) {
            logger.warn("$HOST is not installed")
        }
    }

    private fun change(method: String, topic: String? = null): Task<Unit> = TaskHelper.wrap {
        val config = SdkLoggerProvider.requireConfig()
        ipcClient(config).makeAsyncRequest(
            {
                Bundle().apply {
                    putString(PushProvider.KEY_PACKAGE, config.application.packageName)
                    putString(PushProvider.KEY_PROJECT_ID, config.projectId)
                    putString(PushProvider.KEY_TOPIC, topic)
                }
            },
            method,
            encoder = { it },
            decoder = { },
            handler = { },
        ).getOrThrow()
    }
}
