// Stand-in for ru.rustore.sdk.core.util.resumeIfActive (RuStore SDK core).
package ru.rustore.sdk.core.util

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes with [value] unless the continuation was cancelled or resumed already. */
fun <T> CancellableContinuation<T>.resumeIfActive(value: T) {
    if (isActive) resume(value)
}
