// Stand-in for com.vk.push.core.data.repository.CrashReporterRepository (VK push SDK core); only passed around here.
package com.vk.push.core.data.repository

fun interface CrashReporterRepository {
    fun report(throwable: Throwable, message: String)
}
