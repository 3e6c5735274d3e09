// Stand-in for com.vk.push.core.analytics.AnalyticsTimingsStoreImpl (VK push SDK core); only passed around here.
package com.vk.push.core.analytics

import com.vk.push.common.analytics.AnalyticsTimingsStore

class AnalyticsTimingsStoreImpl : AnalyticsTimingsStore
