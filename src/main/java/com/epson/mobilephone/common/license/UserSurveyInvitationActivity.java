/*
 * Asks the user to agree or disagree to the user survey, then stores the answer and returns it as
 * the activity result. UserSurveyInfo and LicenseInfo arrive as serializable extras set by the
 * static getStartIntent factories. They supply the explanation text, the button labels and the app
 * name, and the layout or a raw resource is used wherever a value is missing. When started with
 * the change-dialog flag, the screen shows an update notice if the user had agreed before, and it
 * ignores the back key.
 */
package com.epson.mobilephone.common.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class UserSurveyInvitationActivity extends AppCompatActivity implements SimpleMessageDialogFragment.DialogCallback {
    private static final String PARAM_DISPLAY_CHANGE_DIALOG = "display_change_dialog";

    private static final String PARAM_USER_SURVEY_INFO = "user_survey_info";
    private static final String PARAM_LICENSE_INFO = "license_info";
    /**
     * Passed to SimpleMessageDialogFragment and handed back through onButtonClicked.
     */
    private static final int DIALOG_ID_CHANGE_DIALOG = 1;
    private UserSurveyInfo mUserSurveyInfo;
    private LicenseInfo mLicenseInfo;
    /**
     * Also read by onBackPressed: while true, back is ignored and the user must choose one of the
     * two buttons.
     */
    private boolean mDisplayChangeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_survey_invitation);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle(R.string.GALicense);

        Button disagreeButton = findViewById(R.id.disagreeButton);
        disagreeButton.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                finishWithStatus(false);
            }
        });

        Button agreeButton = findViewById(R.id.agreeButton);
        agreeButton.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                finishWithStatus(true);
            }
        });

        ViewGroup privacyStatementViewGroup = findViewById(R.id.privacyStatementViewGroup);
        privacyStatementViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrivacyStatementDisplayActivity();
            }
        });

        TextView analyticsContentView = findViewById(R.id.analytics_content);

        // Reset before the intent is read, so with no intent the back key keeps working as a
        // refusal.
        mDisplayChangeDialog = false;
        Intent intent = getIntent();
        if (intent != null) {
            mUserSurveyInfo = (UserSurveyInfo)intent.getSerializableExtra(PARAM_USER_SURVEY_INFO);
            mLicenseInfo = (LicenseInfo) intent.getSerializableExtra(PARAM_LICENSE_INFO);

            String analyticsContentText;
            if (mUserSurveyInfo != null) {
                analyticsContentText = mUserSurveyInfo.getUserSurveyInvitationText(this);
            } else {
                analyticsContentText = null;
            }
            // Either a missing UserSurveyInfo or a null text from it falls back to the raw
            // user_survey resource.
            if (analyticsContentText == null) {
                analyticsContentText = Util.getStringFromRawResource(getApplicationContext(), R.raw.user_survey);
            }
            analyticsContentView.setText(analyticsContentText);

            changeButtonText(agreeButton, 1/*AGREE*/, mUserSurveyInfo, this);
            changeButtonText(disagreeButton, 0/*DISAGREE*/, mUserSurveyInfo, this);

            updateAppNameText(mLicenseInfo);
            mDisplayChangeDialog = intent.getBooleanExtra(PARAM_DISPLAY_CHANGE_DIALOG, false);

            // Skip when recreated, so the dialog is not shown twice
            if (mDisplayChangeDialog && savedInstanceState==null) {
                // The notice only appears when the stored response is 1 (agreed); in all other
                // cases the screen opens without a dialog but still ignores back.
                if (mUserSurveyInfo != null && mUserSurveyInfo.getResponseStatus(this) == 1/*agreed*/) {
                    showUpdateDialog();
                }
            }
        }
    }

    private void startPrivacyStatementDisplayActivity() {
        if (mLicenseInfo == null) {
            return;
        }
        // The same key is passed to the URL lookup and to whichever display activity is started,
        // so both refer to the same document.
        int privacyStatementDisplayKey = 2;
        String privacyStatementUrlString = mLicenseInfo.getDocumentString(this, privacyStatementDisplayKey);
        Uri uri = Uri.parse(privacyStatementUrlString);
        // The "http" prefix matches both http and https URLs; any other string opens
        // InfoDisplayActivity instead of the web view.
        boolean isStartWithHttpOrHttps = uri.toString().startsWith("http");
        if (isStartWithHttpOrHttps) {
            Intent privacyStatementIntent = InfoWebDisplayActivity.getStartIntent(
                    this, mLicenseInfo, privacyStatementDisplayKey);
            startActivity(privacyStatementIntent);
        } else {
            Intent privacyStatementIntent = InfoDisplayActivity.getStartIntent(
                    this, mLicenseInfo, privacyStatementDisplayKey);
            startActivity(privacyStatementIntent);
        }
    }

    private void updateAppNameText(LicenseInfo licenseInfo) {
        if (licenseInfo == null) {
            return;
        }

        String appName = licenseInfo.getApplicationName(this);
        // A null name leaves the text already set in the layout.
        if (appName != null) {
            TextView appNameTextView = findViewById(R.id.appNameText);
            appNameTextView.setText(appName);
        }
    }

    private void showUpdateDialog() {
        String message = getString(R.string.Update_Message)
                + "\n"
                + getString(R.string.GALicense);
        SimpleMessageDialogFragment dlg =
                SimpleMessageDialogFragment.newInstance(message, DIALOG_ID_CHANGE_DIALOG);
        // Shown with a null tag, because the dialog is identified by DIALOG_ID_CHANGE_DIALOG
        // rather than by its tag.
        dlg.show(getSupportFragmentManager(), null);
    }

    /**
     * This is the method for onButtonClicked of SimpleMessageDialogFragment.DialogCallback.
     */
    @Override
    public void onButtonClicked(int dialogId) {
    }

    private void changeButtonText(Button button, int buttonType,
                                  UserSurveyInfo userSurveyInfo, Context context) {
        // If the info is missing or has no string for this button type, the button keeps its label
        // from the layout.
        if (userSurveyInfo == null) {
            return;
        }
        String buttonString = userSurveyInfo.getButtonString(context, buttonType);
        if (buttonString != null) {
            button.setText(buttonString);
        }
    }

    private void finishWithStatus(boolean responseStatus) {
        if ( mUserSurveyInfo != null ) {
            // The answer is stored before finishing; true gives RESULT_OK and false gives
            // RESULT_CANCELED.
            mUserSurveyInfo.setUserSurveyAgreement(this, responseStatus);
        }
        setResult(responseStatus? Activity.RESULT_OK: Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (mDisplayChangeDialog) {
            return;
        }
        // Outside change-dialog mode, back counts as disagreeing and stores false.
        finishWithStatus(false/*Denial*/);
    }

    /**
     * Shared by both factories below, which differ only in the change-dialog flag.
     */
    private static Intent getStartIntent(Context context, UserSurveyInfo userSurveyInfo,
                                         LicenseInfo licenseInfo, boolean displayChangeDialog) {
        Intent startIntent = new Intent(context, UserSurveyInvitationActivity.class);
        startIntent.putExtra(PARAM_USER_SURVEY_INFO, userSurveyInfo);
        startIntent.putExtra(PARAM_DISPLAY_CHANGE_DIALOG, displayChangeDialog);
        startIntent.putExtra(PARAM_LICENSE_INFO, licenseInfo);
        return startIntent;
    }

    /**
     * Package-private variant that turns on the update notice and the back-key block.
     */
    static Intent getStartWithDialogIntent(Context context, UserSurveyInfo userSurveyInfo, LicenseInfo licenseInfo) {
        return getStartIntent(context, userSurveyInfo, licenseInfo, /*displayChangeDialog=*/true);
    }

    /**
     * Public variant for a plain invitation; back then counts as disagreeing.
     */
    public static Intent getStartIntent(Context context, UserSurveyInfo userSurveyInfo, LicenseInfo licenseInfo) {
        return getStartIntent(context, userSurveyInfo, licenseInfo, /*displayChangeDialog=*/false);
    }
}
