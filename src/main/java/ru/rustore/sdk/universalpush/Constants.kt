/*
 * Defines the data-map keys that mark universal push messages and their notification payloads, and
 * the provider names that identify each push transport.
 */
package ru.rustore.sdk.universalpush

const val ANDROID_NOTIFICATION_DATA_KEY: String = "android-notification-b8f2af3a-905e-4918-b6f3-5082ba7b3e8f"

const val NOTIFICATION_DATA_KEY: String = "notification-b8f2af3a-905e-4918-b6f3-5082ba7b3e8f"

const val UNIVERSAL_MESSAGE_KEY: String = "universal-b8f2af3a-905e-4918-b6f3-5082ba7b3e8f"

const val UNIVERSAL_FCM_PROVIDER: String = "firebase"

const val UNIVERSAL_HMS_PROVIDER: String = "hms"

const val UNIVERSAL_RUSTORE_PROVIDER: String = "rustore"
