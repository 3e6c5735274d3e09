package ru.rustore.sdk.universalpush.rustore.data.datasource

/**
 * Supplies the fixed values reported as sdk_name and sdk_version in analytics base params.
 */
class SdkInfoDataSource {

    val sdkName: String
        get() = "ru.rustore.sdk:universalrustore"

    val sdkVersion: String
        get() = "7.4.0"
}
