/*
 * Serves two dialogs with one click handler that switches on kind. Kind 0 comes from the dark-mode
 * dialog: the tapped row is mapped to a mode value. If that value differs from the current one, it
 * is applied, after the start drawer of the parent fragment's layout closes if it is open. Any
 * other kind comes from a permission guide dialog: the permissions in its arguments are launched
 * through the launcher for the request code. That launcher is looked up on the parent fragment
 * first, then on the activity. arg0, arg1 and number hold kind-specific values that onClick casts
 * back.
 */
package dradatra.memo.widget.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import dradatra.library.tools.PermissionLauncher;
import dradatra.library.tools.PermissionUtils;
import dradatra.memo.widget.R;
import dradatra.memo.widget.widget.WidgetUpdateKt$$ExternalSyntheticLambda0;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    private final FragmentActivity activity;

    /**
     * 0 selects the dark-mode branch; every other value selects the permission branch.
     */
    private final int kind;

    /**
     * Dark mode: the dialog fragment; permissions: the argument Bundle.
     */
    private final Object arg0;
    /**
     * Dark mode: the list of mode values; permissions: the guide dialog fragment.
     */
    private final Object arg1;
    /**
     * Dark mode: the current mode; permissions: the request code that picks the launcher.
     */
    private final int number;

    /**
     * The current mode is kept in number.
     */
    public DialogClickListener(@NonNull DarkModeDialogFragment fragment, List<Integer> item, int current, FragmentActivity activity, int kind) {
        // Callers must pass 0 here, since any other value takes the branch that casts arg0 to
        // Bundle.
        this.kind = kind;

        this.arg0 = fragment;
        this.arg1 = item;
        this.number = current;

        this.activity = activity;
    }

    public DialogClickListener(Bundle args, PermissionUtils.GuideDialogFragment fragment, @NonNull FragmentActivity activity, int requestCode) {
        // Fixed to 1 so onClick takes the permission branch.
        this.kind = 1;

        this.arg0 = args;
        this.arg1 = fragment;
        this.number = requestCode;

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                DarkModeDialogFragment that = (DarkModeDialogFragment) arg0;
                List<Integer> item = (List<Integer>) arg1;
                that.log.d();

                // Tapping a single-choice row does not close the dialog by itself, so it is
                // dismissed here.
                dialog.dismiss();

                // which is the row position; for example, tapping the second row gives
                // item.get(1), the value 1 for dark mode.
                int index = item.get(which);
                // Choosing the mode already in force changes nothing.
                if (number != index) {
                    Fragment parentFragment = that.getParentFragment();
                    if (parentFragment != null) {
                        View view = parentFragment.getView();
                        if (view != null) {
                            DrawerLayout drawerLayout = view.findViewById(R.id.drawer_layout);
                            // If the parent fragment, its view or the drawer is missing, the
                            // choice is dropped without being stored.
                            if (drawerLayout != null) {
                                // Stores and applies the mode.
                                Runnable action = () -> new WidgetUpdateKt$$ExternalSyntheticLambda0(activity, index, 1).invoke();
                                // With the drawer open the mode waits for it to close; with the
                                // drawer closed it is stored and applied at once.
                                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                                    // Run the action once the drawer has finished closing.
                                    drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
                                        @Override
                                        public void onDrawerClosed(@NonNull View drawerView) {
                                            // Removing itself first keeps the dark mode from being
                                            // stored and applied again on later drawer closes.
                                            drawerLayout.removeDrawerListener(this);
                                            action.run();
                                        }
                                    });
                                    drawerLayout.closeDrawer(GravityCompat.START);
                                } else {
                                    action.run();
                                }
                            }
                        }
                    }
                }

                break;
            }
            default: {
                Bundle args = (Bundle) arg0;
                PermissionUtils.GuideDialogFragment that = (PermissionUtils.GuideDialogFragment) arg1;
                String[] permissions = args.getStringArray("KEY_PERMISSIONS");
                // With no permissions in the arguments, the click does nothing.
                if (permissions != null) {
                    Fragment parentFragment = that.getParentFragment();
                    if (parentFragment instanceof PermissionLauncher) {
                        PermissionLauncher launcher = (PermissionLauncher) parentFragment;
                        // number selects the launcher registered under that request code.
                        launcher.getPermissionLauncher(number).launch(permissions);
                    } else if (activity instanceof PermissionLauncher) {
                        PermissionLauncher launcher = (PermissionLauncher) activity;
                        launcher.getPermissionLauncher(number).launch(permissions);
                    }
                }

                break;
            }
        }
    }
}
