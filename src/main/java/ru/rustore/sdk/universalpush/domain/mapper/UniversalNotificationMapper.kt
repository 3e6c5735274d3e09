/*
 * Reads notification JSON that is carried inside a push data map under two fixed keys, one
 * Android-specific and one general, and turns it into UniversalNotification. It also strips both
 * keys from the data. Both parse methods read the same seven string fields, and each returns null
 * when its key is absent.
 */
package ru.rustore.sdk.universalpush.domain.mapper

import org.json.JSONObject
import ru.rustore.sdk.universalpush.domain.model.UniversalNotification
import ru.rustore.sdk.universalpush.utils.getStringOrNull

internal object UniversalNotificationMapper {
    private const val NOTIFICATION_KEY = "notification-b8f2af3a-905e-4918-b6f3-5082ba7b3e8f"
    private const val ANDROID_NOTIFICATION_KEY = "android-notification-b8f2af3a-905e-4918-b6f3-5082ba7b3e8f"

    fun toUniversalAndroidNotification(data: Map<String, String>): UniversalNotification? {
        val rawNotification = data[ANDROID_NOTIFICATION_KEY]
        return rawNotification?.let {
            // JSONObject throws JSONException when the value is not a JSON object, and nothing
            // here catches it.
            val json = JSONObject(it)
            // This return exits the whole function rather than only the let block, giving the same
            // result let would have produced.
            return UniversalNotification(
                title = json.getStringOrNull("title"),
                body = json.getStringOrNull("body"),
                icon = json.getStringOrNull("icon"),
                color = json.getStringOrNull("color"),
                image = json.getStringOrNull("image"),
                channelId = json.getStringOrNull("channel_id"),
                clickAction = json.getStringOrNull("click_action")
            )
        }
    }

    fun toUniversalNotification(data: Map<String, String>): UniversalNotification? {
        val rawNotification = data[NOTIFICATION_KEY]
        return rawNotification?.let {
            val json = JSONObject(it)
            return UniversalNotification(
                title = json.getStringOrNull("title"),
                body = json.getStringOrNull("body"),
                icon = json.getStringOrNull("icon"),
                color = json.getStringOrNull("color"),
                image = json.getStringOrNull("image"),
                channelId = json.getStringOrNull("channel_id"),
                clickAction = json.getStringOrNull("click_action")
            )
        }
    }

    /**
     * Works on a copy, so the caller's map stays unchanged, and remove ignores keys that are not
     * present.
     */
    fun removeNotification(data: Map<String, String>): Map<String, String> {
        val newMap = data.toMutableMap()
        newMap.remove(NOTIFICATION_KEY)
        newMap.remove(ANDROID_NOTIFICATION_KEY)
        return newMap
    }
}
