/*
 * Keeps the user on this screen until the EULA and the privacy statement are agreed, and reports
 * the outcome through setResult. The Intent supplies a LicenseInfo, an optional UserSurveyInfo and
 * an optional app id; a non-empty app id enables a GetLicensesVersion check of the latest document
 * versions, run on first use or when the stored date differs from today. On first creation,
 * showLicenseChangeDialogIfNeeded either finishes with RESULT_OK when all is agreed or leaves the
 * screen up, possibly with a dialog listing changed documents. Agreeing stores consent and moves
 * on to the optional survey invitation.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.epson.mobilephone.common.license.webapi.GetLicensesVersion;

import java.util.concurrent.ExecutionException;

/**
 * Licenseのドキュメントの同意を確認する、トップアクティビティ。
 * 同意していない場合、このアクティビティを表示する。
 *
 */
public class LicenseTopActivity extends AppCompatActivity implements SimpleMessageDialogFragment.DialogCallback {

    /**
     * These keys must match the extras written by getStartIntent; KEY_CONFIGURE_APP_ID is read
     * with getSerializableExtra and cast to String.
     */
    private static final String KEY_LICENSE_INFO = "license_info";
    private static final String KEY_USER_SURVEY_INFO = "user_survey_info";
    private static final String KEY_CONFIGURE_APP_ID = "configure_app_id";
    private static final String DIALOG_ID = "dialog";

    /**
     * These dialog ids are passed to SimpleMessageDialogFragment; onButtonClicked reacts only to
     * DIALOG_ID_DISAGREE, so no action follows here for the others.
     */
    private static final int DIALOG_ID_NEW_LICENSE = 1;
    private static final int DIALOG_ID_DISAGREE = 2;
    private static final int DIALOG_ID_OFF_LINE = 3;

    private static final int REQUEST_CODE_USER_SURVEY_INVITATION = 2;

    private LicenseInfo mLicenseInfo;
    private UserSurveyInfo mUserSurveyInfo;
    private String mApp;
    /**
     * True only when the app id is non-null and non-empty; it gates both the web version check and
     * the date bookkeeping in saveCurrentDate.
     */
    private boolean mIsAvailableWebApi;

