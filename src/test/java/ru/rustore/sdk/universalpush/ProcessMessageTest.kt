package ru.rustore.sdk.universalpush

import android.app.NotificationManager
import android.database.DatabaseUtils
import android.graphics.Color
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.universalpush.data.UniversalPushDbHelper
import ru.rustore.sdk.universalpush.domain.model.Transport
import ru.rustore.sdk.universalpush.domain.model.UniversalNotification
import ru.rustore.sdk.universalpush.domain.model.UniversalRemoteMessage

/** Job 9: one flow per class, as the manager keeps its database and controller. */
@RunWith(RobolectricTestRunner::class)
class ProcessMessageTest {

    @Test
    fun universalMessageIsStoredOnceShownAndReported() {
        val app = RuntimeEnvironment.getApplication()
        val rec = Recorder().register(app)
        val message = UniversalRemoteMessage(
            mapOf(UNIVERSAL_MESSAGE_KEY to "u1", "thread" to "t1"), null,
            UniversalNotification("Разбор", "Готово", icon = "ic_stat", color = "#ff0000",
                clickAction = "pro.dorsario.OPEN", channelId = "razbory"),
            transport = Transport.VKCM
        )
        RuStoreUniversalPushManager.processMessage(message)
        assertEquals("vkcm_universal_sdk_receive_push {universal_push_id=u1, transport=vkcm}", rec.nextEvent())
        assertEquals("vkcm_universal_sdk_show_push {universal_push_id=u1}", rec.nextEvent())
        assertSame(message, rec.messages.poll())
        val nm = app.getSystemService(NotificationManager::class.java)
        val posted = shadowOf(nm).allNotifications.single()
        assertEquals("razbory", posted.channelId)
        assertEquals(pro.dorsario.razbory.R.drawable.ic_stat, posted.smallIcon.resId)
        assertEquals(Color.RED, posted.color)
        assertEquals("pro.dorsario.OPEN", shadowOf(posted.contentIntent).savedIntent.action)

        RuStoreUniversalPushManager.processMessage(message)
        assertEquals("vkcm_universal_sdk_duplicate_skip {universal_push_id=u1, transport=vkcm}", rec.nextEvent())
        assertNull(rec.messages.poll())
        assertEquals(1, shadowOf(nm).size())
        assertEquals(1L, UniversalPushDbHelper(app).readableDatabase.use {
            DatabaseUtils.longForQuery(it, "SELECT COUNT(*) FROM notification_ids WHERE notification_id = ?", arrayOf("u1"))
        })
    }
}
