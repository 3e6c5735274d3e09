/*
 * Pairs a message id with the current wall-clock time in milliseconds to build a
 * NotificationIdDto.
 */
package ru.rustore.sdk.universalpush.domain.mapper

import ru.rustore.sdk.universalpush.data.dto.NotificationIdDto

internal class UniversalRemoteMessageIdMapper {
    fun toNotificationIdDto(universalMessageId: String): NotificationIdDto =
        NotificationIdDto(universalMessageId, System.currentTimeMillis())
}
