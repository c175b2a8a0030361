/*
 * Robolectric tests of how the memo home-screen widget is drawn and how it behaves. Each test
 * stores a memo bound to a widget id from the shadow AppWidgetManager, triggers a draw through
 * MemoWidget or WidgetUpdateKt.updateWidget, and then reads the views the shadow inflated for that
 * id. Database work runs inside io, which returns the block's value, and idleUntil waits for
 * results that appear later. Bold, italic and underline are checked as spans in the Spanned text,
 * not as TextView flags. The last test runs EditActivity as a configuration activity and checks
 * both its result and the memo it binds.
 */
package dradatra.memo.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import dradatra.memo.widget.activity.edit.EditActivity
import dradatra.memo.widget.widget.MemoWidget
import dradatra.memo.widget.widget.WidgetUpdateKt
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WidgetTest : AppTest() {
    private val manager get() = AppWidgetManager.getInstance(app)
    private val widgets get() = shadowOf(manager)

    /** A widget host whose provider draws nothing itself, so only the test's update draws. */
    private fun boundWidget(setUp: dradatra.memo.widget.database.Memo.() -> Unit): Int {
        val widgetId = widgets.createWidget(AppWidgetProvider::class.java, R.layout.widget)
        // setUp runs on the memo before the insert, so the stored row already carries the test's
        // style fields.
        io { dao.insert(memo("hello", 1, appWidgetId = widgetId).apply(setUp)) }
        return widgetId
    }

    @Test
    fun onUpdateDrawsTheBoundMemo() {
        val widgetId = boundWidget {
            textSize = 20
            textColor = Color.YELLOW
            backgroundColor = Color.argb(0x40, 0, 0, 255)
            borderColor = Color.argb(0x80, 255, 0, 0)
            isBold = true
            isUnderline = true
            verticalAlign = 2
            horizontalAlign = 2
        }
        MemoWidget().onUpdate(app, manager, intArrayOf(widgetId))
        val view = widgets.getViewFor(widgetId)
        // Vertical and horizontal alignment of 2 select the bottom-end slot, and the other text
        // slots such as text_center stay GONE.
        val text = view.findViewById<TextView>(R.id.text_bottom_end)
        // The memo has been drawn only once this slot becomes visible, so the test waits on its
        // visibility before asserting.
        idleUntil { text.visibility == View.VISIBLE }

        assertEquals("hello", text.text.toString())
        // A textSize of 20 is in dp, and applyDimension converts it to pixels with the display
        // density, which is the unit TextView.textSize reports.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, app.resources.displayMetrics), text.textSize)
        assertEquals(Color.YELLOW, text.currentTextColor)
        assertEquals(View.GONE, view.findViewById<View>(R.id.text_center).visibility)
        val spanned = text.text as Spanned
        assertEquals(listOf(Typeface.BOLD), spanned.getSpans(0, 5, StyleSpan::class.java).map { it.style })
        assertEquals(1, spanned.getSpans(0, 5, UnderlineSpan::class.java).size)
        // The background colour's alpha 0x40 shows up as the ImageView's imageAlpha, and the
        // border's 0x80 does the same.
        assertEquals(0x40, view.findViewById<ImageView>(R.id.background).imageAlpha)
        assertEquals(0x80, view.findViewById<ImageView>(R.id.border).imageAlpha)
    }

    @Test
    fun alignmentOutsideTheGridFallsBackToTheCentre() {
        // Vertical 0 and horizontal 5 are the out-of-range values, and the test expects the text
        // in text_center with italic as its only style span.
        val widgetId = boundWidget { isItalic = true; verticalAlign = 0; horizontalAlign = 5 }
        io { WidgetUpdateKt.updateWidget(app, -1, widgetId) }
        val text = widgets.getViewFor(widgetId).findViewById<TextView>(R.id.text_center)

        assertEquals(View.VISIBLE, text.visibility)
        assertEquals(listOf(Typeface.ITALIC), (text.text as Spanned).getSpans(0, 5, StyleSpan::class.java).map { it.style })
    }

    @Test
    fun tapOpensTheMemoInTheEditor() {
        val widgetId = boundWidget {}
        io { WidgetUpdateKt.updateWidget(app, -1, widgetId) }
        // Clicking the root fires the widget's click intent, and Robolectric records the activity
        // it starts.
        widgets.getViewFor(widgetId).findViewById<View>(R.id.root).performClick()

        val intent = shadowOf(app).nextStartedActivity
        assertEquals(EditActivity::class.java.name, intent.component?.className)
        // The intent's data must be the id of the only memo, as a string.
        assertEquals(io { dao.getAll() }.single().id.toString(), intent.data.toString())
        val editor = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        idleUntil { editor.findViewById<EditText>(R.id.edit_text).text.toString() == "hello" }
    }

    @Test
    fun deletingTheWidgetKeepsTheMemoDetached() {
        val widgetId = boundWidget {}
        MemoWidget().onDeleted(app, intArrayOf(widgetId))

        // single() shows that the memo row survives the deletion; only its appWidgetId goes back
        // to 0.
        idleUntil { io { dao.getAll() }.single().appWidgetId == 0 }
    }

    @Test
    fun configuringBindsANewMemoAndAnswersOk() {
        // This widget is registered under MemoWidget itself, unlike the ones made by boundWidget.
        val widgetId = widgets.createWidget(MemoWidget::class.java, R.layout.widget)
        val intent = Intent(app, EditActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        val editor = Robolectric.buildActivity(EditActivity::class.java, intent).setup().get()
        // Until the user saves, the result is RESULT_CANCELED, so leaving without saving tells the
        // launcher not to add the widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).resultCode)
        editor.findViewById<EditText>(R.id.edit_text).setText("on the home screen")
        // Saving goes through the toolbar's menu item, and the activity then finishes, which is
        // why the test waits on isFinishing.
        editor.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.save, 0)
        idleUntil { editor.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertEquals(widgetId, shadowOf(editor).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        val memo = io { dao.getAll() }.single()
        assertEquals(widgetId, memo.appWidgetId)
        // A memo bound through configuration gets SIZE_AUTO as its widget size.
        assertEquals(MemoWidget.SIZE_AUTO, memo.appWidgetSize)
        assertEquals("on the home screen", widgets.getViewFor(widgetId).findViewById<TextView>(R.id.text_center).text.toString())
    }
}
