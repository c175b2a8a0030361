package dradatra.memo.widget.activity.list

import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode

/**
 * Lets several ActionModeCallbacks share one action mode. Callbacks run in the order they were
 * added and are never removed.
 */
class ActionModeManager(private val activity: AppCompatActivity) {

    private var actionMode: ActionMode? = null
    private val callbacks = ArrayList<ActionModeCallback>()
    /**
     * Callback return values are ignored; returning true keeps the mode open and its menu shown.
     */
    private val internalCallback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            callbacks.forEach {
                it.onCreateActionMode(mode, menu)
            }
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            callbacks.forEach {
                it.onPrepareActionMode(mode, menu)
            }
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            callbacks.forEach {
                it.onActionItemClicked(mode, item)
            }
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            callbacks.forEach {
                it.onDestroyActionMode(mode)
            }
            // Cleared here so isEnabled turns false when the user dismisses the mode as well as on
            // finish().
            actionMode = null
        }
    }

    fun isEnabled(): Boolean {
        return actionMode != null
    }

    fun start() {
        actionMode = activity.startSupportActionMode(internalCallback)
    }

    fun finish() {
        actionMode?.finish()
    }

    fun setTitle(title: String) {
        actionMode?.title = title
    }

    fun invalidate() {
        actionMode?.invalidate()
    }

    fun addCallback(callback: ActionModeCallback) {
        callbacks += callback
    }
}
