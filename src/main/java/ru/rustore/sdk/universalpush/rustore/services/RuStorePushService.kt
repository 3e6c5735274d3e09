package ru.rustore.sdk.universalpush.rustore.services

import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage
import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService
import ru.rustore.sdk.universalpush.RuStoreUniversalPushManager
import ru.rustore.sdk.universalpush.rustore.messaging.toUniversalRemoteMessage

/**
 * open so subclasses can add handling.
 */
open class RuStorePushService : RuStoreMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        with(RuStoreUniversalPushManager) {
            // Only messages whose data passes isUniversalPushMessage are converted and handed on;
            // others still reach the base class through the super call above.
            if (this.isUniversalPushMessage(message.data)) {
                this.processMessage(message.toUniversalRemoteMessage())
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The "rustore" tag marks which provider the token, deletion or error came from, so each
        // callback passes the same string.
        RuStoreUniversalPushManager.processToken("rustore", token)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        RuStoreUniversalPushManager.processDeletedMessages("rustore")
    }

    override fun onError(errors: List<RuStorePushClientException>) {
        super.onError(errors)
        RuStoreUniversalPushManager.processPushClientError("rustore", errors)
    }
}
