/*
 * Contract for delivering an AnalyticsEvent to some analytics backend.
 */
package ru.rustore.sdk.universalpush.analytics

interface AnalyticsSender {

    fun send(event: AnalyticsEvent)
}
