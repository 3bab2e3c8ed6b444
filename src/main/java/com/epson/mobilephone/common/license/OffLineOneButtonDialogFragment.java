/*
 * Shows a non-cancelable offline notice with a single close button and chooses its message from
 * the fragment tag it was shown with. The two show overloads differ only in the fragment manager
 * they use: a Fragment's child manager or an activity's support manager.
 */
package com.epson.mobilephone.common.license;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Objects;

public class OffLineOneButtonDialogFragment extends DialogFragment {

    /**
     * The tags also select the message in onCreateDialog, so show must be called with one of them.
     */
    public static final String DIALOG_TAG_UNABLE_GET_UPDATE_INFO = "unable_get_legal_version";
    public static final String DIALOG_TAG_UNABLE_USE_FUNCTION = "unable_use_function";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        String msg = null;
        // getTag is null only when the dialog is shown without a tag, which makes requireNonNull
        // throw; an unrecognised tag leaves msg null, and the dialog then has no message text.
        switch (Objects.requireNonNull(getTag())) {

            case DIALOG_TAG_UNABLE_GET_UPDATE_INFO:
                msg = getString(R.string.caution_message_license_acquisition_failure);
                break;

            case DIALOG_TAG_UNABLE_USE_FUNCTION:
                msg = getString(R.string.ERR_INTERNET_CONNECTION_ERROR_MSG);
                break;
        }
        builder.setMessage(msg);

        // Closing only dismisses the dialog; no result is passed back to the host.
        builder.setPositiveButton(getString(R.string.str_btn_close),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        return builder.create();
    }

    public static void show(Fragment fragment, String tag) {
        OffLineOneButtonDialogFragment dialog = new OffLineOneButtonDialogFragment();
        // The dialog is non-cancelable, so back presses and outside touches do not close it; the
        // close button is the only way out.
        dialog.setCancelable(false);
        dialog.show(fragment.getChildFragmentManager(), tag);
    }

    public static void show(AppCompatActivity activity, String tag) {
        OffLineOneButtonDialogFragment dialog = new OffLineOneButtonDialogFragment();
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), tag);
    }
}
