/*
 * Keeps a store of universal message ids. insertIfNotContains inserts an id only if it is absent
 * and returns true only when it inserted it. removeOldNotificationIds passes straight through to
 * the same data source.
 */
package ru.rustore.sdk.universalpush.data.repository

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.rustore.sdk.universalpush.data.datasource.NotificationIdDataSource
import ru.rustore.sdk.universalpush.domain.mapper.UniversalRemoteMessageIdMapper

internal class UniversalPushRepository(
    private val notificationIdDataSource: NotificationIdDataSource,
    private val universalRemoteMessageIdMapper: UniversalRemoteMessageIdMapper
) {
    private val mutex = Mutex()

    /**
     * The check and the insert run under one lock, so two concurrent calls with the same id cannot
     * both see it as absent, and only one of them returns true.
     */
    suspend fun insertIfNotContains(universalMessageId: String): Boolean = mutex.withLock {
        val insertNeeded = !notificationIdDataSource.hasId(universalMessageId)
        if (insertNeeded) {
            notificationIdDataSource.insert(universalRemoteMessageIdMapper.toNotificationIdDto(universalMessageId))
        }
        insertNeeded
    }

    suspend fun removeOldNotificationIds() {
        notificationIdDataSource.removeOldNotificationIds()
    }
}
