/*
 * Runs the SQL for the memo table through Room's DBUtil.performBlocking. Reads run read-only
 * outside a transaction, while write, insert, update and setOrder run as writes inside one. Live
 * lists come from the invalidation tracker, which runs the query again whenever the memo table
 * changes. Queries with parameters bind them and hand the statement to readMemos, which turns the
 * rows into Memo objects.
 */
package dradatra.memo.widget.database;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.TransactorKtExternalSyntheticLambda0;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Room's Java DAO for `memo`, in the shape Room 2.7+ generates. The queries that need no
 * parameter are the numbered branches of TransactorKtExternalSyntheticLambda0.
 */
public final class MemoDao_Impl implements MemoDao {
    /**
     * Every query and write of this object runs on this database.
     */
    public final RoomDatabase __db;

    private final EntityInsertAdapter<Memo> __insertAdapterOfMemo = new EntityInsertAdapter<Memo>() {
        @NonNull
        @Override
        protected String createQuery() {
            // nullif(?, 0) stores NULL for an id of 0, so SQLite gives the row a new id; any other
            // id is inserted as given. OR ABORT makes a constraint failure end the statement with
            // an error.
            return "INSERT OR ABORT INTO `memo` (`id`,`order`,`app_widget_id`,`app_widget_size`,`text`,`text_size`,`text_color`,`background_color`,`border_color`,`is_rounded_corner`,`is_bold`,`is_italic`,`is_underline`,`horizontal_align`,`vertical_align`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }

        @Override
        protected void bind(@NonNull SQLiteStatement statement, @NonNull Memo entity) {
            bindMemo(statement, entity);
        }
    };

    private final EntityDeleteOrUpdateAdapter<Memo> __updateAdapterOfMemo = new EntityDeleteOrUpdateAdapter<Memo>() {
        @NonNull
        @Override
        protected String createQuery() {
            return "UPDATE OR ABORT `memo` SET `id` = ?,`order` = ?,`app_widget_id` = ?,`app_widget_size` = ?,`text` = ?,`text_size` = ?,`text_color` = ?,`background_color` = ?,`border_color` = ?,`is_rounded_corner` = ?,`is_bold` = ?,`is_italic` = ?,`is_underline` = ?,`horizontal_align` = ?,`vertical_align` = ? WHERE `id` = ?";
        }

        @Override
        protected void bind(@NonNull SQLiteStatement statement, @NonNull Memo entity) {
            bindMemo(statement, entity);
            // The 16th placeholder is the WHERE id, so the row is matched by the memo's own id and
            // every column, id included, is rewritten. An id with no row changes nothing.
            statement.bindLong(16, entity.id);
        }
    };

    public MemoDao_Impl(@NonNull RoomDatabase __db) {
        this.__db = __db;
    }

    /**
     * Positions 1 to 15 follow the column lists of both queries above, so adding a column means
     * changing all three together. Booleans are stored as 1 or 0.
     */
    private static void bindMemo(SQLiteStatement statement, Memo entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.order);
        statement.bindLong(3, entity.appWidgetId);
        statement.bindLong(4, entity.appWidgetSize);
        statement.bindText(5, entity.text);
        statement.bindLong(6, entity.textSize);
        statement.bindLong(7, entity.textColor);
        statement.bindLong(8, entity.backgroundColor);
        statement.bindLong(9, entity.borderColor);
        statement.bindLong(10, entity.isRoundedCorner ? 1 : 0);
        statement.bindLong(11, entity.isBold ? 1 : 0);
        statement.bindLong(12, entity.isItalic ? 1 : 0);
        statement.bindLong(13, entity.isUnderline ? 1 : 0);
        statement.bindLong(14, entity.horizontalAlign);
        statement.bindLong(15, entity.verticalAlign);
    }

