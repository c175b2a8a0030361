// Stand-in for Android's MediaStore provider (authority "media"), which Robolectric lacks: a table
// of the columns DatabaseUtils uses (_id, _display_name, relative_path, mime_type, is_pending), with
// each entry's file on disk under external storage. The tests and the start register it.
package mediastore

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import java.io.File

class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, relative_path TEXT, mime_type TEXT, is_pending INTEGER DEFAULT 0)")
        return true
    }

    /** The collection uri takes the caller's selection; an entry's uri selects that entry. */
    private fun where(uri: Uri, selection: String?, args: Array<String>?) =
        if (uri.lastPathSegment == "file") selection to args else "_id=?" to arrayOf(ContentUris.parseId(uri).toString())

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?) =
        where(uri, selection, selectionArgs).let { (w, a) -> db.query("files", projection, w, a, null, null, sortOrder) }

    // MediaStore keeps a relative path with a trailing slash.
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values)
        row.getAsString("relative_path")?.let { if (!it.endsWith("/")) row.put("relative_path", "$it/") }
        return ContentUris.withAppendedId(uri, db.insert("files", null, row))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) =
        where(uri, selection, selectionArgs).let { (w, a) -> db.update("files", values, w, a) }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) =
        where(uri, selection, selectionArgs).let { (w, a) -> db.delete("files", w, a) }

    override fun getType(uri: Uri): String? = null

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        query(uri, arrayOf("relative_path", "_display_name"), null, null, null).use { c ->
            c.moveToFirst()
            val file = File(Environment.getExternalStorageDirectory(), c.getString(0) + c.getString(1))
            file.parentFile?.mkdirs()
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
        }
}
