/*
 * On any broadcast it receives, starts the TTS service with the fixed phrase "Charger State
 * Changed", unless the "keyMute" preference is true.
 */
package com.valvolia.talking.battery.status.alerts.Broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valvolia.talking.battery.status.alerts.Services.TTS;

public class BatteryStateChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isMute = sp.getBoolean("keyMute", false);

        Intent TTSIntent = new Intent(context, TTS.class);

        TTSIntent.putExtra("myText", "Charger State Changed");


        // No per-event preference is read here, unlike the connect and disconnect receiver, so
        // mute is the only gate.
        if (!isMute)
            context.startService(TTSIntent);
    }
}
