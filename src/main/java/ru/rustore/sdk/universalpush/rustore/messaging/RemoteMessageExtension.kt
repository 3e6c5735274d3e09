/*
 * Converts a RuStore push RemoteMessage into the transport-independent UniversalRemoteMessage. It
 * parses the notification fields out of the message's data map and tags the result with
 * Transport.VKCM.
 */
package ru.rustore.sdk.universalpush.rustore.messaging

import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage
import ru.rustore.sdk.universalpush.domain.mapper.UniversalNotificationMapper
import ru.rustore.sdk.universalpush.domain.model.Transport
import ru.rustore.sdk.universalpush.domain.model.UniversalRemoteMessage

/**
 * Метод для конвертации сообщения [RemoteMessage] в сообщения [UniversalRemoteMessage]
 */
fun RemoteMessage.toUniversalRemoteMessage(): UniversalRemoteMessage {
    val notification = UniversalNotificationMapper.toUniversalNotification(data)
    val androidNotification = UniversalNotificationMapper.toUniversalAndroidNotification(data)

    // When the data map yields an Android-specific notification, that one is used; otherwise the
    // generic notification, which may be null, is used.
    return UniversalRemoteMessage(
        UniversalNotificationMapper.removeNotification(data),
        rawData,
        androidNotification ?: notification,
        null,
        from,
        null,
        collapseKey,
        messageId,
        null,
        null,
        ttl,
        priority,
        Transport.VKCM
    )
}
