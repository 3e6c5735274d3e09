/*
 * Forwards push analytics events to the metrics client. send adapts an AnalyticsEvent into a
 * BaseAnalyticsEvent and passes it to the inherited send of BaseAnalyticsSender. getBaseParams and
 * sendImpl are the hooks overridden from that base class. Base params come from the repository;
 * sendImpl merges them with the event's params and waits for the metrics send to finish.
 */
package ru.rustore.sdk.universalpush.rustore.analytics

import com.vk.push.common.Logger
import com.vk.push.common.analytics.AnalyticsTimingsStore
import com.vk.push.common.analytics.BaseAnalyticsEvent
import com.vk.push.core.analytics.BaseAnalyticsSender
import com.vk.push.core.feature.FeatureManager

import kotlinx.coroutines.suspendCancellableCoroutine

import ru.rustore.sdk.core.util.resumeIfActive
import ru.rustore.sdk.metrics.MetricsClient
import ru.rustore.sdk.metrics.MetricsEvent
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.universalpush.analytics.AnalyticsEvent
import ru.rustore.sdk.universalpush.analytics.AnalyticsSender
import ru.rustore.sdk.universalpush.rustore.data.repository.BaseUniversalAnalyticsRepository

class UniversalAnalyticsSender(
    private val metricsClient: MetricsClient,
    private val repository: BaseUniversalAnalyticsRepository,
    timingsStore: AnalyticsTimingsStore,
    featureManager: FeatureManager,
    logger: Logger,
) : BaseAnalyticsSender(
    featureManager,
    timingsStore,
    logger.createLogger(UniversalAnalyticsSender::class.java.simpleName)
), AnalyticsSender {

    override suspend fun getBaseParams(): Map<String, String> {
        // Returns SDK, device and OS fields plus the device ID, built anew on each call.
        return repository.getBaseParams()
    }

    override fun send(event: AnalyticsEvent) {
        send(object : BaseAnalyticsEvent(event.eventName) {
            // The params are the event's fixed map, returned unchanged on every call.
            override suspend fun getParams(): Map<String, String> = event.params
        })
    }

    /**
     * Sends the base params with the event's own, which win on the same name. Suspends until the
     * metrics client completes, so the caller waits for each metrics send.
     */
    override suspend fun sendImpl(
        event: BaseAnalyticsEvent,
        baseParams: Map<String, String>,
    ) {
        // Example: base {"sdk_name" to "a"} plus event {"sdk_name" to "b", "x" to "1"} gives
        // {"sdk_name" to "b", "x" to "1"}.
        val params = baseParams + event.getParams()
        // resumeIfActive drops a result that arrives after the coroutine was cancelled instead of
        // resuming it.
        suspendCancellableCoroutine<Unit> { continuation ->
            metricsClient
                .send(
                    MetricsEvent(
                        event.eventName,
                        params,
                    )
                )
                // A failed metrics send is ignored and still resumes the caller
                .onErrorReturn { Unit }
                .subscribe(onSuccess = { continuation.resumeIfActive(Unit) })
        }
    }
}
