package ru.rustore.sdk.pushclient

import android.app.Application
import com.vk.push.common.DefaultLogger
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import ru.rustore.sdk.pushclient.logging.SdkLoggerProvider
import ru.rustore.sdk.universalpush.rustore.providers.RuStorePushProvider

/** Job 18: before init a default logger, after it the one given to the provider. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkLoggerProviderTest {
    @Test
    fun configuredLoggerElseDefault() {
        assertTrue(SdkLoggerProvider.instance.provideLogger() is DefaultLogger)
        val logger = DefaultLogger("mine")
        RuStorePushProvider(RuntimeEnvironment.getApplication(), "p18", logger).init()
        assertSame(logger, SdkLoggerProvider.instance.provideLogger())
    }
}
