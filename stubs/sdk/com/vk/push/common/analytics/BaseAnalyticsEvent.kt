// Stand-in for com.vk.push.common.analytics.BaseAnalyticsEvent (VK push SDK): a named analytics event.
package com.vk.push.common.analytics

abstract class BaseAnalyticsEvent(val eventName: String) {
    abstract suspend fun getParams(): Map<String, String>
}
