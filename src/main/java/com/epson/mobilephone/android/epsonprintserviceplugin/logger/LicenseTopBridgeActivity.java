/*
 * Subclass of the library's LicenseTopActivity that, once agreement is complete, sends the user on
 * according to the caller tag it was started with. The tag is read once in onCreate. Each onResume
 * asks MyLicenseInfo for the agreement state and, only when it is 3, starts the matching screen
 * and closes its task. getStartIntentTopBridge builds the intent carrying the license and survey
 * info objects.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.logger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.epson.mobilephone.android.epsonprintserviceplugin.EnablerHomeActivity;
import com.epson.mobilephone.android.epsonprintserviceplugin.settings.SettingsActivity;
import com.epson.mobilephone.common.license.LicenseInfo;
import com.epson.mobilephone.common.license.LicenseTopActivity;
import com.epson.mobilephone.common.license.UserSurveyInfo;

public class LicenseTopBridgeActivity extends LicenseTopActivity {

    /**
     * Intent extra key for the caller tag; its value is compared against the EULA_FROM_ constants
     * below.
     */
    public final static String LICENSE_CALLER_KEY           = "license_caller_key";
    public final static String EULA_FROM_HOME               = "eula_from_home"; // HOMEからライセンス同意のラベル
    public final static String EULA_FROM_SETTING            = "eula_from_setting";  // PRINTSETTINGからライセンス同意のラベル
    public final static String EULA_FROM_SERVICE            = "eula_from_service";  //　プリントサービス起動ライセンス同意のラベル
    public final static String EULA_FROM_SERVICE_PREVIEW    = "eula_from_service_android9_nlower";

    private String mCallerTag = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCallerTag = getIntent().getStringExtra(LICENSE_CALLER_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        int licenseVersion = MyLicenseInfo.getInstance().getLicenseAgreement(getApplicationContext());
        // 3 is MyLicenseInfo's state for a stored version at or above its current license version.
        // Any other state leaves this screen in place, and the check runs again on every resume.
        if (licenseVersion == 3) {  // 同意済み
            if (mCallerTag != null) {
                // Service callers start nothing here; control returns to the dummy activity that
                // launched this screen for result. An unknown tag also starts nothing but still
                // closes the task.
                switch (mCallerTag) {
                    case EULA_FROM_HOME:
                        Intent intent = new Intent(this, EnablerHomeActivity.class);
                        startActivity(intent);
                        break;
                    case EULA_FROM_SETTING:
                        startActivity(new Intent(this, SettingsActivity.class));
                        break;
                    case EULA_FROM_SERVICE:
                        break;
                    case EULA_FROM_SERVICE_PREVIEW:
                        break;
                }
                // Without a caller tag the screen is not closed here, even after agreement.
                finishAndRemoveTask();
            }
        }
    }

    public static Intent getStartIntentTopBridge( Context context, LicenseInfo licenseInfo, UserSurveyInfo userSurveyInfo) {
        // A null userSurveyInfo, as both dummy activities pass, is stored as a null extra.
        Intent intent = new Intent(context, LicenseTopBridgeActivity.class);
        intent.putExtra("license_info", licenseInfo);
        intent.putExtra("user_survey_info", userSurveyInfo);
        return intent;
    }
}
