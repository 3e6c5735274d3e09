/*
 * Exposes the SDK name and version compiled into BuildConfig, read on each access.
 */
package ru.rustore.sdk.universalpush.rustore.data.datasource

import ru.rustore.sdk.universalpush.rustore.BuildConfig

class SdkInfoDataSource {

    val sdkName: String
        get() = BuildConfig.SDK_NAME

    val sdkVersion: String
        get() = BuildConfig.SDK_VERSION
}
