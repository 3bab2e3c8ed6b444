/*
 * Robolectric tests of the licence flow. They cover the agreement screens LicenseTopBridgeActivity
 * and LicenseTopActivity, the agreement level MyLicenseInfo derives from the stored version and
 * the screen-shown flag, and three gate activities that start a licence screen for a result and
 * pass the answer to a callback. Agreement state lives in the test application's preferences,
 * which Robolectric resets between tests, so every test starts with nothing stored.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.epson.mobilephone.common.license.InfoDisplayActivity;
import com.epson.mobilephone.common.license.LicenseTopActivity;
import com.epson.mobilephone.common.license.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The licence agreement screen with the app's MyLicenseInfo, its bridge and the transparent gates. */
@RunWith(RobolectricTestRunner.class)
public class LicenseScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared singleton; each call reads the agreement through the context passed to it.
     */
    private final MyLicenseInfo licenseInfo = MyLicenseInfo.getInstance();

    @Test
    public void agreeingStoresTheAgreementAndReturnsOk() {
        // The caller extra marks a start from the settings screen, where the screen must stay open
        // and show the app name.
        Intent intent = LicenseTopBridgeActivity.getStartIntentTopBridge(context, licenseInfo, null)
                .putExtra(LicenseTopBridgeActivity.LICENSE_CALLER_KEY, LicenseTopBridgeActivity.EULA_FROM_SETTING);
        LicenseTopBridgeActivity activity = Robolectric.buildActivity(LicenseTopBridgeActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("Print Service Plugin", ((TextView) activity.findViewById(R.id.appNameText)).getText().toString());

        activity.findViewById(R.id.agreeButton).performClick();

        // Agreeing stores level 3, the highest level reached in agreementFollowsTheStoredVersion.
        assertEquals(3, licenseInfo.getLicenseAgreement(context));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void disagreeingAsksThenCancels() {
        LicenseTopActivity activity = Robolectric.buildActivity(LicenseTopActivity.class,
                LicenseTopActivity.getStartIntent(context, licenseInfo, null)).setup().get();

        // Disagreeing first shows a question dialog tagged "dialog" instead of finishing;
        // confirming it finishes with RESULT_CANCELED and leaves the level at -1.
        activity.findViewById(R.id.disagreeButton).performClick();
        // Idling runs the fragment transaction so that the dialog can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        AlertDialog question = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(-1, licenseInfo.getLicenseAgreement(context));
    }

    @Test
    public void agreedUserPassesStraightThrough() {
        // With an agreement stored, the screen finishes with RESULT_OK during create, which is why
        // only create() is run.
        licenseInfo.setLicenceAgreement(context);
        LicenseTopActivity activity = Robolectric.buildActivity(LicenseTopActivity.class,
                LicenseTopActivity.getStartIntent(context, licenseInfo, null)).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void documentRowsShowTheTexts() {
        LicenseTopActivity activity = Robolectric.buildActivity(LicenseTopActivity.class,
                LicenseTopActivity.getStartIntent(context, licenseInfo, null)).setup().get();
        // Each row starts InfoDisplayActivity with document_type 1 for the licence and 2 for the
        // privacy statement; 0 is only the fallback when the extra is missing.
        activity.findViewById(R.id.licenseViewGroup).performClick();
        Intent licence = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoDisplayActivity.class.getName(), licence.getComponent().getClassName());
        assertEquals(1, licence.getIntExtra("document_type", 0));

        activity.findViewById(R.id.privacyStatementViewGroup).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra("document_type", 0));
    }

    @Test
    public void agreementFollowsTheStoredVersion() {
        ApplicationRecord record = ApplicationRecord.getInstance();
        // -1 with nothing stored, and 0 once the screen is marked as shown; after that the stored
        // version decides: 11000 still gives 0, 11200 gives 1 and 13000 gives 3.
        assertEquals(-1, licenseInfo.getLicenseAgreement(context));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("licenseScreenShown", true).commit();
        assertEquals(0, licenseInfo.getLicenseAgreement(context));
        record.setLicenseAgreementVersion(context, 11000);
        assertEquals(0, licenseInfo.getLicenseAgreement(context));
        record.setLicenseAgreementVersion(context, 11200);
        assertEquals(1, licenseInfo.getLicenseAgreement(context));
        record.setLicenseAgreementVersion(context, 13000);
        assertEquals(3, licenseInfo.getLicenseAgreement(context));
    }

    /** Records what a gate reports. */
    static class Reports implements LicenseDummyActivity.LicenseDummyActivityCallback,
            LicenseServiceDummyActivity.LicenseDummyActivityCallback {
        /**
         * Appends reports in call order. The same Reports is used for both runs of a gate, so
         * after the second run the list holds both reports.
         */
        final List<String> calls = new ArrayList<>();
        @Override public void onOKCallback() { calls.add("ok"); }
        @Override public void onCancelCallback() { calls.add("cancel"); }
    }

    /** Starts the gate, checks it asks for the licence with 248, answers it and returns the report. */
    private List<String> gate(Class<? extends Activity> gate, Intent intent, Reports reports, Class<?> licenceScreen, int result) {
        // setup() makes the gate start its licence screen for a result straight away; the test
        // then answers with the given result code.
        Activity activity = Robolectric.buildActivity(gate, intent).setup().get();
        ShadowActivity.IntentForResult licence = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(licenceScreen.getName(), licence.intent.getComponent().getClassName());
        assertEquals(248, licence.requestCode);
        // Delivering the result must make the gate report to its callback and finish.
        shadowOf(activity).receiveResult(licence.intent, result, null);
        assertTrue(activity.isFinishing());
        return reports.calls;
    }

    @Test
    public void gatesReportTheLicenceResult() {
        Reports reports = new Reports();
        // The same intent, with the same callback, starts this gate twice.
        Intent intent = LicenseDummyActivity.getStartIntent(context, reports);
        assertEquals(List.of("ok"), gate(LicenseDummyActivity.class, intent, reports, LicenseTopActivity.class, Activity.RESULT_OK));
        assertEquals(List.of("ok", "cancel"), gate(LicenseDummyActivity.class, intent, reports, LicenseTopActivity.class, Activity.RESULT_CANCELED));

        reports = new Reports();
        // The two service gates are instantiated only to call their instance getStartIntent; both
        // start LicenseTopBridgeActivity.
        intent = new LicenseServiceDummyActivity().getStartIntent(context, reports);
        assertEquals(List.of("ok"), gate(LicenseServiceDummyActivity.class, intent, reports, LicenseTopBridgeActivity.class, Activity.RESULT_OK));
        assertEquals(List.of("ok", "cancel"), gate(LicenseServiceDummyActivity.class, intent, reports, LicenseTopBridgeActivity.class, Activity.RESULT_CANCELED));

        reports = new Reports();
        intent = new LicenseServicePreviewDummyActivity().getStartIntent(context, reports);
        assertEquals(List.of("ok"), gate(LicenseServicePreviewDummyActivity.class, intent, reports, LicenseTopBridgeActivity.class, Activity.RESULT_OK));
        assertEquals(List.of("ok", "cancel"), gate(LicenseServicePreviewDummyActivity.class, intent, reports, LicenseTopBridgeActivity.class, Activity.RESULT_CANCELED));
    }
}
