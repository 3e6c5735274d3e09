package ru.rustore.sdk.universalpush.utils

import org.json.JSONObject

/**
 * The value of [name] as a string, or null when it is absent or JSON null.
 */
internal fun JSONObject.getStringOrNull(name: String): String? = if (isNull(name)) null else getString(name)
