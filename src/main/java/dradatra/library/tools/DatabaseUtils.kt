/*
 * Exports the app's memo SQLite database to the shared Downloads area and brings a chosen backup
 * file back for a caller-supplied restore step. backup copies the database files into the cache
 * directory and lets the caller clean the copy. It then drops framework bookkeeping tables from
 * the copy and publishes it through MediaStore on API 29 and later, or by a direct file copy on
 * older versions. restore takes a file either from a content Uri, copied into the cache, or from
 * the public Downloads directory, and passes it to the caller's action. Both calls run on the IO
 * dispatcher.
 */
package dradatra.library.tools

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import androidx.annotation.WorkerThread

import java.io.File

import kotlin.io.copyTo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object DatabaseUtils {

    val log = Log("DatabaseUtils")
    /**
     * Serves as the MediaStore RELATIVE_PATH, with a trailing slash in queries, and as the public
     * directory type before API 29.
     */
    val BACKUP_DIRECTORY: String = Environment.DIRECTORY_DOWNLOADS

    /**
     * Asks only for _ID and appends the first matching row's id to the external Files collection
     * Uri; a null cursor or an empty result gives null.
     */
    private fun getPrevFileUri(
        resolver: ContentResolver,
        selection: String,
        selectionArgs: Array<String>
    ): Uri? {
        val contentUri = MediaStore.Files.getContentUri("external")
        return resolver.query(
            contentUri,
            arrayOf(MediaStore.MediaColumns._ID),
            selection,
            selectionArgs,
            null
        )?.use { c ->
            if (c.count <= 0 || !c.moveToFirst()) return null
            ContentUris.withAppendedId(contentUri, c.getLong(0))
        }
    }

    /**
     * Returns the published location, a failure text, or an empty string if no cached file was
     * exported; onCleanup edits only the cached copy, never the live database.
     */
    suspend fun backup(
        context: Context,
        @WorkerThread onCleanup: (SQLiteDatabase) -> Unit,
        backupFileName: String
    ): String = withContext(Dispatchers.IO) {
        log.msStart()
        var resultMessage = ""
        lateinit var databaseCopy: File
        // Every database file whose name contains memo.db is copied, side files such as
        // memo.db-wal included, but only the exact memo.db becomes databaseCopy.
        context.databaseList().forEach { filename ->
            if (filename.contains("memo.db")) {
                val file = context.getDatabasePath(filename)
                val copy = File(context.cacheDir, filename)
                file.copyTo(copy)
                if ("memo.db" == filename) {
                    databaseCopy = copy
                }
            }
        }
        // The use block closes the copy before its bytes are read for export below.
        SQLiteDatabase.openDatabase(
            databaseCopy.absolutePath, null, SQLiteDatabase.OPEN_READWRITE
        ).use { database ->
            onCleanup(database)
            // Removes Room's schema-identity table and the locale table Android adds, so the
            // exported file holds only app tables.
            database.execSQL("DROP TABLE IF EXISTS room_master_table")
            database.execSQL("DROP TABLE IF EXISTS android_metadata")
        }
        // Each cached copy is deleted on every path, so the next call's copyTo without overwrite
        // starts from an empty cache.
        context.cacheDir.listFiles { _, name -> name.contains("memo.db") }?.forEach { file ->
            // Side files of the copy are only deleted; the main database file is exported
            if ("memo.db" != file.name && file.delete()) return@forEach
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val resolver = context.contentResolver
                @Suppress("RedundantSuppression", "DEPRECATION")
                val selection =
                    MediaStore.MediaColumns.DISPLAY_NAME + "=? COLLATE NOCASE" +
                        " AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?"
                @Suppress("RedundantSuppression", "DEPRECATION")
                val selectionArgs = arrayOf(backupFileName, "$BACKUP_DIRECTORY/")
                // Tries an exact, case-insensitive name match in Download/ first; the LIKE
                // fallback then accepts any name containing backupFileName, where % and _ in that
                // name act as wildcards.
                var uri = getPrevFileUri(resolver, selection, selectionArgs)
                if (uri == null) {
                    @Suppress("RedundantSuppression", "DEPRECATION")
                    val likeSelection =
                        MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?" +
                            " AND " + MediaStore.MediaColumns.RELATIVE_PATH + "=?"
                    @Suppress("RedundantSuppression", "DEPRECATION")
                    val likeSelectionArgs = arrayOf("%$backupFileName%", "$BACKUP_DIRECTORY/")
                    uri = getPrevFileUri(resolver, likeSelection, likeSelectionArgs)
                }
                // A new row starts with IS_PENDING 1, so the file stays hidden from other apps
                // until it is fully written.
                if (uri == null) {
                    val values = ContentValues()
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, backupFileName)
                    @Suppress("RedundantSuppression", "DEPRECATION")
                    values.put(
                        MediaStore.MediaColumns.MIME_TYPE,
                        "application/vnd.sqlite3"
                    )
                    values.put(MediaStore.Images.Media.IS_PENDING, 1)
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, BACKUP_DIRECTORY)
                    uri = resolver.insert(MediaStore.Files.getContentUri("external"), values)
                    // When the insert fails, the cached copy is removed here and this file is
                    // skipped, keeping the failure message.
                    if (uri == null) {
                        resultMessage = "Fail to insert new file"
                        file.delete()
                        return@forEach
                    }
                } else {
                    // An existing backup is marked pending again before its contents are replaced.
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.IS_PENDING, 1)
                    resolver.update(uri, values, null, null)
                }

                // "wt" truncates, so an earlier, larger backup leaves no bytes behind.
                resolver.openOutputStream(uri, "wt")?.use { output ->
                    file.inputStream().use { it.copyTo(output) }
                }

                // Clearing IS_PENDING publishes the finished file.
                val values = ContentValues()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(uri, values, null, null)

                // Reads back where MediaStore stored the file, e.g. "Download/" and
                // "memo_backup.db" give "/Download/memo_backup.db".
                resultMessage = resolver.query(uri, arrayOf(
                    MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.DISPLAY_NAME
                ), null, null, null)?.use { c ->
                    if (c.count <= 0 || !c.moveToFirst()) return@use null
                    "/" + c.getString(0) + c.getString(1)
                } ?: ""

                if (resultMessage.isEmpty()) {
                    resultMessage = "Fail to query file path"
                }
            } else {
                // Before API 29 the file is written directly, over a backup of that name.
                val path = Environment.getExternalStoragePublicDirectory(BACKUP_DIRECTORY)
                val backupFile = File(path, backupFileName)
                file.copyTo(backupFile, overwrite = true)
                resultMessage = backupFile.absolutePath
            }
            file.delete()
        }
        log.msEnd("resultMessage: $resultMessage")
        resultMessage
    }

    /**
     * Yields action's result, or false when no file is found or any exception is thrown; with a
     * null uri the file is read in place from public Downloads.
     */
    suspend fun restore(
        context: Context,
        uri: Uri?,
        backupFileName: String,
        action: suspend (file: File) -> Boolean
    ): Boolean = withContext(Dispatchers.IO) {
        log.msStart()
        try {
            (if (uri == null) {
                File(
                    Environment.getExternalStoragePublicDirectory(BACKUP_DIRECTORY), backupFileName
                ).let { file ->
                    if (file.exists()) file else null
                }
            } else {
                File(context.cacheDir, backupFileName).also { backupFile ->
                    context.contentResolver.openInputStream(uri)?.use { input ->
                        backupFile.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                }
            })?.let { action(it) } ?: false
        } catch (e: Exception) {
            log.msEnd(e)
            false
        } finally {
            // Only a cache copy is removed, and any cache file whose name contains backupFileName
            // goes with it; a file read in place from Downloads is kept.
            if (uri != null) {
                context.cacheDir.listFiles { _, name -> name.contains(backupFileName) }?.forEach { it.delete() }
            }
        }.also {
            // Runs for every returned value, success or caught failure.
            log.msEnd()
        }
    }
}
