// Stand-ins for ru.rustore.sdk.pushclient.ipc PushRegistrationApi and the parts of the registration
// request that PushIpcClient.registerPushes sends to the push host (RuStore push client).
package ru.rustore.sdk.pushclient.ipc

import android.os.Bundle
import com.vk.push.core.ipc.RequestBuilder
import com.vk.push.core.ipc.RequestEncoder
import com.vk.push.core.ipc.ResponseDecoder
import com.vk.push.core.ipc.ResponseHandler
import com.vk.push.core.push.PushProvider
import ru.rustore.sdk.pushclient.model.RegistrationInfo

interface PushRegistrationApi {
    suspend fun registerPushes(projectId: String): Result<RegistrationInfo>
}

/** The request: this app's package and the project. */
class RegisterRequestBuilder(private val projectId: String, private val client: PushIpcClient) :
    RequestBuilder<Map<String, String>> {
    override fun build() =
        mapOf(PushProvider.KEY_PACKAGE to client.context.packageName, PushProvider.KEY_PROJECT_ID to projectId)
}

object RegisterRequestEncoder : RequestEncoder<Map<String, String>> {
    override fun encode(request: Map<String, String>) = Bundle().apply { request.forEach(::putString) }
}

/** The host's answer: the token. */
object RegisterResponseDecoder : ResponseDecoder<String> {
    override fun decode(response: Bundle): String =
        checkNotNull(response.getString(PushProvider.KEY_TOKEN)) { "The host gave no token" }
}

class RegisterResponseHandler(private val client: PushIpcClient) : ResponseHandler<String, RegistrationInfo> {
    override fun handle(response: String) =
        RegistrationInfo(response).also { client.logger.info("Registered for pushes") }
}
