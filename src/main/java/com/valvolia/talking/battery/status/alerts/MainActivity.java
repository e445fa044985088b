/*
 * Main screen that shows the battery percentage and a matching image from ACTION_BATTERY_CHANGED
 * broadcasts, starts MonitorBatteryService and lets the user toggle speech. The speak button flips
 * the static mute flag and persists it as "keyMute", which the receivers and the monitor service
 * check before starting TTS. The settings button shows a loaded interstitial, whose close opens
 * SettingActivity, or else opens settings directly. The battery receiver and the SpeechManager are
 * set up in onCreate and released in onDestroy.
 */
package com.valvolia.talking.battery.status.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valvolia.talking.battery.status.alerts.Helper.AdsManager;
import com.valvolia.talking.battery.status.alerts.Helper.SpeechManager;
import com.valvolia.talking.battery.status.alerts.Services.MonitorBatteryService;

public class MainActivity extends AppCompatActivity {

    TextView txtBatteryStatus;
    ImageButton btnSettings, btnSpeak;
    ImageView imgBattery;
    SpeechManager sm;
    public static boolean mute = false;
    SharedPreferences sp;
    private AdsManager adsManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        txtBatteryStatus = findViewById(R.id.txtBatteryStatus);
        imgBattery = findViewById(R.id.imageView);

        // The views are looked up first because the receiver writes to them.
        // ACTION_BATTERY_CHANGED is sticky, so the current state arrives right after registering
        // and the display fills without waiting for a change.
        registerReceiver(this.mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Starting a service that is already running creates no second instance, so reopening this
        // screen does not duplicate the level announcements.
        startService(new Intent(this, MonitorBatteryService.class));
        sm = new SpeechManager(this);
        btnSettings = findViewById(R.id.button);
        btnSpeak = findViewById(R.id.button3);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // mute mirrors the "keyMute" preference that the broadcast receivers read. While it is
        // true, they start no TTS service.
        mute = sp.getBoolean("keyMute", false);

        // The button image shows the stored state: speak_stop while muted, speak_start otherwise.
        if (mute)
            btnSpeak.setBackgroundResource(R.drawable.speak_stop);
        else
            btnSpeak.setBackgroundResource(R.drawable.speak_start);


        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When the ad is shown, SettingActivity is opened by the onAdClosed listener set
                // below instead of here.
                if (adsManager.mInterstitialAd.isLoaded()) {
                    adsManager.mInterstitialAd.show();
                } else {
                    startActivity(new Intent(MainActivity.this, SettingActivity.class));
                }
            }
        });


        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply changes the in-memory preferences at once and writes to disk in the
                // background, so later reads of "keyMute" in this process see the new value.
                mute = !mute;
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("keyMute", mute);
                editor.apply();

                if (mute)
                    btnSpeak.setBackgroundResource(R.drawable.speak_stop);
                else
                    btnSpeak.setBackgroundResource(R.drawable.speak_start);

            }
        });

        // A failure while loading the banner is only logged, and the rest of the screen setup
        // continues.
        try {
            AdView mAdView = findViewById(R.id.adViewMain);
            AdRequest adRequest = new AdRequest.Builder().build();

            mAdView.loadAd(adRequest);


        } catch (Exception ex) {
            Log.e("adMob", ex.getMessage());

        }


        adsManager = new AdsManager(this);

        adsManager.setInterstitialAd(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent inIntent) {
            // A missing level extra reads as 0, which shows as 0% with the empty image.
            int level = inIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            txtBatteryStatus.setText(String.valueOf(level) + "%");

            // The ranges include their upper bound: 10 gives empty_battery, 30 gives battery_20,
            // 31 gives battery_50, 80 gives battery_80 and 81 gives battery_full.
            if (level <= 10)
                imgBattery.setBackgroundResource(R.drawable.empty_battery);
            else if (level > 10 && level <= 30)
                imgBattery.setBackgroundResource(R.drawable.battery_20);
            else if (level > 30 && level <= 50)
                imgBattery.setBackgroundResource(R.drawable.battery_50);
            else if (level > 50 && level <= 80)
                imgBattery.setBackgroundResource(R.drawable.battery_80);
            else if (level > 80)
                imgBattery.setBackgroundResource(R.drawable.battery_full);
        }
    };

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. Unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(mBatInfoReceiver);
        sm.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one that onOptionsItemSelected matches to open the privacy link in a
        // browser.
        menu.add(Menu.NONE, 1, Menu.NONE, "Privacy Policy");

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getItemId() == 1) {

            String url = getString(R.string.privacy_link);

            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

            startActivity(browserIntent);

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}
