/*
 * Shows a single-choice dialog for when dark theme turns on, with the current setting preselected.
 * Picking a different option dismisses the dialog, then closes the parent fragment's drawer and
 * hands the new value to setDarkTheme and setTheme inside the callback given to close.
 */
package dradatra.memo.widget.activity

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import dradatra.library.tools.Log
import dradatra.library.tools.close
import dradatra.library.tools.setTheme
import dradatra.memo.widget.R
import dradatra.memo.widget.tools.darkTheme
import dradatra.memo.widget.tools.setDarkTheme

class DarkThemeDialogFragment : DialogFragment() {
    companion object {
        val TAG = DarkThemeDialogFragment::class.java.simpleName
    }

    private val log = Log(TAG)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Theme values in the same order as the labels below
        val themes = listOf(0, 1, 2, 3)
        val labels = arrayOf<CharSequence>(
            getString(R.string.always),
            getString(R.string.follow_battery_saver),
            getString(R.string.follow_system),
            getString(R.string.never),
        )
        val activity = requireActivity()
        val current = darkTheme(activity)
        val builder = AlertDialog.Builder(activity).apply {
            setTitle(R.string.select_dark_theme_activation_method)
            // If the current value is not in themes, indexOf gives -1 and no item starts checked.
            setSingleChoiceItems(labels, themes.indexOf(current)) { dialog, which ->
                log.d { "onClick() - which: $which" }
                dialog.dismiss()

                // which is the tapped label's index, so "follow system" at index 2 maps to theme
                // 2.
                val new = themes[which]
                if (current != new) {
                    // If the parent fragment has no view or no drawer_layout, the choice is
                    // dropped and nothing is saved or applied.
                    val view = parentFragment?.view ?: return@setSingleChoiceItems
                    val drawer = view.findViewById<DrawerLayout>(R.id.drawer_layout)
                        ?: return@setSingleChoiceItems
                    drawer.close {
                        setDarkTheme(activity, new)
                        setTheme(new)
                    }
                }
            }
            // A null listener means Cancel only dismisses the dialog and leaves the setting as it
            // was.
            setNegativeButton(R.string.cancel, null)
        }
        return builder.create()
    }
}
