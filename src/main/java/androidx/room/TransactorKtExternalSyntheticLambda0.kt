/*
 * A single Function1 object whose classId, fixed at construction, selects what invoke does with
 * its one argument: step through SQLite statements, pick a CoroutineDispatcher out of a context
 * element, size an adaptive banner ad, cache a native ad, build a date formatter, or run queries
 * and an update against the memo table. Each branch first casts the argument to the type it needs,
 * so the caller must pass the object that matches the classId, or a ClassCastException is thrown.
 * Branch 4 reads and writes the shared maps in NativeAdLoader. Query branches close their
 * statement in finally, so none leaks it.
 */
package androidx.room

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.util.DisplayMetrics

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.nativead.NativeAd

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineDispatcher

import dradatra.library.ad.nativez.NativeAdLoader
import dradatra.library.tools.ScreenSize
import dradatra.library.tools.seoulTimeZone
import dradatra.memo.widget.database.Memo

/**
 * Key used by branch 4 for both NativeAdLoader.nativeAds and NativeAdLoader.pendingCallbacks, so
 * an ad stored here and a callback waiting for it must use this same key.
 */
private const val ADMOB_NATIVE_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

/**
 * Branches exist for classId 0 through 10; any other id falls through to the final branch, which
 * runs the UPDATE on the memo table, so a mistyped id writes to the database instead of failing.
 */
class TransactorKtExternalSyntheticLambda0(val classId: Int) : Function1<Any?, Any?> {

