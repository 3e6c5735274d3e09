/*
 * Id and timestamp pair written as one notification_ids row.
 */
package ru.rustore.sdk.universalpush.data.dto

internal class NotificationIdDto(
    val id: String,
    val timestamp: Long
)
