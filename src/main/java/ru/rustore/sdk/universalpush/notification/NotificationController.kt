package ru.rustore.sdk.universalpush.notification

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.core.app.NotificationManagerCompat
import java.util.concurrent.atomic.AtomicInteger
import ru.rustore.sdk.universalpush.R
import ru.rustore.sdk.universalpush.domain.model.UniversalNotification
import ru.rustore.sdk.universalpush.logger.Logger
import ru.rustore.sdk.universalpush.messaging.NotificationResourceType

/**
 * Posts a universal notification; each of channel, icon and colour comes from the payload, else
 * the manifest, else the library's default.
 */
internal class NotificationController(
    private val context: Context,
    private val creator: NotificationCreator,
    private val manifestReader: ManifestReader,
    private val imageDownloader: ImageDownloader,
    private val logger: Logger,
) {
    private val channelManager = DefaultChannelManager(context)

    /**
     * @return true when the notification was posted; false when the app's notifications are off.
     */
    suspend fun showNotification(notification: UniversalNotification): Boolean {
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) {
            logger.warn("notifications are disabled")
            return false
        }
        val channelId = notification.channelId
            ?: manifestReader.getDefaultNotificationChannelId()
            ?: channelManager.run { createChannelIfRequired(); channelId }
        val (icon, iconSource) = notification.icon
            ?.let { context.resources.getIdentifier(it, "drawable", context.packageName) }
            ?.takeIf { it != 0 }?.let { it to NotificationResourceType.PAYLOAD }
            ?: manifestReader.getNotificationIcon()?.let { it to NotificationResourceType.MANIFEST }
            ?: (R.drawable.universalpush_default_notification_icon to NotificationResourceType.DEFAULT_SDK)
        logger.debug("icon from $iconSource, channel $channelId")
        val color = notification.color?.let { runCatching { Color.parseColor(it) }.getOrNull() }
            ?: manifestReader.getNotificationColor()
        val image = notification.image?.takeIf { it.isNotBlank() }?.let { imageDownloader.download(it) }
        val id = nextId.incrementAndGet()
        manager.notify(
            id,
            creator.create(
                notification.title, notification.body, image, icon, color,
                notification.clickAction ?: Intent.ACTION_MAIN, channelId, id
            )
        )
        return true
    }

    private companion object {
        /** Notification id and request code, new for each notification. */
        val nextId = AtomicInteger((System.currentTimeMillis() / 1000).toInt())
    }
}
