package dradatra.memo.widget.activity.list

/**
 * The memos selected in mode 3. Each change of the selection is reported with the new count, which
 * titles the action mode and updates its menu.
 */
class SelectionManager(actionModeManager: ActionModeManager) {
    @JvmField
    val selectedIds = ArrayList<Int>()
    @JvmField
    val onSelectedChangeListener: (Int) -> Unit = { count ->
        actionModeManager.setTitle(count.toString())
        actionModeManager.invalidate()
    }
}
