// Stand-in for com.vk.push.core.utils.findServiceByAction (VK push SDK core).
package com.vk.push.core.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent

/** The service of [packageName] that answers [action], or null. */
fun Context.findServiceByAction(packageName: String, action: String): ComponentName? =
    packageManager.queryIntentServices(Intent(action).setPackage(packageName), 0)
        .firstOrNull()?.serviceInfo?.let { ComponentName(it.packageName, it.name) }
