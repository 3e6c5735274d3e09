/*
 * Table and column names for stored notification ids, shared by the DAO's SQL statements.
 */
package ru.rustore.sdk.universalpush.data

import android.provider.BaseColumns

internal object UniversalPushContract {

    internal object NotificationIdEntry : BaseColumns {
        const val TABLE_NAME = "notification_ids"
        const val COLUMN_NAME_NOTIFICATION_ID = "notification_id"
        const val COLUMN_NAME_TIMESTAMP = "timestamp"
    }
}
