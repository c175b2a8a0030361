/*
 * Room data-access interface for the memo table, with most reads sorted by the order column. load
 * and search return LiveData that Room re-runs when the table changes; the other methods run on
 * the calling thread. resetAppWidgetId detaches a memo from its widget by zeroing its widget id
 * and size.
 */
package dradatra.memo.widget.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface MemoDao {
    @Query("SELECT * FROM memo ORDER BY `order`")
    fun load(): LiveData<List<Memo>>

    @Query("SELECT app_widget_id FROM memo")
    fun getAllValidAppWidgetIds(): List<Int>

    /**
     * The keyword is wrapped in wildcards, so any memo whose text contains it matches.
     */
    @Query("SELECT * FROM memo WHERE text like '%%' || :keyword || '%%' ORDER BY `order`")
    fun search(keyword: String): LiveData<List<Memo>>

    @Query("SELECT * FROM memo ORDER BY `order`")
    fun getAll(): List<Memo>

    @Query("SELECT * FROM memo WHERE id = :id")
    fun get(id: Int): Memo

    @Query("SELECT max(`order`) FROM memo")
    fun getMaxOrder(): Int

    @Query("SELECT * FROM memo WHERE app_widget_id = :appWidgetId")
    fun getByAppWidgetId(appWidgetId: Int): Memo?

    @Insert
    fun insert(memo: Memo)

    @Update
    fun update(memo: Memo)

    @Query("DELETE FROM memo WHERE id = :id")
    fun delete(id: Int)

    @Query("UPDATE memo SET `order` = :order WHERE id = :id")
    fun setOrder(id: Int, order: Int)

    @Query("SELECT count(*) FROM memo")
    fun getCount(): Int

    @Query("UPDATE memo SET app_widget_id = 0, app_widget_size = 0 WHERE app_widget_id = :appWidgetId")
    fun resetAppWidgetId(appWidgetId: Int)
}
