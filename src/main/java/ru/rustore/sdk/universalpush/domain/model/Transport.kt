package ru.rustore.sdk.universalpush.domain.model

/**
 * Транспорт источника получения пуш-уведомления.
 */
public enum class Transport {
    /**
     * Пуш-уведомление получено из VKCM.
     */
    VKCM,

    /**
     * Пуш-уведомление получено из FCM.
     */
    FCM,

    /**
     * Пуш-уведомление получено из HMS.
     */
    HMS,

    /**
     * Неизвестное значение.
     */
    UNKNOWN
}
