// Stand-in for com.vk.push.common.DefaultLogger (VK push SDK): a Logger writing to android.util.Log.
package com.vk.push.common

import android.util.Log

class DefaultLogger(private val tag: String) : Logger {
    override fun createLogger(tag: String): Logger = DefaultLogger(tag)
    override fun verbose(message: String, throwable: Throwable?) { Log.v(tag, message, throwable) }
    override fun debug(message: String, throwable: Throwable?) { Log.d(tag, message, throwable) }
    override fun info(message: String, throwable: Throwable?) { Log.i(tag, message, throwable) }
    override fun warn(message: String, throwable: Throwable?) { Log.w(tag, message, throwable) }
    override fun error(message: String, throwable: Throwable?) { Log.e(tag, message, throwable) }
}
