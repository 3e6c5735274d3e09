// Stand-in for ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService (RuStore push
// client): the app's service that the push host starts with a MESSAGING_EVENT intent; it hands the
// event to its callback and stops.
package ru.rustore.sdk.pushclient.messaging.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage

open class RuStoreMessagingService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_MESSAGING_EVENT) when (intent.getStringExtra(EXTRA_EVENT)) {
            EVENT_MESSAGE -> onMessageReceived(intent.toRemoteMessage())
            EVENT_NEW_TOKEN -> onNewToken(intent.getStringExtra(EXTRA_TOKEN).orEmpty())
            EVENT_DELETED -> onDeletedMessages()
            EVENT_ERROR -> onError(intent.getStringArrayListExtra(EXTRA_ERRORS).orEmpty().map(::RuStorePushClientException))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    open fun onDeletedMessages() {}

    open fun onError(errors: List<RuStorePushClientException>) {}

    private fun Intent.toRemoteMessage(): RemoteMessage {
        val data = getBundleExtra(EXTRA_DATA)
        return RemoteMessage(
            data?.keySet()?.associateWith { data.getString(it).orEmpty() }.orEmpty(),
            getByteArrayExtra(EXTRA_RAW_DATA),
            getStringExtra(EXTRA_FROM),
            getStringExtra(EXTRA_COLLAPSE_KEY),
            getStringExtra(EXTRA_MESSAGE_ID),
            getIntExtra(EXTRA_TTL, 0),
            getIntExtra(EXTRA_PRIORITY, 0),
        )
    }

    /** The intent the host sends: the event's kind in EXTRA_EVENT and its fields in the other extras. */
    companion object {
        const val ACTION_MESSAGING_EVENT = "ru.rustore.sdk.pushclient.MESSAGING_EVENT"
        const val EXTRA_EVENT = "event"
        const val EVENT_MESSAGE = "message"
        const val EVENT_NEW_TOKEN = "new_token"
        const val EVENT_DELETED = "deleted"
        const val EVENT_ERROR = "error"
        const val EXTRA_DATA = "data"
        const val EXTRA_RAW_DATA = "raw_data"
        const val EXTRA_FROM = "from"
        const val EXTRA_COLLAPSE_KEY = "collapse_key"
        const val EXTRA_MESSAGE_ID = "message_id"
        const val EXTRA_TTL = "ttl"
        const val EXTRA_PRIORITY = "priority"
        const val EXTRA_TOKEN = "token"
        const val EXTRA_ERRORS = "errors"
    }
}
