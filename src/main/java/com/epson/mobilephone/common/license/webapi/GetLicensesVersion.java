/*
 * Background task that fetches the current version numbers of the licence agreement and the
 * privacy statement. The constructor builds the request URL on the calling thread, and
 * doInBackground then makes one GET request, parses the JSON body into a LicensesVersion and
 * closes the connection.
 */
package com.epson.mobilephone.common.license.webapi;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.epson.mobilephone.common.license.LicenseInfo;
import com.epson.mobilephone.common.license.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * 法律文章の最新バージョンをサーバ(R.string.license_version_url)に問い合わせる。
 * 応答は {"eula": n, "privacy": n}。失敗時は null。
 */
public class GetLicensesVersion extends AsyncTask<Void, Void, LicenseInfo.LicensesVersion> {

    private final String mUrl;

    public GetLicensesVersion(Context context, String appId) {
        // appendQueryParameter encodes appId and keeps any query that the resource URL already
        // has, adding app=<appId> after it.
        mUrl = Uri.parse(context.getString(R.string.license_version_url)).buildUpon()
                .appendQueryParameter("app", appId).build().toString();
    }

    @Override
    protected LicenseInfo.LicensesVersion doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            // A ten-second limit applies both to connecting and to each read, so a slow or silent
            // server ends the task with null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes the Scanner return the whole stream as one token. An
                // empty body makes next() throw, and a missing or non-integer key makes getInt
                // throw; both reach the catch below and give null.
                JSONObject json = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
                return new LicenseInfo.LicensesVersion(json.getInt("eula"), json.getInt("privacy"));
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every exit, including the early null returns, so no connection stays open.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
