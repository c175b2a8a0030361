package dradatra.memo.widget.widget;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import dradatra.library.tools.UtilsKt;

/**
 * One class serves two actions. `$r8$classId` 0 refreshes a widget; any other value stores and
 * applies the dark mode.
 */
public final /* synthetic */ class WidgetUpdateKt$$ExternalSyntheticLambda0 implements Function0 {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ Context f$0;
    public final /* synthetic */ int f$2;

    /**
     * The int goes to `f$2` and the selector comes last, so argument order matters at call sites.
     */
    public /* synthetic */ WidgetUpdateKt$$ExternalSyntheticLambda0(Context context, int i, int i2) {
        this.$r8$classId = i2;
        this.f$0 = context;
        this.f$2 = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                // A memo id of -1 makes `updateWidget` look the memo up by widget id.
                WidgetUpdateKt.updateWidget(this.f$0, -1, this.f$2);
                return Unit.INSTANCE;
            default:
                // In this branch `f$0` must be a FragmentActivity, or the cast throws.
                FragmentActivity fragmentActivity = (FragmentActivity) this.f$0;
                int i = this.f$2;
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(fragmentActivity);
                SharedPreferences.Editor editor = defaultSharedPreferences.edit();
                editor.putInt("setting_dark_mode", i);
                // `apply` writes asynchronously; the mode is set without waiting for the write.
                editor.apply();
                UtilsKt.setDarkMode(i);
                return Unit.INSTANCE;
        }
    }
}
