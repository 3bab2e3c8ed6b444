/*
 * Singleton license description for this app, built on the library's DefaultLicenseInfo. It
 * derives the agreement state from the version stored in ApplicationRecord, and records agreement
 * by storing the current license version. It also supplies the document texts and application name
 * shown on the license screens. readResolve ensures a deserialized copy is replaced by the single
 * instance.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.logger;

import android.content.Context;

import com.epson.mobilephone.android.epsonprintserviceplugin.R;
import com.epson.mobilephone.common.license.DefaultLicenseInfo;
import com.epson.mobilephone.common.license.Util;

import java.io.ObjectStreamException;

public class MyLicenseInfo extends DefaultLicenseInfo {

    public static final String PRIVACY_STATEMENT_URL = "https://support.example/appinfo/enabler/privacy/PrivacyStatement.php";
    /**
     * ライセンス契約書のバージョン
     */
    private static final int LICENSE_VERSION_CODE = 13000;

    /** プライバシーステートメントのバージョン */
    private static final int PRIVACY_STATEMENT_VERSION_CODE = 11200;

    private static MyLicenseInfo sMyLicenseInfo;
    private ApplicationRecord mApplicationRecord;

    private MyLicenseInfo() {
        mApplicationRecord = ApplicationRecord.getInstance();
    }

    public static MyLicenseInfo getInstance() {
        if (sMyLicenseInfo == null) {
            sMyLicenseInfo = new MyLicenseInfo();
        }
        return sMyLicenseInfo;
    }

    @Override
    public int getLicenseAgreement(Context context) {
        // Trace with thresholds 11200 (privacy statement) and 13000 (license): nothing stored with
        // the legacy flag set gives 0, and nothing stored without the flag gives -1. A stored
        // 12000 gives 1, a stored 5000 gives 0, and 13000 or more gives 3.
        int oldVersion = mApplicationRecord.getLicenseAgreementVersion(context);
        if (oldVersion == 0) {
            if (mApplicationRecord.getLicenseScreenShown(context)) {
                //アップデートでライセンスに同意済み。バージョンはなし。
                return 0;
            } else {
                // まだインストール直後。
                return -1;
            }
        } else if (oldVersion < LICENSE_VERSION_CODE) {
            if (oldVersion >= PRIVACY_STATEMENT_VERSION_CODE) {
                //プライバシーステートメントに同意済み
                return 1;
            }
            return 0;
        } else {
            //既に同意済み。
            if (oldVersion < PRIVACY_STATEMENT_VERSION_CODE) {
                return 2;
            }
            return 3;
        }
    }

    @Override
    public void setLatestLicencesVersion(Context context, int license, int privacyStatement) {
    }

    @Override
    public void setLicenceAgreement(Context context) {
        // Stores max(13000, 11200) = 13000, so the next getLicenseAgreement call returns 3 and
        // LicenseTopBridgeActivity can route onward.
        mApplicationRecord.setLicenseAgreementVersion(context, Math.max(LICENSE_VERSION_CODE, PRIVACY_STATEMENT_VERSION_CODE));
    }

    @Override
    public String getDocumentString(Context context, int type) {
        String result;
        switch (type) {
            case 1: // ライセンス契約書
                // The four EULA string resources are joined with no separator, and a raw-resource
                // license text follows after one newline.
                String epsonEula = context.getResources().getString(R.string.EULA1) + context.getResources().getString(R.string.EULA2) + context.getResources().getString(R.string.EULA3) + context.getResources().getString(R.string.EULA4);
                String adobeEula = Util.getStringFromRawResource(context, R.raw.eula_license_adobe);
                result = epsonEula+ "\n" + adobeEula;
                break;
            case 2: // プライバシーステートメント
                result = Util.getStringFromRawResource(context, R.raw.app_privacy);
                break;
            case 3: { // OSSライセンス
                result = Util.getStringFromRawResource(context, R.raw.oss_license);
                break;
            }
            default:
                // Any other document type falls back to the library's default text.
                result = super.getDocumentString(context, type);
                break;
        }
        return result;
    }

    @Override
    public String getApplicationName(Context context) {
        String applicationName = context.getString(R.string.app_name);
        return applicationName;
    }

    public boolean isFirstLaunch(Context context) {
        int oldVersion = mApplicationRecord.getLicenseAgreementVersion(context);
        // True only in the case where getLicenseAgreement returns -1: no stored version and no
        // legacy flag.
        if (oldVersion == 0) {
            if (mApplicationRecord.getLicenseScreenShown(context)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private Object readResolve() throws ObjectStreamException {
        // Returns the shared instance, so deserializing never leaves a second MyLicenseInfo in
        // use.
        return getInstance();
    }

}
