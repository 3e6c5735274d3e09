/*
 * Declares four notification resource type constants that carry no extra data.
 */
package ru.rustore.sdk.universalpush.messaging

internal enum class NotificationResourceType {
    MANIFEST,
    DEFAULT_SDK,
    PAYLOAD,
    STUB
}
