package dradatra.memo.widget.widget;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import dradatra.library.tools.UtilsKt;

/**
 * One class serves two actions. `classId` 0 refreshes a widget; any other value stores and
 * applies the dark mode.
 */
public final class WidgetUpdateKt$$ExternalSyntheticLambda0 implements Function0 {
    public final int classId;
    public final Context context;
    public final int value;

    /**
     * The int goes to `value` and the selector comes last, so argument order matters at call sites.
     */
    public WidgetUpdateKt$$ExternalSyntheticLambda0(Context context, int value, int classId) {
        this.classId = classId;
        this.context = context;
        this.value = value;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                // A memo id of -1 makes `updateWidget` look the memo up by widget id.
                WidgetUpdateKt.updateWidget(this.context, -1, this.value);
                return Unit.INSTANCE;
            default:
                // In this branch `context` must be a FragmentActivity, or the cast throws.
                FragmentActivity fragmentActivity = (FragmentActivity) this.context;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(fragmentActivity).edit();
                editor.putInt("setting_dark_mode", value);
                // `apply` writes asynchronously; the mode is set without waiting for the write.
                editor.apply();
                UtilsKt.setDarkMode(value);
                return Unit.INSTANCE;
        }
    }
}
