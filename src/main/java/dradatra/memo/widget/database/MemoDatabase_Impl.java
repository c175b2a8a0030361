/*
 * Room database for the single `memo` table. It supplies the open delegate that creates, drops and
 * validates the table, the invalidation tracker that watches it, and a DAO built lazily and
 * shared. When a file is opened, the delegate's callbacks run against that connection, and
 * `onOpen` hands it to the tracker so changes to `memo` can be observed.
 */
package dradatra.memo.widget.database;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Reflection;

public final class MemoDatabase_Impl extends MemoDatabase {
    /**
     * The DAO is built on the first `dao()` call. Kotlin's default `lazy` is synchronized, so
     * concurrent first calls still get one shared `MemoDao_Impl`.
     */
    public final Lazy _memoDao = LazyKt.lazy(
            () -> new MemoDao_Impl(this)
    );

    @NonNull
    @Override
    public RoomOpenDelegate createOpenDelegate() {
        // Schema version 1. The first hash string is the same value `createAllTables` stores in
        // `room_master_table`, so the two must always be changed together.
        final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "4e0a56653f1469123b6f99941629d81c",
                "bb75f1893048cb05bd838e96f2c57897") {
            @Override
            public void createAllTables(@NonNull SQLiteConnection connection) {
                // The column list, types and NOT NULL flags must match `onValidateSchema` exactly,
                // or a database created here fails its own validation on the next open. `IF NOT
                // EXISTS` makes a repeated call harmless.
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `memo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order` INTEGER NOT NULL, `app_widget_id` INTEGER NOT NULL, `app_widget_size` INTEGER NOT NULL, `text` TEXT NOT NULL, `text_size` INTEGER NOT NULL, `text_color` INTEGER NOT NULL, `background_color` INTEGER NOT NULL, `border_color` INTEGER NOT NULL, `is_rounded_corner` INTEGER NOT NULL, `is_bold` INTEGER NOT NULL, `is_italic` INTEGER NOT NULL, `is_underline` INTEGER NOT NULL, `horizontal_align` INTEGER NOT NULL, `vertical_align` INTEGER NOT NULL)");
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The row id is fixed, so INSERT OR REPLACE keeps a single identity row and
                // overwrites it rather than adding another.
                SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4e0a56653f1469123b6f99941629d81c')");
            }

            @Override
            public void dropAllTables(@NonNull SQLiteConnection connection) {
                // Only `memo` is dropped. `room_master_table` stays, and the next
                // `createAllTables` rewrites its row.
                SQLite.execSQL(connection, "DROP TABLE IF EXISTS `memo`");
            }

            @Override
            public void onCreate(@NonNull SQLiteConnection connection) {
            }

            @Override
            public void onOpen(@NonNull SQLiteConnection connection) {
                // Registers the opened connection with the tracker from
                // `createInvalidationTracker`, which watches `memo`.
                internalInitInvalidationTracker(connection);
            }

            @Override
            public void onPreMigrate(@NonNull SQLiteConnection connection) {
                // Removes full-text sync triggers before a migration runs. No shadow tables are
                // declared for `memo` in `createInvalidationTracker`.
                DBUtil.dropFtsSyncTriggers(connection);
            }

            @Override
            public void onPostMigrate(@NonNull SQLiteConnection connection) {
            }

            @NonNull
            @Override
            public RoomOpenDelegate.ValidationResult onValidateSchema(@NonNull SQLiteConnection connection) {
                Map<String, TableInfo.Column> _columnsMemo = new LinkedHashMap<>();
                // Primary-key position 1 makes `id` the only key column. Every other column uses
                // position 0, and no column has a default value.
                _columnsMemo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("app_widget_id", new TableInfo.Column("app_widget_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("app_widget_size", new TableInfo.Column("app_widget_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("text", new TableInfo.Column("text", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("text_size", new TableInfo.Column("text_size", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("text_color", new TableInfo.Column("text_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("background_color", new TableInfo.Column("background_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("border_color", new TableInfo.Column("border_color", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("is_rounded_corner", new TableInfo.Column("is_rounded_corner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("is_bold", new TableInfo.Column("is_bold", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("is_italic", new TableInfo.Column("is_italic", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("is_underline", new TableInfo.Column("is_underline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("horizontal_align", new TableInfo.Column("horizontal_align", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsMemo.put("vertical_align", new TableInfo.Column("vertical_align", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // Both sets are empty, so an index or foreign key found on the stored table makes
                // the equality check fail.
                final Set<TableInfo.ForeignKey> _foreignKeysMemo = new LinkedHashSet<>();
                final Set<TableInfo.Index> _indicesMemo = new LinkedHashSet<>();
                final TableInfo _infoMemo = new TableInfo("memo", _columnsMemo, _foreignKeysMemo, _indicesMemo);
                // Compared with what `TableInfo.read` returns for `memo`. Any difference in columns,
                // keys or indices counts as a mismatch.
                final TableInfo _existingMemo = TableInfo.read(connection, "memo");
                if (!_infoMemo.equals(_existingMemo)) {
                    // The message names the table and entity class and prints both descriptions,
                    // so the differing column can be found.
                    return new RoomOpenDelegate.ValidationResult(false, "memo(dradatra.memo.widget.database.Memo).\n"
                            + " Expected:\n" + _infoMemo + "\n"
                            + " Found:\n" + _existingMemo);
                }
                return new RoomOpenDelegate.ValidationResult(true, null);
            }
        };
        return _openDelegate;
    }

    @NonNull
    @Override
    public InvalidationTracker createInvalidationTracker() {
        final Map<String, String> shadowTablesMap = new LinkedHashMap<>();
        final Map<String, Set<String>> viewTables = new LinkedHashMap<>();
        // Both maps are empty: `memo` has no shadow tables and no views read from it, so only
        // `memo` itself is tracked.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "memo");
    }

    @NonNull
    @Override
    public List createAutoMigrations(@NonNull Map autoMigrationSpecsMap) {
        // No auto-migrations are defined, so the spec map argument is not read.
        final List _autoMigrations = new ArrayList<>();
        return _autoMigrations;
    }

    @NonNull
    @Override
    public Set getRequiredAutoMigrationSpecClasses() {
        final Set _autoMigrationSpecs = new LinkedHashSet<>();
        return _autoMigrationSpecs;
    }

    @NonNull
    @Override
    public LinkedHashMap getRequiredTypeConverterClasses(
            ) {
        final LinkedHashMap _typeConvertersMap = new LinkedHashMap<>();
        // Maps the DAO class to an empty list, meaning the DAO needs no type converters.
        _typeConvertersMap.put(Reflection.getOrCreateKotlinClass(MemoDao_Impl.class),
                EmptyList.INSTANCE);
        return _typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        // Deletes every row of `memo` through the base class. `false` says there are no foreign
        // keys to defer during the clear.
        super.performClear(false, "memo");
    }

    @Override
    public MemoDao_Impl dao() {
        // The lazy field is untyped, so its value is cast back to `MemoDao_Impl`.
        return (MemoDao_Impl) _memoDao.getValue();
    }
}
