/*
 * Restores memos from a backup by appending them to the live database rather than replacing it.
 * DatabaseUtils.restore gets the uri and the backup file name and calls the lambda with a file.
 * The lambda opens that file as a SQLite database, reads its memo rows in stored order and inserts
 * each as a new Memo through the DAO. It returns false when the backup has no memo rows and true
 * after inserting.
 */
package dradatra.memo.widget.tools.backup

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dradatra.library.tools.DatabaseUtils
import dradatra.memo.widget.database.Memo
import dradatra.memo.widget.database.MemoDatabase

object RestoreUtils {

    suspend fun restore(context: Context, uri: Uri?) = withContext(Dispatchers.IO) {
        // Memos from the backup are appended after the existing ones
        BackupUtils.backupFileName
            .let { DatabaseUtils.restore(context, uri, it) { file ->
                SQLiteDatabase.openDatabase(file.absolutePath, null, 0).use { db ->
                    db.rawQuery("SELECT * FROM memo ORDER BY `order`", null).use { cursor ->
                        if (!cursor.moveToFirst()) return@use false

                        val dao = MemoDatabase.getInstance(context).dao()
                        // Orders continue past the current maximum. With existing orders 0 to 4,
                        // three restored rows get 5, 6 and 7 and keep their backup order.
                        var order = dao.getMaxOrder() + 1

                        do {
                            // The backup's id and app_widget_id columns are not read, so those
                            // fields keep whatever Memo() sets.
                            dao.insert(Memo().apply {
                                this.order = order++
                                appWidgetSize = cursor.getInt(cursor.getColumnIndex("app_widget_size"))
                                text = cursor.getString(cursor.getColumnIndex("text"))
                                textSize = cursor.getInt(cursor.getColumnIndex("text_size"))
                                textColor = cursor.getInt(cursor.getColumnIndex("text_color"))
                                backgroundColor = cursor.getInt(cursor.getColumnIndex("background_color"))
                                borderColor = cursor.getInt(cursor.getColumnIndex("border_color"))
                                // Boolean flags are stored as integers, and only 1 reads as true.
                                isRoundedCorner = cursor.getInt(cursor.getColumnIndex("is_rounded_corner")) == 1
                                isBold = cursor.getInt(cursor.getColumnIndex("is_bold")) == 1
                                isItalic = cursor.getInt(cursor.getColumnIndex("is_italic")) == 1
                                isUnderline = cursor.getInt(cursor.getColumnIndex("is_underline")) == 1
                                horizontalAlign = cursor.getInt(cursor.getColumnIndex("horizontal_align"))
                                verticalAlign = cursor.getInt(cursor.getColumnIndex("vertical_align"))
                            })
                        } while (cursor.moveToNext())
                        return@use true
                    }
                }
            } }
    }
}
