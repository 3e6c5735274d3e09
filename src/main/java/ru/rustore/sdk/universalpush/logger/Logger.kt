package ru.rustore.sdk.universalpush.logger

/**
 * Logger of the library; [createLogger] gives a child logger for the given tag.
 */
internal interface Logger {
    fun createLogger(tag: String): Logger
    fun verbose(message: String, throwable: Throwable? = null)
    fun debug(message: String, throwable: Throwable? = null)
    fun info(message: String, throwable: Throwable? = null)
    fun warn(message: String, throwable: Throwable? = null)
    fun error(message: String, throwable: Throwable? = null)
}
