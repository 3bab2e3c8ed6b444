/*
 * Supplies the default legal texts for LicenseInfo: the EULA and the privacy statement are read
 * from raw resources through Util.getStringFromRawResource, and the OSS licence has no default
 * text. Subclasses still have to implement the other LicenseInfo methods.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;

/**
 * Legalに関する文字列情報のJavaクラス。ApplicationごとにLegal文字列が異なるので、ここではひな形として各アプリでさらに継承し、
 * 各アプリコードとする
 *
 */
public abstract class DefaultLicenseInfo implements LicenseInfo {
    /**
     * ソフトウェア使用許諾契約書を取得する。
     *
     * @param context コンテキスト
     * @return ソフトウェア使用許諾契約書
     */
    private String getDefaultSoftwareLicense(Context context) {
        return Util.getStringFromRawResource(context, R.raw.eula);
    }

    /**
     * プライバシーステートメントを取得する。
     *
     * @param context コンテキスト
     * @return プライバシーステートメント
     */
    private String getDefaultPrivacyStatement(Context context) {
        return Util.getStringFromRawResource(context, R.raw.privacy);
    }

    @Override
    public String getDocumentString(Context context, int documentType) {
        // Any type outside the three constants falls back to the EULA text, so documentType 7, for
        // example, returns the eula resource.
        switch (documentType) {
            case DOCUMENT_TYPE_LICENSE:
            default:
                return getDefaultSoftwareLicense(context);

            case DOCUMENT_TYPE_PRIVACY_STATEMENT:
                return getDefaultPrivacyStatement(context);

            case DOCUMENT_TYPE_OSS_LICENSE:
                return "";
        }
    }
}
