package ru.rustore.sdk.universalpush.notification

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat

/**
 * Reads the application's meta-data; icon and colour are given there as resources.
 */
internal class ManifestReaderImpl(private val context: Context) : ManifestReader {

    private val metaData: Bundle?
        get() = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData

    override fun getNotificationColor(): Int? =
        resourceId(NOTIFICATION_COLOR)?.let { ContextCompat.getColor(context, it) }

    override fun getNotificationIcon(): Int? = resourceId(NOTIFICATION_ICON)

    override fun getDefaultNotificationChannelId(): String? = metaData?.getString(DEFAULT_CHANNEL_ID)

    private fun resourceId(name: String): Int? = metaData?.getInt(name)?.takeIf { it != 0 }

    private companion object {
        const val NOTIFICATION_ICON = "ru.rustore.sdk.universalpush.notification_icon"
        const val NOTIFICATION_COLOR = "ru.rustore.sdk.universalpush.notification_color"
        const val DEFAULT_CHANNEL_ID = "ru.rustore.sdk.universalpush.default_notification_channel_id"
    }
}
