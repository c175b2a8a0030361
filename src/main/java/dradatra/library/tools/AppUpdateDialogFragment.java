/*
 * Shows an alert built from the fragment's arguments, titled by KEY_TITLE and carrying KEY_MESSAGE
 * when present, whose positive button opens this app's store page.
 */
package dradatra.library.tools;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import dradatra.memo.widget.R;

public final class AppUpdateDialogFragment extends DialogFragment {

    @NonNull
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();

        // requireArguments throws if the fragment was created without an arguments Bundle.
        Bundle arguments = requireArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(arguments.getString("KEY_TITLE"));

        String message = arguments.getString("KEY_MESSAGE");
        // Without KEY_MESSAGE the dialog shows the title only.
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setPositiveButton(
                R.string.go_to_update, (dialogInterface, i) -> {
                    String packageName = activity.getPackageName();

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The URL ends with the running app's package name, so package com.x gives
                    // ...details?id=com.x, and setPackage limits the intent to the
                    // com.android.vending app.
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=".concat(packageName)));
                    intent.setPackage("com.android.vending");

                    startActivity(intent);
                }
        );
        return builder.create();
    }
}
