package ru.rustore.sdk.universalpush.analytics

internal interface AnalyticsSender {

    /**
     * Takes a built event and reports its eventName with params.
     */
    fun send(event: AnalyticsEvent)
}
