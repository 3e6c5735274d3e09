/*
 * Forwards events from the RuStore push client's messaging service to RuStoreUniversalPushManager.
 * Each override calls the superclass handler first, then passes the event on. Token, deletion and
 * error events carry the RuStore provider constant. Incoming messages are converted to the
 * universal type only when the manager recognizes their data.
 */
package ru.rustore.sdk.universalpush.rustore.services

import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage
import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService
import ru.rustore.sdk.universalpush.RuStoreUniversalPushManager
import ru.rustore.sdk.universalpush.UNIVERSAL_RUSTORE_PROVIDER
import ru.rustore.sdk.universalpush.rustore.messaging.toUniversalRemoteMessage

open class RuStorePushService : RuStoreMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        with(RuStoreUniversalPushManager) {
            // When the manager does not recognize the data as a universal push message, the
            // message still reaches super but is not forwarded.
            if (isUniversalPushMessage(message.data)) {
                processMessage(message.toUniversalRemoteMessage())
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The provider type marks which provider the token, deletion or error came from, so each
        // callback passes the same constant.
        RuStoreUniversalPushManager.processToken(UNIVERSAL_RUSTORE_PROVIDER, token)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        RuStoreUniversalPushManager.processDeletedMessages(UNIVERSAL_RUSTORE_PROVIDER)
    }

    override fun onError(errors: List<RuStorePushClientException>) {
        super.onError(errors)
        // The whole error list is passed on unchanged, including when it is empty.
        RuStoreUniversalPushManager.processPushClientError(UNIVERSAL_RUSTORE_PROVIDER, errors)
    }
}
