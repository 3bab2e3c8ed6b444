package com.epson.mobilephone.android.epsonprintserviceplugin.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * Asynchronous task runner in the style of AsyncTask
 * @param <Params>   The type of data to pass to the thread processing
 * @param <Progress> The type of data to pass the state
 * @param <Result>   Result data type
 */
public abstract class JavaConcurrent<Params, Progress, Result> {
    private volatile FutureTask<String> mFutureTask = null;
    private volatile boolean isCancel = false;

    /**
     * start asynchronous processing
     *
     * @param params thread parameters
     */
    public void execute(final Params... params) {

        // Cleared before onPreExecute so that a cancel made inside onPreExecute skips starting the
        // background work.
        isCancel = false;
        onPreExecute();
        if (!isCancel) {
            try {
                mFutureTask = new FutureTask<>(new Runnable() {
                    @Override
                    public void run() {
                        final Result result = doInBackground(params);
                        executeOnPostExecute(result);
                    }
                }, "done");
                // Every execute creates a new single-thread executor, shut down once the task has run.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.submit(mFutureTask);
                executor.shutdown();
            }catch (Exception e){
                EPLog.e("mPrintTask", "Fail running task");
            }
        }
    }

    /**
     * Called immediately before processing
     * Running on the calling thread
     */
    protected abstract void onPreExecute();

    /**
     * Main processing
     * Running on a background thread started by execute
     *
     * @param params thread parameters
     * @return result
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Execute UI-related processes after processing.
     * Running on the UI thread
     *
     * @param result result
     */
    protected abstract void onPostExecute(final Result result);

    /**
     * Called once when processing is canceled.
     */
    protected abstract void onCancelled();

    private void executeOnPostExecute(final Result result) {
        final Executor fgjob = getForegroundJob();
        fgjob.execute(new Runnable() {
            @Override
            public void run() {
                // A cancelled task reports onCancelled, not its result.
                if (!isCancel) {
                    onPostExecute(result);
                }
                // Cleared only after onPostExecute has run on the main thread, so a cancel that
                // arrives earlier still sees a task.
                mFutureTask = null;
            }
        });
    }

    public boolean isCancelled() {
        return isCancel;
    }

    public void cancel(final boolean mayInterruptIfRunning) {

        if(mFutureTask != null) {

            if (mFutureTask.cancel(mayInterruptIfRunning)) {
                isCancel = true;
            }
            // Polls the task state on a new HandlerThread so the calling thread is not blocked;
            // the thread quits when the poll ends.
            final HandlerThread handlertThread = new HandlerThread("HandlerThread");
            handlertThread.start();
            Handler handler = new Handler(handlertThread.getLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Busy-waits without sleeping until the task finishes, or until
                    // executeOnPostExecute clears mFutureTask, and calls onCancelled only if the
                    // task ended cancelled rather than done.
                    FutureTask<String> task;
                    while ((task = mFutureTask) != null) {
                        if (task.isDone() && !task.isCancelled()) {
                            mFutureTask = null;
                            break;
                        } else if (task.isCancelled()) {
                            isCancel = true;
                            onCancelled();
                            mFutureTask = null;
                            break;
                        }

                    }
                    handlertThread.quit();

                }
            });
        }
        else {
            // With no running task, the cancel is reported straight away on the calling thread.
            isCancel = true;
            onCancelled();
        }

    }

    private Executor getForegroundJob() {
        return new MainThreadExecutor();
    }

    private class MainThreadExecutor implements Executor {
        private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(final Runnable command) {
            mainThreadHandler.post(command);
        }
    }

}