    /**
     * Reads every row the statement yields, then closes it.
     */
    static List<Memo> readMemos(SQLiteStatement _stmt) {
        try {
            final List<Memo> _result = new ArrayList<>();
            while (_stmt.step()) {
                // Each column is found by name, so the column order of SELECT * does not matter,
                // but a missing column throws. Integers are narrowed to int, and any nonzero flag
                // reads as true.
                _result.add(new Memo(
                        (int) _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")),
                        (int) _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "order")),
                        (int) _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_widget_id")),
                        (int) _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "app_widget_size")),
                        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text")),
                        (int) _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text_size")),
                        (int) _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "text_color")),
                        (int) _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "background_color")),
                        (int) _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "border_color")),
                        _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_rounded_corner")) != 0,
                        _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_bold")) != 0,
                        _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_italic")) != 0,
                        _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "is_underline")) != 0,
                        (int) _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "horizontal_align")),
                        (int) _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "vertical_align"))));
            }
            return _result;
        } finally {
            // The statement is closed even when reading a row throws.
            _stmt.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T read(final Function1 query) {
        // The cast is unchecked: T must match what the query returns, or the caller fails when it
        // uses the result.
        return (T) DBUtil.performBlocking(__db, true, false, query);
    }

    private void write(final String sql, final int value) {
        // The statement takes one integer parameter. The result of step only returns from the
        // block; write itself returns nothing.
        DBUtil.performBlocking(__db, false, true, _connection -> {
            final SQLiteStatement _stmt = _connection.prepare(sql);
            try {
                _stmt.bindLong(1, value);
                return _stmt.step();
            } finally {
                _stmt.close();
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public LiveData<List<Memo>> load() {
        // The numbered branch runs again on each change of the memo table, outside a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"memo"}, false, (Function1) new TransactorKtExternalSyntheticLambda0(10));
    }

    @Override
    public List<Integer> getAllValidAppWidgetIds() {
        return read(new TransactorKtExternalSyntheticLambda0(7));
    }

    @Override
    public LiveData<List<Memo>> search(final String keyword) {
        return __db.getInvalidationTracker().createLiveData(new String[]{"memo"}, false, _connection -> {
            // The keyword is joined into the pattern: "cat" gives '%%cat%%', which matches any
            // text containing cat. Any % or _ in the keyword also acts as a wildcard.
            final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM memo WHERE text like '%%' || ? || '%%' ORDER BY `order`");
            _stmt.bindText(1, keyword);
            return readMemos(_stmt);
        });
    }

    @Override
    public List<Memo> getAll() {
        return read(new TransactorKtExternalSyntheticLambda0(8));
    }

    @Override
    public Memo get(final int id) {
        return read(new MemoDao_Impl$$ExternalSyntheticLambda3(id, 2));
    }

    @Override
    public int getMaxOrder() {
        return this.<Integer>read(new TransactorKtExternalSyntheticLambda0(6));
    }

    @Override
    public Memo getByAppWidgetId(final int appWidgetId) {
        return read(new MemoDao_Impl$$ExternalSyntheticLambda3(appWidgetId, 3));
    }

    @Override
    public void insert(final Memo memo) {
        DBUtil.performBlocking(__db, false, true, _connection -> {
            // The insert does not hand the new id back, so memo.id stays as it was, which is 0 for
            // a new memo.
            __insertAdapterOfMemo.insert(_connection, memo);
            return null;
        });
    }

    @Override
    public void update(final Memo memo) {
        // The count of changed rows is returned from the block and dropped.
        DBUtil.performBlocking(__db, false, true, _connection -> __updateAdapterOfMemo.handle(_connection, memo));
    }

    @Override
    public void delete(final int id) {
        // An id with no row deletes nothing.
        write("DELETE FROM memo WHERE id = ?", id);
    }

    @Override
    public void setOrder(final int id, final int order) {
        // The action takes the order first and the id second, the reverse of this method's
        // parameters.
        DBUtil.performBlocking(__db, false, true, new UpdateOrderAction(order, id));
    }

    @Override
    public int getCount() {
        return this.<Integer>read(new TransactorKtExternalSyntheticLambda0(9));
    }

    @Override
    public void resetAppWidgetId(final int appWidgetId) {
        // Unbinds every memo shown in that widget by zeroing both the widget id and the size. A
        // widget id of 0 is what EditFragment reads as a memo in no widget.
        write("UPDATE memo SET app_widget_id = 0, app_widget_size = 0 WHERE app_widget_id = ?", appWidgetId);
    }
}
