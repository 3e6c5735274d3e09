// Stand-in for com.vk.push.core.deviceid.DeviceIdRepositoryProvider (VK push SDK core): one device id
// per install, made on first use and kept in SharedPreferences across restarts.
package com.vk.push.core.deviceid

import android.content.Context
import com.vk.push.common.Logger
import com.vk.push.core.DeviceIdRepository
import java.util.UUID

object DeviceIdRepositoryProvider {
    private var repository: DeviceIdRepository? = null

    @Synchronized
    fun initIfRequired(context: Context, logger: Logger): DeviceIdRepository =
        repository ?: PrefsDeviceIdRepository(context, logger).also { repository = it }

    private class PrefsDeviceIdRepository(context: Context, private val logger: Logger) : DeviceIdRepository {
        private val prefs = context.getSharedPreferences("vkpush_device_id", Context.MODE_PRIVATE)

        override suspend fun getDeviceId(): String = synchronized(this) {
            prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString("device_id", it).apply()
                logger.info("New device id $it")
            }
        }
    }
}
