package dradatra.library.tools

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical drag and drop of a RecyclerView's rows, started from a handle with startDrag.
 */
class ReorderManager(recyclerView: RecyclerView, private val callback: Callback) {

    interface Callback {
        /** The row at from is now shown at to, one step of a drag. */
        fun onMove(from: Int, to: Int)

        /** The drag has ended, taking the row first at from to to. */
        fun onMoved(from: Int, to: Int)
    }

    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        private var from = RecyclerView.NO_POSITION
        private var to = RecyclerView.NO_POSITION

        override fun isLongPressDragEnabled() = false

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            if (from == RecyclerView.NO_POSITION) from = viewHolder.bindingAdapterPosition
            to = target.bindingAdapterPosition
            callback.onMove(viewHolder.bindingAdapterPosition, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            if (from != to) callback.onMoved(from, to)
            from = RecyclerView.NO_POSITION
            to = RecyclerView.NO_POSITION
        }
    }).apply { attachToRecyclerView(recyclerView) }

    fun startDrag(holder: RecyclerView.ViewHolder) = itemTouchHelper.startDrag(holder)
}
