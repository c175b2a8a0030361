/*
 * Requires two back presses within two seconds to finish the activity, showing a toast after the
 * first.
 */
package dradatra.library.tools;

import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.FragmentActivity;

import dradatra.memo.widget.R;

public final class BackPressPreventer extends OnBackPressedCallback {

    public final Log log = new Log(BackPressPreventer.class.getSimpleName());
    public final FragmentActivity activity;
    public long prevBackPressedTime;

    public BackPressPreventer(FragmentActivity activity) {
        // Passing true enables the callback from the start.
        super(true);

        this.activity = activity;
    }

    @Override public void handleOnBackPressed() {
        long currentTimeMillis = System.currentTimeMillis();
        long diff = currentTimeMillis - prevBackPressedTime;
        // prevBackPressedTime starts at 0, so the first press never finishes. Presses at t and
        // t+1500 ms finish the activity, while a second press at t+2500 ms only re-arms.
        if (diff < 2000L) {
            activity.finish();
        } else {
            prevBackPressedTime = currentTimeMillis;
            Toast.makeText(activity, R.string.will_close_if_press_back_button_once_more, Toast.LENGTH_SHORT).show();
        }
    }
}
