/*
 * Stores seen notification ids in SQLite so repeats can be detected: hasId checks presence, insert
 * records an id with its timestamp, and removeOldNotificationIds trims a row beyond the newest
 * 200. Each method wraps blocking SQLite work in suspendCoroutine, so it runs synchronously on the
 * caller's thread and resumes at once. A SQL exception is thrown to the caller instead of
 * resuming.
 */
package ru.rustore.sdk.universalpush.data.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import ru.rustore.sdk.universalpush.data.UniversalPushContract
import ru.rustore.sdk.universalpush.data.dto.NotificationIdDto

internal class NotificationIdDao(
    private val db: SQLiteDatabase
) {

    init {
        // Construction fails with IllegalStateException unless the database is open and writable,
        // since insert and delete need write access.
        check(db.isOpen && !db.isReadOnly) { "db must be open on RW mode" }
    }

    suspend fun hasId(id: String): Boolean = suspendCoroutine { continuation ->
        val hasId = db.rawQuery(
            "SELECT EXISTS(SELECT * FROM ${UniversalPushContract.NotificationIdEntry.TABLE_NAME} " +
                "WHERE ${UniversalPushContract.NotificationIdEntry.COLUMN_NAME_NOTIFICATION_ID} = ?)",
            arrayOf(id)
        ).use { cursor ->
            cursor.moveToFirst()
            // EXISTS always yields one row holding 1 or 0, so moveToFirst finds it.
            cursor.getInt(0) == 1
        }
        continuation.resume(hasId)
    }

    suspend fun insert(notificationIdDto: NotificationIdDto): Unit = suspendCoroutine { continuation ->
        db.insertWithOnConflict(
            UniversalPushContract.NotificationIdEntry.TABLE_NAME,
            null,
            ContentValues().apply {
                put(UniversalPushContract.NotificationIdEntry.COLUMN_NAME_NOTIFICATION_ID, notificationIdDto.id)
                put(UniversalPushContract.NotificationIdEntry.COLUMN_NAME_TIMESTAMP, notificationIdDto.timestamp)
            },
            SQLiteDatabase.CONFLICT_REPLACE
        )
        continuation.resume(Unit)
    }

    // Deletes one row lying past the 200 newest ones (bound as LIMIT 1 OFFSET 200).
    suspend fun removeOldNotificationIds(): Unit = suspendCoroutine { continuation ->
        db.execSQL(
            "DELETE FROM ${UniversalPushContract.NotificationIdEntry.TABLE_NAME} " +
                "WHERE _id IN(SELECT _id FROM ${UniversalPushContract.NotificationIdEntry.TABLE_NAME} " +
                "ORDER BY ${UniversalPushContract.NotificationIdEntry.COLUMN_NAME_TIMESTAMP} DESC " +
                "LIMIT ? OFFSET ?)",
            arrayOf(
                1.toString(),
                200.toString()
            )
        )
        // With 201 rows, OFFSET 200 selects only the oldest row. With 200 or fewer rows, nothing
        // is deleted.
        continuation.resume(Unit)
    }
}
