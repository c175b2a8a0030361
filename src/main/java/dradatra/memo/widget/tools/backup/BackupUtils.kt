package dradatra.memo.widget.tools.backup

import android.content.Context
import android.os.Build
import androidx.room.TransactorKtExternalSyntheticLambda0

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
     * Create a backup file, with no memo bound to a widget
     */
    suspend fun backup(context: Context) = DatabaseUtils.backup(context, { database ->
        TransactorKtExternalSyntheticLambda0(11).invoke(database)
    }, backupFileName)
}
