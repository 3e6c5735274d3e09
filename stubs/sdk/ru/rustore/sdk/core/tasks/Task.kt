// Stand-in for ru.rustore.sdk.core.tasks.Task, its listeners and TaskResultProvider (RuStore SDK core):
// an asynchronous result, set once through its provider and read with await() or listeners.
package ru.rustore.sdk.core.tasks

import kotlinx.coroutines.suspendCancellableCoroutine

class Task<T> private constructor() {
    private var result: Result<T>? = null
    private val waiting = mutableListOf<(Result<T>) -> Unit>()

    /** The result; throws the error of a failed task. */
    suspend fun await(): T = suspendCancellableCoroutine { continuation -> whenDone { continuation.resumeWith(it) } }

    /** [listener] runs at once when the task is done already, else on the thread that completes it. */
    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> = whenDone { it.onSuccess(listener::onSuccess) }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> = whenDone { it.onFailure(listener::onFailure) }

    private fun whenDone(action: (Result<T>) -> Unit): Task<T> {
        synchronized(this) { result.also { if (it == null) waiting += action } }?.let(action)
        return this
    }

    /** The first result counts; later ones are ignored. */
    internal fun complete(value: Result<T>) {
        val actions = synchronized(this) {
            if (result != null) return
            result = value
            waiting.toList().also { waiting.clear() }
        }
        actions.forEach { it(value) }
    }

    companion object {
        fun <T> create(): Pair<Task<T>, TaskResultProvider<T>> = Task<T>().let { it to TaskResultProvider(it) }
    }
}

fun interface OnSuccessListener<T> { fun onSuccess(result: T) }

fun interface OnFailureListener { fun onFailure(throwable: Throwable) }

class TaskResultProvider<T> internal constructor(private val task: Task<T>) {
    fun setTaskSuccessResult(result: T) = task.complete(Result.success(result))
    fun setTaskErrorResult(throwable: Throwable) = task.complete(Result.failure(throwable))
}
