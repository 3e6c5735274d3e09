/*
 * Thin pass-through over NotificationIdDao: every call delegates directly, with no caching,
 * threading or error handling added.
 */
package ru.rustore.sdk.universalpush.data.datasource

import ru.rustore.sdk.universalpush.data.dao.NotificationIdDao
import ru.rustore.sdk.universalpush.data.dto.NotificationIdDto

internal class NotificationIdDataSource(
    private val notificationIdDao: NotificationIdDao
) {

    suspend fun hasId(id: String): Boolean = notificationIdDao.hasId(id)

    suspend fun insert(notificationIdDto: NotificationIdDto) = notificationIdDao.insert(
        notificationIdDto
    )

    /**
     * Removes at most one row per call, as the DAO query does.
     */
    suspend fun removeOldNotificationIds() = notificationIdDao.removeOldNotificationIds()
}
