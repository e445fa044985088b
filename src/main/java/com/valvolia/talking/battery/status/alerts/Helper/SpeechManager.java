package com.valvolia.talking.battery.status.alerts.Helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class SpeechManager {


    private TextToSpeech txtSp;
    // The newest text sent before a successful init, spoken once init succeeds.
    private String pending;
    private boolean ready;


    public SpeechManager(Context context) {
        // The engine initialises asynchronously, and the language is set only if init did not
        // fail. Text sent before then waits in pending.
        txtSp = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    txtSp.setLanguage(Locale.UK);
                    ready = true;
                    if (pending != null)
                        speakText(pending);
                }
            }
        });
    }

    /**
     * The four-argument speak overload exists from API 21. Older devices use the HashMap form.
     */
    public void speakText(String txt) {
        if (!ready)
            pending = txt;
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            ttsGreater21(txt);
        else
            ttsUnder20(txt);
    }


    public void shutdown() {
        txtSp.shutdown();
    }

    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        // QUEUE_FLUSH drops any utterance still queued or playing.
        txtSp.speak(text, TextToSpeech.QUEUE_FLUSH, map);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        String utteranceId = this.hashCode() + "";
        txtSp.speak(text, TextToSpeech.QUEUE_FLUSH,  null, utteranceId);
    }
}
