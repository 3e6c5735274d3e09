package ru.rustore.sdk.universalpush.rustore

import android.app.Application
import com.vk.push.common.DefaultLogger
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pushhost.PushHost
import ru.rustore.sdk.universalpush.rustore.providers.RuStorePushProvider

/** Job 13, one flow: the push client is a singleton, so the calls before init come first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RuStorePushProviderTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun eventually(check: () -> Boolean) {
        val end = System.nanoTime() + 10_000_000_000
        while (!check()) assertTrue(System.nanoTime() < end).also { Thread.sleep(10) }
    }

    @Test
    fun providerWorksThroughTheHostAfterInitOnly(): Unit = runBlocking {
        val provider = RuStorePushProvider(app, "p13", DefaultLogger("test"))
        assertThrows(UninitializedPropertyAccessException::class.java) { provider.getToken() }
        assertThrows(IllegalStateException::class.java) { RuStorePushProvider(app, " ", DefaultLogger("test")).init() }

        provider.init()
        assertFalse(provider.checkAvailability(app).await())
        val host = PushHost.install(app)
        assertTrue(provider.checkAvailability(app).await())
        val token = provider.getToken().await()
        assertEquals(host.token(app.packageName, "p13"), token)
        provider.subscribeToTopic("news")
        eventually { host.topics(app.packageName, "p13") == setOf("news") }
        provider.unsubscribeFromTopic("news")
        eventually { host.topics(app.packageName, "p13").isEmpty() }
        provider.deleteToken(token).await()
        assertNull(host.token(app.packageName, "p13"))
    }
}
