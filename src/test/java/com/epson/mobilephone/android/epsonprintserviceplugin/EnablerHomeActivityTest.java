/*
 * Robolectric test that the app's launcher intent resolves to EnablerHomeActivity and that the
 * activity, started from that intent, gets through its whole start-up with a content view in
 * place.
 */
package com.epson.mobilephone.android.epsonprintserviceplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnablerHomeActivityTest {

    @Test
    public void launcherIntentOpensTheHomeScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving through the package manager checks the declared launcher entry, not only that
        // the class can be built.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(EnablerHomeActivity.class.getName(), info.activityInfo.name);

        // setup() runs create, start, resume and visible in turn, so a failure in onCreate or in
        // layout inflation fails the test here.
        EnablerHomeActivity activity = Robolectric.buildActivity(EnablerHomeActivity.class,
                launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup().get();
        // android.R.id.content is the root container that holds the view set by setContentView.
        assertNotNull(activity.findViewById(android.R.id.content));
    }
}
