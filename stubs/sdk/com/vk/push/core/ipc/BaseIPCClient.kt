// Stand-in for com.vk.push.core.ipc.BaseIPCClient (VK push SDK core) and its request parts: a client
// of a push host's PushProvider service. Each request binds to the first installed host of
// preferredHosts, makes one call and unbinds.
package com.vk.push.core.ipc

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import com.vk.push.common.Logger
import com.vk.push.core.push.PushProvider
import java.util.concurrent.Executor
import kotlinx.coroutines.CompletableDeferred

fun interface RequestBuilder<Q> { fun build(): Q }
fun interface RequestEncoder<Q> { fun encode(request: Q): Bundle }
fun interface ResponseDecoder<S> { fun decode(response: Bundle): S }
fun interface ResponseHandler<S, R> { fun handle(response: S): R }

abstract class BaseIPCClient(
    val context: Context,
    private val preferredHosts: List<String>,
    private val onNoHostToBind: () -> Unit,
    val logger: Logger,
) {
    abstract val logTag: String

    abstract fun createInterface(service: IBinder): IInterface

    /** The component of the push service in the host [hostPackageName]. */
    abstract fun getServiceComponent(hostPackageName: String): ComponentName

    /** Sends one request as [methodName]; any failure (no host, host's refusal, decoding) is the Result's. */
    suspend fun <Q, S, R> makeAsyncRequest(
        builder: RequestBuilder<Q>,
        methodName: String,
        encoder: RequestEncoder<Q>,
        decoder: ResponseDecoder<S>,
        handler: ResponseHandler<S, R>,
    ): Result<R> = runCatching {
        val host = preferredHosts.firstOrNull(::isInstalled)
            ?: throw IllegalStateException("None of $preferredHosts is installed").also { onNoHostToBind() }
        val request = encoder.encode(builder.build())
        val answer = withService(getServiceComponent(host)) { (createInterface(it) as PushProvider).call(methodName, request) }
        handler.handle(decoder.decode(answer))
    }.onFailure { logger.createLogger(logTag).error("$methodName failed", it) }

    private fun isInstalled(packageName: String) =
        runCatching { context.packageManager.getPackageInfo(packageName, 0) }.isSuccess

    private suspend fun <T> withService(component: ComponentName, call: (IBinder) -> T): T {
        val binder = CompletableDeferred<IBinder>()
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName, service: IBinder) { binder.complete(service) }
            override fun onServiceDisconnected(name: ComponentName) {}
        }
        val intent = Intent().setComponent(component)
        try {
            // From Android 10 a direct executor: the connection arrives without going through the main thread.
            val bound = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                context.bindService(intent, Context.BIND_AUTO_CREATE, Executor { it.run() }, connection)
            } else {
                context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
            }
            check(bound) { "Can't bind to $component" }
            return call(binder.await())
        } finally {
            context.unbindService(connection)
        }
    }
}
