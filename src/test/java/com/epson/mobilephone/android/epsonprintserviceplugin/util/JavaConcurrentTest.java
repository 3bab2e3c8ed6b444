/*
 * Checks that a JavaConcurrent task cancelled while its background work is still running calls
 * onCancelled and reports isCancelled. It also checks that onPostExecute never receives the
 * result, even after the work returns normally. Latches order the worker and the test: the test
 * waits until the work starts, cancels, waits for the callback, then releases the work and waits
 * for it to end.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class JavaConcurrentTest {

    @Test
    public void cancelWhileRunningReportsCancelledAndNoResult() throws Exception {
        // running shows the work has begun, release holds it until after the cancel, finished
        // shows it returned, and cancelled records the callback.
        CountDownLatch running = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch finished = new CountDownLatch(1);
        CountDownLatch cancelled = new CountDownLatch(1);
        AtomicBoolean posted = new AtomicBoolean();
        JavaConcurrent<Void, Void, String> task = new JavaConcurrent<Void, Void, String>() {
            @Override protected void onPreExecute() { }
            @Override protected String doInBackground(Void... params) {
                running.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                finished.countDown();
                return "result";
            }
            @Override protected void onPostExecute(String result) { posted.set(true); }
            @Override protected void onCancelled() { cancelled.countDown(); }
        };

        task.execute();
        assertTrue(running.await(5, TimeUnit.SECONDS));
        // cancel(false) does not interrupt the worker, so it stays blocked in release.await
        // instead of throwing.
        task.cancel(false);
        // onCancelled must arrive while the work is still held, before release is counted down.
        assertTrue(cancelled.await(5, TimeUnit.SECONDS));
        assertTrue(task.isCancelled());

        release.countDown();
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // The pause gives the finished worker time to post anything. Idling the main looper then
        // runs whatever was posted, so a stray onPostExecute would set posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(posted.get());
    }
}
