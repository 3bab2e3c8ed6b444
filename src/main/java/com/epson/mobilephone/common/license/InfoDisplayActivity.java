/*
 * Shows a legal document inside the app, either as plain scrollable text or in a WebView when the
 * document string is a valid URL. A caller builds the Intent with one of the getStartIntent
 * overloads, passing either a LicenseInfo plus a document type or a ready TitleAndDocument.
 * onCreate turns the extras back into a TitleAndDocument, asks it for the title and the text, and
 * picks the view. The scroll offset of the text view is written in onSaveInstanceState and applied
 * again in onCreate when the activity is recreated.
 */
package com.epson.mobilephone.common.license;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.io.Serializable;

/**
 * EULAなどを表示するアクティビティ。
 *
 * {@link #getStartIntent(Context, LicenseInfo, int)}を使用して、
 * 表示するアクティビティのインテントを生成する。生成時に引数で、{@link LicenseInfo}と表示したいドキュメントタイプを渡す。
 * onCreate()で、ドキュメントのタイトル、文字列を取得し表示する。
 * ただし、Activityがバックグランドから復帰する場合も考慮し、{@link RestoreScrollView}によって直前のスクロール位置を復帰し表示する。
 *
 */
public class InfoDisplayActivity extends AppCompatActivity {

    /**
     * These extra keys are shared by getStartIntent and the intent readers, so both sides must use
     * the same strings; KEY_SCROLL_Y is used only in the saved-instance Bundle.
     */
    private static final String PARAM_KEY_LICENSE_INFO = "license_info";
    private static final String PARAM_KEY_DOCUMENT_TYPE = "document_type";
    private static final String PARAM_KEY_TITLE_AND_DOCUMENT = "class_title_and_document";
    private static final String KEY_SCROLL_Y = "scroll_y";

    private RestoreScrollView mScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features have to be requested before setContentView, otherwise the framework
        // throws.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);

        setContentView(R.layout.activity_info_display);

        // ツールバーをアクションバーとして使う
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TitleAndDocument document = getTitleAndDocumentFromIntent(getIntent());
        // With neither extra present there is no title or text, so the activity closes at once.
        if (document == null) {
            finish();
            return;
        }

        final WebView webView = findViewById(R.id.mainWebView);
        final TextView textView = findViewById(R.id.contentText);

        String documentString = document.getDocumentString(getApplicationContext());
        mScrollView = findViewById(R.id.mainScrollView);
        if (URLUtil.isValidUrl(documentString)) {
            textView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(documentString);
        } else {
            webView.setVisibility(View.GONE);
            mScrollView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(documentString);
        }

