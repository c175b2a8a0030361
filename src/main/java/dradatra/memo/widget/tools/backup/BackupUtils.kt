package dradatra.memo.widget.tools.backup

import android.content.Context
import android.net.Uri
import android.os.Build

import dradatra.library.tools.DatabaseUtils

/**
 * Backup Utility class
 */
object BackupUtils {
    // backup file name
    val backupFileName =
        "하늘메모위젯" + "_" + "백업." +
                ( if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {"sqlite"} else {"db"})

    /**
     * Create a backup file
     */
    suspend fun backup(context: Context) = DatabaseUtils.backup(context, { file ->
        Uri.fromFile(file).path ?: "No file path"
    }, backupFileName)
}
