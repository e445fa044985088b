/*
 * Started, unbound service that listens for ACTION_BATTERY_CHANGED through a receiver registered
 * in onCreate and removed in onDestroy. Each broadcast rereads the per-level preferences.
 * Persisted "isNNNotified" flags keep one threshold from being spoken again until another
 * threshold is announced, although the broadcast repeats many times at the same level. Announcing
 * a level means starting the TTS service with the phrase "Battery is N% charged.".
 */
package com.valvolia.talking.battery.status.alerts.Services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Announces the battery level once when it reaches exactly 15, 50, 80 or 100. Each level is gated
 * by its own preference, default on, and nothing is spoken while "keyMute" is true.
 */
public class MonitorBatteryService extends Service {
    /**
     * Kept in a field so that onDestroy can unregister the same instance.
     */
    BroadcastReceiver batteryUpdateReceiver = null;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();


        batteryUpdateReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives 0, which matches no threshold, so nothing happens.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(
                        context);
                boolean on15 = sharedPrefs.getBoolean("prefOn15", true);
                boolean on50 = sharedPrefs.getBoolean("prefOn50", true);
                boolean on80 = sharedPrefs.getBoolean("prefOn80", true);
                boolean on100 = sharedPrefs.getBoolean("prefOn100", true);

                // Goes on only when the level is one of the four thresholds and that threshold's
                // preference is on. The inner blocks then pick that level's flag.
                if ((level == 15 && on15) || (level == 50 && on50) || (level == 80 && on80) || (level == 100 && on100)) {
                    if (level == 15) {
                        // At 50, the first broadcast finds is50Notified false, sets it and speaks,
                        // and later broadcasts still at 50 stay silent. Announcing 15 clears
                        // is50Notified, so reaching 50 again speaks again. The flags persist, so
                        // after a restart at the same level nothing is spoken.
                        boolean isNotified = sharedPrefs.getBoolean("is15Notified", false);
                        if (!isNotified) {
                            // The flag is set before speaking, and apply makes it visible to the
                            // next read at once, so a quick repeat broadcast already finds it set.
                            setNotified("is15Notified", sharedPrefs);
                            speakBatteryLevel(context, level);
                        }
                    }
                    if (level == 50) {
                        boolean isNotified = sharedPrefs.getBoolean("is50Notified", false);
                        if (!isNotified) {
                            setNotified("is50Notified", sharedPrefs);
                            speakBatteryLevel(context, level);
                        }
                    }
                    if (level == 80) {
                        boolean isNotified = sharedPrefs.getBoolean("is80Notified", false);
                        if (!isNotified) {
                            setNotified("is80Notified", sharedPrefs);
                            speakBatteryLevel(context, level);
                        }
                    }

                    if (level == 100) {
                        boolean isNotified = sharedPrefs.getBoolean("is100Notified", false);
                        if (!isNotified) {
                            setNotified("is100Notified", sharedPrefs);
                            speakBatteryLevel(context, level);
                        }
                    }
                }
            }

            private void speakBatteryLevel(Context context, int level) {
                Intent TTSIntent = new Intent(context, TTS.class);
                TTSIntent.putExtra("myText", "Battery is " + level + "% charged.");
                Log.i("BatteryState", "Level:" + level);
                // Mute is checked only here, after the flag was set, so a threshold reached while
                // muted counts as announced and is not spoken if mute is turned off at that same
                // level.
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("keyMute", false))
                    context.startService(TTSIntent);
            }

            // Marks the given level as announced and clears the flags of all other levels
            private void setNotified(String key, SharedPreferences sharedPrefs) {
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putBoolean(key, true);

                if (!key.equals("is15Notified"))
                    editor.putBoolean("is15Notified", false);
                if (!key.equals("is50Notified"))
                    editor.putBoolean("is50Notified", false);
                if (!key.equals("is80Notified"))
                    editor.putBoolean("is80Notified", false);
                if (!key.equals("is100Notified"))
                    editor.putBoolean("is100Notified", false);


                editor.apply();
            }
        };


        // Because the broadcast is sticky, the current level is checked as soon as the receiver is
        // registered.
        registerReceiver(batteryUpdateReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(batteryUpdateReceiver);
        super.onDestroy();
    }


}
