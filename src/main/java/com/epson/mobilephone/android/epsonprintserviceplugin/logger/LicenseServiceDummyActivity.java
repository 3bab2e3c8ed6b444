/*
 * Transparent activity that opens LicenseTopBridgeActivity for result, reports the outcome through
 * a static callback, then finishes. A caller must first get the intent from getStartIntent, which
 * stores the callback, and then start the activity. The license screen's result code alone decides
 * which callback method runs.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.epson.mobilephone.android.epsonprintserviceplugin.R;
import com.epson.mobilephone.android.epsonprintserviceplugin.common.CommonDefine;

/**
 * 透過画面でライセンス画面を起動し、その結果をコールバックに通知する Activity
 **/
public class LicenseServiceDummyActivity extends Activity {

    private String mCaller = null;

    public interface LicenseDummyActivityCallback {
        void onOKCallback();
        void onCancelCallback();
    }
    /**
     * Static, so it outlives the instance that set it, and a second getStartIntent call replaces
     * the callback for any pending run.
     */
    private static LicenseDummyActivityCallback callback;

    public Intent getStartIntent(Context context, LicenseDummyActivityCallback callback) {
        Intent intent = new Intent( context, LicenseServiceDummyActivity.class);
        LicenseServiceDummyActivity.callback = callback;    // TODO static 化しているので、終了タイミングで　null する等のアクションが必要か
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transparent_screen);

        Intent intent = getIntent();
        if( null != intent ) {
            // The optional caller tag is passed on so LicenseTopBridgeActivity can decide where to
            // go after agreement.
            mCaller = intent.getStringExtra( LicenseTopBridgeActivity.LICENSE_CALLER_KEY );
        }

        Intent licenseIntent;
        // Both branches build the same intent; the only difference is the caller extra.
        if( null != mCaller ) {
            licenseIntent = LicenseTopBridgeActivity.getStartIntentTopBridge( this, MyLicenseInfo.getInstance(), null);
            licenseIntent.putExtra( LicenseTopBridgeActivity.LICENSE_CALLER_KEY, mCaller );
        } else {
            licenseIntent = LicenseTopBridgeActivity.getStartIntentTopBridge( this, MyLicenseInfo.getInstance(), null);
        }

        startActivityForResult( licenseIntent, CommonDefine.REQUEST_CODE_LICENSE_CHECK );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CommonDefine.REQUEST_CODE_LICENSE_CHECK:
                // Any result other than RESULT_OK goes to onCancelCallback, including the
                // RESULT_CANCELED delivered when the license screen closes without setting a
                // result.
                if (resultCode == Activity.RESULT_OK) {
                    //確定しました。
                    if( null != callback ) {
                        callback.onOKCallback();
                    }
                } else {
                    //中断
                    if( null != callback ) {
                        callback.onCancelCallback();
                    }
                }
                // The activity finishes only for the license request code; other codes leave this
                // screen open.
                finish();
                break;
        }
    }
}
