/*
 * Shows a transparent screen, opens the license screen, and reports its result through a
 * statically stored listener. Call getStartIntent first so the listener is set before this
 * activity starts.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.logger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.epson.mobilephone.android.epsonprintserviceplugin.R;
import com.epson.mobilephone.common.license.LicenseTopActivity;

public class LicenseDummyActivity extends Activity {

    public interface LicenseDummyActivityCallback {
        public void onOKCallback();
        public void onCancelCallback();
    }

    /**
     * Shared by all instances; each getStartIntent call replaces it, and when it is null results
     * go unreported.
     */
    private static LicenseDummyActivityCallback callback = null;

    // 起動用Intentを生成し、コールバックを登録する
    public static Intent getStartIntent(Context context, LicenseDummyActivityCallback listener) {
        Intent intent = new Intent(context, LicenseDummyActivity.class);
        // NEW_TASK lets a context that is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callback = listener;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.transparent_screen);

        Intent i = LicenseTopActivity.getStartIntent(this, MyLicenseInfo.getInstance(), null);
        // Request code 248 ties this launch to the matching case in onActivityResult.
        startActivityForResult(i, 248);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            /** ライセンストップ画面からの戻り **/
            case 248:
                // Any result other than RESULT_OK, including a back press, counts as cancel.
                if (resultCode == RESULT_OK) {
                    if(callback != null) callback.onOKCallback();
                } else {
                    if(callback != null) callback.onCancelCallback();
                }
                // Finishing after either outcome removes the transparent screen.
                finish();
                break;
        }
    }
}
