/*
 * Analytics event reporting that a push was skipped as a duplicate. It carries the universal push
 * id and its transport, and instances come only from the companion factory.
 */
package ru.rustore.sdk.universalpush.analytics.events

import ru.rustore.sdk.universalpush.analytics.AnalyticsEvent
import ru.rustore.sdk.universalpush.domain.model.Transport

internal class DuplicatePushSkipAnalyticsEvent private constructor(
    private val universalPushId: String,
    private val transport: Transport
) : AnalyticsEvent("vkcm_universal_sdk_duplicate_skip") {

    override val params: Map<String, String>
        get() = buildMap {
            put("universal_push_id", universalPushId)
            put("transport", transport.name.lowercase())
        }

    companion object {
        fun create(
            universalPushId: String,
            transport: Transport
        ): DuplicatePushSkipAnalyticsEvent = DuplicatePushSkipAnalyticsEvent(
            universalPushId = universalPushId,
            transport = transport
        )
    }
}
