/*
 * Opens the memo Room database once per process and hands out its DAO.
 */
package dradatra.memo.widget.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class MemoDatabase : RoomDatabase() {

    abstract fun dao(): MemoDao_Impl

    companion object {
        /**
         * Volatile lets threads see the instance as soon as it is set. The second null check
         * inside the lock stops two threads from both building it.
         */
        @Volatile
        private var instance: MemoDatabase? = null

        /**
         * One database per process, in the file "memo.db" that DatabaseUtils backs up.
         */
        fun getInstance(context: Context): MemoDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, MemoDatabase::class.java, "memo.db")
                .build().also { instance = it }
        }
    }
}
