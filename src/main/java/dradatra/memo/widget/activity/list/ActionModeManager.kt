package dradatra.memo.widget.activity.list

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode

/**
 * Lets several ActionModeCallbacks share one action mode. Callbacks run in the order they were
 * added and are never removed.
 */
class ActionModeManager(private val activity: AppCompatActivity) {

    var actionMode: ActionMode? = null
    val callbacks = ArrayList<ActionModeCallback>()
    /**
     * Callback return values are ignored; returning true keeps the mode open and its menu shown.
     * Its onDestroyActionMode clears actionMode, so isEnabled turns false when the user dismisses
     * the mode as well as on finish().
     */
    private val internalCallback = ReorderManagerCallback(this)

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
