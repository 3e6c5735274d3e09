/*
 * Builds an auto-cancelling system notification from push fields that opens the app when tapped.
 * create fills a NotificationCompat builder and gets the tap Intent from createOpenIntent. It
 * limits that Intent to this app's package and wraps it in an immutable PendingIntent. Body length
 * picks the expanded style: long text gets BigTextStyle, otherwise an image gets BigPictureStyle.
 */
package ru.rustore.sdk.universalpush.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.util.Log

import androidx.core.app.NotificationCompat

class NotificationCreatorImpl(
    private val context: Context,
) : NotificationCreator {

    @Suppress("ComplexMethod")
    override fun create(
        title: String?,
        body: String?,
        image: Bitmap?,
        smallIcon: Int,
        color: Int?,
        intentAction: String,
        channelId: String,
        requestCode: Int
    ): Notification {
        val builder = NotificationCompat.Builder(context, channelId)
        builder.setContentTitle(title)
        builder.setContentText(body)

        val intent = createOpenIntent(intentAction)
        // Setting the package keeps the Intent from resolving to another app's activity.
        intent.`package` = context.packageName
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent with the same requestCode and an
        // equal Intent is updated in place rather than added.
        val pendingIntent = PendingIntent.getActivity(
            context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.setContentIntent(pendingIntent)
        builder.setSmallIcon(smallIcon)

        color?.let {
            builder.setColor(it)
        }
        image?.let {
            builder.setLargeIcon(it)
        }
        // A null body counts as length 0. A 40-character body gets BigTextStyle, and any image
        // stays only the large icon. A 20-character body with an image gets the big picture.
        if ((body?.length ?: 0) >= 35) {
            val bigtext = NotificationCompat.BigTextStyle().bigText(body)
            builder.setStyle(bigtext)
        } else {
            image?.let {
                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                    .bigPicture(it)
                    .bigLargeIcon(null as Bitmap?)
                builder.setStyle(bigPictureStyle)
            }
        }
        builder.setAutoCancel(true)
        return builder.build()
    }

    private fun createOpenIntent(pushIntentAction: String): Intent {
        Log.d("createOpenIntent", "intentAction = $pushIntentAction")
        val intent = when (pushIntentAction) {
            Intent.ACTION_MAIN -> {
                Log.d("createOpenIntent", "createOpenIntent default")
                // ACTION_MAIN opens the app's launcher activity. If there is none, a bare Intent
                // with that action is used.
                context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent(pushIntentAction)
            }

            else -> Intent(pushIntentAction)
        }

        return intent
    }
}
