/*
 * Runs the real launch under Robolectric and prints what happens rather than asserting. After the
 * splash's permission request is granted, it polls up to 300 rounds of 20 ms real sleep and 100 ms
 * of looper time for an activity start that has a component. It then builds MainActivity from that
 * intent and lets it run for one simulated second.
 */
package com.pritatec.sdk.uc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;

/**
 * The start: Robolectric plays the device. It launches SplashActivity as the launcher would,
 * allows the permission request as a user would, and starts MainActivity once the splash asks
 * for it. Run with `mvn -q test -Dtest=AppRun`; the app's log goes to stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws InterruptedException {
        // Sends all Log output to stdout, so the run can be followed in the console.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is what the app sends as uid, as ServerTest shows.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(splash.get()).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Grants in the shadow first and then delivers the result, so permission checks made after
        // the callback see the grants.
        splash.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        Intent next = null;
        // The config download runs on its own thread: the device's clock and the real one both go on.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(splash.get()).getNextStartedActivity();
            // Intents without a component are skipped; only an explicit activity start ends the
            // wait.
            if (started != null && started.getComponent() != null) {
                next = started;
            }
        }
        System.out.println("AppRun: the splash started " + (next == null ? "nothing" : next.getComponent().getClassName()));
        if (next != null) {
            // Building MainActivity with the splash's own intent keeps any extras it carried.
            Robolectric.buildActivity(MainActivity.class, next).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