        setTitle(document.getTitle(getApplicationContext()));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only a recreated activity has a saved offset; a fresh start keeps the top position, and
        // a missing key reads as 0.
        if (savedInstanceState != null) {
            mScrollView.setScrollY(savedInstanceState.getInt(KEY_SCROLL_Y, 0));
        }
    }

    /**
     * Intentに格納された文字列とタイトルを取得する。内部で使う。
     *
     * @param intent
     * @return {@link TitleAndDocument} 取得できない場合 null
     */
    static TitleAndDocument getTitleAndDocumentFromIntent(Intent intent) {
        // The LicenseInfo extra is checked first, so if an Intent carries both kinds of extra, the
        // LicenseInfo path wins.
        if (intent == null) {
            return null;
        }

        TitleAndDocument documentInternal = getInternalTitleAndDocumentFromIntent(intent);
        if (documentInternal != null) {
            return documentInternal;
        }

        return getExternalTitleAndDocumentFromIntent(intent);
    }

    /**
     * Intentに格納された文字列とタイトルを取得する。{@link LicenseInfo}から取得する場合に使う
     * @param intent
     * @return {@link TitleAndDocument} 取得できない場合 null
     */
    private static TitleAndDocument getInternalTitleAndDocumentFromIntent(Intent intent) {
        LicenseInfo licenseInfo = (LicenseInfo) intent.getSerializableExtra(PARAM_KEY_LICENSE_INFO);
        if (licenseInfo == null) {
            return null;
        }

        // When the type extra is absent, the EULA type is used.
        @LicenseInfo.DocumentType int documentType
                = intent.getIntExtra(PARAM_KEY_DOCUMENT_TYPE, LicenseInfo.DOCUMENT_TYPE_LICENSE);

        // The wrapper resolves the title and the text only when onCreate calls it with the
        // application context.
        return new TitleAndTextInternal(documentType, licenseInfo);
    }

    /**
     * Intentに格納された文字列とタイトルを取得する。{@link TitleAndDocument}をそのまま取得する場合に使う
     * @param intent
     * @return {@link TitleAndDocument} 取得できない場合 null
     */
    private static TitleAndDocument getExternalTitleAndDocumentFromIntent(Intent intent) {
        // Returns null when the extra is missing; the cast throws ClassCastException if the extra
        // is some other Serializable.
        return (TitleAndDocument) intent.getSerializableExtra(PARAM_KEY_TITLE_AND_DOCUMENT);
    }

    /**
     * ドキュメントタイプからタイトルリソースを取得する。
     *
     * @param documentType
     * @return documentTypeに対応したタイトルリソースID
     */
    private static int getTitleStringId(@LicenseInfo.DocumentType int documentType) {
        // Unknown types get the EULA title, matching the EULA fallback in
        // DefaultLicenseInfo.getDocumentString.
        switch (documentType) {

            case LicenseInfo.DOCUMENT_TYPE_LICENSE:
            default:
                return R.string.EULA_Title;

            case LicenseInfo.DOCUMENT_TYPE_PRIVACY_STATEMENT:
                return R.string.Privacy_Statement_Title;

            case LicenseInfo.DOCUMENT_TYPE_OSS_LICENSE:
                return R.string.OSS_License_Title;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow, enabled in onCreate, just closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the value that RestoreScrollView reports from getLastY; onCreate passes it to
        // setScrollY when the activity is recreated.
        outState.putInt(KEY_SCROLL_Y, mScrollView.getLastY());
    }

    /**
     * Both values travel as extras, and the LicenseInfo is read back with getSerializableExtra in
     * getInternalTitleAndDocumentFromIntent.
     */
    public static Intent getStartIntent(Context packageContext,
                                        LicenseInfo licenseInfo,
                                        @LicenseInfo.DocumentType int documentType) {
        Intent intent = new Intent(packageContext, InfoDisplayActivity.class);
        intent.putExtra(PARAM_KEY_LICENSE_INFO, licenseInfo);
        intent.putExtra(PARAM_KEY_DOCUMENT_TYPE, documentType);
        return intent;
    }

    /**
     * The supplied object is stored whole as a Serializable extra and read back by
     * getExternalTitleAndDocumentFromIntent.
     */
    public static Intent getStartIntent(Context packageContext,
                                        TitleAndDocument titleAndDocument) {
        Intent intent = new Intent(packageContext, InfoDisplayActivity.class);
        intent.putExtra(PARAM_KEY_TITLE_AND_DOCUMENT, titleAndDocument);
        return intent;
    }

    /**
     * モジュール外から、さまざまな種類の文字列を渡し、そのテキストをこのアクティビティで表示するためのインターフェース。
     *
     */
    public interface TitleAndDocument extends Serializable {
        /**
         * タイトルを取得する。このActivityの@{code onCreate}で使用される。
         * @param context コンテキスト
         * @return タイトル
         */
        String getTitle(Context context);

        /**
         * 表示文字列を取得する。このActivityの@{code onCreate}で使用される。
         * @param context コンテキスト
         * @return 表示文字列
         */
        String getDocumentString(Context context);
    }

    /**
     * 内部で使う{@link TitleAndDocument}実装クラス
     */
    static class TitleAndTextInternal implements TitleAndDocument {
        /**
         * Holds a document type constant from LicenseInfo, used both to pick the title resource
         * and to ask mLicenseInfo for the text.
         */
        private final int mDocumentType;

        private final LicenseInfo mLicenseInfo;

        TitleAndTextInternal(int documentType, LicenseInfo licenseInfo) {
            mDocumentType = documentType;
            mLicenseInfo = licenseInfo;
        }

        @Override
        public String getTitle(Context context) {
            return context.getString(getTitleStringId(mDocumentType));
        }

        @Override
        public String getDocumentString(Context context) {
            return mLicenseInfo.getDocumentString(context, mDocumentType);
        }
    }
}
