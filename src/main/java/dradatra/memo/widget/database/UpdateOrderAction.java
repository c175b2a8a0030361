/*
 * Sets the order column of one memo, found by id, with one prepared statement, for
 * MemoDao_Impl.setOrder to run.
 */
package dradatra.memo.widget.database;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Sets the order of one memo; run through DBUtil.performBlocking.
 */
public final class UpdateOrderAction implements Function1<SQLiteConnection, Unit> {
    public final int order;
    public final int id;

    public UpdateOrderAction(final int order, final int id) {
        this.order = order;
        this.id = id;
    }

    @Override
    public Unit invoke(final SQLiteConnection _connection) {
        // The order is bound first and the id second, matching the placeholders; an id with no row
        // changes nothing.
        final SQLiteStatement _stmt = _connection.prepare("UPDATE memo SET `order` = ? WHERE id = ?");
        try {
            _stmt.bindLong(1, order);
            _stmt.bindLong(2, id);
            _stmt.step();
            return Unit.INSTANCE;
        } finally {
            // Closed even when the step throws.
            _stmt.close();
        }
    }
}
