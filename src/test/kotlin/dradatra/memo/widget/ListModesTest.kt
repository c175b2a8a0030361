/*
 * Checks the list's modes picked from the bottom navigation: sharing a memo, dragging rows to
 * reorder, selecting rows to delete, and showing the create button only in the plain list. Every
 * test starts from three stored memos, A, B and C, with C linked to widget 9, and waits until all
 * three rows show. selectMode sets the bottom item and steps the fake clock past the fades and
 * rebinding before rows are read; a row is taken as the parent of the text view that rows returns.
 */
package dradatra.memo.widget

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class ListModesTest : AppTest() {

    private fun listOf3(): AppCompatActivity {
        io { dao.insert(memo("A", 1)); dao.insert(memo("B", 2)); dao.insert(memo("C", 3, appWidgetId = 9)) }
        val activity = launch()
        idleUntil { rows(activity).size == 3 }
        return activity
    }

    /** Picks the bottom item, then lets the 180 ms fades and the rebind run. */
    private fun selectMode(activity: AppCompatActivity, itemId: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = itemId
        // 500 ms covers the 180 ms fades with room for the rebind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        rows(activity)
    }

    private fun row(activity: AppCompatActivity, index: Int) = rows(activity)[index].parent as View

    @Test
    fun shareSendsTheMemoText() {
        val activity = listOf3()
        selectMode(activity, R.id.share)
        // In share mode each row shows a share button; row 1 is B.
        val share = row(activity, 1).findViewById<View>(R.id.share)
        assertEquals(View.VISIBLE, share.visibility)
        share.performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps a plain-text SEND that carries the memo's text.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("B", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun draggingTheThirdRowToTheTopWritesTheOrders() {
        val activity = listOf3()
        selectMode(activity, R.id.reorder)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val handle = row(activity, 2).findViewById<View>(R.id.reorder)
        assertEquals(View.VISIBLE, handle.visibility)
        // The touch lands on the handle's centre in list coordinates: the row's offset, plus the
        // handle's offset in the row, plus half its size.
        val x = row(activity, 2).left + handle.left + handle.width / 2f
        var y = row(activity, 2).top + handle.top + handle.height / 2f
        // Each move goes up half a row, so six moves carry the third row three rows up, past both
        // rows above it.
        val step = row(activity, 2).height / 2f
        val start = SystemClock.uptimeMillis()
        // Every event shares the down time, as one gesture needs, and reads y as it stands at that
        // call.
        fun touch(action: Int) = list.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, y, 0))

        touch(MotionEvent.ACTION_DOWN)
        repeat(6) {
            y -= step
            touch(MotionEvent.ACTION_MOVE)
            rows(activity)
        }
        touch(MotionEvent.ACTION_UP)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // After the drop the stored orders are rewritten 1 to 3 in the new sequence C, A, B.
        idleUntil { io { dao.getAll() }.map { it.text to it.order } == listOf("C" to 1, "A" to 2, "B" to 3) }
        idleUntil { texts(activity) == listOf("C", "A", "B") }
    }

    @Test
    fun longPressSelectsAndDeleteRemovesExactlyTheSelection() {
        val activity = listOf3()
        val adapter = listFragment(activity).adapter
        // A long press enters selection mode, listMode 3, with row 0 selected; the action mode's
        // title shows the count, 1.
        row(activity, 0).performLongClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(3, adapter.listMode)
        val actionMode = adapter.actionModeManager.actionMode!!
        assertEquals("1", actionMode.title)
        assertTrue(actionMode.menu.findItem(R.id.delete).isEnabled)

        // The memo shown in a widget stays unselected.
        row(activity, 2).performClick()
        // Tapping C, which is shown in a widget, only shows a toast, and the selection stays at
        // one memo.
        assertEquals(activity.getString(R.string.can_delete_memo_after_delete_widget), ShadowToast.getTextOfLatestToast())
        assertEquals(1, adapter.selectionManager.selectedIds.size)

        // Delete first asks for confirmation; its positive button removes exactly the selected A.
        actionMode.menu.performIdentifierAction(R.id.delete, 0)
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The action mode ends after deleting, and after the fades listMode is back to 0.
        idleUntil { adapter.actionModeManager.actionMode == null }
        assertEquals(listOf("B", "C"), io { dao.getAll() }.map { it.text })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(0, adapter.listMode)
    }

    @Test
    fun deleteIsDisabledUntilAMemoIsSelected() {
        val activity = listOf3()
        val adapter = listFragment(activity).adapter
        // Choosing delete from the bottom bar opens the action mode with nothing selected, so its
        // delete item starts disabled.
        selectMode(activity, R.id.delete)
        val actionMode = adapter.actionModeManager.actionMode
        assertNotNull(actionMode)
        assertFalse(actionMode!!.menu.findItem(R.id.delete).isEnabled)

        // Tapping the same row twice selects it and then deselects it, enabling and then disabling
        // delete.
        row(activity, 1).performClick()
        assertTrue(actionMode.menu.findItem(R.id.delete).isEnabled)
        row(activity, 1).performClick()
        assertFalse(actionMode.menu.findItem(R.id.delete).isEnabled)
    }

    @Test
    fun createButtonShowsOnlyInThePlainList() {
        val activity = listOf3()
        val fab = activity.findViewById<FloatingActionButton>(R.id.floating_action_button)
        selectMode(activity, R.id.share)
        // isOrWillBeHidden is also true while the hide animation runs, so there is no need to wait
        // for it to end.
        assertTrue(fab.isOrWillBeHidden)
        selectMode(activity, R.id.nothing)
        assertTrue(fab.isOrWillBeShown)
    }
}
