// Stand-in for com.vk.push.common.Logger (VK push SDK): the SDK's logging interface.
package com.vk.push.common

interface Logger {
    /** A logger of the same kind writing under [tag]. */
    fun createLogger(tag: String): Logger
    fun verbose(message: String, throwable: Throwable? = null)
    fun debug(message: String, throwable: Throwable? = null)
    fun info(message: String, throwable: Throwable? = null)
    fun warn(message: String, throwable: Throwable? = null)
    fun error(message: String, throwable: Throwable? = null)
}
