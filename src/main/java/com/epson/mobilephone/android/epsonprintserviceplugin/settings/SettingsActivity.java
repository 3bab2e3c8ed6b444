/*
 * Print-settings screen, started with the platform's PrintJobInfo extra. onCreate loads quality,
 * layout and duplex codes from the "PrintSetting" preferences, lets the incoming job's duplex mode
 * override the stored duplex, and builds the list rows through updateMenuList. Tapping a row fills
 * the dialog labels and checked index, then asks CustomDialogManager to show a tagged dialog,
 * which it builds by calling back onCreateDialog. A tap in that dialog stores the new code and
 * rebuilds the list. Back or Up runs savePrintSetting, which writes the three codes, returns the
 * job info as the result and closes the screen. Each updateMenuList call also launches a license
 * screen, and any non-OK result from it closes this screen.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintJobInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.epson.mobilephone.android.epsonprintserviceplugin.R;
import com.epson.mobilephone.android.epsonprintserviceplugin.dialog.CustomDialog;
import com.epson.mobilephone.android.epsonprintserviceplugin.dialog.CustomDialogManager;
import com.epson.mobilephone.android.epsonprintserviceplugin.logger.LicenseTopBridgeActivity;
import com.epson.mobilephone.android.epsonprintserviceplugin.logger.MyLicenseInfo;
import com.epson.mobilephone.android.epsonprintserviceplugin.print.escpr.MediaInfo;
import com.epson.mobilephone.android.epsonprintserviceplugin.util.Utils;
import com.epson.mobilephone.common.license.InfoDisplayActivity;
import com.epson.mobilephone.common.license.LicenseInfo;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, CustomDialog.DialogCallback,
        CustomDialog.ClickListener {

    private static final String TAG_DIALOG_SETTING_PRINT_QUALITY = "tag_dialog_setting_print_quality";
    private static final String TAG_DIALOG_SETTING_LAYOUT = "tag_dialog_setting_layout";
    private static final String TAG_DIALOG_SETTING_DUPLEX = "tag_dialog_setting_duplex";
    /**
     * Labels for the dialog about to be shown. onItemClick fills it, and onCreateDialog reads it
     * when the dialog is built.
     */
    private static String[] mDialogItem;
    private CustomDialogManager mCustomDialogManager;

    protected ListView listView = null;
    protected SettingsAdapter adapter = null;
    protected ArrayList<SettingsMenuItem> itemList = new ArrayList<SettingsMenuItem>();

    /**
     * Stored quality code: 1, 2 or 4, shown at dialog rows DRAFT_POSITION, NORMAL_POSITION and
     * HIGH_POSITION.
     */
    protected int quality = 2;
    /**
     * Stored layout code: 2 at BORDERS_POSITION and 1 at BORDERLESS_POSITION.
     */
    protected int layout = 2;
    /**
     * Stored duplex code, 0 to 2, equal to its DUPLEX_*_POSITION row.
     */
    protected int duplex = 0;
    /**
     * The SettingsMenuItem id of the row that opened the current dialog. The layout and duplex
     * choice listeners apply a tap only when it matches.
     */
    protected int optionPosition = -1;
    protected PrintJobInfo oldJobInfo = null;
    /**
     * Checked row for the next dialog. It is set before showDialog and updated on each tap.
     */
    private int mIndex = 0;

    /**
     * Row indexes inside the dialogs, not the stored codes. For example, quality code 4 sits at
     * HIGH_POSITION 2.
     */
    public static final int BORDERS_POSITION = 0;
    public static final int BORDERLESS_POSITION = 1;
    public static final int DRAFT_POSITION = 0;
    public static final int NORMAL_POSITION = 1;
    public static final int HIGH_POSITION = 2;
    public static final int DUPLEX_NONE_POSITION = 0;
    public static final int DUPLEX_LONG_POSITION = 1;
    public static final int DUPLEX_SHORT_POSITION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings);

        this.setActionBar(R.string.app_name, true);

        // From API 33 (TIRAMISU) on, the typed overload is used. Older versions fall back to the
        // untyped call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            oldJobInfo = getIntent().getParcelableExtra("android.intent.extra.print.PRINT_JOB_INFO", PrintJobInfo.class);
        } else {
            //noinspection deprecation
            oldJobInfo = getIntent().getParcelableExtra("android.intent.extra.print.PRINT_JOB_INFO");
        }
        this.mCustomDialogManager = CustomDialogManager.initDialog(this);

        SharedPreferences sharedPreferences = this.getSharedPreferences("PrintSetting", MODE_PRIVATE);
        if (sharedPreferences != null) {

            // Defaults apply when nothing has been saved yet: quality 2, layout 2, duplex 0.
            this.quality = sharedPreferences.getInt("QUALITY_DUMMY", 2);
            this.layout = sharedPreferences.getInt("LAYOUT_DUMMY", 2);
            this.duplex = sharedPreferences.getInt("DUPLEX_DUMMY", 0);

            // When the job carries attributes, its duplex mode replaces the stored value. Long
            // edge gives 1, short edge gives 2, and any other mode gives 0.
            if (this.oldJobInfo != null && this.oldJobInfo.getAttributes() != null) {

                switch (this.oldJobInfo.getAttributes().getDuplexMode()) {
                    case PrintAttributes.DUPLEX_MODE_LONG_EDGE:
                        this.duplex = 1;
                        break;

                    case PrintAttributes.DUPLEX_MODE_SHORT_EDGE:
                        this.duplex = 2;
                        break;

                    default:
                        this.duplex = 0;
                        break;
                }
            }
        }

        listView = findViewById(R.id.listView);
        if (listView != null) {
            listView.setOnItemClickListener(this);
        }

        // The adapter holds the same list object, so updateMenuList's clear and add calls show up
        // after notifyDataSetChanged.
        adapter = new SettingsAdapter(SettingsActivity.this, itemList);
        if (listView != null) {
            listView.setAdapter(adapter);
        }
        // The first build of the rows. This call also starts the license screen.
        updateMenuList();

        // Back now saves and returns a result instead of just closing. savePrintSetting calls
        // finish itself.
        this.getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                savePrintSetting();
            }
        });
    }

    private void setActionBar(int titleResId, boolean isShowHomeAsUp) {
        setTitle(titleResId);
        if (isShowHomeAsUp) {
            // Up then arrives in onOptionsItemSelected as android.R.id.home.
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Rebuilds every row from the current quality and layout fields, in the order quality, layout,
     * separator, version, license, OSS license, privacy. onItemClick switches on each row's id,
     * not its position.
     */
    public void updateMenuList() {
        if (itemList != null) {
            itemList.clear();
            MediaInfo.AbstractInfo qualityMediaInfo = new MediaInfo.Quality();
            String str = this.getString(R.string.quality);
            // getStringId turns the stored code into a label resource. For example, quality 2
            // shows the label for code 2.
            String item = this.getString(qualityMediaInfo.getStringId(quality));
            qualityMediaInfo.destructor();

            itemList.add(new SettingsMenuItem(str, item, SettingsMenuItem.SETTING_MENU_QUALITY, true));

            MediaInfo.AbstractInfo layoutMediaInfo = new MediaInfo.Layout();
            str = this.getString(R.string.layout);
            item = this.getString(layoutMediaInfo.getStringId(layout));
            layoutMediaInfo.destructor();

            itemList.add(new SettingsMenuItem(str, item, SettingsMenuItem.SETTING_MENU_LAYOUT, true));

            // A row with empty texts and no arrow. onItemClick has no case for its id, so tapping
            // it does nothing.
            itemList.add(new SettingsMenuItem("", "", SettingsMenuItem.SETTING_MENU_SEPARATOR, false));

            str = "Version: " + Utils.getVersionName(this);
            itemList.add(new SettingsMenuItem(str, "", SettingsMenuItem.SETTING_MENU_VERSION, false));

            str = this.getString(R.string.str_license);
            itemList.add(new SettingsMenuItem(str, "", SettingsMenuItem.SETTING_MENU_LICENSE, true));
            str = this.getString(R.string.OSS_License_Title);

            itemList.add(new SettingsMenuItem(str, "", SettingsMenuItem.SETTING_MENU_OSS_LICENSE, true));

            str = this.getString(R.string.str_privacy);
            itemList.add(new SettingsMenuItem(str, "", SettingsMenuItem.SETTING_MENU_PRIVACY, true));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Runs on every rebuild, including those after a dialog choice. onActivityResult handles
        // the result under request code 248.
        Intent intent = LicenseTopBridgeActivity.getStartIntentTopBridge(this, MyLicenseInfo.getInstance(), null);
        intent.putExtra("license_caller_key", "eula_from_setting");
        this.startActivityForResult(intent, 248);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored. Any result other than RESULT_OK closes the screen
        // without saving.
        if (requestCode == 248) {
            // EULAの表示からの戻り
            if (resultCode == RESULT_OK) {
                // EULA同意 処理なし
                return;
            } else {
                // EULA未同意→画面を閉じる
                finish();
                return;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Cleared first, so a row that opens no dialog leaves no old labels behind.
        mDialogItem = null;
        try {
            switch (itemList.get(position).getId()) {
                case SettingsMenuItem.SETTING_MENU_QUALITY: {
                    this.optionPosition = SettingsMenuItem.SETTING_MENU_QUALITY;

                    // Rows hold codes 1, 2 and 4, in the order of the DRAFT, NORMAL and HIGH
                    // positions.
                    mDialogItem = new String[3];
                    MediaInfo.AbstractInfo qualityMediaInfo = new MediaInfo.Quality();
                    mDialogItem[0] = this.getString(qualityMediaInfo.getStringId(1));
                    mDialogItem[1] = this.getString(qualityMediaInfo.getStringId(2));
                    mDialogItem[2] = this.getString(qualityMediaInfo.getStringId(4));
                    qualityMediaInfo.destructor();

                    // Maps the stored code to its checked row. For example, quality 4 checks row
                    // 2, and any unknown code checks the middle row 1.
                    switch (quality) {
                        case 1:
                            mIndex = 0;
                            break;
                        case 4:
                            mIndex = 2;
                            break;
                        case 2:
                        default:
                            mIndex = 1;
                            break;
                    }

                    mCustomDialogManager.showDialog(TAG_DIALOG_SETTING_PRINT_QUALITY);
                    break;
                }
                case SettingsMenuItem.SETTING_MENU_LAYOUT: {
                    this.optionPosition = SettingsMenuItem.SETTING_MENU_LAYOUT;

                    // Rows run in reverse code order: code 2 at row 0 and code 1 at row 1.
                    mDialogItem = new String[2];
                    MediaInfo.AbstractInfo layoutMediaInfo = new MediaInfo.Layout();
                    mDialogItem[0] = this.getString(layoutMediaInfo.getStringId(2));
                    mDialogItem[1] = this.getString(layoutMediaInfo.getStringId(1));
                    layoutMediaInfo.destructor();

                    // Any layout other than 1 checks row 0.
                    mIndex = 0;
                    if (layout == 1) {
                        mIndex = 1;
                    }

                    mCustomDialogManager.showDialog(TAG_DIALOG_SETTING_LAYOUT);
                    break;
                }
                case SettingsMenuItem.SETTING_MENU_DUPLEX: {
                    this.optionPosition = SettingsMenuItem.SETTING_MENU_DUPLEX;

                    mDialogItem = new String[3];
                    MediaInfo.AbstractInfo duplexMediaInfo = new MediaInfo.Duplex();
                    mDialogItem[0] = this.getString(duplexMediaInfo.getStringId(0));
                    mDialogItem[1] = this.getString(duplexMediaInfo.getStringId(1));
                    mDialogItem[2] = this.getString(duplexMediaInfo.getStringId(2));
                    duplexMediaInfo.destructor();

                    // Duplex codes equal their row index. Anything outside 1 and 2 checks row 0.
                    if (duplex == 1) {
                        mIndex = 1;
                    } else if (duplex == 2) {
                        mIndex = 2;
                    } else {
                        mIndex = 0;
                    }

                    mCustomDialogManager.showDialog(TAG_DIALOG_SETTING_DUPLEX);
                    break;
                }
                case SettingsMenuItem.SETTING_MENU_LICENSE: {
                    startDocumentDisplayActivity(LicenseInfo.DOCUMENT_TYPE_LICENSE);
                    break;
                }
                case SettingsMenuItem.SETTING_MENU_PRIVACY: {
                    Uri uri = Uri.parse("https://support.printvendor.example/appinfo/enabler/privacy/PrivacyStatement.php");
                    // Opens the privacy page in whatever app handles ACTION_VIEW for the URI.
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                    break;
                }
                case SettingsMenuItem.SETTING_MENU_OSS_LICENSE: {
                    startDocumentDisplayActivity(LicenseInfo.DOCUMENT_TYPE_OSS_LICENSE);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Sends Up through the back dispatcher, so it takes the same saving path as Back.
            this.getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void savePrintSetting() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("PrintSetting", MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                // The same keys that onCreate reads, so the choices are used the next time the
                // screen opens.
                editor.putInt("QUALITY_DUMMY", this.quality);
                editor.putInt("LAYOUT_DUMMY", this.layout);
                editor.putInt("DUPLEX_DUMMY", this.duplex);
                // apply writes to memory at once and to disk in the background.
                editor.apply();
            }
        }

        Intent intent = new Intent();
        // The builder starts from the incoming job info, and nothing here changes its attributes.
        // The three codes are kept only in the preferences above.
        PrintJobInfo.Builder builder = new PrintJobInfo.Builder(this.oldJobInfo);

        intent.putExtra("android.intent.extra.print.PRINT_JOB_INFO", builder.build());
        // The caller receives RESULT_OK together with the job info.
        this.setResult(RESULT_OK, intent);
        finish();
    }

    private void startDocumentDisplayActivity(int mode) {
        Intent intent = InfoDisplayActivity.getStartIntent(this, MyLicenseInfo.getInstance(), mode);
        this.startActivity(intent);
    }

    @Override
    public CustomDialog.Builder onCreateDialog(String tag) {
        CustomDialog.Builder builder = null;
        switch (tag) {
            case TAG_DIALOG_SETTING_PRINT_QUALITY:
                builder = new CustomDialog.Builder()
                        .setTitle(getString(R.string.quality))
                        .setSingleChoiceItems(mDialogItem, mIndex, (dialog, which) -> {
                            // A tap applies at once, with no confirm button. For example, tapping
                            // row 2 sets quality to 4, rebuilds the list and closes the dialog.
                            mIndex = which;
                            if (optionPosition == SettingsMenuItem.SETTING_MENU_QUALITY) {
                                switch (which) {
                                    case DRAFT_POSITION:
                                        quality = 1;
                                        break;
                                    case HIGH_POSITION:
                                        quality = 4;
                                        break;
                                    case NORMAL_POSITION:
                                    default:
                                        quality = 2;
                                        break;
                                }
                            }
                            updateMenuList();
                            mCustomDialogManager.dismissDialog(TAG_DIALOG_SETTING_PRINT_QUALITY);
                        })
                        .setNegativeButton(getString(android.R.string.cancel), this);
                break;

            case TAG_DIALOG_SETTING_LAYOUT:
                builder = new CustomDialog.Builder()
                        .setTitle(getString(R.string.layout))
                        .setSingleChoiceItems(mDialogItem, mIndex, (dialog, which) -> {
                            mIndex = which;
                            if (optionPosition == SettingsMenuItem.SETTING_MENU_LAYOUT) {
                                switch (which) {
                                    // Tapping row 1 sets layout 1, and any other row sets layout
                                    // 2.
                                    case BORDERLESS_POSITION:
                                        layout = 1;
                                        break;
                                    case BORDERS_POSITION:
                                    default:
                                        layout = 2;
                                        break;
                                }
                                updateMenuList();
                                mCustomDialogManager.dismissDialog(TAG_DIALOG_SETTING_LAYOUT);
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), this);
                break;

            case TAG_DIALOG_SETTING_DUPLEX:
                builder = new CustomDialog.Builder()
                        .setTitle(getString(R.string.duplex))
                        .setSingleChoiceItems(mDialogItem, mIndex, (dialog, which) -> {
                            mIndex = which;
                            if (optionPosition == SettingsMenuItem.SETTING_MENU_DUPLEX) {
                                switch (which) {
                                    // Row 1 sets duplex 1 and row 2 sets duplex 2. Anything else
                                    // sets 0.
                                    case DUPLEX_LONG_POSITION:
                                        duplex = 1;
                                        break;
                                    case DUPLEX_SHORT_POSITION:
                                        duplex = 2;
                                        break;
                                    case DUPLEX_NONE_POSITION:
                                    default:
                                        duplex = 0;
                                        break;
                                }
                                updateMenuList();
                                mCustomDialogManager.dismissDialog(TAG_DIALOG_SETTING_DUPLEX);
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), this);
                break;
        }
        return builder;
    }

    @Override
    public void onClickDialog(String tag, int which) {
        switch (tag) {
            case TAG_DIALOG_SETTING_PRINT_QUALITY:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    mCustomDialogManager.dismissDialog(TAG_DIALOG_SETTING_PRINT_QUALITY);
                }
                break;
            case TAG_DIALOG_SETTING_LAYOUT:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    mCustomDialogManager.dismissDialog(TAG_DIALOG_SETTING_LAYOUT);
                }
                break;
            case TAG_DIALOG_SETTING_DUPLEX:
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    mCustomDialogManager.dismissDialog(TAG_DIALOG_SETTING_DUPLEX);
                }
                break;
        }
    }
}
