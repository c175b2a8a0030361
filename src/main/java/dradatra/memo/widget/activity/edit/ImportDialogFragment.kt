/*
 * Lets the user pick one stored memo from a dialog and hands its id to the hosting EditFragment.
 * The companion show loads ids and texts off the main thread into parallel lists in the arguments
 * bundle, then shows the dialog in the caller's child fragment manager, where onCreateDialog reads
 * them back.
 */
package dradatra.memo.widget.activity.edit

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dradatra.memo.widget.R
import dradatra.memo.widget.database.MemoDatabase

class ImportDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        // Both lists are filled in the same loop in show, so a tapped index picks the matching id.
        val ids = arguments.getIntegerArrayList("KEY_IDS")!!
        val texts = arguments.getStringArrayList("KEY_TEXTS")!!
        val textArray = texts.toTypedArray<CharSequence?>()
        val builder = AlertDialog.Builder(requireActivity())
        builder.setItems(textArray) { _, index ->
            val fragment = parentFragment as EditFragment
            fragment.appendToEditText(ids[index])
        }
        builder.setNegativeButton(R.string.cancel, null)
        return builder.create()
    }

    companion object {

        fun show(fragment: Fragment) {
            fragment.lifecycleScope.launch {
                val context = fragment.requireContext()
                // Collects the ids and texts of the memos offered for import
                val result = withContext(Dispatchers.IO) {
                    val ids = ArrayList<Int>()
                    val texts = ArrayList<String>()
                    for (memo in MemoDatabase.getInstance(context).dao().getAll()) {
                        ids.add(memo.id)
                        texts.add(memo.text)
                    }
                    Pair(ids, texts)
                }

                val fragmentManager = fragment.childFragmentManager
                // An existing dialog with this tag is reused with its old arguments, and the
                // freshly loaded lists are then dropped.
                val importDialogFragment = (fragmentManager.findFragmentByTag("ImportDialogFragment") as? DialogFragment) ?: run {
                    val newFragment = ImportDialogFragment()
                    val arguments = Bundle()
                    arguments.putIntegerArrayList("KEY_IDS", result.first)
                    arguments.putStringArrayList("KEY_TEXTS", result.second)
                    newFragment.arguments = arguments
                    newFragment
                }
                // Prevents adding a reused dialog twice.
                if (!importDialogFragment.isAdded) {
                    importDialogFragment.show(fragmentManager, "ImportDialogFragment")
                }
            }
        }
    }
}
