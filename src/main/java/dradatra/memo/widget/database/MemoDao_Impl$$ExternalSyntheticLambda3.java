package dradatra.memo.widget.database;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Reads one memo: `$r8$classId` 2 looks it up by its id, 3 by the id of its widget. Null when no
 * row matches.
 */
public final /* synthetic */ class MemoDao_Impl$$ExternalSyntheticLambda3 implements Function1<SQLiteConnection, Memo> {
    public final /* synthetic */ int f$0;
    public final /* synthetic */ int $r8$classId;

    public /* synthetic */ MemoDao_Impl$$ExternalSyntheticLambda3(int value, int classId) {
        this.f$0 = value;
        this.$r8$classId = classId;
    }

    @Override
    public final Memo invoke(SQLiteConnection _connection) {
        final SQLiteStatement _stmt = _connection.prepare($r8$classId == 2
                ? "SELECT * FROM memo WHERE id = ?"
                : "SELECT * FROM memo WHERE app_widget_id = ?");
        _stmt.bindLong(1, f$0);
        final List<Memo> memos = MemoDao_Impl.readMemos(_stmt);
        return memos.isEmpty() ? null : memos.get(0);
    }
}
