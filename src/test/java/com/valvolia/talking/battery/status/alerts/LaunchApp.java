/*
 * Puts a battery level on the sticky broadcast, from the system property level or 100 when it is
 * unset. Then it starts the launcher activity and lets 3.5 seconds pass on the main looper. It
 * follows at most one activity that screen started, and prints the final screen's name and, where
 * it has one, its battery text.
 */
package com.valvolia.talking.battery.status.alerts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app under Robolectric: `mvn -q test -Dtest=LaunchApp -Dlevel=42`. It plays the
 * system's part only: the battery broadcast, the launcher, the passing time.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is sticky, so a receiver the screen registers later still gets this level
        // at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 100)));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(launcher);
        // 3500 ms is when Splash opens MainActivity. A launcher screen that starts nothing leaves
        // next null and stays the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null)
            screen = start(next);

        TextView battery = screen.findViewById(R.id.txtBatteryStatus);
        System.out.println("Screen: " + screen.getClass().getSimpleName()
                + (battery == null ? "" : ", battery: " + battery.getText()));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Robolectric builds activities from a class, so the component's class is loaded by name,
        // and an unknown name throws ClassNotFoundException.
        Class<? extends Activity> type = (Class<? extends Activity>)
                Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
