package ru.rustore.sdk.universalpush.domain.model

/**
 * Класс, представляющий сообщение с данными пуша или уведомлением, либо и то, и другое, полученное из любого доступного транспорта.
 */
public class UniversalRemoteMessage(
    val data: Map<String, String>,
    val rawData: ByteArray?,
    val notification: UniversalNotification?,
    val senderId: String? = null,
    val from: String? = null,
    val to: String? = null,
    val collapseKey: String? = null,
    val messageId: String? = null,
    val messageType: String? = null,
    val sentTime: Long? = null,
    val ttl: Int = 0,
    val priority: Int = PRIORITY_UNKNOWN,
    val transport: Transport = Transport.UNKNOWN,
) {

    /**
     * Zero doubles as the default priority, so a message built without one reports
     * PRIORITY_UNKNOWN; note that HIGH is 1 and NORMAL is 2, so a larger number does not mean
     * higher priority.
     */
    companion object {
        public const val PRIORITY_UNKNOWN: Int = 0

        public const val PRIORITY_HIGH: Int = 1

        public const val PRIORITY_NORMAL: Int = 2
    }
}
