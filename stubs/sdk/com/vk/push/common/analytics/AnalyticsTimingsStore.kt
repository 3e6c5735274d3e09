// Stand-in for com.vk.push.common.analytics.AnalyticsTimingsStore (VK push SDK); only passed around here.
package com.vk.push.common.analytics

interface AnalyticsTimingsStore
