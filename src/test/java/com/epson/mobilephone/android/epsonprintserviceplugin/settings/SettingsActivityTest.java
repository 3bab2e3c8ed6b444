/*
 * Drives the settings screen under Robolectric and checks several things: the rows it lists, the
 * licence check it starts on creation, the quality and layout choice dialogs, and what it saves
 * and returns when left. Before each test, open marks the licence as agreed and builds a fresh
 * activity for a print job with long-edge duplex. The helpers row, tap and settings read a list
 * entry, click a row and read the stored preferences. Dialog fragments are committed through the
 * main looper, so every click is followed by idling that looper before asserting.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.epson.mobilephone.android.epsonprintserviceplugin.logger.LicenseTopBridgeActivity;
import com.epson.mobilephone.android.epsonprintserviceplugin.logger.MyLicenseInfo;
import com.epson.mobilephone.common.license.InfoDisplayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The print UI's advanced options screen, started with the job's info. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The job is kept as a field so the back-press test can compare the id of the job the activity
     * returns with the one it was given.
     */
    private final PrintJobInfo job = new PrintJobInfo();
    private SettingsActivity activity;
    private ListView list;

    @Before
    public void open() {
        // The licence is marked as agreed before the activity exists, yet the activity still
        // starts the licence bridge for a result, as the first test asserts.
        MyLicenseInfo.getInstance().setLicenceAgreement(RuntimeEnvironment.getApplication());
        job.setId(new PrintJobId());
        // With long-edge duplex on the job, the back-press test expects 1 to be stored under
        // DUPLEX_DUMMY.
        job.setAttributes(new PrintAttributes.Builder().setDuplexMode(PrintAttributes.DUPLEX_MODE_LONG_EDGE).build());
        // The job travels under the platform's print job info extra key, the same key the result
        // intent is later read with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("android.intent.extra.print.PRINT_JOB_INFO", job);
        // setup() takes the activity through create, start and resume, so the list adapter is
        // filled before any test reads it.
        activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        list = activity.findViewById(com.epson.mobilephone.android.epsonprintserviceplugin.R.id.listView);
    }

    /**
     * Joining title and item with "|" lets one string check both sides; an empty side stays empty,
     * so the blank row gives just "|".
     */
    private String row(int position) {
        SettingsMenuItem item = (SettingsMenuItem) list.getAdapter().getItem(position);
        return item.getTitle() + "|" + item.getItem();
    }

    /**
     * A null tag is for rows that start an activity instead of a dialog. A tag that matches no
     * fragment makes the getDialog call fail with a NullPointerException.
     */
    private AlertDialog tap(int position, String dialogTag) {
        list.performItemClick(null, position, position);
        // Idling commits the dialog fragment so that findFragmentByTag can see it.
        shadowOf(Looper.getMainLooper()).idle();
        if (dialogTag == null) {
            return null;
        }
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialogTag)).getDialog();
    }

    /**
     * Reads the same private "PrintSetting" file the activity writes on leaving.
     */
    private SharedPreferences settings() {
        return activity.getSharedPreferences("PrintSetting", Context.MODE_PRIVATE);
    }

    @Test
    public void listsTheRowsAndChecksTheLicence() {
        // Seven rows in order: two settings, a blank separator, the version, then three document
        // rows.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("Quality|Standard", row(0));
        assertEquals("Layout|With Borders", row(1));
        assertEquals("|", row(2));
        assertEquals("Version: 1.0|", row(3));
        assertEquals("License Agreement|", row(4));
        assertEquals("Open Source Software License|", row(5));
        assertEquals("Privacy Statement|", row(6));

        // The licence check is the activity started for a result at creation, and the test pins
        // its request code.
        ShadowActivity.IntentForResult licence = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LicenseTopBridgeActivity.class.getName(), licence.intent.getComponent().getClassName());
        assertEquals(248, licence.requestCode);
    }

    @Test
    public void cancelledLicenceClosesSettings() {
        ShadowActivity.IntentForResult licence = shadowOf(activity).getNextStartedActivityForResult();
        // Returning RESULT_CANCELED for the licence request must make the settings screen finish.
        shadowOf(activity).receiveResult(licence.intent, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogChoicesUpdateTheRowsAndBackSavesThem() {
        AlertDialog quality = tap(0, "tag_dialog_setting_print_quality");
        // The quality dialog offers three choices; picking position 2 changes the row from
        // Standard to High.
        assertEquals(3, quality.getListView().getCount());
        quality.getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quality|High", row(0));

        AlertDialog layout = tap(1, "tag_dialog_setting_layout");
        layout.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Layout|Borderless", row(1));
        // Picking an item dismisses the dialog, so its fragment is removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag_dialog_setting_layout"));

        AlertDialog cancelled = tap(0, "tag_dialog_setting_print_quality");
        // The negative button closes the dialog without changing the earlier choice, so High
        // remains.
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Quality|High", row(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tag_dialog_setting_print_quality"));

        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back saves the choices: High is stored as 4 and Borderless as 1. It also sets RESULT_OK
        // and returns the job with the same id.
        assertEquals(4, settings().getInt("QUALITY_DUMMY", 0));
        assertEquals(1, settings().getInt("LAYOUT_DUMMY", 0));
        assertEquals(1, settings().getInt("DUPLEX_DUMMY", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PrintJobInfo returned = shadowOf(activity).getResultIntent().getParcelableExtra("android.intent.extra.print.PRINT_JOB_INFO");
        assertEquals(job.getId(), returned.getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void qualityAndLayoutPositionsMapToTheirValues() {
        // The index in each table is the dialog position: quality positions 0, 1, 2 give 1, 2, 4,
        // and layout positions 0, 1 give 2, 1. Each pass reopens the dialog because picking an
        // item closes it.
        int[] qualities = {1, 2, 4};
        for (int position = 0; position < 3; position++) {
            tap(0, "tag_dialog_setting_print_quality").getListView().performItemClick(null, position, position);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(qualities[position], activity.quality);
        }
        int[] layouts = {2, 1};
        for (int position = 0; position < 2; position++) {
            tap(1, "tag_dialog_setting_layout").getListView().performItemClick(null, position, position);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(layouts[position], activity.layout);
        }
    }

    @Test
    public void upSavesAndReturnsTheJobToo() {
        // Up with nothing changed still saves: the default Standard quality is stored as 2.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(2, settings().getInt("QUALITY_DUMMY", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void documentRowsOpenTheDocuments() {
        // Consumes the licence start from creation so the next started activity is the one the
        // document row opens.
        shadowOf(activity).getNextStartedActivityForResult();
        tap(4, null);
        Intent licence = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoDisplayActivity.class.getName(), licence.getComponent().getClassName());
        // Row 4 opens the document screen with type 1, row 5 with type 3, and row 6 sends an
        // ACTION_VIEW to a secure web page.
        assertEquals(1, licence.getIntExtra("document_type", 0));

        tap(5, null);
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("document_type", 0));

        tap(6, null);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().startsWith("https://"));
    }
}
