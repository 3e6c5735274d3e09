// Stand-in for ru.rustore.sdk.core.tasks.TaskHelper (RuStore SDK core): runs a suspend block as a Task.
package ru.rustore.sdk.core.tasks

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object TaskHelper {
    private val scope = CoroutineScope(SupervisorJob())

    /** A Task of [block] run on [dispatcher]: its value, or what it throws. */
    fun <T> wrap(dispatcher: CoroutineDispatcher = Dispatchers.IO, block: suspend () -> T): Task<T> {
        val (task, provider) = Task.create<T>()
        scope.launch(dispatcher) {
            runCatching { block() }.fold(provider::setTaskSuccessResult, provider::setTaskErrorResult)
        }
        return task
    }
}
