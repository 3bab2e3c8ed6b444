/*
 * Singleton bridge to a native library named "search", loaded when the class initialises, that
 * declares native methods to set up and release a driver, start a printer search and cancel it.
 * Three public methods pass a found-printer JSON string, a continue notice or an error to the
 * FindCallback registered through setFindCallback. Each of them holds one shared static lock, so
 * no two of these deliveries run at the same time, and each does nothing while no callback is set.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.search;

import android.content.Context;

public class SearchLib {
    /**
     * Created once in the static block, right after the library load, and handed out by
     * getInstance.
     */
    private static final SearchLib instance;
    private static final Object mCallbackLock;

    static {
        try {
            // Loads the native library that provides the native methods declared below.
            System.loadLibrary("search");
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = new SearchLib();
        mCallbackLock = new Object();
    }

    /**
     * Set through setFindCallback and read by the three forwarding methods. While it is null,
     * their notifications are dropped.
     */
    FindCallback findCallback = null;

    private SearchLib() {

    }

    public static SearchLib getInstance() {
        return instance;
    }

    public native int init_driver(Context context);

    public native int release_driver();

    public native int search_printer();

    public native int cancel_search_printer();

    public void setFindCallback(final FindCallback findCallback) {
        this.findCallback = findCallback;
    }

    public void findPrinterCallback(String jsonLibRet) {
        // The lock is static and shared by all three forwarding methods. setFindCallback does not
        // take it.
        synchronized (mCallbackLock) {
            if (null != findCallback) {
                findCallback.findPrinterCallback(jsonLibRet.toString());
            }
        }
    }

    public void epsNotifyContinueable(int id) {
        synchronized (mCallbackLock) {
            if (null != findCallback) {
                findCallback.notifyContinueable(id);
            }
        }
    }

    public void epsNotifyError(final int id, final int errorCode, final boolean isRetry) {
        synchronized (mCallbackLock) {
            if (null != findCallback) {
                findCallback.notifyError(id, errorCode, isRetry);
            }
        }
    }

    /**
     * Receiver for search results. SearchTask registers one just before each search starts.
     */
    public interface FindCallback {
        void findPrinterCallback(String jsonLibRet);

        void notifyContinueable(int id);

        void notifyError(int id, int errorCode, boolean isRetry);

    }
}
