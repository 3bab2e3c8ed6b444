package com.epson.mobilephone.android.epsonprintserviceplugin.dialog;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows and dismisses CustomDialogs by tag; each dialog takes its builder from the activity's
 * onCreateDialog(tag).
 */
public class CustomDialogManager {

    private final FragmentActivity mActivity;

    private CustomDialogManager(FragmentActivity activity) {
        mActivity = activity;
    }

    public static CustomDialogManager initDialog(FragmentActivity activity) {
        return new CustomDialogManager(activity);
    }

    public void showDialog(String tag) {
        new CustomDialog().show(mActivity.getSupportFragmentManager(), tag);
    }

    public void dismissDialog(String tag) {
        CustomDialog.dismissDialogFragment(mActivity.getSupportFragmentManager(), tag);
    }
}
