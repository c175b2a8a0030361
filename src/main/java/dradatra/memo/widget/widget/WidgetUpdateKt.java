/*
 * Draws one memo into its home-screen widget. `updateWidget` loads the memo by its own id or by
 * its widget id, with -1 marking the unused one, and returns with no change if no memo is found.
 * It then builds fresh `RemoteViews`, shows only the one of nine text views that matches the
 * memo's alignment, and styles that view with `getSpannableString`. Next it tints the background
 * and border images and attaches a click that opens `EditActivity`. The database read blocks, so
 * it belongs on a background thread, as in `WidgetProvider`.
 */
package dradatra.memo.widget.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.room.util.DBUtil;

import java.util.List;

import kotlin.collections.CollectionsKt;

import dradatra.library.tools.Log;
import dradatra.library.tools.UtilsKt;
import dradatra.memo.widget.R;
import dradatra.memo.widget.activity.edit.EditActivity;
import dradatra.memo.widget.database.Memo;
import dradatra.memo.widget.database.MemoDao_Impl;
import dradatra.memo.widget.database.MemoDao_Impl$$ExternalSyntheticLambda3;
import dradatra.memo.widget.database.MemoDatabase;

public abstract class WidgetUpdateKt {
    public static final Log log = new Log("WidgetUpdate");

    /**
     * The nine positions run top to bottom and start to end, so the list covers every alignment
     * `updateWidget` can pick.
     */
    public static final List<Integer> TEXT_IDS = CollectionsKt.listOf(new Integer[]{
            R.id.text_top_start,
            R.id.text_top_center_horizontal,
            R.id.text_top_end,
            R.id.text_center_vertical_start,
            R.id.text_center,
            R.id.text_center_vertical_end,
            R.id.text_bottom_start,
            R.id.text_bottom_center_horizontal,
            R.id.text_bottom_end
    });

