/*
 * Static helpers with no shared state, callable in any order: read a raw resource as UTF-8 text,
 * test for a connected active network, get today's local date as one number, and put plain text on
 * the clipboard.
 */
package com.epson.mobilephone.common.license;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Util {

    /**
     * rawリソースの内容を文字列で取得する。読めない場合は空文字列。
     */
    public static String getStringFromRawResource(Context context, int resId) {
        // try-with-resources closes the stream on every path, and an IOException while reading or
        // closing gives the empty string instead of a partial text.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            // Collects every chunk before decoding, so a multi-byte UTF-8 character split across
            // two 4096-byte reads still decodes correctly.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * ネットワークに接続しているか。
     */
    public static boolean isDeviceOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline, and so does having no active network.
        NetworkInfo info = (manager != null) ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * 今日の日付を数値(yyyyMMdd)で取得する。
     */
    public static int getNumericCurrentDate() {
        // Year, month and day digits joined into one int, so a later day always gives a larger
        // number; Locale.US keeps the digits ASCII, so parseInt accepts them.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The same text serves as both the clip's label and its content.
        manager.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
