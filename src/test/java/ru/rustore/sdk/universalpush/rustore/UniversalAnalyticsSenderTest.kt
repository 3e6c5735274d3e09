package ru.rustore.sdk.universalpush.rustore

import android.app.Application
import com.vk.push.common.DefaultLogger
import com.vk.push.core.analytics.AnalyticsTimingsStoreImpl
import com.vk.push.core.data.source.DeviceInfoDataSource
import com.vk.push.core.deviceid.DeviceIdRepositoryProvider
import com.vk.push.core.feature.FeatureManagerImpl
import com.vk.push.core.network.http.BaseHttpHeadersHolder
import com.vk.push.core.network.http.HttpClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import ru.rustore.sdk.metrics.MetricsClient
import ru.rustore.sdk.universalpush.analytics.AnalyticsEvent
import ru.rustore.sdk.universalpush.rustore.analytics.UniversalAnalyticsSender
import ru.rustore.sdk.universalpush.rustore.data.datasource.SdkInfoDataSource
import ru.rustore.sdk.universalpush.rustore.data.repository.BaseUniversalAnalyticsRepository

/** Job 15: the sender built as RuStorePushProvider builds it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UniversalAnalyticsSenderTest {
    @Test
    fun eventReachesTheMetricsLogWithBaseAndOwnParams() {
        val app = RuntimeEnvironment.getApplication()
        val logger = DefaultLogger("test")
        val ids = DeviceIdRepositoryProvider.initIfRequired(app, logger)
        val http = HttpClient(app, BaseHttpHeadersHolder("universal_sdk/7.4.0", app.packageName), logger)
        UniversalAnalyticsSender(
            MetricsClient.getInstance(app),
            BaseUniversalAnalyticsRepository(SdkInfoDataSource(), DeviceInfoDataSource(app), ids),
            AnalyticsTimingsStoreImpl(),
            FeatureManagerImpl(app, http, { _, _ -> }, null, ids, logger),
            logger,
        ).send(object : AnalyticsEvent("vkcm_universal_sdk_receive_push") {
            override val params = mapOf("universal_push_id" to "u15", "transport" to "vkcm")
        })

        val end = System.nanoTime() + 10_000_000_000
        while (ShadowLog.getLogsForTag("RuStoreMetrics").isEmpty() && System.nanoTime() < end) Thread.sleep(10)
        val line = ShadowLog.getLogsForTag("RuStoreMetrics").single().msg
        val deviceId = runBlocking { ids.getDeviceId() }
        for (part in listOf("vkcm_universal_sdk_receive_push", "universal_push_id=u15", "transport=vkcm",
                "sdk_version=7.4.0", "device_id=$deviceId")) assertTrue(line, part in line)
    }
}
