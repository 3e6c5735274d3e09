package ru.rustore.sdk.universalpush

import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.core.tasks.TaskHelper
import ru.rustore.sdk.universalpush.firebase.provides.FirebasePushProvider
import ru.rustore.sdk.universalpush.providers.PushServiceProvider

@RunWith(RobolectricTestRunner::class)
class UniversalPushClientTest {
    private val app = RuntimeEnvironment.getApplication()

    private class FakeProvider(val available: Boolean, val token: String?) : PushServiceProvider {
        var inits = 0
        override fun init() { inits++ }
        override fun checkAvailability(context: Context) = TaskHelper.wrap { available }
        override fun getToken(): Task<String> = TaskHelper.wrap { token ?: error("no token") }
        override fun deleteToken(token: String) = TaskHelper.wrap { }
        override fun subscribeToTopic(topic: String) = Unit
        override fun unsubscribeFromTopic(topic: String) = Unit
    }

    /** Job 16. */
    @Test
    fun getTokensGivesTheTokenOfEachAvailableProvider() {
        val providers = mapOf(
            UNIVERSAL_RUSTORE_PROVIDER to FakeProvider(true, "r-token"),
            UNIVERSAL_FCM_PROVIDER to FakeProvider(true, null),
            UNIVERSAL_HMS_PROVIDER to FakeProvider(false, "h-token"),
        )
        Recorder().register(app, providers)
        assertEquals(listOf(1, 1, 1), providers.values.map { it.inits })
        assertEquals(mapOf("rustore" to "r-token"), runBlocking { RuStoreUniversalPushClient.getTokens().await() })
    }

    /** Job 10. */
    @Test
    fun tokenDeletedAndErrorsReachTheListenersWithTheProviderType() {
        val rec = Recorder().register(app)
        RuStoreUniversalPushManager.processToken("rustore", "t1")
        RuStoreUniversalPushManager.processDeletedMessages("firebase")
        RuStoreUniversalPushManager.processPushClientError("rustore", listOf(IllegalStateException("boom")))
        assertEquals(listOf("token rustore t1", "deleted firebase", "errors rustore [boom]"), rec.calls.toList())
    }

    /** Job 14: no Play services under Robolectric. */
    @Test
    fun firebaseIsUnavailableWithoutPlayServices() {
        assertFalse(runBlocking { FirebasePushProvider(app).checkAvailability(app).await() })
    }
}
