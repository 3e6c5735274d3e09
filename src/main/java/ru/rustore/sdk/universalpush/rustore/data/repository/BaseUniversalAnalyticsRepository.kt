/*
 * Assembles the shared analytics parameters attached to each metrics event: SDK name and version,
 * device and OS details, locale, timezone, region, country and device ID. Each call reads these
 * values anew, except the country ID, which is read once and cached.
 */
package ru.rustore.sdk.universalpush.rustore.data.repository

import com.vk.push.core.DeviceIdRepository
import com.vk.push.core.data.source.DeviceInfoDataSource

import ru.rustore.sdk.universalpush.rustore.data.datasource.SdkInfoDataSource

class BaseUniversalAnalyticsRepository(
    private val sdkInfoDataSource: SdkInfoDataSource,
    private val deviceInfoDataSource: DeviceInfoDataSource,
    private val deviceIdRepository: DeviceIdRepository,
) {
    /**
     * Computed on the first getBaseParams call and reused afterwards. NONE mode puts no lock
     * around that first computation.
     */
    private val countryIdLazy = lazy(LazyThreadSafetyMode.NONE) { deviceInfoDataSource.getCountryId() }

    suspend fun getBaseParams(): Map<String, String> {
        val sdkVersion = sdkInfoDataSource.sdkVersion
        val sdkName = sdkInfoDataSource.sdkName
        val deviceManufacturer = deviceInfoDataSource.getDeviceManufacturer()
        val deviceModel = deviceInfoDataSource.getDeviceModel()
        val osVersion = deviceInfoDataSource.getOSVersion()
        val timeZone = deviceInfoDataSource.getTimeZone()
        val defaultLocale = deviceInfoDataSource.getDefaultLocale()
        val regionId = deviceInfoDataSource.getRegionId()
        val deviceId = deviceIdRepository.getDeviceId()

        // These keys are the base names in sendImpl's merge. An event param with the same key
        // replaces the value here.
        return mapOf(
            "sdk_version" to sdkVersion,
            "sdk_name" to sdkName,
            "os_version" to osVersion,
            "os_lang" to defaultLocale,
            "timezone" to timeZone,
            "manufacturer" to deviceManufacturer,
            "device_model" to deviceModel,
            "country_id" to countryIdLazy.value,
            "region_id" to regionId,
            "device_id" to deviceId,
        )
    }
}
