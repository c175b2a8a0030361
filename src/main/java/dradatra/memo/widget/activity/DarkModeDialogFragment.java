/*
 * Shows a single-choice dialog for light, dark or follow-device screen mode, preselecting the
 * value stored under setting_dark_mode. A tap goes to DialogClickListener with kind 0, which gets
 * the value list and the current value. With these it maps the tapped row back to a stored value
 * and skips an unchanged choice. Cancel only closes the dialog.
 */
package dradatra.memo.widget.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import dradatra.library.tools.Log;
import dradatra.memo.widget.R;

public final class DarkModeDialogFragment extends DialogFragment {

    public final Log log = new Log(DarkModeDialogFragment.class.getSimpleName());

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Stored values for light, dark and follow-device mode, in the order of the labels below.
        List<Integer> item = Collections.unmodifiableList(Arrays.asList(0, 1, 2));

        String[] array = {
                getString(R.string.light_mode),
                getString(R.string.dark_mode),
                getString(R.string.depending_on_device_setting)
        };

        FragmentActivity activity = requireActivity();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        // A preference that was never set reads as 2, so follow-device is preselected.
        int current = pref.getInt("setting_dark_mode", 2);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // For a stored value outside 0 to 2, indexOf gives -1 and no row is checked.
        builder.setTitle(R.string.select_screen_mode)
                .setSingleChoiceItems(array, item.indexOf(current), new DialogClickListener(this, item, current, activity, 0))
                .setNegativeButton(R.string.cancel, null);

        return builder.create();
    }

}
