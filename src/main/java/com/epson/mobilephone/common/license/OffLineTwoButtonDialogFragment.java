/*
 * Shows a non-cancelable alert telling the user that a license document (the EULA or the privacy
 * statement) cannot be displayed, giving its URL, with a close button and a copy-URL button.
 * Callers use one of the two show methods, which put the URL in the fragment arguments and
 * register the dialog under a tag. onCreateDialog later reads that tag back to choose which
 * document title goes into the message. A button tap closes the dialog and then goes to the parent
 * fragment if it implements OnClickDialogButtonListener, otherwise to the activity, with the tag
 * so one listener can tell the dialogs apart.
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

public class OffLineTwoButtonDialogFragment extends DialogFragment {
    /**
     * This tag names the dialog in the fragment manager and also selects the privacy statement
     * text in onCreateDialog, so a caller must pass exactly one of these two constants.
     */
    public static final String DIALOG_TAG_UNABLE_PRIVACY_DISPLAY = "unable_privacy_display"; // 現在プリバシーは見られません。見たい場合は以下のURLに移動してください。ダイアログ
    public static final String DIALOG_TAG_UNABLE_EULA_DISPLAY = "unable_eula_display"; // 現在利用許諾契約書文は見られません。見たい場合は以下のURLに移動してください。ダイアログ

    private static class Keys {
        /**
         * Prefixing the key with the class's canonical name keeps it apart from any other key in
         * the same arguments bundle.
         */
        static final String LICENSES_URL = OffLineTwoButtonDialogFragment.class.getCanonicalName()+ ".Keys.LICENSES_URL";
    }

    /**
     * Shown through the parent's child fragment manager, so getParentFragment() later returns that
     * fragment and it is asked for the listener before the activity.
     */
    public static void show(Fragment parentFragment, String dialogTag, String licensesUrl) {
        OffLineTwoButtonDialogFragment dialogFragment = new OffLineTwoButtonDialogFragment();

        Bundle args = new Bundle();
        args.putString(Keys.LICENSES_URL, licensesUrl);
        dialogFragment.setArguments(args);

        // Back presses and outside taps do not close the dialog, so only the two buttons end it.
        dialogFragment.setCancelable(false);
        dialogFragment.show(parentFragment.getChildFragmentManager(), dialogTag);
    }

    /**
     * Shown through the activity's manager, getParentFragment() is null here, so only the activity
     * can receive the button callbacks.
     */
    public static void show(AppCompatActivity activity, String dialogTag, String licensesUrl) {
        OffLineTwoButtonDialogFragment dialogFragment = new OffLineTwoButtonDialogFragment();
        Bundle args = new Bundle();
        args.putString(Keys.LICENSES_URL, licensesUrl);
        dialogFragment.setArguments(args);

        dialogFragment.setCancelable(false);
        dialogFragment.show(activity.getSupportFragmentManager(), dialogTag);
    }

    /**
     * Listener for the buttons of this DialogFragment
     */
    public interface OnClickDialogButtonListener {
        void onClickPositive(OffLineTwoButtonDialogFragment sender, String dialogTag);

        void onClickNegative(OffLineTwoButtonDialogFragment sender, String dialogTag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        String message;
        String positiveText;
        String negativeText;

        String licensesUrl;
        if (getArguments() != null) {
            licensesUrl = getArguments().getString(Keys.LICENSES_URL);
        } else {
            // Without arguments the message is still formatted, with an empty string in place of
            // the URL.
            licensesUrl = "";

        }

        // requireNonNull throws NullPointerException at once if the fragment was shown without a
        // tag, before the switch is reached.
        String dialogTag = Objects.requireNonNull(getTag());
        switch (dialogTag) {
            case DIALOG_TAG_UNABLE_EULA_DISPLAY:
                // The format resource receives the document title twice and then the URL, in that
                // order.
                message = getString(R.string.caution_message_license_reconfirmation, getString(R.string.EULA_Title), getString(R.string.EULA_Title), licensesUrl);
                positiveText = getString(R.string.str_btn_close);
                negativeText = getString(R.string.str_btn_copy_url);
                break;

            case DIALOG_TAG_UNABLE_PRIVACY_DISPLAY:
                message = getString(R.string.caution_message_license_reconfirmation, getString(R.string.Privacy_Statement_Title), getString(R.string.Privacy_Statement_Title), licensesUrl);
                positiveText = getString(R.string.str_btn_close);
                negativeText = getString(R.string.str_btn_copy_url);
                break;

            default:
                // An unknown tag leaves all three values null, which gives a dialog with no
                // message text and no buttons.
                message = null;
                positiveText = null;
                negativeText = null;
        }

        builder.setMessage(message);

        if (positiveText != null) {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The parent fragment is checked before the activity, so if both implement the
                    // listener, only the fragment is notified.
                    dialog.dismiss();
                    if (getParentFragment() instanceof OnClickDialogButtonListener) {
                        ((OnClickDialogButtonListener) getParentFragment()).onClickPositive(OffLineTwoButtonDialogFragment.this, getTag());
                    } else if (getActivity() instanceof OnClickDialogButtonListener) {
                        ((OnClickDialogButtonListener) getActivity()).onClickPositive(OffLineTwoButtonDialogFragment.this, getTag());
                    }
                }
            });
        }

        if (negativeText != null) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button cancels rather than dismisses; copying the URL is left
                    // to the listener, which uses the tag to tell which document is meant.
                    dialog.cancel();
                    if (getParentFragment() instanceof OnClickDialogButtonListener) {
                        ((OnClickDialogButtonListener) getParentFragment()).onClickNegative(OffLineTwoButtonDialogFragment.this, getTag()); // コピー
                    } else if (getActivity() instanceof OnClickDialogButtonListener) {
                        ((OnClickDialogButtonListener) getActivity()).onClickNegative(OffLineTwoButtonDialogFragment.this, getTag()); // コピー
                    }
                }
            });
        }

        return builder.create();
    }

}
