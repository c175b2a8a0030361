/*
 * Confirms, then deletes the listed memos on the IO dispatcher inside the parent fragment's scope,
 * and posts an empty result under REQUEST_KEY_DELETE_CONFIRM.
 */
package dradatra.memo.widget.activity.list

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dradatra.memo.widget.R
import dradatra.memo.widget.database.MemoDatabase

/**
 * Asks before deleting the memos in KEY_IDS; once they are deleted, the parent hears
 * REQUEST_KEY_DELETE_CONFIRM.
 */
class DeleteConfirmDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The arguments must hold KEY_IDS; without it the dialog throws.
        val ids = requireArguments().getIntegerArrayList("KEY_IDS")!!
        return AlertDialog.Builder(requireActivity())
            .setMessage(R.string.delete_selected_memos)
            .setPositiveButton(R.string.delete) { _, _ ->
                val context = requireContext().applicationContext
                // Read while the dialog is still attached, since it is used after the dialog has
                // gone.
                val fragmentManager = parentFragmentManager
                // The parent's scope outlives this dialog, which closes at once.
                requireParentFragment().lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        val dao = MemoDatabase.getInstance(context).dao()
                        // Each id is deleted by its own call; an empty list deletes nothing but
                        // still posts the result.
                        ids.forEach { dao.delete(it) }
                    }
                    fragmentManager.setFragmentResult("REQUEST_KEY_DELETE_CONFIRM", Bundle())
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
