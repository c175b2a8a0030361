/*
 * Shows an alert whose only content is the KEY_MESSAGE argument, with no title or buttons.
 */
package dradatra.library.tools;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public final class DebugDialogFragment extends DialogFragment {

    @NonNull
    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // requireArguments throws if no arguments Bundle was set.
        Bundle arguments = requireArguments();
        builder.setMessage(arguments.getString("KEY_MESSAGE"));
        return builder.create();
    }
}