    /**
     * Each span covers the whole text, from 0 to its length. Bold and italic are separate
     * `StyleSpan`s, so both flags set give bold italic text.
     */
    public static final SpannableString getSpannableString(Memo memo) {
        SpannableString spannableString = new SpannableString(memo.text);
        int length = memo.text.length();
        if (memo.isBold)
            spannableString.setSpan(
                    new StyleSpan(Typeface.BOLD),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
        if (memo.isItalic)
            spannableString.setSpan(
                    new StyleSpan(Typeface.ITALIC),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
        if (memo.isUnderline)
            spannableString.setSpan(
                    new UnderlineSpan(),
                    0,
                    length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
            );
        return spannableString;
    }

    /**
     * Exactly one of the two ids must be -1. For example, (12, -1) looks up memo 12, and (-1, 7)
     * looks up the memo shown on widget 7.
     */
    public static final void updateWidget(Context context, int memoId, int appWidgetId) {
        MemoDao_Impl dao = MemoDatabase.Companion.getInstance(context).dao();

        Memo memo;
        if (memoId != -1 && appWidgetId == -1) {
            // Look up the memo by its own id
            memo = (Memo) DBUtil.performBlocking(dao.__db, true, false,
                    new MemoDao_Impl$$ExternalSyntheticLambda3(memoId, 2));
        } else if (memoId == -1 && appWidgetId != -1) {
            // Look up the memo by the id of its widget
            memo = (Memo) DBUtil.performBlocking(dao.__db, true, false,
                    new MemoDao_Impl$$ExternalSyntheticLambda3(appWidgetId, 3));
        } else {
            // Reached when both ids are -1 or both are set. For example, (12, 7) is refused, and
            // nothing is drawn.
            log.e("At least one id must be valid.");
            return;
        }

        // No memo matches, so the widget keeps whatever it showed before.
        if (memo == null) return;

        // A fresh `RemoteViews` replaces the whole widget, so every property the widget needs is
        // set again below.
        RemoteViews views = new RemoteViews(
                context.getPackageName(),
                R.layout.widget
        );

        // Hiding all nine views first means only the view chosen below is visible, whatever the
        // layout's defaults are.
        for (Integer id : TEXT_IDS) {
            views.setViewVisibility(id, View.GONE);
        }

        // Only the text view matching the memo's alignment is shown
        int textId;
        // Vertical 0, 1 and 2 mean top, center and bottom. Horizontal 0, 1 and 2 mean start,
        // center and end. For example, vertical 1 with horizontal 2 picks
        // `text_center_vertical_end`, and any value outside 0 to 2 falls back to `text_center`.
        if (memo.verticalAlign == 0 && memo.horizontalAlign == 0) {
            textId = R.id.text_top_start;
        } else if (memo.verticalAlign == 0 && memo.horizontalAlign == 1) {
            textId = R.id.text_top_center_horizontal;
        } else if (memo.verticalAlign == 0 && memo.horizontalAlign == 2) {
            textId = R.id.text_top_end;
        } else if (memo.verticalAlign == 1 && memo.horizontalAlign == 0) {
            textId = R.id.text_center_vertical_start;
        } else if (memo.verticalAlign == 1 && memo.horizontalAlign == 1) {
            textId = R.id.text_center;
        } else if (memo.verticalAlign == 1 && memo.horizontalAlign == 2) {
            textId = R.id.text_center_vertical_end;
        } else if (memo.verticalAlign == 2 && memo.horizontalAlign == 0) {
            textId = R.id.text_bottom_start;
        } else if (memo.verticalAlign == 2 && memo.horizontalAlign == 1) {
            textId = R.id.text_bottom_center_horizontal;
        } else if (memo.verticalAlign == 2 && memo.horizontalAlign == 2) {
            textId = R.id.text_bottom_end;
        } else {
            textId = R.id.text_center;
        }
        views.setViewVisibility(textId, View.VISIBLE);
        views.setTextViewText(
                textId,
                getSpannableString(memo)
        );
        // DIP units keep the size fixed in density-independent pixels, so the system font scale
        // does not change it.
        views.setTextViewTextSize(
                textId,
                TypedValue.COMPLEX_UNIT_DIP,
                memo.textSize
        );
        views.setTextColor(
                textId,
                memo.textColor
        );

        views.setImageViewResource(
                R.id.background,
                R.drawable.widget_background
        );
        // `Color.rgb` drops the alpha, so the filter gets an opaque tint and the alpha is applied
        // separately below. For example, 0x80FF0000 gives the filter 0xFFFF0000 and an image alpha
        // of 128.
        views.setInt(
                R.id.background,
                "setColorFilter",
                Color.rgb(
                        Color.red(memo.backgroundColor),
                        Color.green(memo.backgroundColor),
                        Color.blue(memo.backgroundColor)
                )
        );
        views.setInt(
                R.id.background,
                "setImageAlpha",
                Color.alpha(memo.backgroundColor)
        );
        views.setImageViewResource(
                R.id.border,
                R.drawable.widget_border
        );
        // The border is tinted the same way as the background: opaque RGB for the filter, with the
        // color's own alpha from 0 to 255 set as image alpha.
        views.setInt(
                R.id.border,
                "setColorFilter",
                Color.rgb(
                        Color.red(memo.borderColor),
                        Color.green(memo.borderColor),
                        Color.blue(memo.borderColor)
                )
        );
        views.setInt(
                R.id.border,
                "setImageAlpha",
                Color.alpha(memo.borderColor)
        );

        Intent rootIntent = new Intent(context, EditActivity.class);
        // Request code 0 is shared by every widget. The memo id as data, such as "12", makes the
        // intents differ, so each widget keeps its own `PendingIntent`.
        rootIntent.setData(Uri.parse(String.valueOf(memo.id)));
        // NEW_TASK is required because the intent starts from a non-activity context. CLEAR_TOP
        // drops any activities above an existing `EditActivity` in its task.
        rootIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );

        views.setOnClickPendingIntent(
                R.id.root,
                PendingIntent.getActivity(
                        context,
                        0,
                        rootIntent,
                        UtilsKt.pendingIntentFlags
                )
        );

        // The widget id comes from the loaded memo, not the argument, so a lookup by memo id still
        // updates the widget that shows it.
        AppWidgetManager.getInstance(context)
                .updateAppWidget(
                        memo.appWidgetId,
                        views
                );

    }
}
