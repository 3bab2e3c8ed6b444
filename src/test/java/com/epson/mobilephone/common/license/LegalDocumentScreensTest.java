/*
 * Exercises the library's legal document screens and the user survey invitation. These are the
 * text document screen, the licence top screen, the web document screen and the survey screen.
 * Tests use either the app's real licence info or two test subclasses. WebLicenseInfo gives a web
 * address for each document type, so the screens take their web paths; Survey records every answer
 * in a static list. Each activity is built fully set up from its own start intent, and the checks
 * cover shown text, view visibility, started intents, results and finishing.
 */
package com.epson.mobilephone.common.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.epson.mobilephone.android.epsonprintserviceplugin.logger.MyLicenseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The legal document screens and the user survey invitation. */
@RunWith(RobolectricTestRunner.class)
public class LegalDocumentScreensTest {

    /**
     * The application context is used both to build start intents and to read the expected raw
     * resources.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A caller's licence info whose documents are web pages. */
    static class WebLicenseInfo extends DefaultLicenseInfo {
        @Override public String getApplicationName(Context context) { return "Web app"; }
        /**
         * The address ends with the document type, so type 2 gives the address ending in "/2" that
         * the web view test expects.
         */
        @Override public String getDocumentString(Context context, int type) { return "https://docs.test/" + type; }
        /**
         * Reports the licence as not agreed, and the setters keep nothing, so no state carries
         * between tests.
         */
        @Override public int getLicenseAgreement(Context context) { return LICENSE_MODE_NOT_AGREED; }
        @Override public void setLicenceAgreement(Context context) { }
        @Override public void setLatestLicencesVersion(Context context, int privacyVersion, int eulaVersion) { }
    }

    /** A caller's survey info that records the answers. */
    static class Survey extends DefaultUserSurveyInfo {
        /**
         * The list is static, so answers from separate activity instances collect in one place;
         * the survey test clears it first.
         */
        static final List<Boolean> answers = new ArrayList<>();
        @Override public int getResponseStatus(Context context) { return 0; }
        @Override public void setUserSurveyAgreement(Context context, boolean agree) { answers.add(agree); }
    }

    /**
     * Builds the text display screen through its own start intent, so the info and the document
     * type reach it the way a caller would send them.
     */
    private InfoDisplayActivity display(LicenseInfo info, int type) {
        return Robolectric.buildActivity(InfoDisplayActivity.class,
                InfoDisplayActivity.getStartIntent(context, info, type)).setup().get();
    }

    @Test
    public void documentsShowWithTheirTitles() {
        // Types 1 to 3 index rows 0 to 2: the licence agreement, privacy and open source texts.
        // The second column is the expected start of the shown text.
        String[][] expected = {
                {"End User License Agreement", "END USER LICENSE AGREEMENT"},
                {"Privacy Statement", Util.getStringFromRawResource(context, R.raw.app_privacy)},
                {"Open Source Software License", Util.getStringFromRawResource(context, R.raw.oss_license)}};
        for (int type = 1; type <= 3; type++) {
            InfoDisplayActivity activity = display(MyLicenseInfo.getInstance(), type);
            assertEquals(expected[type - 1][0], activity.getTitle().toString());
            TextView text = activity.findViewById(R.id.contentText);
            assertTrue(text.getText().toString().startsWith(expected[type - 1][1]));
            // Text documents keep the web view hidden.
            assertEquals(View.GONE, activity.findViewById(R.id.mainWebView).getVisibility());
        }
        String licence = ((TextView) display(MyLicenseInfo.getInstance(), 1).findViewById(R.id.contentText)).getText().toString();
        // The licence agreement text ends with the additional raw licence appended after it.
        assertTrue(licence.endsWith(Util.getStringFromRawResource(context, R.raw.eula_license_adobe)));
    }

    @Test
    public void urlDocumentShowsInTheWebViewAndNoInfoCloses() {
        // With a web address the screen shows the WebView, hides the scroll view and loads the
        // address for type 2.
        InfoDisplayActivity activity = display(new WebLicenseInfo(), 2);
        WebView web = activity.findViewById(R.id.mainWebView);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainScrollView).getVisibility());
        assertEquals("https://docs.test/2", shadowOf(web).getLastLoadedUrl());

        // An intent without licence info makes the screen finish during setup.
        Activity empty = Robolectric.buildActivity(InfoDisplayActivity.class,
                new Intent(context, InfoDisplayActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void licenceScreenOpensUrlDocumentsOnTheWeb() {
        LicenseTopActivity activity = Robolectric.buildActivity(LicenseTopActivity.class,
                LicenseTopActivity.getStartIntent(context, new WebLicenseInfo(), null)).setup().get();
        // With web documents, the privacy row opens the web document screen with type 2 instead of
        // the text screen.
        activity.findViewById(R.id.privacyStatementViewGroup).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoWebDisplayActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(2, web.getIntExtra("document_type", 0));
    }

    @Test
    public void onlineTheWebDocumentOpensInTheBrowser() {
        // With the network state as Robolectric provides it, the screen hands the type 1 address
        // to a browser through ACTION_VIEW and finishes.
        Activity activity = Robolectric.buildActivity(InfoWebDisplayActivity.class,
                InfoWebDisplayActivity.getStartIntent(context, new WebLicenseInfo(), 1)).setup().get();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://docs.test/1", browser.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineTheDialogCopiesTheUrl() {
        // Clearing the active network makes the screen show a dialog instead of a browser, tagged
        // per type: 1 for the licence agreement, 2 for privacy.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String[] tags = {"unable_eula_display", "unable_privacy_display"};
        for (int type = 1; type <= 2; type++) {
            InfoWebDisplayActivity activity = Robolectric.buildActivity(InfoWebDisplayActivity.class,
                    InfoWebDisplayActivity.getStartIntent(context, new WebLicenseInfo(), type)).setup().get();
            // Idling commits the dialog fragment before it is looked up by tag.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag(tags[type - 1])).getDialog();
            assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("https://docs.test/" + type));

            // The negative button copies the address to the clipboard and closes the screen; the
            // test reads the clip back to check it.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("https://docs.test/" + type, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void surveyAnswersReachTheCaller() {
        // The static list would otherwise keep answers from another test run in the same class
        // loader.
        Survey.answers.clear();
        boolean[] agree = {true, false};
        // Agreeing must give RESULT_OK and declining RESULT_CANCELED, and each answer is passed to
        // setUserSurveyAgreement.
        int[] results = {Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int i = 0; i < 2; i++) {
            UserSurveyInvitationActivity activity = Robolectric.buildActivity(UserSurveyInvitationActivity.class,
                    UserSurveyInvitationActivity.getStartIntent(context, new Survey(), MyLicenseInfo.getInstance())).setup().get();
            assertEquals(Util.getStringFromRawResource(context, R.raw.user_survey),
                    ((TextView) activity.findViewById(R.id.analytics_content)).getText().toString());
            assertEquals("OK", ((Button) activity.findViewById(R.id.agreeButton)).getText().toString());
            assertEquals("Cancel", ((Button) activity.findViewById(R.id.disagreeButton)).getText().toString());
            // The app name comes from the real licence info passed as the third argument.
            assertEquals("Print Service Plugin", ((TextView) activity.findViewById(R.id.appNameText)).getText().toString());

            activity.findViewById(agree[i] ? R.id.agreeButton : R.id.disagreeButton).performClick();
            assertEquals(results[i], shadowOf(activity).getResultCode());
            assertTrue(activity.isFinishing());
        }
        // Both answers arrive in click order: agree first, then decline.
        assertEquals(List.of(true, false), Survey.answers);
    }
}
