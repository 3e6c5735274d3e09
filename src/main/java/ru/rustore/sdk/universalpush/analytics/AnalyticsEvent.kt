/*
 * Base for analytics events: a fixed event name plus subclass-supplied string parameters.
 */
package ru.rustore.sdk.universalpush.analytics

abstract class AnalyticsEvent(
    open val eventName: String
) {

    abstract val params: Map<String, String>
}
