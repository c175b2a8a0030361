/*
 * Loads one memo on a background thread into the text field, writes it back on save as an insert
 * or an update, and then finishes the activity. The memo field holds a fresh Memo with id 0 until
 * a load replaces it, and save tells the two cases apart by that id. A new memo opened as a
 * widget's configure activity is bound to that widget on save, and the activity answers RESULT_OK.
 */
package dradatra.memo.widget.activity.edit

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dradatra.library.tools.toHighlightedText
import dradatra.memo.widget.R
import dradatra.memo.widget.database.Memo
import dradatra.memo.widget.database.MemoDatabase
import dradatra.memo.widget.widget.MemoWidget
import dradatra.memo.widget.widget.WidgetUpdateKt

/**
 * Edits one memo: the one in KEY_ID, or in the intent's data when a widget is tapped; without
 * either, a new one, bound to the widget being configured if there is one.
 */
class EditFragment : Fragment(R.layout.fragment_edit) {

    private lateinit var editText: EditText
    /**
     * Id 0 marks an unsaved memo; the insert turns it into a new row id.
     */
    private var memo = Memo()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()
        val intent = activity.intent
        val dao = MemoDatabase.getInstance(activity).dao()
        editText = view.findViewById(R.id.edit_text)
        view.findViewById<Toolbar>(R.id.toolbar).apply {
            inflateMenu(R.menu.edit)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.save -> save()
                    R.id.import_memo -> ImportDialogFragment.show(this@EditFragment)
                }
                true
            }
        }

        // KEY_ID wins over the intent data, and the data's whole string must parse as an integer.
        // With neither, the id stays null and a new memo is edited.
        val id = if (intent.hasExtra("KEY_ID")) intent.getIntExtra("KEY_ID", 0) else intent.data?.toString()?.toInt()
        if (id != null) {
            lifecycleScope.launch {
                // Room queries block, so the read runs on the IO dispatcher. The loaded object
                // replaces the fresh one, so a later save updates it.
                memo = withContext(Dispatchers.IO) { dao.get(id) }
                // After recreation the field keeps its own text.
                if (savedInstanceState == null) {
                    editText.setText(memo.text.toHighlightedText(intent.getStringExtra("KEY_SEARCH_KEYWORD") ?: ""))
                }
            }
        }
    }

    private fun save() {
        val activity = requireActivity()
        val context = activity.applicationContext
        val appWidgetId = activity.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        // The text is copied into the same Memo object the field holds.
        val memo = memo.apply { text = editText.text.toString() }
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val dao = MemoDatabase.getInstance(context).dao()
                if (memo.id == 0) {
                    // New memos go after the last one: with a highest order of 4, the new memo
                    // gets 5.
                    memo.order = dao.getMaxOrder() + 1
                    if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        memo.appWidgetId = appWidgetId
                        memo.appWidgetSize = MemoWidget.SIZE_AUTO
                    }
                    dao.insert(memo)
                } else {
                    dao.update(memo)
                }
                // A memo shown in a widget is drawn again with its new text.
                if (memo.appWidgetId != 0) WidgetUpdateKt.updateWidget(context, -1, memo.appWidgetId)
            }
            // This replaces the cancelled result that EditActivity set, and it runs only after the
            // database and widget work has finished.
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                activity.setResult(Activity.RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
            }
            activity.finish()
        }
    }

    /**
     * Adds the text of the memo with this id at the end of the field.
     */
    fun appendToEditText(id: Int) {
        lifecycleScope.launch {
            // The text is appended as it is, with no separator: a field holding "abc" plus a memo
            // "def" gives "abcdef".
            val text = withContext(Dispatchers.IO) { MemoDatabase.getInstance(requireContext()).dao().get(id).text }
            editText.append(text)
        }
    }
}
