/*
 * Sends each message, with its optional throwable, to Android's Log at the matching level under
 * this logger's tag, and creates child loggers whose tag extends the parent's.
 */
package ru.rustore.sdk.universalpush.logger

import android.util.Log

internal class DefaultLogger(private val logTag: String? = null) : Logger {

    override fun createLogger(tag: String): Logger {
        // With logTag "push" and tag "image" the child tag is "push:image"; with no logTag it is
        // just "image".
        val tagPrefix = logTag?.let { "$it:" } ?: ""
        return DefaultLogger("$tagPrefix$tag")
    }

    override fun debug(message: String, throwable: Throwable?) {
        Log.d(logTag, message, throwable)
    }

    override fun error(message: String, throwable: Throwable?) {
        Log.e(logTag, message, throwable)
    }

    override fun info(message: String, throwable: Throwable?) {
        Log.i(logTag, message, throwable)
    }

    override fun verbose(message: String, throwable: Throwable?) {
        Log.v(logTag, message, throwable)
    }

    override fun warn(message: String, throwable: Throwable?) {
        Log.w(logTag, message, throwable)
    }
}
