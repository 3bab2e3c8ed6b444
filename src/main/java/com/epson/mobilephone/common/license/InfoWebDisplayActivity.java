/*
 * Opens the web page of a legal document in an external app when the device is online, then
 * finishes straight away. When offline, it shows an OffLineTwoButtonDialogFragment for the EULA or
 * the privacy statement; both dialog callbacks close the activity, and the negative one first
 * copies the URL to the clipboard. The LicenseInfo document string is handed to Uri.parse and used
 * as that URL, which is kept in mLicensesUrl between onCreate and the callbacks.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

/**
 * EULAなどをWeb表示するアクティビティ。ネットワーク状態の判定とブラウザ起動のみを行う。
 * オフラインの場合は、WebページのURLをクリップボードにコピーするかを選ぶダイアログを表示する。
 *
 * 利用方法、機能詳細等については、{@link InfoDisplayActivity}を参照
 *
 */
public class InfoWebDisplayActivity extends AppCompatActivity
        implements OffLineTwoButtonDialogFragment.OnClickDialogButtonListener {

    private static final String PARAM_KEY_LICENSE_INFO = "license_info";
    private static final String PARAM_KEY_DOCUMENT_TYPE = "document_type";

    /**
     * Set in onCreate before any dialog is shown, so the button callbacks can read it.
     */
    private Uri mLicensesUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebDocument webDocument = getWebDocumentFromIntent(getIntent());
        if (webDocument == null) {
            finish();
            return;
        }

        mLicensesUrl = webDocument.getLicensesUrl(this);

        // When online, the URL goes to whatever app handles ACTION_VIEW, and this activity
        // finishes so that it does not stay behind it.
        if (Util.isDeviceOnline(this)) {
            startActivity(new Intent(Intent.ACTION_VIEW, mLicensesUrl));
            finish();
        } else {
            int documentType = webDocument.getDocumentType(this);
            // Only the EULA and privacy statement types have an offline dialog; each tag must
            // match the strings checked in onClickPositive and onClickNegative.
            switch (documentType) {
                case LicenseInfo.DOCUMENT_TYPE_LICENSE:
                    OffLineTwoButtonDialogFragment.show(
                            this,
                            "unable_eula_display",
                            mLicensesUrl.toString()
                    );
                    break;

                case LicenseInfo.DOCUMENT_TYPE_PRIVACY_STATEMENT:
                    OffLineTwoButtonDialogFragment.show(
                            this,
                            "unable_privacy_display",
                            mLicensesUrl.toString()
                    );
                    break;
            }
        }
    }

    @Override
    public void onClickPositive(OffLineTwoButtonDialogFragment dialog, String tag) {
        // Tags other than the two used in onCreate are ignored, and the activity stays open.
        switch (tag) {
            case "unable_eula_display":
            case "unable_privacy_display":
                finish();
                break;
        }
    }

    @Override
    public void onClickNegative(OffLineTwoButtonDialogFragment dialog, String tag) {
        switch (tag) {
            case "unable_eula_display":
            case "unable_privacy_display":
                // Copies the URL text so the user can open it later, then closes.
                Util.copyToClipboard(this, mLicensesUrl.toString());
                finish();
                break;
        }
    }

    public static Intent getStartIntent(Context packageContext,
                                        LicenseInfo licenseInfo,
                                        @LicenseInfo.DocumentType int documentType) {
        Intent intent = new Intent(packageContext, InfoWebDisplayActivity.class);
        intent.putExtra(PARAM_KEY_LICENSE_INFO, licenseInfo);
        intent.putExtra(PARAM_KEY_DOCUMENT_TYPE, documentType);
        return intent;
    }

    /**
     * Unlike InfoDisplayActivity, there is no path for a caller-built document here: a missing
     * LicenseInfo extra yields null, and onCreate then finishes. A missing type falls back to the
     * EULA.
     */
    static WebDocument getWebDocumentFromIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        LicenseInfo licenseInfo = (LicenseInfo) intent.getSerializableExtra(PARAM_KEY_LICENSE_INFO);
        if (licenseInfo == null) {
            return null;
        }

        @LicenseInfo.DocumentType int documentType
                = intent.getIntExtra(PARAM_KEY_DOCUMENT_TYPE, LicenseInfo.DOCUMENT_TYPE_LICENSE);

        return new LicensesWebPage(licenseInfo, documentType);
    }

    public interface WebDocument extends Serializable {
        Uri getLicensesUrl(Context context);
        int getDocumentType(Context context);
    }

    static class LicensesWebPage implements WebDocument {
        private final LicenseInfo mLicenseInfo;
        private final int mDocumentType;

        LicensesWebPage(LicenseInfo licenseInfo, int documentType) {
            mLicenseInfo = licenseInfo;
            mDocumentType = documentType;
        }

        @Override
        public Uri getLicensesUrl(Context context) {
            // The string is parsed on every call, so the Uri is only as valid as the string that
            // LicenseInfo returns for this type.
            return Uri.parse(
                    mLicenseInfo.getDocumentString(
                            context,
                            mDocumentType
                    )
            );
        }

        @Override
        public int getDocumentType(Context context) {
            return mDocumentType;
        }
    }
}
