/*
 * Checks the flow a user sees. The splash asks for three permissions and, whether they are granted
 * or denied, finishes after UC init and a splash ad that shows and closes, then opens
 * MainActivity. The splash swallows back and home. MainActivity shows a timer insert within a
 * minute and closes it three seconds later, and back raises an exit dialog whose negative button
 * keeps the game open and whose positive button ends it.
 */
package com.pritatec.sdk.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.pritatec.sdk.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * The app as a user runs it: the splash hands over to MainActivity, which runs the timer insert
 * and asks the UC exit dialog on back.
 */
public class LaunchTest extends AppTestCase {

    private void assertLaunchesMainActivity(int permissionAnswer) throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The splash requests exactly three permissions, and all of them get the same answer.
        assertEquals(3, request.requestedPermissions.length);
        int[] answers = new int[3];
        Arrays.fill(answers, permissionAnswer);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);

        waitFor(() -> splash.isFinishing());
        Intent started = shadowOf(splash).getNextStartedActivity();
        // Started intents without a component are passed over until the MainActivity one.
        while (started.getComponent() == null) {
            started = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(logged("MiliLog", "uc init success!"));
        assertTrue(logged("MiliLog", "splash-onShowAd"));
        assertTrue(logged("MiliLog", "splash-onCloseAd"));
    }

    @Test
    public void theSplashOpensMainActivityWithPermissionsAllowed() throws Exception {
        assertLaunchesMainActivity(PackageManager.PERMISSION_GRANTED);
    }

    @Test
    public void theSplashOpensMainActivityWithPermissionsDenied() throws Exception {
        assertLaunchesMainActivity(PackageManager.PERMISSION_DENIED);
    }

    @Test
    public void theSplashSwallowsBackAndHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // dispatchKeyEvent returns false for back down, back up and home, and the splash stays
        // open.
        assertFalse(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME)));
        assertFalse(splash.isFinishing());
    }

    private AlertDialog pressBack(MainActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void mainActivityRunsTheTimerInsertAndBackAsksTheExitDialog() {
        // Runs the splash-time init directly, with an empty callback, since no splash runs in this
        // test.
        control().initOnSplash(ok -> { });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // 60000 ms of looper time lets the timer insert show and 3000 more let it close; exactly
        // two MiliTestLog lines then name mili_ad_position_timer_insert.
        idle(60000);
        assertTrue(logged("MiliLog", "insert-onShowAd"));
        idle(3000);
        assertTrue(logged("MiliLog", "insert-onCloseAd"));
        assertEquals(2, logs("MiliTestLog").stream().filter(m -> m.contains("[mili_ad_position_timer_insert:")).count());

        // Each press opens a new dialog, fetched as the latest: negative keeps the activity open,
        // positive finishes it.
        pressBack(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(activity.isFinishing());
        pressBack(activity).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
