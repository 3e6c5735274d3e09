package ru.rustore.sdk.universalpush.listener

import ru.rustore.sdk.universalpush.domain.model.UniversalRemoteMessage

/**
 * Универсальный интерфейс для прослушивания получения входящих сообщений
 */
interface OnMessageReceivedListener {
    /**
     * Реакция на получение сообщения
     * @param universalRemoteMessage Универсальная обёртка над сообщением
     */
    fun onMessageReceived(universalRemoteMessage: UniversalRemoteMessage)
}
