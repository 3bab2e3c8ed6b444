package com.epson.mobilephone.common.license;

import android.content.Context;

import androidx.annotation.IntDef;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Legalに関する文字列情報のインターフェース。Activityが利用するので、public
 *
 *
 */
public interface LicenseInfo extends Serializable {

    /**
     * アプリケーションの名前を取得する。
     *
     * @param context コンテキスト
     * @return アプリケーション名
     */
    String getApplicationName(Context context);

    /**
     * ドキュメントタイプの定数は、インターフェースで設定している。
     * 使用例：LicenseInfo.DOCUMENT_TYPE_PRIVACY_STATEMENT
     *
     * ソフトウェア使用許諾契約書(EULA)
     */
    int DOCUMENT_TYPE_LICENSE = 1;
    /**
     * プライバシーステートメント (Privacy statement)
     */
    int DOCUMENT_TYPE_PRIVACY_STATEMENT = 2;
    /**
     * オープンソースライセンス
     */
    int DOCUMENT_TYPE_OSS_LICENSE = 3;

    /**
     * SOURCE retention makes this a lint-only check; any int can still be passed at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            DOCUMENT_TYPE_LICENSE,
            DOCUMENT_TYPE_PRIVACY_STATEMENT,
            DOCUMENT_TYPE_OSS_LICENSE,
    })
    @interface DocumentType {
    }

    /**
     * ドキュメントタイプ:{@link #DOCUMENT_TYPE_LICENSE}から、{@link #DOCUMENT_TYPE_OSS_LICENSE}に対応する
     * Documentを取得する。
     *
     * @param context      コンテキスト
     * @param documentType ドキュメントタイプ
     * @return 文字列、もしくはWebページURL
     */
    String getDocumentString(Context context, @DocumentType int documentType);

    /*
     * 以下、ライセンス同意状態を表すステータス値
     */

    /**
     * EULAとプライバシーステートメントの許諾がいずれも未同意
     */
    int LICENSE_MODE_EULA_AND_PRIVACY_CHANGED = 0;

    /**
     * EULAのみ許諾が未同意
     */
    int LICENSE_MODE_EULA_CHANGED = 1;

    /**
     * プライバシーステートメントのみ許諾が未同意
     */
    int LICENSE_MODE_PRIVACY_STATEMENT_CHANGED = 2;

    /**
     * いずれも許諾が同意済
     */
    int LICENSE_MODE_AGREED_CURRENT_VERSION = 3;

    /**
     * 一度も同意していない
     */
    int LICENSE_MODE_NOT_AGREED = -1;

    /**
     * LICENSE_MODE_NOT_AGREED (-1) is not in this set though getLicenseAgreement may return it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            LICENSE_MODE_EULA_AND_PRIVACY_CHANGED,
            LICENSE_MODE_EULA_CHANGED,
            LICENSE_MODE_PRIVACY_STATEMENT_CHANGED,
            LICENSE_MODE_AGREED_CURRENT_VERSION,
    })
    @interface LicenseMode {
    }

    /**
     * 法律文章（EULA + Privacy statement）の同意状態を取得する。
     *
     * @param context コンテキスト
     * @return LICENSE_MODE_EULA_AND_PRIVACY_CHANGED, LICENSE_MODE_EULA_CHANGED,
     * LICENSE_MODE_PRIVACY_STATEMENT_CHANGED, LICENSE_MODE_AGREED_CURRENT_VERSION, LICENSE_MODE_NOT_AGREED
     */
    int getLicenseAgreement(Context context);

    /**
     * 法律文章（EULA + Privacy statement）を同意済みにする。
     *
     * @param context コンテキスト
     */
    void setLicenceAgreement(Context context);

    /**
     * 法律文章(EULA/プライバシーステートメント) バージョン保持クラス
     */
    class LicensesVersion {
        /**
         * Package-private fields read directly by LicenseTopActivity when storing the latest
         * versions.
         */
        int eulaVersion;
        int privacyVersion;

        public LicensesVersion(int eulaVer, int privacyVer) {
            eulaVersion = eulaVer;
            privacyVersion = privacyVer;
        }
    }


    /**
     * サーバから取得した最新のドキュメントのバージョン番号を設定する。
     *
     * @param context        コンテキスト
     * @param privacyVersion プライバシーステートメントバージョン
     * @param eulaVersion    EULAバージョン
     */
    void setLatestLicencesVersion(Context context, int privacyVersion, int eulaVersion);

}
