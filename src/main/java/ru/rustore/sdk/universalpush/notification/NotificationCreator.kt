package ru.rustore.sdk.universalpush.notification

import android.app.Notification
import android.graphics.Bitmap

/**
 * A strategy for the creation of a [Notification]
 */
interface NotificationCreator {
    /**
     * Create a [Notification]
     * @param title The notification title
     * @param body The notification content
     * @param image The notification large icon/image
     * @param smallIcon The smaller notification icon
     * @param color The color of the notification icon
     * @param intentAction The action name of the [Intent] the notification will send
     * @param channelId The notification channel ID
     * @param requestCode The request code to be used when creating the [PendingIntent]
     */
    fun create(
        title: String?,
        body: String?,
        image: Bitmap?,
        smallIcon: Int,
        color: Int?,
        intentAction: String,
        channelId: String,
        requestCode: Int,
    ): Notification
}