    /**
     * Returns Any?, so each caller must cast the result to what its branch produces: Boolean,
     * Set<Int>, CoroutineDispatcher?, AdSize, Unit, SimpleDateFormat, Int, List<Int> or
     * List<Memo>.
     */
    override fun invoke(argument: Any?): Any? {
        when(classId) {
            0 -> {
                val _stmt = argument as SQLiteStatement
                // Advances the statement by one row and returns true while a row is available,
                // false once the result is exhausted.
                return _stmt.step()
            }
            1 -> {
                val _stmt = argument as SQLiteStatement
                // Collects the first column of every row into a Set, so duplicates collapse: rows
                // 3, 3, 7 give {3, 7}; an empty result gives an empty set.
                return buildSet {
                    while (_stmt.step()) {
                        add(_stmt.getLong(0).toInt())
                    }
                }
            }
            2 -> {
                val interceptor = argument as CoroutineContext.Element
                // The safe cast yields null instead of throwing when the element is not a
                // dispatcher.
                return (interceptor as? CoroutineDispatcher)
            }
            3 -> {
                // Adaptive banner size for the current screen width
                val activity = argument as Activity
                val context: Context = activity

                // From Android R onward the window's current metrics are read; earlier versions
                // fill DisplayMetrics from the default display's real metrics; both paths give the
                // size in physical pixels.
                val screenSize: ScreenSize =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        activity.windowManager.currentWindowMetrics.run {
                            ScreenSize(bounds.width(), bounds.height())
                        }
                    } else {
                        val displayMetrics = DisplayMetrics()
                        activity.windowManager.defaultDisplay.getRealMetrics(displayMetrics)
                        ScreenSize(displayMetrics.widthPixels, displayMetrics.heightPixels)
                    }

                val pixelDensity = context.resources.displayMetrics.density
                // Converts the pixel width to dp and truncates: 1080 px at density 2.75 is 392.7,
                // giving 392.
                val screenWidth = (screenSize.width / pixelDensity).toInt()

                // Falls back to the activity itself when there is no application context.
                val appContext = context.applicationContext ?: context
                val resources = appContext.resources
                val displayMetrics = resources?.displayMetrics
                // Stays -1 unless resources, their display metrics and configuration are all
                // present; -1 makes the result AdSize.INVALID.
                var result = -1
                if (resources != null && displayMetrics != null) {
                    val config = resources.configuration
                    if (config != null) {
                        // Screen height in dp, rounded, taken from the application resources
                        // rather than from screenSize: 2400 px at density 2.75 gives 873.
                        result = Math.round(displayMetrics.heightPixels / displayMetrics.density)
                    }
                }

                val globalAdSize: AdSize = (if (result == -1) AdSize.INVALID else {
                    // Caps the banner at 15% of the screen height, then at 90: 873 × 0.15 = 130.95
                    // rounds to 131, and min(90, 131) is 90.
                    val maxHeight = Math.round(result.toFloat() * 0.15f)
                    var min = Math.min(90, maxHeight)
                    // Picks a height from the width band; above 655 dp and at or below 526 dp the
                    // height scales with width, the two middle bands use fixed values. For width
                    // 392 the last band gives 392 / 320 × 50 = 61.25, rounded to 61.
                    val heightLimit = if (screenWidth > 655) {
                        Math.round((screenWidth / 728.0f) * 90.0f)
                    } else if (screenWidth > 632) {
                        81
                    } else if (screenWidth > 526) {
                        Math.round((screenWidth / 468.0f) * 60.0f)
                    } else if (screenWidth > 432) {
                        68
                    } else {
                        Math.round((screenWidth / 320.0f) * 50.0f)
                    }
                    // Takes the smaller of the band height and the cap, but never below 50:
                    // max(min(61, 90), 50) = 61, so the result for the example is AdSize(392, 61).
                    Math.max(Math.min(heightLimit, min), 50).let {
                        AdSize(
                            screenWidth,
                            it,
                        )
                    }
                })

                return globalAdSize
            }
            4 -> {
                val ad = argument as NativeAd
                // Stores the ad under the shared key, replacing any earlier one, so a later caller
                // can take it from the map if no callback is waiting now.
                NativeAdLoader.nativeAds[ADMOB_NATIVE_UNIT_ID] = ad
                // When a callback is waiting, it receives the ad and is then removed, so one
                // registered callback runs at most once per stored ad.
                NativeAdLoader.pendingCallbacks[ADMOB_NATIVE_UNIT_ID]?.let { callback ->
                    callback(ad)
                    NativeAdLoader.pendingCallbacks.remove(ADMOB_NATIVE_UNIT_ID)
                }
                return Unit
            }
            // A new formatter is built on each call, so callers never share one SimpleDateFormat
            // across threads; it uses the argument as its pattern, the Korean locale and the
            // seoulTimeZone value, and an invalid pattern throws IllegalArgumentException.
            5 -> return SimpleDateFormat(
                (argument as String),
                Locale.KOREA,
            ).apply { timeZone = seoulTimeZone }
            6 -> {
                val _connection = argument as SQLiteConnection
                // MAX with no GROUP BY returns one row even on an empty table, so the else branch
                // returning 0 only runs if the statement yields no row at all.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT MAX(`order`) FROM memo")
                try {
                    return if (_stmt.step()) {
                        val _result: Int
                        _result = _stmt.getLong(0).toInt()
                        _result
                    } else {
                        0
                    }
                } finally {
                    // Closing in finally releases the statement both after the return value is
                    // computed and when stepping or reading throws.
                    _stmt.close()
                }
            }
            7 -> {
                val _connection = argument as SQLiteConnection
                // Returns every widget id that is not 0 as a List, in whatever order SQLite yields
                // them; unlike branch 1, duplicates are kept.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT app_widget_id FROM memo WHERE app_widget_id != 0")
                try {
                    val _result = mutableListOf<Int>()
                    while (_stmt.step()) {
                        val _item: Int
                        _item = _stmt.getLong(0).toInt()
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            8 -> {
                val _connection = argument as SQLiteConnection
                // Column indices are looked up once by name before the loop; getColumnIndexOrThrow
                // throws if a column is absent, so a schema mismatch fails before any row is read.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM memo ORDER BY `order`")
                try {
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
                    val _columnIndexOfAppWidgetId: Int = getColumnIndexOrThrow(_stmt, "app_widget_id")
                    val _columnIndexOfAppWidgetSize: Int = getColumnIndexOrThrow(_stmt, "app_widget_size")
                    val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
                    val _columnIndexOfTextSize: Int = getColumnIndexOrThrow(_stmt, "text_size")
                    val _columnIndexOfTextColor: Int = getColumnIndexOrThrow(_stmt, "text_color")
                    val _columnIndexOfBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "background_color")
                    val _columnIndexOfBorderColor: Int = getColumnIndexOrThrow(_stmt, "border_color")
                    val _columnIndexOfIsRoundedCorner: Int = getColumnIndexOrThrow(_stmt, "is_rounded_corner")
                    val _columnIndexOfIsBold: Int = getColumnIndexOrThrow(_stmt, "is_bold")
                    val _columnIndexOfIsItalic: Int = getColumnIndexOrThrow(_stmt, "is_italic")
                    val _columnIndexOfIsUnderline: Int = getColumnIndexOrThrow(_stmt, "is_underline")
                    val _columnIndexOfHorizontalAlign: Int = getColumnIndexOrThrow(_stmt, "horizontal_align")
                    val _columnIndexOfVerticalAlign: Int = getColumnIndexOrThrow(_stmt, "vertical_align")
                    val _result = mutableListOf<Memo>()
                    // Each row becomes one Memo; an empty table gives an empty list, and rows keep
                    // ascending `order`.
                    while (_stmt.step()) {
                        val _item: Memo
                        val _tmpId: Int
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        val _tmpOrder: Int
                        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
                        val _tmpAppWidgetId: Int
                        _tmpAppWidgetId = _stmt.getLong(_columnIndexOfAppWidgetId).toInt()
                        val _tmpAppWidgetSize: Int
                        _tmpAppWidgetSize = _stmt.getLong(_columnIndexOfAppWidgetSize).toInt()
                        val _tmpText: String
                        _tmpText = _stmt.getText(_columnIndexOfText)
                        val _tmpTextSize: Int
                        _tmpTextSize = _stmt.getLong(_columnIndexOfTextSize).toInt()
                        val _tmpTextColor: Int
                        _tmpTextColor = _stmt.getLong(_columnIndexOfTextColor).toInt()
                        val _tmpBackgroundColor: Int
                        _tmpBackgroundColor = _stmt.getLong(_columnIndexOfBackgroundColor).toInt()
                        val _tmpBorderColor: Int
                        _tmpBorderColor = _stmt.getLong(_columnIndexOfBorderColor).toInt()
                        val _tmpIsRoundedCorner: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsRoundedCorner).toInt()
                        // Flag columns are stored as integers, and any nonzero value, not only 1,
                        // reads as true.
                        _tmpIsRoundedCorner = _tmp != 0
                        val _tmpIsBold: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsBold).toInt()
                        _tmpIsBold = _tmp_1 != 0
                        val _tmpIsItalic: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsItalic).toInt()
                        _tmpIsItalic = _tmp_2 != 0
                        val _tmpIsUnderline: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfIsUnderline).toInt()
                        _tmpIsUnderline = _tmp_3 != 0
                        val _tmpHorizontalAlign: Int
                        _tmpHorizontalAlign = _stmt.getLong(_columnIndexOfHorizontalAlign).toInt()
                        val _tmpVerticalAlign: Int
                        _tmpVerticalAlign = _stmt.getLong(_columnIndexOfVerticalAlign).toInt()
                        // Arguments are positional, so their order must stay in step with the Memo
                        // constructor's parameter order.
                        _item = Memo(_tmpId,_tmpOrder,_tmpAppWidgetId,_tmpAppWidgetSize,_tmpText,_tmpTextSize,_tmpTextColor,_tmpBackgroundColor,_tmpBorderColor,_tmpIsRoundedCorner,_tmpIsBold,_tmpIsItalic,_tmpIsUnderline,_tmpHorizontalAlign,_tmpVerticalAlign)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            9 -> {
                val _connection = argument as SQLiteConnection
                // COUNT with no GROUP BY returns exactly one row, 0 for an empty table, so the
                // value comes from getLong in practice.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT COUNT(id) FROM memo")
                try {
                    return if (_stmt.step()) {
                        val _result: Int
                        _result = _stmt.getLong(0).toInt()
                        _result
                    } else {
                        0
                    }
                } finally {
                    _stmt.close()
                }
            }
            10 -> {
                val _connection = argument as SQLiteConnection
                // Same query and row mapping as branch 8; a schema or Memo change has to be
                // applied to both branches.
                val _stmt: SQLiteStatement = _connection.prepare("SELECT * FROM memo ORDER BY `order`")
                try {
                    val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                    val _columnIndexOfOrder: Int = getColumnIndexOrThrow(_stmt, "order")
                    val _columnIndexOfAppWidgetId: Int = getColumnIndexOrThrow(_stmt, "app_widget_id")
                    val _columnIndexOfAppWidgetSize: Int = getColumnIndexOrThrow(_stmt, "app_widget_size")
                    val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
                    val _columnIndexOfTextSize: Int = getColumnIndexOrThrow(_stmt, "text_size")
                    val _columnIndexOfTextColor: Int = getColumnIndexOrThrow(_stmt, "text_color")
                    val _columnIndexOfBackgroundColor: Int = getColumnIndexOrThrow(_stmt, "background_color")
                    val _columnIndexOfBorderColor: Int = getColumnIndexOrThrow(_stmt, "border_color")
                    val _columnIndexOfIsRoundedCorner: Int = getColumnIndexOrThrow(_stmt, "is_rounded_corner")
                    val _columnIndexOfIsBold: Int = getColumnIndexOrThrow(_stmt, "is_bold")
                    val _columnIndexOfIsItalic: Int = getColumnIndexOrThrow(_stmt, "is_italic")
                    val _columnIndexOfIsUnderline: Int = getColumnIndexOrThrow(_stmt, "is_underline")
                    val _columnIndexOfHorizontalAlign: Int = getColumnIndexOrThrow(_stmt, "horizontal_align")
                    val _columnIndexOfVerticalAlign: Int = getColumnIndexOrThrow(_stmt, "vertical_align")
                    val _result = mutableListOf<Memo>()
                    while (_stmt.step()) {
                        val _item: Memo
                        val _tmpId: Int
                        _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
                        val _tmpOrder: Int
                        _tmpOrder = _stmt.getLong(_columnIndexOfOrder).toInt()
                        val _tmpAppWidgetId: Int
                        _tmpAppWidgetId = _stmt.getLong(_columnIndexOfAppWidgetId).toInt()
                        val _tmpAppWidgetSize: Int
                        _tmpAppWidgetSize = _stmt.getLong(_columnIndexOfAppWidgetSize).toInt()
                        val _tmpText: String
                        _tmpText = _stmt.getText(_columnIndexOfText)
                        val _tmpTextSize: Int
                        _tmpTextSize = _stmt.getLong(_columnIndexOfTextSize).toInt()
                        val _tmpTextColor: Int
                        _tmpTextColor = _stmt.getLong(_columnIndexOfTextColor).toInt()
                        val _tmpBackgroundColor: Int
                        _tmpBackgroundColor = _stmt.getLong(_columnIndexOfBackgroundColor).toInt()
                        val _tmpBorderColor: Int
                        _tmpBorderColor = _stmt.getLong(_columnIndexOfBorderColor).toInt()
                        val _tmpIsRoundedCorner: Boolean
                        val _tmp: Int
                        _tmp = _stmt.getLong(_columnIndexOfIsRoundedCorner).toInt()
                        _tmpIsRoundedCorner = _tmp != 0
                        val _tmpIsBold: Boolean
                        val _tmp_1: Int
                        _tmp_1 = _stmt.getLong(_columnIndexOfIsBold).toInt()
                        _tmpIsBold = _tmp_1 != 0
                        val _tmpIsItalic: Boolean
                        val _tmp_2: Int
                        _tmp_2 = _stmt.getLong(_columnIndexOfIsItalic).toInt()
                        _tmpIsItalic = _tmp_2 != 0
                        val _tmpIsUnderline: Boolean
                        val _tmp_3: Int
                        _tmp_3 = _stmt.getLong(_columnIndexOfIsUnderline).toInt()
                        _tmpIsUnderline = _tmp_3 != 0
                        val _tmpHorizontalAlign: Int
                        _tmpHorizontalAlign = _stmt.getLong(_columnIndexOfHorizontalAlign).toInt()
                        val _tmpVerticalAlign: Int
                        _tmpVerticalAlign = _stmt.getLong(_columnIndexOfVerticalAlign).toInt()
                        _item = Memo(_tmpId,_tmpOrder,_tmpAppWidgetId,_tmpAppWidgetSize,_tmpText,_tmpTextSize,_tmpTextColor,_tmpBackgroundColor,_tmpBorderColor,_tmpIsRoundedCorner,_tmpIsBold,_tmpIsItalic,_tmpIsUnderline,_tmpHorizontalAlign,_tmpVerticalAlign)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _stmt.close()
                }
            }
            else -> {
                // Works on a framework SQLiteDatabase rather than an SQLiteConnection, and resets
                // every nonzero widget id to 0 in one statement; execSQL throws if the statement
                // fails, and the branch returns Unit.
                val _db = argument as SQLiteDatabase
                _db.execSQL("UPDATE memo SET app_widget_id = 0 WHERE app_widget_id != 0")
                return Unit
            }
        }
    }
}
