/*
 * Creates one notification channel with a fixed ID, a resource-string name and default importance;
 * channelId exposes that ID for posting to it.
 */
package ru.rustore.sdk.universalpush.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

import androidx.core.content.ContextCompat

import ru.rustore.sdk.universalpush.R

internal class DefaultChannelManager(
    private val context: Context
) {
    val channelId: String
        get() = "ru.rustore.sdk.universalpush.default_notification_channel"

    fun createChannelIfRequired() {
        val name = context.getString(R.string.universalpush_default_notification_channel_name)
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(channelId, name, importance)
        // A null service skips creation; repeating the call updates the existing channel instead
        // of adding another.
        ContextCompat.getSystemService(context, NotificationManager::class.java)
            ?.createNotificationChannel(channel)
    }
}
