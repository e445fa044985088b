/*
 * Robolectric tests of the screens: Splash's delayed hand-off, MainActivity's battery text,
 * picture and mute button, the settings button, and the privacy menu item. The helpers read what
 * the shadows record, such as the next started activity and the resource a view's background came
 * from. battery() also drives AlertsTest.
 */
package com.valvolia.talking.battery.status.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The sticky broadcast replaces the previous battery state, so screens created later read this
     * level. Idling delivers it to the receivers already registered.
     */
    static void battery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Consumes the next started activity, so a second call after a single start gives null.
     */
    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Returns the id of the resource the background drawable was created from.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void splashOpensMainAfterThreeAndAHalfSeconds() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // At 3400 ms nothing has started yet. The extra 100 ms reaches 3500, when MainActivity
        // starts and Splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertNull(started(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainShowsLevelAndPictureByBucket() {
        // This is sent before MainActivity exists, so the 42% comes from the sticky broadcast read
        // at creation.
        battery(42);
        MainActivity activity = main();
        TextView text = activity.findViewById(R.id.txtBatteryStatus);
        assertEquals("42%", text.getText().toString());
        // Each edge of a bucket follows a level of another picture.
        int[][] buckets = {{10, R.drawable.empty_battery}, {81, R.drawable.battery_full},
                {11, R.drawable.battery_20}, {31, R.drawable.battery_50}, {30, R.drawable.battery_20},
                {51, R.drawable.battery_80}, {50, R.drawable.battery_50}, {80, R.drawable.battery_80}};
        // Going by the table: 10 and below gives empty_battery, 11 to 30 battery_20, 31 to 50
        // battery_50, 51 to 80 battery_80, and 81 and up battery_full.
        for (int[] bucket : buckets) {
            battery(bucket[0]);
            assertEquals(bucket[0] + "%", text.getText().toString());
            assertEquals(bucket[1], background(activity.findViewById(R.id.imageView)));
        }
    }

    @Test
    public void muteButtonFlipsKeyMuteAndSilencesTheCharger() {
        MainActivity activity = main();
        View mute = activity.findViewById(R.id.button3);
        assertEquals(R.drawable.speak_start, background(mute));
        mute.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("keyMute", false));
        assertEquals(R.drawable.speak_stop, background(mute));
        // A fresh MainActivity reads keyMute at creation and shows the stopped picture too.
        assertEquals(R.drawable.speak_stop, background(main().findViewById(R.id.button3)));

        // Drops the monitor starts from both setups, so the null below shows the muted charger
        // connect started no TTS.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Charger Connected", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        mute.performClick();
        // The default here is true, so reading false proves the click wrote false rather than
        // removing the key.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("keyMute", true));
        assertEquals(R.drawable.speak_start, background(mute));
    }

    @Test
    public void settingsButtonOpensSettingsWithEveryBoxOn() {
        MainActivity activity = main();
        View button = activity.findViewById(R.id.button);
        // The stub interstitial is loaded at once, so the first click shows it and its onAdClosed
        // opens settings. show leaves it not loaded, so the second click opens settings directly.
        // The null below proves each click started exactly one activity.
        button.performClick(); // through the interstitial's onAdClosed
        assertEquals(SettingActivity.class.getName(), started(activity));
        button.performClick(); // directly
        assertEquals(SettingActivity.class.getName(), started(activity));
        assertNull(started(activity));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Every box is checked on a first run.
        for (String key : new String[]{"prefOnCharger", "prefOnChargerDis", "prefOn15", "prefOn50",
                "prefOn80", "prefOn100"})
            assertTrue(key, ((CheckBoxPreference) settings.findPreference(key)).isChecked());
    }

    @Test
    public void privacyItemOpensThePrivacyLink() {
        MainActivity activity = main();
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        // Item 1 opens privacy_link through ACTION_VIEW. An unknown id such as 2 is refused and
        // opens nothing.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(1)));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.privacy_link), intent.getDataString());

        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(2)));
        assertNull(started(activity));
    }
}
