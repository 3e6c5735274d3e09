package ru.rustore.sdk.universalpush.domain.model

/**
 * Уведомление для пушей [UniversalRemoteMessage] из любого доступного транспорта.
 */
class UniversalNotification(
    val title: String? = null,
    val body: String? = null,
    val image: String? = null,
    val icon: String? = null,
    val color: String? = null,
    val clickAction: String? = null,
    val channelId: String? = null
)
