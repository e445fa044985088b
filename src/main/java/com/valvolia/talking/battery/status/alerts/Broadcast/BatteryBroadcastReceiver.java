/*
 * Reacts to charger connect and disconnect broadcasts. Each one logs, shows a toast and prepares a
 * TTS service intent with the matching phrase in the "myText" extra. The service is started only
 * when that event's own preference ("prefOnCharger" or "prefOnChargerDis", default true) is on and
 * "keyMute" is false. The log and the toast appear in either case.
 */
package com.valvolia.talking.battery.status.alerts.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.valvolia.talking.battery.status.alerts.Services.TTS;

public class BatteryBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Intent TTSIntent = new Intent(context, TTS.class);
        boolean allowedSpeak = false;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // "keyMute" is the preference that MainActivity's speak button writes, and it is read
        // again on each broadcast.
        boolean isMute = sp.getBoolean("keyMute", false);


        // An intent with no action falls to default, as any other action does.
        switch (String.valueOf(action)) {
            case Intent.ACTION_POWER_CONNECTED:
                Log.i("BatteryReceiver", "Charger Connected");

                Toast.makeText(context, "Charger Connected", Toast.LENGTH_SHORT).show();
                TTSIntent.putExtra("myText", "Charger Connected");
                allowedSpeak = sp.getBoolean("prefOnCharger", true);

                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                Log.i("BatteryReceiver", "Charger disconnected");

                Toast.makeText(context, "Charger disconnected", Toast.LENGTH_SHORT).show();
                TTSIntent.putExtra("myText", "Charger disconnected");
                allowedSpeak = sp.getBoolean("prefOnChargerDis", true);

                break;
            default:
                break;

        }

        // Any other action leaves allowedSpeak false, so the prepared intent, which then carries
        // no text, is never started.
        if (allowedSpeak && !isMute)
            context.startService(TTSIntent);


    }


}
