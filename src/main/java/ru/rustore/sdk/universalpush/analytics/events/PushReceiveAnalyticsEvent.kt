/*
 * Analytics event for a received push. It carries the universal push id and the transport it
 * arrived through, and is built only via the companion factory.
 */
package ru.rustore.sdk.universalpush.analytics.events

import ru.rustore.sdk.universalpush.analytics.AnalyticsEvent
import ru.rustore.sdk.universalpush.domain.model.Transport

internal class PushReceiveAnalyticsEvent private constructor(
    private val universalPushId: String,
    private val transport: Transport
) : AnalyticsEvent("vkcm_universal_sdk_receive_push") {

    override val params: Map<String, String>
        get() = buildMap {
            put("universal_push_id", universalPushId)
            put("transport", transport.name.lowercase())
        }

    companion object {
        fun create(
            universalPushId: String,
            transport: Transport
        ): PushReceiveAnalyticsEvent = PushReceiveAnalyticsEvent(
            universalPushId = universalPushId,
            transport = transport
        )
    }
}
