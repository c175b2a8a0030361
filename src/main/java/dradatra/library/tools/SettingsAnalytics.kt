/*
 * Logs three Firebase Analytics events on the IO dispatcher: "settings" with the dark-mode choice,
 * "memo" with the stored memo count and optional widget details, and "advertising" with the
 * ad-tracking state. A null argument only leaves its key out of the "memo" bundle. Failures in the
 * advertising lookup are logged and dropped. An unknown dark-mode value throws before any event is
 * sent.
 */
package dradatra.library.tools

import android.content.Context
import android.os.Bundle

import androidx.preference.PreferenceManager

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.analytics.FirebaseAnalytics

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import dradatra.memo.widget.database.MemoDatabase
import dradatra.memo.widget.tools.analytics.FirebaseAnalyticsSender

suspend fun Context.sendSettingsAnalytics(addedAsWidget: Boolean?, widgetSize: Int?) {
    withContext(Dispatchers.IO) {
        FirebaseAnalyticsSender.log.msStart()

        val analytics = FirebaseAnalytics.getInstance(this@sendSettingsAnalytics)

        val settingsBundle = Bundle()
        // An unset preference reads as 2, "follow_system"; a stored value outside 0..2 throws
        // IllegalStateException.
        settingsBundle.putString(
            "dark_mode",
            when (PreferenceManager.getDefaultSharedPreferences(this@sendSettingsAnalytics)
                .getInt("setting_dark_mode", 2)) {
                0 -> "light"
                1 -> "dark"
                2 -> "follow_system"
                else -> error("Wrong value.")
            }
        )
        analytics.logEvent("settings", settingsBundle)

        val bundle = Bundle()
        bundle.putString(
            "count", MemoDatabase.getInstance(this@sendSettingsAnalytics).dao().getCount().toString()
        )
        if (addedAsWidget != null) {
            bundle.putString("added_as_widget", addedAsWidget.toString())
        }
        if (widgetSize != null) {
            // Codes 1 to 9 become grid labels and 0 "resizable"; any other code is sent as "none".
            bundle.putString(
                "widget_size", when (widgetSize) {
                    1 -> "1×1"
                    2 -> "2×1"
                    3 -> "2×2"
                    4 -> "4×1"
                    5 -> "4×2"
                    6 -> "4×4"
                    7 -> "5×1"
                    8 -> "5×2"
                    9 -> "5×5"
                    0 -> "resizable"
                    else -> "none"
                }
            )
        }
        analytics.logEvent("memo", bundle)

        try {
            val adIdBundle = Bundle()
            // The value is the inverse of the limit flag, so "true" means tracking is allowed; the
            // advertising id itself is never sent.
            adIdBundle.putString(
                "ad_id",
                (!AdvertisingIdClient.getAdvertisingIdInfo(this@sendSettingsAnalytics).isLimitAdTrackingEnabled)
                    .toString()
            )
            analytics.logEvent("advertising", adIdBundle)
        } catch (e: Exception) {
            FirebaseAnalyticsSender.log.msEnd(e)
        } catch (e: Error) {
            FirebaseAnalyticsSender.log.msEnd(e)
        }

        FirebaseAnalyticsSender.log.msEnd()
    }
}
