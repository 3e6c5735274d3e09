package ru.rustore.sdk.universalpush.rustore

import android.app.Application
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pushhost.PushHost
import ru.rustore.sdk.universalpush.Recorder
import ru.rustore.sdk.universalpush.UNIVERSAL_MESSAGE_KEY
import ru.rustore.sdk.universalpush.domain.model.Transport

/** Job 11: what the host delivers reaches the client's listeners, as "rustore". */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RuStorePushServiceTest {
    @Test
    fun hostEventsReachTheListeners() {
        val app = RuntimeEnvironment.getApplication()
        val rec = Recorder().register(app)
        val host = PushHost.install(app)
        host.sendMessage(app, mapOf("thread" to "t0"))
        host.sendMessage(app, mapOf(UNIVERSAL_MESSAGE_KEY to "u11", "thread" to "t1"))
        host.sendNewToken(app, "tok")
        host.sendDeleted(app)
        host.sendError(app, "boom")

        val message = rec.messages.poll(10, SECONDS)!!
        assertEquals("t1" to Transport.VKCM, message.data["thread"] to message.transport)
        assertEquals(listOf("token rustore tok", "deleted rustore", "errors rustore [boom]"),
            List(3) { rec.calls.poll(10, SECONDS) })
        assertNull(rec.messages.poll(1, SECONDS))
    }
}
