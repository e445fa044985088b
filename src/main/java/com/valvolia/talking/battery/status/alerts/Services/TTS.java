/*
 * Speaks whatever text each start intent carries. The SpeechManager made in onCreate serves every
 * later start until onDestroy shuts it down, so onStartCommand relies on onCreate having run
 * first.
 */
package com.valvolia.talking.battery.status.alerts.Services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.valvolia.talking.battery.status.alerts.Helper.SpeechManager;

/**
 * Speaks the "myText" extra of each start through one SpeechManager, created with the service.
 */
public class TTS extends Service {
    SpeechManager sm;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered, so clients can only reach the service through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sm = new SpeechManager(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sm.speakText(intent.getStringExtra("myText"));
        // Never restarted without an intent, so the intent above is never null.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        sm.shutdown();
        super.onDestroy();
    }
}
