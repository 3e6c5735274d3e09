/*
 * Receives FCM callbacks and forwards them to the universal push manager, tagged with the FCM
 * provider type. Incoming messages are first checked as universal pushes and converted before they
 * are processed. The class is open so that an app can extend it.
 */
package ru.rustore.sdk.universalpush.firebase.services

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import ru.rustore.sdk.universalpush.RuStoreUniversalPushManager
import ru.rustore.sdk.universalpush.UNIVERSAL_FCM_PROVIDER
import ru.rustore.sdk.universalpush.firebase.messaging.toUniversalRemoteMessage

open class FirebasePushService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Only messages that the manager recognises as universal by their data are converted and
        // processed. Other messages get only the base class handling.
        if (RuStoreUniversalPushManager.isUniversalPushMessage(message.data)) {
            RuStoreUniversalPushManager.processMessage(message.toUniversalRemoteMessage())
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The provider type tells the manager which transport issued the token.
        RuStoreUniversalPushManager.processToken(UNIVERSAL_FCM_PROVIDER, token)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
        // Lets the manager know that FCM dropped pending messages for this transport.
        RuStoreUniversalPushManager.processDeletedMessages(UNIVERSAL_FCM_PROVIDER)
    }
}
