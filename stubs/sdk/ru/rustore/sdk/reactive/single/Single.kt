// Stand-in for ru.rustore.sdk.reactive.single (RuStore reactive): Single, a one-shot result produced
// when subscribed, with onErrorReturn and subscribe.
package ru.rustore.sdk.reactive.single

class Single<T>(private val source: (emit: (Result<T>) -> Unit) -> Unit) {
    internal fun start(emit: (Result<T>) -> Unit) = source(emit)
}

/** On error, the value of [fallback] instead. */
fun <T> Single<T>.onErrorReturn(fallback: (Throwable) -> T): Single<T> =
    Single { emit -> start { emit(it.recoverCatching(fallback)) } }

fun <T> Single<T>.subscribe(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit = {}) =
    start { it.fold(onSuccess, onError) }
