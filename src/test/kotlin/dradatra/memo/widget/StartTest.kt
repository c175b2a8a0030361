/*
 * Checks the first start: the list sorted by order, with the memo shown in a widget set in bold
 * italic, and the application's one-time move of old preference keys to their new names.
 */
package dradatra.memo.widget

import android.graphics.Typeface
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun listShowsMemosInOrderWithWidgetMemoInBoldItalic() {
        // Stored out of order, so the result shows sorting by order and not by insertion.
        io { dao.insert(memo("second", 2)); dao.insert(memo("first", 1, appWidgetId = 7)) }
        val activity = launch()
        idleUntil { texts(activity).size == 2 }

        assertEquals(listOf("first", "second"), texts(activity))
        assertEquals(Typeface.BOLD_ITALIC, rows(activity)[0].typeface.style)
        // A row with no typeface counts as normal.
        assertEquals(Typeface.NORMAL, rows(activity)[1].typeface?.style ?: Typeface.NORMAL)
    }

    @Test
    fun legacyKeysMoveOnce() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        prefs.edit().clear().putBoolean("AUTO_BACKUP", false).putLong("KEY_LAST_APP_UPDATE_CHECKED_TIME", 123L).commit()
        // Calling onCreate again runs the key move on the preferences prepared above.
        app.onCreate()

        assertFalse(prefs.getBoolean("setting_auto_backup", true))
        assertEquals(123L, prefs.getLong("record_app_update_last_checked_time", 0))
        assertFalse(prefs.contains("AUTO_BACKUP") || prefs.contains("KEY_LAST_APP_UPDATE_CHECKED_TIME"))

        // An old key written after the move is not moved again, so it does not override the new
        // one.
        prefs.edit().putBoolean("AUTO_BACKUP", true).commit()
        app.onCreate()
        assertFalse(prefs.getBoolean("setting_auto_backup", true))
    }
}
