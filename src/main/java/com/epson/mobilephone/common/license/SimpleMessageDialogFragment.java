/*
 * Shows a non-cancelable alert with one message and a single OK button, and reports the tap to the
 * hosting activity together with an integer id chosen by the caller. newInstance stores the
 * message and the id in the arguments, and onCreate reads them back, so both survive the fragment
 * being recreated. onAttach casts the activity to DialogCallback and onDetach clears it again, so
 * the callback is only reachable while the fragment is attached. Any activity that hosts this
 * dialog must implement DialogCallback.
 */
package com.epson.mobilephone.common.license;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Displays Simple dialog only with OK button
 */
public class SimpleMessageDialogFragment extends DialogFragment {

    /**
     * Returned unchanged in onButtonClicked so a host showing several of these dialogs can tell
     * which one was confirmed.
     */
    private int mDialogId;

    private String mMessageString;

    /**
     * Set in onAttach and reset to null in onDetach.
     */
    private DialogCallback mDialogCallback;

    private static final String PARAM_DIALOG_ID = "dialog_id";

    private static final String PARAM_MESSAGE_STRING = "message_string";

    public static SimpleMessageDialogFragment newInstance(String messageString, int dialogId) {
        SimpleMessageDialogFragment frg = new SimpleMessageDialogFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_DIALOG_ID, dialogId);
        args.putString(PARAM_MESSAGE_STRING, messageString);
        frg.setArguments(args);
        return frg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        mDialogId = arg.getInt(PARAM_DIALOG_ID);
        mMessageString = arg.getString(PARAM_MESSAGE_STRING);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage(mMessageString)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
                            onOkClicked();
                        }
                    }).create();
        // Back presses and outside taps cannot close the dialog, so it only closes through OK,
        // which also triggers the callback.
        setCancelable(false);
        return dialog;
    }

    private void onOkClicked(){
        mDialogCallback.onButtonClicked(mDialogId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mDialogCallback = (DialogCallback) activity;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with a message naming the activity, so attaching to a
            // non-implementing activity fails immediately.
            throw new ClassCastException(activity.toString()
                    + " must implement DialogCallback");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDialogCallback = null;
    }

    interface DialogCallback {
        void onButtonClicked(int dialogId);
    }
}
