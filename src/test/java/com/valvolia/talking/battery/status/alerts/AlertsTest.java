/*
 * Robolectric tests of the spoken alerts. Battery broadcasts reach MonitorBatteryService and
 * charger broadcasts reach BatteryBroadcastReceiver, and both start TTS with a "myText" extra,
 * which the tests read back from the shadow application's started-service queue. Speech itself is
 * checked on ShadowTextToSpeech, whose OnInitListener the tests call by hand to play the engine
 * finishing its setup.
 */
package com.valvolia.talking.battery.status.alerts;

import static com.valvolia.talking.battery.status.alerts.ScreensTest.battery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.valvolia.talking.battery.status.alerts.Broadcast.BatteryBroadcastReceiver;
import com.valvolia.talking.battery.status.alerts.Services.MonitorBatteryService;
import com.valvolia.talking.battery.status.alerts.Services.TTS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The text of the next TTS start, or null when TTS was not started. */
    private String spoken() {
        // Drains the started-service queue, dropping starts of other services, until the first TTS
        // start. Each call therefore sees only the starts made since the previous call.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            if (intent.getComponent().getClassName().equals(TTS.class.getName()))
                return intent.getStringExtra("myText");
        return null;
    }

    private void charger(String action) {
        app.sendBroadcast(new Intent(action));
        // sendBroadcast only queues the delivery, so idling the main looper runs the receiver
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent say(String text) {
        return new Intent(app, TTS.class).putExtra("myText", text);
    }

    /**
     * Returns the engine created most recently, which belongs to the TTS service built last.
     */
    private static ShadowTextToSpeech engine() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void levelAlertsSpeakOncePerLevelUntilAnotherIsAnnouncedUnlessMuted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up MainActivity starts the monitor, but Robolectric only records service starts,
        // so the test builds that service from the intent to have it receive battery broadcasts.
        Intent monitor = shadowOf(app).getNextStartedService();
        assertEquals(MonitorBatteryService.class.getName(), monitor.getComponent().getClassName());
        Robolectric.buildService(MonitorBatteryService.class, monitor).create();

        // Traced: 50 speaks, and the second 50 is silent because it repeats the last announced
        // level. 80 speaks, then 50 speaks again because 80 came between. 14 and 16 are silent,
        // since only 15, 50, 80 and 100 are announced. 15 and 100 speak.
        int[] levels = {50, 50, 80, 50, 14, 16, 15, 100};
        String[] said = {"Battery is 50% charged.", null, "Battery is 80% charged.",
                "Battery is 50% charged.", null, null, "Battery is 15% charged.",
                "Battery is 100% charged."};
        for (int i = 0; i < levels.length; i++) {
            battery(levels[i]);
            assertEquals("level " + levels[i], said[i], spoken());
        }
        // With prefOn80 off, 80 stays silent even though it differs from the last announced 100.
        // After the mute click 50 is silent as well.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefOn80", false).apply();
        battery(80);
        assertNull(spoken());
        activity.findViewById(R.id.button3).performClick();
        battery(50);
        assertNull(spoken());
    }

    @Test
    public void chargerConnectShowsToastAndIsSpokenByTts() {
        charger(Intent.ACTION_POWER_CONNECTED);
        assertEquals("Charger Connected", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("Charger Connected", intent.getStringExtra("myText"));

        // Only create() runs here, so onStartCommand is called by hand to check its return value.
        // The text is held back until init reports SUCCESS.
        TTS service = Robolectric.buildService(TTS.class, intent).create().get();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(intent, 0, 1));
        assertNull(engine().getLastSpokenText());
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("Charger Connected", engine().getLastSpokenText());
    }

    @Test
    public void chargerSpeechFollowsItsSettingAndIgnoresAMissingAction() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((CheckBoxPreference) settings.findPreference("prefOnCharger")).setChecked(false);
        // With prefOnCharger cleared through its box, the connect toast still shows but no speech
        // starts. Disconnect, under its own box, still speaks.
        charger(Intent.ACTION_POWER_CONNECTED);
        assertEquals("Charger Connected", ShadowToast.getTextOfLatestToast());
        assertNull(spoken());
        charger(Intent.ACTION_POWER_DISCONNECTED);
        assertEquals("Charger disconnected", ShadowToast.getTextOfLatestToast());
        assertEquals("Charger disconnected", spoken());

        // An intent with no action shows no toast, so the count stays at the two above, and it
        // starts no TTS.
        new BatteryBroadcastReceiver().onReceive(app, new Intent());
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(spoken());
    }

    @Test
    public void speechKeepsTheNewestTextUntilInitSucceeds() {
        TTS service = Robolectric.buildService(TTS.class).create().get();
        // Two starts before init keep only the newest text. Once init has succeeded, "third" is
        // spoken at once.
        service.onStartCommand(say("first"), 0, 1);
        service.onStartCommand(say("second"), 0, 2);
        engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Arrays.asList("second"), engine().getSpokenTextList());
        service.onStartCommand(say("third"), 0, 3);
        assertEquals("third", engine().getLastSpokenText());

        // A new service brings a new engine, and after an ERROR init its text is never spoken.
        Robolectric.buildService(TTS.class, say("lost")).create().startCommand(0, 1);
        engine().getOnInitListener().onInit(TextToSpeech.ERROR);
        assertNull(engine().getLastSpokenText());
    }
}
