/*
 * A DialogFragment whose content comes from the hosting activity. In onCreate the activity, if it
 * implements DialogCallback, returns a Builder for this fragment's tag, and onCreateDialog turns
 * that Builder into an AlertDialog. Because the Builder is requested again on every onCreate, a
 * fragment recreated after a configuration change is rebuilt from the activity. Button presses go
 * with the tag to the Builder's ClickListeners, and a cancel goes to the activity when it
 * implements CancelListener. show replaces any dialog already present under the same tag.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.epson.mobilephone.android.epsonprintserviceplugin.util.EPLog;

public class CustomDialog extends DialogFragment {
    private static final String TAG = "CustomDialog";
    
    /**
     * The host activity implements this. The tag lets one activity supply different dialogs;
     * returning null leaves the fragment with a bare AlertDialog and an error log.
     */
    public interface DialogCallback {
        Builder onCreateDialog( String tag );
    }

    /**
     * Any fragment found under the tag is cast to CustomDialog, so the tag must be unused or
     * belong to a CustomDialog. A fragment whose dialog is null is left alone.
     */
    public static void dismissDialogFragment( FragmentManager manager, String tag ) {
        CustomDialog dialog = (CustomDialog)manager.findFragmentByTag( tag );

        if( null == dialog ) return;
        if( null == dialog.getDialog() ) return;

        dialog.dismiss();
    }

    /**
     * Holds the settings that onCreateDialog copies into an AlertDialog.Builder. A null text or
     * view means that part is left out, and a themeResId of 0 means the default theme.
     */
    public static class Builder {

        private String title;
        private String message;
        private String positiveText;
        private String neutralText;
        private String negativeText;
        private View view;
        private View customTitle;

        /**
         * These are package-private so onCreateDialog can read them. Each one receives the
         * fragment tag and the pressed button's which value.
         */
        ClickListener positiveButtonListener;
        ClickListener neutralButtonListener;
        ClickListener negativeButtonListener;

        private int themeResId;
        private boolean isNotDefaultButtonStyle;


        public Builder() {
        }

        public Builder(int themeResId) {
            this.themeResId = themeResId;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String label, ClickListener listener) {
            positiveText = label;
            positiveButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(String label, ClickListener listener) {
            neutralText = label;
            neutralButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String label, ClickListener listener) {
            negativeText = label;
            negativeButtonListener = listener;
            return this;
        }

       /**
        * ボタンの文字を大文字に変換しない表示にする
        * @param param true:ボタンの文字を大文字に変換しない
        * @return
        */
       public Builder setNotDefaultButtonStyle(boolean param) {
           isNotDefaultButtonStyle = param;
           return this;
       }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setCustomTitle(View customTitle) {
            this.customTitle = customTitle;
            return this;
        }

        /**
         * Single-choice list state, where index is the initially checked position. The raw
         * listener is handed straight to AlertDialog, so it gets no tag, and it is installed only
         * when dialogItem is non-null.
         */
        CharSequence[] dialogItem = null;
        DialogInterface.OnClickListener listener;
        int index = 0;
        public Builder setSingleChoiceItems(CharSequence[] entries, int checked, DialogInterface.OnClickListener listener) {
            dialogItem = entries;
            index = checked;
            this.listener = listener;
            return this;
        }
    }

    /**
     * which is the DialogInterface constant of the pressed button, for example BUTTON_POSITIVE.
     */
    public interface ClickListener {
        void onClickDialog(String dialogTag, int which);
    }

    public interface CancelListener {
        void onCancelDialog(String dialogTag);
    }

    private String mTag;
    private FragmentActivity mFragmentActivity;
    private Builder mBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity and tag are cached here so the click lambdas and onCancel can use them
        // later.
        mFragmentActivity = getActivity();
        mTag = getTag();

        DialogCallback callback = null;
        // If the activity does not implement DialogCallback the cast throws, and the catch leaves
        // callback null, so mBuilder stays null.
        try {
            callback = (DialogCallback)mFragmentActivity;
        } catch (ClassCastException e) {
        }

        if (callback != null) {
            mBuilder = callback.onCreateDialog(mTag);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = null;
        String message = null;
        String positiveText = null;
        String neutralText = null;
        String negativeText = null;
        ClickListener positiveButtonListener = null;
        ClickListener neutralButtonListener = null;
        ClickListener negativeButtonListener = null;
        int themeResId = 0;

        boolean isNotDefaultButtonStyle = false;

        View view = null;
        View customTitle = null;

        CharSequence[] dialogItem = null;
        DialogInterface.OnClickListener listener = null;

        int index = 0;

        // With no Builder every local keeps its default, giving an AlertDialog with no title,
        // message or buttons.
        if( null != mBuilder ) {
            title = mBuilder.title;
            message = mBuilder.message;
            positiveText = mBuilder.positiveText;
            neutralText = mBuilder.neutralText;
            negativeText = mBuilder.negativeText;
            positiveButtonListener = mBuilder.positiveButtonListener;
            neutralButtonListener = mBuilder.neutralButtonListener;
            negativeButtonListener = mBuilder.negativeButtonListener;
            themeResId = mBuilder.themeResId;
            isNotDefaultButtonStyle = mBuilder.isNotDefaultButtonStyle;

            view = mBuilder.view;
            customTitle = mBuilder.customTitle;

            dialogItem = mBuilder.dialogItem;
            index = mBuilder.index;
            listener = mBuilder.listener;
        } else {
            EPLog.e(TAG, "Error getting builder");
        }


        AlertDialog.Builder builder = null;
        if (themeResId != 0) {
            builder = new AlertDialog.Builder(mFragmentActivity, themeResId);
        } else {
            builder = new AlertDialog.Builder(mFragmentActivity);
        }

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        if (positiveText != null) {
            // The listener is copied into an effectively final local so the lambda can capture it.
            // A label with a null listener still shows a button, which only closes the dialog.
            ClickListener clickListener = positiveButtonListener;
            builder.setPositiveButton(positiveText,
                    (dialog, which) -> {
                        if (clickListener != null) {
                            clickListener.onClickDialog(mTag, which);
                        }
                    });
        }

        if (neutralText != null) {
            ClickListener clickListener = neutralButtonListener;
            builder.setNeutralButton(neutralText,
                    (dialog, which) -> {
                        if (clickListener != null) {
                            clickListener.onClickDialog(mTag, which);
                        }
                    });
        }

        if (negativeText != null) {
            ClickListener clickListener = negativeButtonListener;
            builder.setNegativeButton(negativeText,
                    (dialog, which) -> {
                        if (clickListener != null) {
                            clickListener.onClickDialog(mTag, which);
                        }
                    });
        }

        if (view != null) {
            builder.setView(view);
        }

        if ( customTitle != null ) {
            builder.setCustomTitle(customTitle);
        }

        if ( dialogItem != null ) {
            builder.setSingleChoiceItems(dialogItem, index, listener);
        }

        AlertDialog dialog = builder.create();
        // The buttons are looked up in the show listener because they exist only once the dialog's
        // views are created. This turns off the all-caps transformation on all three buttons.
        if (isNotDefaultButtonStyle) {
            dialog.setOnShowListener(dialogInterface -> {
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setAllCaps(false);

                button = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button.setAllCaps(false);

                button = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                button.setAllCaps(false);

            });
        }

        return dialog;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {

        // A cancel from the back key or an outside touch notifies the activity only if it
        // implements CancelListener; a failed cast is swallowed as in onCreate.
        CancelListener cancelListener = null;
        try {
            cancelListener = (CancelListener) mFragmentActivity;
        } catch (ClassCastException e) {
        }

        if (cancelListener != null) {
            cancelListener.onCancelDialog(mTag);
        }

        super.onCancel(dialog);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        CustomDialog.dismissDialogFragment(manager, tag);  // 同じタグのダイアログを閉じてから表示
        // showNow commits synchronously, so a later findFragmentByTag with this tag finds the
        // fragment at once.
        super.showNow(manager, tag);

    }


}
