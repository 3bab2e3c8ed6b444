/*
 * Runs printer searches on the SearchLib singleton. init sets up the driver with a Context once,
 * and release lets it run again. searchPrinters re-inits the driver with the stored Context,
 * registers the result callback and starts a new thread that calls the native search.
 * cancelSearchPrinter asks the native side to cancel, then waits for that thread. Both of these
 * methods are synchronized on the instance, so a start and a cancel never overlap.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.search;

import android.content.Context;
import android.os.RemoteException;

import com.epson.mobilephone.android.epsonprintserviceplugin.util.EPLog;

public class SearchTask {

    private final SearchLib mSearchLib = SearchLib.getInstance();
    private String Tag = "SearchTask";
    /**
     * Keeps init from calling init_driver again until release resets this flag.
     */
    private boolean isInitDriver = false;
    private Thread SearchThread = null;
    private Context mContext = null;

    public void init(Context context) {
        try {
            if (!isInitDriver) {
                // searchPrinters reads this stored Context, so it stays null until init has run.
                this.mContext = context;
                mSearchLib.init_driver(context);
                isInitDriver = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        mSearchLib.release_driver();
        isInitDriver = false;
    }

    public synchronized int searchPrinters(SearchLib.FindCallback findCallback) throws RemoteException {
        // Runs on every search, whether or not init already set up the driver.
        mSearchLib.init_driver(mContext);
        // Registered before the thread starts, so results from this search reach the new callback.
        mSearchLib.setFindCallback(findCallback);
        SearchThread = new Thread() {
            @Override
            public void run() {
                // The thread ends when search_printer returns, which is what cancelSearchPrinter's
                // join waits for. The return code is discarded.
                mSearchLib.search_printer();
            }
        };
        SearchThread.start();
        // Returns at once, before any result. Results arrive only through the callback.
        return 0;
    }

    public synchronized int cancelSearchPrinter() throws RemoteException {
        EPLog.d(Tag, "cancelSearchPrinter() call");
        // Null only if no search was ever started. The field is not cleared afterwards, so later
        // calls still cancel and join an old thread, and join returns at once for a thread that
        // has already finished.
        if (SearchThread == null) {
            EPLog.d(Tag, "cancelSearchPrinter() finish");
            return 0;
        }

        // The native cancel is requested first, so search_printer can return and the join below
        // can end.
        mSearchLib.cancel_search_printer();
        try {
            SearchThread.interrupt();
            SearchThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // the caller keeps its interrupt
            Thread.currentThread().interrupt();
        }
        EPLog.d(Tag, "cancelSearchPrinter() finish");
        return 0;
    }
}
