// Stand-in for com.vk.push.core.analytics.BaseAnalyticsSender (VK push SDK core): sends analytics
// events off the caller's thread, each with the sender's base params and the event's own.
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

    /** Returns at once; the event's params win over base params of the same name. */
    fun send(event: BaseAnalyticsEvent) {
        scope.launch {
            runCatching { sendImpl(event, getBaseParams() + event.getParams()) }
                .onFailure { logger.error("Event ${event.eventName} not sent", it) }
        }
    }
}
