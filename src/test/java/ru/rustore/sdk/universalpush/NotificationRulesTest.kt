package ru.rustore.sdk.universalpush

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.rustore.sdk.universalpush.data.UniversalPushDbHelper
import ru.rustore.sdk.universalpush.data.dao.NotificationIdDao
import ru.rustore.sdk.universalpush.data.datasource.NotificationIdDataSource
import ru.rustore.sdk.universalpush.data.repository.UniversalPushRepository
import ru.rustore.sdk.universalpush.domain.mapper.UniversalRemoteMessageIdMapper
import ru.rustore.sdk.universalpush.domain.usecase.CheckIsPushReceivedFirstlyUseCase
import ru.rustore.sdk.universalpush.domain.model.UniversalNotification
import ru.rustore.sdk.universalpush.firebase.messaging.toUniversalRemoteMessage
import ru.rustore.sdk.universalpush.logger.DefaultLogger
import ru.rustore.sdk.universalpush.notification.*

@RunWith(RobolectricTestRunner::class)
class NotificationRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val nm = app.getSystemService(NotificationManager::class.java)!!
    private val images = mutableListOf<String>()
    private val downloader = object : ImageDownloader {
        override suspend fun download(url: String): Bitmap? =
            Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).also { images += url }
    }
    private val emptyManifest = object : ManifestReader {
        override fun getNotificationColor(): Int? = null
        override fun getNotificationIcon(): Int? = null
        override fun getDefaultNotificationChannelId(): String? = null
    }

    private fun show(notification: UniversalNotification, manifest: ManifestReader = ManifestReaderImpl(app)) =
        runBlocking {
            NotificationController(app, NotificationCreatorImpl(app), manifest, downloader, DefaultLogger())
                .showNotification(notification)
        }

    private fun posted(title: String): Notification =
        shadowOf(nm).allNotifications.single { it.extras.getString(Notification.EXTRA_TITLE) == title }

    @Test
    fun channelIconAndColourComeFromPayloadThenManifestThenLibraryDefault() {
        show(UniversalNotification("payload", icon = "universalpush_default_notification_icon",
            color = "#00ff00", image = "http://img/1.png", clickAction = "a.OPEN", channelId = "own"))
        show(UniversalNotification("manifest", icon = "no_such_icon"))
        show(UniversalNotification("default"), emptyManifest)

        val (payload, manifest, default) = listOf("payload", "manifest", "default").map(::posted)
        assertEquals(listOf("own", "razbory", "ru.rustore.sdk.universalpush.default_notification_channel"),
            listOf(payload, manifest, default).map { it.channelId })
        assertNotNull(nm.getNotificationChannel(default.channelId))
        val sdkIcon = R.drawable.universalpush_default_notification_icon
        assertEquals(listOf(sdkIcon, pro.dorsario.razbory.R.drawable.ic_stat, sdkIcon),
            listOf(payload, manifest, default).map { it.smallIcon.resId })
        assertEquals(listOf(Color.GREEN, ContextCompat.getColor(app, pro.dorsario.razbory.R.color.razbory), 0),
            listOf(payload, manifest, default).map { it.color })
        assertEquals(listOf("http://img/1.png"), images)
        val intents = listOf(payload, manifest).map { shadowOf(it.contentIntent) }
        assertEquals(listOf("a.OPEN", Intent.ACTION_MAIN), intents.map { it.savedIntent.action })
        assertFalse(intents[0].requestCode == intents[1].requestCode)
    }

    @Test
    fun nothingIsShownWhenNotificationsAreOff() {
        shadowOf(nm).setNotificationsEnabled(false)
        assertFalse(show(UniversalNotification("off")))
        assertEquals(0, shadowOf(nm).size())
    }

    @Test
    fun pruningKeepsThe200NewestIds() = runBlocking {
        val db = UniversalPushDbHelper(app).writableDatabase
        val firstly = CheckIsPushReceivedFirstlyUseCase(
            UniversalPushRepository(NotificationIdDataSource(NotificationIdDao(db)), UniversalRemoteMessageIdMapper()))
        assertTrue((0 until 205).all { firstly("id$it") })
        assertEquals(200, DatabaseUtils.queryNumEntries(db, "notification_ids"))
        assertFalse(firstly("id204"))
        db.close()
    }

    @Test
    fun androidNotificationWinsAndNotificationKeysLeaveTheData() {
        val message = RemoteMessage.Builder("x@fcm.googleapis.com").setData(mapOf(
            UNIVERSAL_MESSAGE_KEY to "m1",
            NOTIFICATION_DATA_KEY to """{"title":"generic","body":"g"}""",
            ANDROID_NOTIFICATION_DATA_KEY to """{"title":"android","color":null}""",
        )).build().toUniversalRemoteMessage()
        assertEquals(listOf("android", null, null), message.notification!!.run { listOf(title, body, color) })
        assertEquals(mapOf(UNIVERSAL_MESSAGE_KEY to "m1"), message.data)
    }
}