    /**
     * Holds the latest versions from the web API, or LicensesVersion(1, 1) for a never-agreed user
     * who cannot fetch them. Null means the latest version is unknown, which makes onAgree skip
     * storing consent while the web check is enabled.
     */
    private LicenseInfo.LicensesVersion mLicensesVersion; // 法律文章バージョン

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_license_top);

        ((ViewGroup) findViewById(R.id.licenseViewGroup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listeners are attached before initField runs, so mLicenseInfo may still be
                // null here.
                if (mLicenseInfo != null) {
                    Uri licenceUri = Uri.parse(mLicenseInfo.getDocumentString(
                            LicenseTopActivity.this,
                            LicenseInfo.DOCUMENT_TYPE_LICENSE));
                    String licenceUrl = licenceUri.toString();

                    if (licenceUrl.startsWith("http")) {
                        Intent intent = InfoWebDisplayActivity.getStartIntent(
                                LicenseTopActivity.this,
                                mLicenseInfo,
                                LicenseInfo.DOCUMENT_TYPE_LICENSE);
                        startActivity(intent);
                    } else {
                        startDocumentDisplayActivity(LicenseInfo.DOCUMENT_TYPE_LICENSE);
                    }
                }
            }
        });
        ((ViewGroup) findViewById(R.id.privacyStatementViewGroup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mLicenseInfo != null) {
                    Uri privacystatementUri = Uri.parse(mLicenseInfo.getDocumentString(
                            LicenseTopActivity.this,
                            LicenseInfo.DOCUMENT_TYPE_PRIVACY_STATEMENT));
                    String privacystatementUrl = privacystatementUri.toString();

                    if (privacystatementUrl.startsWith("http")) {
                        Intent intent = InfoWebDisplayActivity.getStartIntent(
                                LicenseTopActivity.this,
                                mLicenseInfo,
                                LicenseInfo.DOCUMENT_TYPE_PRIVACY_STATEMENT);
                        startActivity(intent);
                    } else {
                        startDocumentDisplayActivity(LicenseInfo.DOCUMENT_TYPE_PRIVACY_STATEMENT);
                    }
                }
            }
        });

        ((Button) findViewById(R.id.agreeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAgree();
            }
        });

        ((Button) findViewById(R.id.disagreeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDisagree();
            }
        });

        // Without a LicenseInfo extra, the caller gets RESULT_CANCELED and the screen closes
        // before any agreement logic runs.
        if (!initField(getIntent())) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        ((TextView) findViewById(R.id.appNameText)).setText(mLicenseInfo.getApplicationName(this));

        // 画面回転時は対象外
        if (savedInstanceState == null) {
            // 前回同意済みか、法律文章の更新があるか確認する。回転時は不要。
            showLicenseChangeDialogIfNeeded(this, mLicenseInfo, mUserSurveyInfo);
        }
    }

    /**
     * Intentからインスタンスフィールドに情報を書き込む
     *
     * @param intent
     * @return True: 設定を行った。
     */
    private boolean initField(Intent intent) {
        if (intent == null) {
            return false;
        }

        mLicenseInfo = (LicenseInfo) intent.getSerializableExtra(KEY_LICENSE_INFO);
        if (mLicenseInfo == null) {
            return false;
        }

        mUserSurveyInfo = (UserSurveyInfo) intent.getSerializableExtra(KEY_USER_SURVEY_INFO);
        mApp = (String) intent.getSerializableExtra(KEY_CONFIGURE_APP_ID);
        //　Webアクセスが可能かチェック
        mIsAvailableWebApi = (mApp != null) && !mApp.isEmpty();

        return true;
    }

    /**
     * 主に起動時の同意の有無を確認する。同意されていないか、法律文章のバージョン変更があれば、ダイアログで通知する。
     * 一度EULA、プライバシーステートメントともに同意されていれば、何もせず元の画面に戻る。
     *
     * @param context
     * @param licenseInfo
     * @param userSurveyInfo
     */
    private void showLicenseChangeDialogIfNeeded(Context context, LicenseInfo licenseInfo, UserSurveyInfo userSurveyInfo) {

        int licenseAgreement = licenseInfo.getLicenseAgreement(context);

        // Webアクセスが可能な場合は、法律文章のバージョンを取得して確認を行う
        if (mIsAvailableWebApi) {
            // オフライン時は最新バージョンを確認できない
            if (!Util.isDeviceOnline(context)) {
                // When offline with the web check enabled, a never-agreed user is assumed to face
                // version 1 of both documents. Anyone else keeps the stored state, gets a null
                // mLicensesVersion and sees the one-button notice.
                if (licenseAgreement == LicenseInfo.LICENSE_MODE_NOT_AGREED) {
                    // 未同意の場合は、初期バージョンとする
                    mLicensesVersion = new LicenseInfo.LicensesVersion(1, 1);
                } else {
                    // nullをセットし、最新の法律文章のバージョンを確認できなかったことを表す
                    mLicensesVersion = null;
                    OffLineOneButtonDialogFragment.show(LicenseTopActivity.this,
                            OffLineOneButtonDialogFragment.DIALOG_TAG_UNABLE_GET_UPDATE_INFO);
                }
                // Returning here skips the switch below, so the agree and disagree buttons stay on
                // screen with no update dialog.
                return;
            }

            // 初回時、または日付が変わった場合は、法律文章のバージョンを確認する
            // 法律文章のバージョンが違っていれば初回と同様にダイアログ表示
            if (licenseAgreement == LicenseInfo.LICENSE_MODE_NOT_AGREED ||
                    isDateChanged(context)) {

                // Versions are fetched when the user has never agreed or the stored date is not
                // today; otherwise the stored agreement state is used as it is.
                mLicensesVersion = getLatestLicensesVersion(context);
                // On failure, a never-agreed user keeps LICENSE_MODE_NOT_AGREED, which reaches the
                // default branch of the switch and leaves the plain screen up; a user who agreed
                // before is let through as agreed.
                if (mLicensesVersion == null) {
                    // 取得失敗
                    if (licenseAgreement == LicenseInfo.LICENSE_MODE_NOT_AGREED) {
                        // 未同意の場合は、初期バージョンとする
                        mLicensesVersion = new LicenseInfo.LicensesVersion(1, 1);
                    } else {
                        // 同意済みとして扱う
                        licenseAgreement = LicenseInfo.LICENSE_MODE_AGREED_CURRENT_VERSION;
                    }
                } else {
                    // Stores the fetched versions in privacy-then-EULA argument order, then reads
                    // the state again, since newer versions can turn an agreed state into one of
                    // the changed states.
                    licenseInfo.setLatestLicencesVersion(context,
                            mLicensesVersion.privacyVersion, mLicensesVersion.eulaVersion);

                    licenseAgreement = licenseInfo.getLicenseAgreement(context);
                }
            }
        }

        // 同意状態によって処理を分岐させる。
        String titles;
        // For example, LICENSE_MODE_EULA_CHANGED builds one line, the EULA title prefixed with the
        // U+30FB middle dot, while EULA_AND_PRIVACY_CHANGED builds two such lines separated by a
        // newline. LICENSE_MODE_NOT_AGREED (-1) has no case and goes to default.
        switch (licenseAgreement) {
            case LicenseInfo.LICENSE_MODE_EULA_AND_PRIVACY_CHANGED:
                titles = "\u30fb" + getString(R.string.EULA_Title)
                        + "\n\u30fb" + getString(R.string.Privacy_Statement_Title);
                break;

            case LicenseInfo.LICENSE_MODE_EULA_CHANGED:
                titles = "\u30fb" + getString(R.string.EULA_Title);
                break;

            case LicenseInfo.LICENSE_MODE_PRIVACY_STATEMENT_CHANGED:
                titles = "\u30fb" + getString(R.string.Privacy_Statement_Title);
                break;

            case LicenseInfo.LICENSE_MODE_AGREED_CURRENT_VERSION:
                // Records today's date, so a later launch on the same date with the agreement
                // still current skips the version fetch.
                saveCurrentDate(this);

                // 同意状態だったら次の工程へ進む。このActivityはfinish()する。
                setResult(RESULT_OK);

                // UserSurveyInvitationActivityを表示する
                if (userSurveyInfo != null
                        && userSurveyInfo.getResponseStatus(context) < 2) {
                    startUserSurveyInvitationActivity();
                    return;
                }

                finish();
                return;

            // Covers LICENSE_MODE_NOT_AGREED and any other value: the screen stays up without a
            // dialog.
            default:
                return;
        }

        // 更新された法律文章を通知するダイアログを表示する
        final String message = getString(R.string.Update_Message) + "\n" + titles;
        // Shown with DIALOG_ID_NEW_LICENSE, which onButtonClicked ignores, so the user stays on
        // this screen to agree or disagree.
        SimpleMessageDialogFragment.newInstance(message, DIALOG_ID_NEW_LICENSE)
                .show(getSupportFragmentManager(), DIALOG_ID);
    }

    /**
     * 「以上に同意します」を押されたときの処理。
     * アンケートを開くかどうかは{@link UserSurveyInfo}の呼び出しと状態による。
     */
    private void onAgree() {
        // Guards against a missing LicenseInfo: the activity closes without recording any
        // agreement.
        if (mLicenseInfo == null) {
            finish();
            return;
        }

        // When the web check is on but the latest versions are unknown, neither the date nor the
        // agreement is stored; RESULT_OK and the survey step still follow.
        if (mIsAvailableWebApi && mLicensesVersion == null) {
            // webAPIで最新ライセンスバージョン取得時に取得失敗していたときは保存しない
        } else {
            saveCurrentDate(this);

            // このActivityに入る場合は、EULA/プライバシーステートメント1種類ずつだけが
            // 未同意の場合があるので、抱き合わせで同意する
            mLicenseInfo.setLicenceAgreement(this);
        }


        // 同意状態だったら次の工程へ進む。このActivityはfinish()する。
        setResult(RESULT_OK);

        // UserSurveyInvitationActivityを表示する
        startUserSurveyInvitationActivity();
    }

    /**
     * UserSurveyInvitationに遷移するかどうかのチェック、遷移する場合は、UserSurveyInvitationを起動する。
     */
    private void startUserSurveyInvitationActivity() {
        // UserSurveyInvitationActivityを表示する
        if (mLicenseInfo == null) {
            finish();
            return;
        }

        // Each early finish in this method keeps the RESULT_OK that both callers set before
        // calling it.
        if (mUserSurveyInfo == null) {
            finish();
            return;
        }
        // A status of 2 or more ends here; lower values, such as 0 or 1, go on to the invitation
        // screen.
        if (mUserSurveyInfo.getResponseStatus(this) >= 2) {
            // 回答済みなので、UserSurveyInvitationActivityを表示しない
            finish();

            return;
        }
        // The outcome of the invitation returns through onActivityResult under
        // REQUEST_CODE_USER_SURVEY_INVITATION.
        startActivityForResult(UserSurveyInvitationActivity
                .getStartWithDialogIntent(this, mUserSurveyInfo, mLicenseInfo), REQUEST_CODE_USER_SURVEY_INVITATION);
    }


    /**
     * 「以上に同意しません」を押されたときの処理。
     */
    private void onDisagree() {
        // 同意しない場合の確認ダイアログを表示する
        final String message = getString(R.string.Disagree_License_Button_Message);
        // The confirmation carries DIALOG_ID_DISAGREE, and only its button callback cancels and
        // closes this screen.
        SimpleMessageDialogFragment.newInstance(message, DIALOG_ID_DISAGREE)
                .show(getSupportFragmentManager(), DIALOG_ID);
    }

    /**
     * ドキュメントをActivityで表示する際に、 {@link InfoDisplayActivity} へ遷移する。
     *
     * @param documentType 表示したい{@link LicenseInfo#DocumentType}
     */
    private void startDocumentDisplayActivity(@LicenseInfo.DocumentType int documentType) {
        if (mLicenseInfo == null) {
            return;
        }
        Intent intent = InfoDisplayActivity.getStartIntent(this, mLicenseInfo, documentType);
        startActivity(intent);
    }

    @Override
    public void onButtonClicked(int dialogId) {
        switch (dialogId) {
            case DIALOG_ID_DISAGREE:
                setResult(RESULT_CANCELED);
                finish();
                break;

            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK is returned whatever result code the survey screen produced.
        switch (requestCode) {
            case REQUEST_CODE_USER_SURVEY_INVITATION:
                setResult(RESULT_OK);
                finish();
                break;

            default:
        }
    }

    //region // 起動時 法律文章同意有無確認処理
    private LicenseInfo.LicensesVersion getLatestLicensesVersion(Context context) {
        LicenseInfo.LicensesVersion latestLicensesVersion = null;
        try {
            // Waits for the result through get(); any RuntimeException, ExecutionException or
            // InterruptedException is swallowed and leaves the value null.
            latestLicensesVersion = new GetLicensesVersion(context, mApp)
                    .execute().get();
        } catch (RuntimeException | ExecutionException | InterruptedException e) {
        }

        // 取得失敗時
        if (latestLicensesVersion == null) {
            // 当日中は再取得しないようにする
            saveCurrentDate(context);
        }

        // Null signals failure to showLicenseChangeDialogIfNeeded; the date has been saved by now,
        // so a user who agreed before is not asked to fetch again until the date changes.
        return latestLicensesVersion;
    }

    private void saveCurrentDate(Context context) {
        // Writes only when the web check is on and the stored date differs, so repeat calls on the
        // same date do nothing.
        if (mIsAvailableWebApi && isDateChanged(context)) {
            SharedPreferencesHelper.saveNumericCurrentDate(context, Util.getNumericCurrentDate());
        }
    }

    private boolean isDateChanged(Context context) {
        // Compares the stored numeric date with today's value from Util; any difference counts as
        // a change.
        int numericDate = SharedPreferencesHelper.loadNumericCurrentDate(context);
        return numericDate != Util.getNumericCurrentDate();
    }
    //endregion

    @Override
    public void onBackPressed() {
        // BackKeyでのキャンセルは行わない
    }

    //==============================================================================================
    // 起動用インターフェース
    //==============================================================================================

    /**
     * このアクティビティを開始するためのインテントを取得する。
     *
     * @param packageContext 呼び出し元のコンテキスト
     * @param licenseInfo    {@link LicenseInfo}実装クラス
     * @param userSurveyInfo {@link UserSurveyInfo}実装クラス
     * @return {@link Intent}
     */
    public static Intent getStartIntent(Context packageContext,
                                        LicenseInfo licenseInfo,
                                        UserSurveyInfo userSurveyInfo) {
        // A null app id leaves mIsAvailableWebApi false, so no web version check or date saving
        // happens.
        return getStartIntent(packageContext, licenseInfo, userSurveyInfo, null);

    }

    /**
     * このアクティビティを開始するためのインテントを取得する。Webで法律文章のバージョンを確認する場合に指定する
     *
     * @param packageContext 呼び出し元のコンテキスト
     * @param licenseInfo    {@link LicenseInfo}実装クラス
     * @param userSurveyInfo {@link UserSurveyInfo}実装クラス
     * @param configureAppId
     * @return {@link Intent}
     */
    public static Intent getStartIntent(Context packageContext,
                                        LicenseInfo licenseInfo,
                                        UserSurveyInfo userSurveyInfo,
                                        String configureAppId) {
        // All three values travel as extras and are read back with getSerializableExtra in
        // initField.
        Intent intent = new Intent(packageContext, LicenseTopActivity.class);
        intent.putExtra(KEY_LICENSE_INFO, licenseInfo);
        intent.putExtra(KEY_USER_SURVEY_INFO, userSurveyInfo);
        intent.putExtra(KEY_CONFIGURE_APP_ID, configureAppId);
        return intent;
    }
}
