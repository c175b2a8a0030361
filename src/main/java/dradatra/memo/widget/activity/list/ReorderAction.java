/*
 * Persists a finished drag. It reads the memos now lying between the from and to positions in the
 * adapter's items and gives them consecutive order values, starting from the smallest order found
 * among them, with one blocking database call per memo. It runs on a thread started by ListAdapter
 * after the live swaps have already rearranged items. For example, rows 1 to 4 holding memos with
 * orders 10, 7, 8, 9 are rewritten as 7, 8, 9, 10 from top to bottom.
 */
package dradatra.memo.widget.activity.list;

import android.content.Context;

import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import dradatra.memo.widget.database.Memo;
import dradatra.memo.widget.database.MemoDatabase;
import dradatra.memo.widget.database.UpdateOrderAction;

public final class ReorderAction
implements Function0<Object> {
    final public int         fromPosition;
    final public int         toPosition;
    final public ListAdapter adapter;

    public ReorderAction(final int fromPosition, final int toPosition, final ListAdapter adapter) {
        this.fromPosition  = fromPosition;
        this.toPosition    = toPosition;
        this.adapter       = adapter;
    }

    @Override
    public Object invoke() {
        // Taking min and max lets the same loop handle drags upward and downward.
        final var min = this.fromPosition < this.toPosition
            ? this.fromPosition
            : this.toPosition;

        final var max =
            this.fromPosition > this.toPosition
            ? this.fromPosition
            : this.toPosition;

        final var memoIds = new ArrayList<Integer>();
        // Starts at MAX_VALUE so the first memo always lowers it; since min never exceeds max, the
        // range holds at least one memo.
        int minOrder = Integer.MAX_VALUE;

        for (int index = min; index <= max; ++index) {
            final var memo = (Memo) this.adapter.items.get(index);

            memoIds.add(memo.id);

            if (memo.order < minOrder) {
                minOrder = memo.order;
            }
        }

        final Context context = adapter.recyclerView.getContext().getApplicationContext();
        // Throws NullPointerException here if there is no application context, before any write.
        context.getClass();

        final var memoDao     = MemoDatabase.Companion.getInstance(context).dao();

        int     index = 0;

        Iterator<Integer>      iterator = memoIds.iterator();

        // the moved range gets consecutive orders starting at its lowest order
        while (iterator.hasNext()) {
            final int memoId = iterator.next();

            // The index can only go negative by int overflow, which stops the writes instead of
            // wrapping the orders.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }

            final var action = new UpdateOrderAction(minOrder + index, memoId);
            // Each id is written by a separate blocking call on the current thread.
            DBUtil.performBlocking(memoDao.__db, false, true, action);

            ++index;
        }

        return Unit.INSTANCE;
    }
}
