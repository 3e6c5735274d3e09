/*
 * Analytics event for a shown push. Unlike the receive and skip events, it carries only the
 * universal push id and no transport.
 */
package ru.rustore.sdk.universalpush.analytics.events

import ru.rustore.sdk.universalpush.analytics.AnalyticsEvent

internal class PushShowAnalyticsEvent private constructor(
    private val universalPushId: String
) : AnalyticsEvent("vkcm_universal_sdk_show_push") {

    override val params: Map<String, String>
        get() = buildMap {
            put("universal_push_id", universalPushId)
        }

    /**
     * This is the only way to create the event, since the constructor is private.
     */
    companion object {
        fun create(
            universalPushId: String
        ): PushShowAnalyticsEvent = PushShowAnalyticsEvent(
            universalPushId = universalPushId
        )
    }
}
