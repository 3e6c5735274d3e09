package ru.rustore.sdk.pushclient

import android.app.Application
import com.vk.push.common.DefaultLogger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pushhost.PushHost
import ru.rustore.sdk.pushclient.ipc.PushIpcClient

/** Job 17. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushIpcClientTest {
    @Test
    fun registerPushesGivesTheHostsTokenAndFailsWithoutHost(): Unit = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        var noHost = 0
        val client = PushIpcClient("p17", app, listOf(PushHost.PACKAGE), DefaultLogger("test")) { noHost++ }
        assertTrue(client.registerPushes("p17").isFailure)
        assertEquals(1, noHost)

        val host = PushHost.install(app)
        val token = client.registerPushes("p17").getOrThrow().pushToken
        assertEquals(host.token(app.packageName, "p17"), token)
    }
}
