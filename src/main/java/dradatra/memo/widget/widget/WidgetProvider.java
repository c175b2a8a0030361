/*
 * Home-screen widget callbacks that move database work off the calling thread. An update starts
 * one thread per widget id, which runs `updateWidget(context, -1, id)`. A deletion starts one
 * thread for the whole batch, which detaches the memos from the removed widgets.
 */
package dradatra.memo.widget.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import dradatra.library.tools.Log;
import dradatra.memo.widget.database.MemoDao_Impl;
import dradatra.memo.widget.database.MemoDatabase;

public abstract class WidgetProvider extends AppWidgetProvider {
    public final Log log = new Log(getClass().getSimpleName());

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The base class runs first, then null input ends the call before any thread starts.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        if (context == null) return;
        if (appWidgetIds == null) return;
        // Each widget is refreshed on its own background thread
        for (int appWidgetId : appWidgetIds) {
            new Thread(new WidgetUpdateKt$$ExternalSyntheticLambda0(context, appWidgetId, 0)::invoke).start();
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        if (context == null) return;
        // All deleted ids are handled together on one background thread: each memo stays, detached
        // from its widget.
        new Thread(() -> {
            // The database instance is fetched on the background thread, so opening it does not
            // block the broadcast callback.
            MemoDao_Impl dao = MemoDatabase.Companion.getInstance(context).dao();
            for (int appWidgetId : appWidgetIds) {
                dao.resetAppWidgetId(appWidgetId);
            }
        }).start();
    }
}
