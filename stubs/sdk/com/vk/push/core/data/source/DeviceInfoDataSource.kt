// Stand-in for com.vk.push.core.data.source.DeviceInfoDataSource (VK push SDK core): facts about the
// device, read from it, as strings.
package com.vk.push.core.data.source

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import java.util.Locale
import java.util.TimeZone

class DeviceInfoDataSource(private val context: Context) {
    fun getDeviceManufacturer(): String = Build.MANUFACTURER
    fun getDeviceModel(): String = Build.MODEL
    fun getOSVersion(): String = Build.VERSION.RELEASE
    fun getTimeZone(): String = TimeZone.getDefault().id
    fun getDefaultLocale(): String = Locale.getDefault().toLanguageTag()

    /** The SIM's country (ISO 3166 code), empty without a SIM. */
    fun getCountryId(): String =
        context.getSystemService(TelephonyManager::class.java)?.simCountryIso.orEmpty().uppercase()

    /** The region of the user's locale. */
    fun getRegionId(): String = Locale.getDefault().country
}
