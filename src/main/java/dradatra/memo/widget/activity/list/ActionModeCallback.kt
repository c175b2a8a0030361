package dradatra.memo.widget.activity.list

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode

/**
 * One listener of the shared action mode; each event does nothing unless overridden.
 */
interface ActionModeCallback {
    fun onCreateActionMode(mode: ActionMode, menu: Menu) {}
    fun onPrepareActionMode(menu: Menu?) {}
    fun onActionItemClicked(item: MenuItem?) {}
    fun onDestroyActionMode() {}
}
