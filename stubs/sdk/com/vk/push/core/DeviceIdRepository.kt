// Stand-in for com.vk.push.core.DeviceIdRepository (VK push SDK core): the id of this install.
package com.vk.push.core

interface DeviceIdRepository {
    suspend fun getDeviceId(): String
}
