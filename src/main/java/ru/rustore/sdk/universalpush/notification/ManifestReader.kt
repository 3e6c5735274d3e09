package ru.rustore.sdk.universalpush.notification

/**
 * A reader to retrieve information from the AndroidManifest
 */
interface ManifestReader {
    /**
     * Get the color of the notification
     * @return the specific color provided in the AndroidManifest
     */
    fun getNotificationColor(): Int?

    /**
     * Get the resource ID of the notification icon
     * @return The specific drawable resource provided in the AndroidManifest
     */
    fun getNotificationIcon(): Int?

    /**
     * Get the default notification channel ID
     * @return The notification channel ID
     */
    fun getDefaultNotificationChannelId(): String?
}
