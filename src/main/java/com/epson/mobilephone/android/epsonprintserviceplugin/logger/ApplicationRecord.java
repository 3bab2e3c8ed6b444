/*
 * Lazily created singleton that keeps the app's license and user-survey records in a private
 * SharedPreferences file named by PREFERENCE_NAME. Each getter reads the file anew, and each
 * setter writes through apply. A written value is therefore visible to the next read at once,
 * while the disk write happens in the background. Integers default to 0, which callers treat as
 * nothing recorded, and one getter reads a flag from the default SharedPreferences file instead.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.logger;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.io.Serializable;

public class ApplicationRecord implements Serializable {
    private static final String PREFERENCE_NAME = "application record";
    private static ApplicationRecord sApplicationRecord;

    private static final String PREFS_KEY_LICENSE_AGREEMENT_VERSION = "license_agreement_version";
    private static final String PREFS_KEY_USER_SURVEY_CHECK_VERSION = "user_survey_check_version";
    private static final String PREFS_KEY_USER_SURVEY_VALUE = "user_survey_value";
    private static final String OLD_VERSION_LICENSESCREENSHOWNPREF = "licenseScreenShown";


    public static ApplicationRecord getInstance() {
        if (sApplicationRecord == null) {
            sApplicationRecord = new ApplicationRecord();
        }
        return sApplicationRecord;
    }

    private ApplicationRecord() {
    }

    /**
     * アプリの使用を受諾したライセンス契約書のバージョンを取得
     *
     * @param context
     * @return   ライセンス契約書のバージョン、未受諾の場合は０
     */
    public int getLicenseAgreementVersion(Context context) {
        // Returns 0 when no version was ever stored; MyLicenseInfo maps this value onto its
        // agreement states.
        return getSharedPreferences(context).getInt(PREFS_KEY_LICENSE_AGREEMENT_VERSION, 0);
    }

    /**
     * ライセンス契約書に同意した際のバージョンを保持する。
     *
     * @param context
     * @param version ライセンス契約書のバージョン
     */
    public void setLicenseAgreementVersion(Context context,int version) {
        getSharedPreferences(context).edit().putInt(PREFS_KEY_LICENSE_AGREEMENT_VERSION, version).apply();
    }

    /**
     * ユーザーアンケートの回答があるバージョンを取得する。
     *
     * @param context
     * @return　回答があるバージョン ０の場合は未回答
     */
    public int getUserServeryCheckVersion(Context context) {
        return getSharedPreferences(context).getInt(PREFS_KEY_USER_SURVEY_CHECK_VERSION, 0);
    }

    /**
     * ユーザーアンケートの回答を保持する。
     *
     * @param context
     * @param checkVersion アンケートの回答があったバージョン
     * @param value        回答の内容
     */
    public void setUserServeryAnswer(Context context, int checkVersion, boolean value) {
        // Both keys go into one edit, so the check version and the answer are written together.
        getSharedPreferences(context).edit()
                .putInt(PREFS_KEY_USER_SURVEY_CHECK_VERSION, checkVersion)
                .putBoolean(PREFS_KEY_USER_SURVEY_VALUE, value)
                .apply();
    }

    /**
     * ユーザーアンケートの回答を取得する。
     * @param context
     * @return 回答の内容
     */
    public boolean getUserSurveyValue(Context context) {
        return getSharedPreferences(context).getBoolean(PREFS_KEY_USER_SURVEY_VALUE, false);
    }

    public boolean getLicenseScreenShown(Context context) {
        // Reads the default preferences rather than PREFERENCE_NAME, so it sees a flag stored
        // outside this class's file.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(OLD_VERSION_LICENSESCREENSHOWNPREF, false);
    }

    SharedPreferences getSharedPreferences(Context context) {
        // Every record in this class except the legacy flag goes through this private-mode file.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
