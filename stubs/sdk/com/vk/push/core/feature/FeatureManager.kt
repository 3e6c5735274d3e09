// Stand-ins for com.vk.push.core.feature.FeatureManager and FeatureManagerImpl (VK push SDK core);
// only constructed and passed around here.
package com.vk.push.core.feature

import android.content.Context
import com.vk.push.common.Logger
import com.vk.push.core.DeviceIdRepository
import com.vk.push.core.data.repository.CrashReporterRepository
import com.vk.push.core.network.http.HttpClient

interface FeatureManager

class FeatureManagerImpl(
    context: Context,
    httpClient: HttpClient,
    crashReporterRepository: CrashReporterRepository,
    applicationGraphProvider: Any?,
    deviceIdRepository: DeviceIdRepository,
    logger: Logger,
) : FeatureManager
