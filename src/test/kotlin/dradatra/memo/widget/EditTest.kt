/*
 * Exercises EditActivity as it is opened from the memo list and from intents: a new memo from the
 * floating button, editing an existing row, importing another memo's text, redrawing a linked
 * widget after saving, and the launch extra on MainActivity. Robolectric records a started intent
 * without starting it, so editor checks that the intent names EditActivity and then builds that
 * activity from it. save taps the toolbar's save item and waits until the editor finishes; the
 * tests then wait for the list, the field or the widget to show the change.
 */
package dradatra.memo.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import dradatra.memo.widget.activity.edit.EditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class EditTest : AppTest() {

    private fun editor(intent: Intent): AppCompatActivity {
        // Fails at once if the list started some other screen.
        assertEquals(EditActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
    }

    private fun field(editor: AppCompatActivity) = editor.findViewById<EditText>(R.id.edit_text)

    private fun save(editor: AppCompatActivity) {
        editor.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)
        idleUntil { editor.isFinishing }
    }

    @Test
    fun fabCreatesMemoAfterTheLast() {
        // With order 4 the highest present, the new memo is expected to get 5.
        io { dao.insert(memo("old", 4)) }
        val list = launch()
        list.findViewById<FloatingActionButton>(R.id.floating_action_button).performClick()
        val editor = editor(shadowOf(list).nextStartedActivity)
        // A new memo opens under the plain memo title with an empty field.
        assertEquals(editor.getString(R.string.memo), editor.findViewById<Toolbar>(R.id.toolbar).title?.toString())
        assertEquals("", field(editor).text.toString())
        field(editor).setText("new")
        save(editor)

        idleUntil { texts(list) == listOf("old", "new") }
        assertEquals(5, io { dao.getAll() }.last().order)
    }

    @Test
    fun rowOpensMemoAndSavingUpdatesIt() {
        io { dao.insert(memo("before", 1)) }
        val list = launch()
        // rows yields the text views, so the click below goes to the parent, the whole row.
        idleUntil { rows(list).isNotEmpty() }
        (rows(list)[0].parent as android.view.View).performClick()
        val editor = editor(shadowOf(list).nextStartedActivity)
        // The memo is loaded after the editor starts, so the field is awaited.
        idleUntil { field(editor).text.toString() == "before" }
        field(editor).setText("after")
        save(editor)

        idleUntil { texts(list) == listOf("after") }
    }

    @Test
    fun importAppendsThePickedMemo() {
        io { dao.insert(memo("first", 1)); dao.insert(memo("second", 2)) }
        // An intent without KEY_ID opens the editor as for a new memo.
        val editor = editor(Intent(app, EditActivity::class.java))
        field(editor).setText("mine ")
        editor.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.import_memo, 0)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The import dialog lists the stored memos in their order.
        assertEquals(listOf("first", "second"), (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() })
        shadowOf(dialog.listView).performItemClick(1)

        // The picked text is appended right after what was typed, with no separator added: "mine "
        // plus "second".
        idleUntil { field(editor).text.toString() == "mine second" }
    }

    @Test
    fun savedEditRedrawsTheMemosWidget() {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // The shadow manager makes a widget with the app's widget layout, and the memo is linked
        // to it through appWidgetId.
        val widgetId = widgets.createWidget(AppWidgetProvider::class.java, R.layout.widget)
        io { dao.insert(memo("old", 1, appWidgetId = widgetId)) }
        val id = io { dao.getAll() }.single().id
        // KEY_ID opens that stored memo for editing.
        val editor = editor(Intent(app, EditActivity::class.java).putExtra("KEY_ID", id))
        idleUntil { field(editor).text.toString() == "old" }
        field(editor).setText("new")
        save(editor)

        // After saving, the view drawn for that widget id shows the new text.
        assertEquals("new", widgets.getViewFor(widgetId).findViewById<TextView>(R.id.text_center).text.toString())
    }

    @Test
    fun launchExtraOpensTheEditorAtOnce() {
        // With KEY_LAUNCH_CREATE_MEMO set, MainActivity starts the editor during setup.
        val intent = Intent(app, MainActivity::class.java).putExtra("KEY_LAUNCH_CREATE_MEMO", true)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        editor(shadowOf(controller.get()).nextStartedActivity)

        // Coming back recreated, as after a rotation, opens no second editor.
        controller.recreate()
        // After recreate, no further started intent is recorded.
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
