/*
 * Binds to a push host app's service over Android IPC and asks it to register a project for
 * pushes. The class supplies what BaseIPCClient needs: how to wrap the binder as an interface, and
 * which service component to bind in a given host package. registerPushes passes a request
 * builder, encoder, decoder and response handler to makeAsyncRequest under the name
 * registerForPushes.
 */
package ru.rustore.sdk.pushclient.ipc

import android.content.ComponentName
import android.content.Context
import android.os.IBinder
import android.os.IInterface
import com.vk.push.common.Logger
import com.vk.push.core.ipc.BaseIPCClient
import com.vk.push.core.push.PushProvider
import com.vk.push.core.utils.findServiceByAction
import ru.rustore.sdk.pushclient.callback.NoHostCallback
import ru.rustore.sdk.pushclient.model.RegistrationInfo

public class PushIpcClient(
    private val projectId: String,
    context: Context,
    preferredHosts: List<String>,
    logger: Logger,
    onNoHostToBind: NoHostCallback
) : BaseIPCClient(context, preferredHosts, onNoHostToBind = onNoHostToBind, logger = logger), PushRegistrationApi {
    override val logTag: String = "PushIPCClient"

    override fun createInterface(service: IBinder): IInterface {
        return PushProvider.Stub.asInterface(service)
    }

    override fun getServiceComponent(hostPackageName: String): ComponentName = resolveServiceComponent(hostPackageName, this)

    /**
     * The projectId argument of this method, not the constructor's projectId field, is what
     * reaches the request builder.
     */
    override suspend fun registerPushes(projectId: String): Result<RegistrationInfo> = makeAsyncRequest(
        RegisterRequestBuilder(projectId, this),
        "registerForPushes",
        RegisterRequestEncoder,
        RegisterResponseDecoder,
        RegisterResponseHandler(this)
    )

    companion object {
        const val PUSH_SERVICE_ACTION = "com.vk.push.PUSH_SERVICE"
        const val PUSH_SERVICE_NAME = "com.vk.push.pushsdk.ipc.PushService"

        // Falls back to the known service class when the host does not expose the push action.
        private fun resolveServiceComponent(hostPackageName: String, instance: PushIpcClient): ComponentName {
            // The component is never null: a failed lookup by action logs a warning and yields the
            // fixed service class in the same host package.
            return instance.context.findServiceByAction(hostPackageName, PUSH_SERVICE_ACTION) ?: let {
                instance.logger.warn(
                    "Unable to resolve service in $hostPackageName by action $PUSH_SERVICE_ACTION, try connect to $PUSH_SERVICE_NAME"
                )

                ComponentName(hostPackageName, PUSH_SERVICE_NAME)
            }
        }
    }
}
