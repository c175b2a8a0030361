package dradatra.memo.widget.database;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Reads one memo: `classId` 2 looks it up by its id, 3 by the id of its widget. Null when no
 * row matches.
 */
public final class MemoDao_Impl$$ExternalSyntheticLambda3 implements Function1<SQLiteConnection, Memo> {
    public final int id;
    public final int classId;

    public MemoDao_Impl$$ExternalSyntheticLambda3(int id, int classId) {
        this.id = id;
        this.classId = classId;
    }

    @Override
    public final Memo invoke(SQLiteConnection _connection) {
        final SQLiteStatement _stmt = _connection.prepare(classId == 2
                ? "SELECT * FROM memo WHERE id = ?"
                : "SELECT * FROM memo WHERE app_widget_id = ?");
        _stmt.bindLong(1, id);
        final List<Memo> memos = MemoDao_Impl.readMemos(_stmt);
        return memos.isEmpty() ? null : memos.get(0);
    }
}
