package ru.rustore.sdk.universalpush.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns
import ru.rustore.sdk.universalpush.data.UniversalPushContract.NotificationIdEntry

/**
 * Database of the ids of universal messages already received (see NotificationIdDao).
 */
internal class UniversalPushDbHelper(context: Context) :
    SQLiteOpenHelper(context, "universal_push.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE ${NotificationIdEntry.TABLE_NAME} (" +
                "${BaseColumns._ID} INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "${NotificationIdEntry.COLUMN_NAME_NOTIFICATION_ID} TEXT NOT NULL UNIQUE, " +
                "${NotificationIdEntry.COLUMN_NAME_TIMESTAMP} INTEGER NOT NULL)"
        )
    }

    // Version 1 is the only schema so far.
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
}
