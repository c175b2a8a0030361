/*
 * Turns a memo widget size constant into a label inside a Bundle on the IO dispatcher. When
 * showMessage is true, it logs that bundle. The Context.debugLog extension logs under the package
 * name.
 */
package dradatra.memo.widget.tools.analytics

import android.content.Context
import android.os.Bundle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import dradatra.library.tools.Log
import dradatra.memo.widget.BuildConfig
import dradatra.memo.widget.widget.MemoWidget

/**
 * Writes a message to the app's debug log, in every build.
 */
fun Context.debugLog(message: String) = Log(packageName).d(message)

/***
 * A class for Analytics
 */
object FirebaseAnalyticsSender {

    // Tagged with the object's simple class name.
    val log = Log(FirebaseAnalyticsSender::class.java.simpleName)

    /**
     * Send access log for a specified Memo widget size
     */
    suspend fun send(context:Context, showMessage: Boolean?, appWidgetSize: Int?) = withContext(
        Dispatchers.IO) {
        var widgetSize = "unknown"
        // A null or unlisted size keeps "unknown", and SIZE_AUTO gives "widget_auto".
        when(appWidgetSize){
            MemoWidget.SIZE_1X1 -> widgetSize = "widget_small"
            MemoWidget.SIZE_AUTO -> widgetSize = "widget_auto"
            MemoWidget.SIZE_2X3_3X2 -> widgetSize = "widget_big"
        }
        val bundle = Bundle().apply {
            putString("widget_size", widgetSize)
        }
        // showMessage is nullable, so null counts as false here.
        if(showMessage == true) {
            // The error-level entry appears only in debug builds, while debugLog below runs in
            // every build.
            if(BuildConfig.DEBUG) {
                log.e("CTA logging, bundle:$bundle")
            }
            context.debugLog("CTA logging, bundle:$bundle")
        }
    }
}
