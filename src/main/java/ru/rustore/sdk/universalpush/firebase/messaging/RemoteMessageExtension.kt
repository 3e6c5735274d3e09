/*
 * Converts a Firebase message into the SDK's transport-neutral message, tagged as coming through
 * FCM. The notification is rebuilt from the data map by the shared mapper, and the other fields
 * are copied across unchanged.
 */
package ru.rustore.sdk.universalpush.firebase.messaging

import com.google.firebase.messaging.RemoteMessage
import ru.rustore.sdk.universalpush.domain.mapper.UniversalNotificationMapper
import ru.rustore.sdk.universalpush.domain.model.Transport
import ru.rustore.sdk.universalpush.domain.model.UniversalRemoteMessage

internal fun RemoteMessage.toUniversalRemoteMessage(): UniversalRemoteMessage {
    val notification = UniversalNotificationMapper.toUniversalNotification(data)
    val androidNotification = UniversalNotificationMapper.toUniversalAndroidNotification(data)
    // If the mapper finds Android-specific notification fields, that notification is used instead
    // of the generic one. The data map is passed through removeNotification before it is stored.
    return UniversalRemoteMessage(
        data = UniversalNotificationMapper.removeNotification(data),
        rawData = rawData,
        notification = androidNotification ?: notification,
        senderId = senderId,
        from = from,
        to = to,
        collapseKey = collapseKey,
        messageId = messageId,
        messageType = messageType,
        sentTime = sentTime,
        ttl = ttl,
        priority = priority,
        transport = Transport.FCM
    )
}
