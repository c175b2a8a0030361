/*
 * Drives MainActivity's navigation drawer under Robolectric and checks what its items do: the dark
 * mode choice, backup to a fixed file and a restore that appends, auto backup on pause, outside
 * links, and the order in which back presses act. Helpers open the drawer without animation, tap
 * an item through the NavigationView menu, then step the main looper and the drawer's scroll so
 * the closing slide can finish. A finished backup or restore is detected by counting DatabaseUtils
 * log lines that contain consumeTime, so tests wait on that count instead of on a fixed delay.
 */
package dradatra.memo.widget

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.preference.PreferenceManager
import com.google.android.material.navigation.NavigationView
import dradatra.memo.widget.activity.DarkModeDialogFragment
import dradatra.memo.widget.activity.list.ListFragment
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class DrawerTest : AppTest() {
    /**
     * The file that backup writes and restore is expected to read; backedUpMemos opens it directly
     * to check its rows.
     */
    private val backup = File(Environment.getExternalStorageDirectory(), "Download/하늘메모위젯_백업.sqlite")

    private fun drawer(activity: AppCompatActivity) = activity.findViewById<DrawerLayout>(R.id.drawer_layout)

    /** Lets the drawer's slide run; it moves on as the drawer is drawn, frame by frame. */
    private fun settle(activity: AppCompatActivity) = drawer(activity).let { drawer ->
        repeat(60) {
            // Sixty frames of 16 ms give the slide just under a second of fake clock time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            drawer.computeScroll()
        }
    }

    /** Opens the drawer and taps one of its items. */
    private fun tap(activity: AppCompatActivity, itemId: Int) {
        // With animate set to false the drawer is fully open at once, so its item can be tapped
        // without waiting.
        drawer(activity).openDrawer(GravityCompat.START, false)
        // performIdentifierAction goes through the menu's item listener just as a tap on the item
        // would.
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(itemId, 0)
        settle(activity)
    }

    /**
     * Reads every memo in the backup as a text and widget id pair, in the file's order column; the
     * column name is quoted because ORDER is an SQL keyword.
     */
    private fun backedUpMemos() = SQLiteDatabase.openDatabase(backup.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
        db.rawQuery("SELECT text, app_widget_id FROM memo ORDER BY `order`", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) to c.getInt(1) else null }.toList()
        }
    }

    /** Backups and restores ended, each logged with its time. */
    private fun databaseUtilsRuns() = ShadowLog.getLogsForTag("DatabaseUtils").count { "consumeTime" in it.msg }

    @Test
    fun darkModeIsStoredAppliedAndAppliedAgainAtTheNextStart() {
        val activity = launch()
        tap(activity, R.id.dark_mode)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Picks the second entry of the dark mode list; the stored 1 and MODE_NIGHT_YES checked
        // below show which choice that entry maps to.
        shadowOf(dialog.listView).performItemClick(1)
        settle(activity)

        // The default of 2 differs from the expected 1, so the check fails if nothing was stored.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("setting_dark_mode", 2))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Resetting the global night mode before the next launch proves that the start reads the
        // stored setting back, instead of keeping the value left by the tap.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        val next = launch()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())

        // A choice made while the drawer is closed is stored and applied too.
        DarkModeDialogFragment().show(listFragment(next).childFragmentManager, "DarkModeDialogFragment")
        // Idling lets the fragment transaction commit and the dialog show before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(0)
        shadowOf(Looper.getMainLooper()).idle()
        // The first entry maps to a stored 0 and to MODE_NIGHT_NO.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("setting_dark_mode", 2))
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun backupAndRestoreAppendAfterTheMemosThere() {
        // B is linked to widget 5 so that the backup can show the link is not carried over.
        io { dao.insert(memo("A", 1)); dao.insert(memo("B", 2, appWidgetId = 5)) }
        val activity = launch()
        idleUntil { rows(activity).size == 2 }
        tap(activity, R.id.backup)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }

        // The toast shows the backup's path, relative to external storage.
        assertEquals("/Download/하늘메모위젯_백업.sqlite", ShadowToast.getTextOfLatestToast())
        // Both memos are written with app_widget_id 0, so a restored memo never comes back tied to
        // a widget.
        assertEquals(listOf("A" to 0, "B" to 0), backedUpMemos())

        // Backing up again over an earlier, larger backup leaves none of its bytes behind.
        val size = backup.length()
        backup.appendBytes(ByteArray(100_000))
        tap(activity, R.id.backup)
        // The toast already shows from the first backup, so the second run is awaited through the
        // log count reaching 2.
        idleUntil { databaseUtilsRuns() == 2 }
        assertEquals(size, backup.length())

        // C is stored after the backup, so the restore has to append behind it instead of
        // replacing the table.
        io { dao.insert(memo("C", 3)) }
        tap(activity, R.id.restore)
        // Restore starts a chooser for a result that wraps an ACTION_GET_CONTENT intent; the test
        // answers it with a content URI, as if a file had been picked.
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/file/1")))

        idleUntil { io { dao.getAll() }.size == 5 }
        // Restored A and B take orders 4 and 5, continuing after the highest order, 3, already in
        // the table.
        assertEquals(listOf("A" to 1, "B" to 2, "C" to 3, "A" to 4, "B" to 5), io { dao.getAll() }.map { it.text to it.order })
        // The restored B, linked to widget 5 before the backup, now has widget id 0.
        assertEquals(0, io { dao.getAll() }[4].appWidgetId)
    }

    @Test
    fun restoringABackupWithNoMemosAddsNothing() {
        val activity = launch()
        // The backup is made while the table is empty, and its end is the first logged run.
        tap(activity, R.id.backup)
        idleUntil { databaseUtilsRuns() == 1 }
        // Stored only after the backup, so the backup file holds no memos.
        io { dao.insert(memo("kept", 1)) }
        tap(activity, R.id.restore)
        val chooser = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/file/1")))
        // The row count does not change here, so the restore's end is awaited as the second logged
        // run.
        idleUntil { databaseUtilsRuns() == 2 }

        assertEquals(listOf("kept"), io { dao.getAll() }.map { it.text })
    }

    @Test
    fun autoBackupRunsOnPauseOnlyWhileSwitchedOn() {
        // Built directly instead of through launch, so the test holds the controller and can pause
        // and resume the activity.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val switch = activity.findViewById<NavigationView>(R.id.navigation_view).menu.findItem(R.id.auto_backup).actionView as SwitchCompat
        // With default preferences, auto backup starts switched on.
        assertTrue(switch.isChecked)
        // Tapping the item flips the switch in its action view and stores the new value.
        tap(activity, R.id.auto_backup)
        assertFalse(switch.isChecked)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("setting_auto_backup", true))
        controller.pause()
        // The real one-second sleep gives any work off the main looper time to run, before the
        // test checks that no backup happened.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, databaseUtilsRuns())
        assertFalse(backup.exists())

        // Resumed first, so the next pause is a real pause transition.
        controller.resume()
        tap(activity, R.id.auto_backup)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("setting_auto_backup", false))
        controller.pause()
        // With the switch on, the pause alone starts a backup.
        idleUntil { databaseUtilsRuns() == 1 }
        assertTrue(backup.exists())
    }

    @Test
    fun linksStartTheirIntents() {
        val activity = launch()
        // The mail item starts SENDTO with a mailto address and the inquiry subject string.
        tap(activity, R.id.inquiry_to_mail)
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals(activity.getString(R.string.inquiry_dradatra_memo_widget), mail.getStringExtra(Intent.EXTRA_SUBJECT))

        tap(activity, R.id.blog)
        // The blog item opens a fixed web address.
        assertEquals(Uri.parse("https://blog.example/m/"), shadowOf(activity).nextStartedActivity.data)

        tap(activity, R.id.dev_other_apps)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The other-apps item opens a VIEW intent aimed at the store app's package.
        assertEquals("com.android.vending", store.`package`)
    }

    @Test
    fun backClosesTheDrawerThenPopsSearchThenFinishesOnTheSecondPress() {
        val activity = launch()
        // Opening search pushes an entry onto the ListFragment's child back stack, which is
        // counted below.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_search, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val search = (activity.supportFragmentManager.fragments.single() as ListFragment).childFragmentManager
        drawer(activity).openDrawer(GravityCompat.START, false)

        // The first back press only closes the drawer; settle lets the slide end so isDrawerOpen
        // reads false while search stays open.
        activity.onBackPressedDispatcher.onBackPressed()
        settle(activity)
        assertFalse(drawer(activity).isDrawerOpen(GravityCompat.START))
        assertEquals(1, search.backStackEntryCount)

        // The second back press pops the search entry.
        activity.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, search.backStackEntryCount)

        // The third back press only shows the warning toast and keeps the activity; a fourth,
        // right after it, finishes it.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(activity.getString(R.string.will_close_if_press_back_button_once_more), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
