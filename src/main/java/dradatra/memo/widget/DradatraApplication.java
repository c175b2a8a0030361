/*
 * Initializes the ads SDK with a listener that logs each adapter's status, sets an ads request
 * configuration and starts analytics. It then moves preference values from legacy keys to current
 * ones, once per install.
 */
package dradatra.memo.widget;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dradatra.library.tools.Log;

public final class DradatraApplication extends Application {
    public final Log log = new Log(DradatraApplication.class.getSimpleName());

    @Override
    public void onCreate() {
        super.onCreate();

        log.d();

        MobileAds.initialize(getApplicationContext(), new InitializationCompleteListener(this));

        List<String> testDeviceIds = new ArrayList<>();
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
                .setTestDeviceIds(testDeviceIds)
                .build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        FirebaseAnalytics.getInstance(getApplicationContext());

        // One-time move of values stored under the legacy keys to the current keys.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The flag is written in the same commit as the moved values, so once it is true this
        // block is skipped.
        if (!pref.getBoolean("migrate_legacy_key", false)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("DARK_MODE");
            // With no legacy value, auto backup defaults to on.
            editor.putBoolean("setting_auto_backup", pref.getBoolean("AUTO_BACKUP", true));
            editor.remove("AUTO_BACKUP");
            Calendar calendar = Calendar.getInstance();
            // After clear, the calendar holds the epoch start in the default time zone, which is
            // the fallback when no legacy check time exists.
            calendar.clear();
            editor.putLong("record_app_update_last_checked_time",
                    pref.getLong("KEY_LAST_APP_UPDATE_CHECKED_TIME", calendar.getTimeInMillis()));
            editor.remove("KEY_LAST_APP_UPDATE_CHECKED_TIME");
            editor.putBoolean("migrate_legacy_key", true);
            // commit writes synchronously, so the migration is stored before onCreate returns.
            editor.commit();
        }
    }
}
