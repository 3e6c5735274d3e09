// Stand-in for ru.rustore.sdk.pushclient.messaging.model.RemoteMessage (RuStore push client): a push
// message as the host delivered it.
package ru.rustore.sdk.pushclient.messaging.model

class RemoteMessage(
    val data: Map<String, String>,
    val rawData: ByteArray?,
    val from: String?,
    val collapseKey: String?,
    val messageId: String?,
    val ttl: Int,
    val priority: Int,
)
