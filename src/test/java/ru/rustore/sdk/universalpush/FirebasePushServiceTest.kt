package ru.rustore.sdk.universalpush

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import java.util.concurrent.TimeUnit
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.universalpush.domain.model.Transport
import ru.rustore.sdk.universalpush.firebase.services.FirebasePushService

/** Job 12: what Firebase calls on the app's FirebasePushService. */
@RunWith(RobolectricTestRunner::class)
class FirebasePushServiceTest {

    @Test
    fun firebaseMessagesAndTokensReachTheListeners() {
        val app = RuntimeEnvironment.getApplication()
        val rec = Recorder().register(app)
        val service = Robolectric.buildService(FirebasePushService::class.java).create().get()
        fun message(data: Map<String, String>) = RemoteMessage.Builder("razbory@fcm.googleapis.com").setData(data).build()

        service.onMessageReceived(message(mapOf("thread" to "t0")))
        service.onMessageReceived(message(mapOf(UNIVERSAL_MESSAGE_KEY to "f1", "thread" to "t1")))
        val got = rec.messages.poll(10, TimeUnit.SECONDS)!!
        assertEquals(Transport.FCM, got.transport)
        assertEquals(mapOf(UNIVERSAL_MESSAGE_KEY to "f1", "thread" to "t1"), got.data)
        assertNull(got.notification)
        assertEquals("vkcm_universal_sdk_receive_push {universal_push_id=f1, transport=fcm}", rec.nextEvent())
        assertNull(rec.events.poll(300, TimeUnit.MILLISECONDS)) // the message without the key was left alone
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).size())

        service.onNewToken("fcm-token")
        assertEquals("token firebase fcm-token", rec.calls.poll())
    }
}
