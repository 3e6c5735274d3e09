// Stand-in for com.vk.push.core.analytics.BaseAnalyticsSender (VK push SDK core): sends analytics
// events off the caller's thread, handing each to sendImpl with the sender's base params.
package com.vk.push.core.analytics

import com.vk.push.common.Logger
import com.vk.push.common.analytics.AnalyticsTimingsStore
import com.vk.push.common.analytics.BaseAnalyticsEvent
import com.vk.push.core.feature.FeatureManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

abstract class BaseAnalyticsSender(
    featureManager: FeatureManager,
    timingsStore: AnalyticsTimingsStore,
    private val logger: Logger,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    protected abstract suspend fun getBaseParams(): Map<String, String>

    protected abstract suspend fun sendImpl(event: BaseAnalyticsEvent, baseParams: Map<String, String>)

    /** Returns at once. */
    fun send(event: BaseAnalyticsEvent) {
        scope.launch {
            runCatching { sendImpl(event, getBaseParams()) }
                .onFailure { logger.error("Event ${event.eventName} not sent", it) }
        }
    }
}
