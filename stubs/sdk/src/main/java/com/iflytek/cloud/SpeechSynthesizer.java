// Stand-in for iFlytek's SpeechSynthesizer (speech SDK): speaks through Android's TextToSpeech,
// with speed, pitch (0-100, 50 normal), volume (0-100) and stream_type taken from setParameter.
// InitListener.onInit(0) when the engine is ready; listener callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public class SpeechSynthesizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, SynthesizerListener> pending = new HashMap<>();
    private TextToSpeech tts;
    private int next;

    private SpeechSynthesizer(Context context, final InitListener listener) {
        tts = new TextToSpeech(context, status -> {
            if (status == TextToSpeech.SUCCESS) {
                tts.setLanguage(Locale.CHINA);
            }
            if (listener != null) {
                listener.onInit(status); // TextToSpeech.SUCCESS is 0
            }
        });
        // Only onSpeakBegin and onCompleted are ever delivered; unlike the iFlytek synthesizer,
        // this stub never calls onBufferProgress, onSpeakProgress, onSpeakPaused, onSpeakResumed
        // or onEvent.
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String id) {
                deliver(id, false, l -> l.onSpeakBegin());
            }

            @Override
            public void onDone(String id) {
                deliver(id, true, l -> l.onCompleted(null));
            }

            @Override
            public void onError(String id) {
                // The code passed is Android's TextToSpeech.ERROR (-1), not an iFlytek error code.
                deliver(id, true, l -> l.onCompleted(new SpeechError(TextToSpeech.ERROR)));
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(context, listener);
    }

    /**
     * Keys other than speed, pitch, volume and stream_type are stored but read by nothing, so
     * settings such as voice_name change nothing here.
     */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        tts.setSpeechRate(number("speed", 50) / 50f);
        tts.setPitch(number("pitch", 50) / 50f);
        Bundle extras = new Bundle();
        extras.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number("volume", 50) / 100f);
        extras.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, (int) number("stream_type", 3));
        String id = "utt" + (++next);
        synchronized (pending) {
            pending.put(id, listener);
        }
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, extras, id);
    }

    public void stopSpeaking() {
        tts.stop();
    }

    public boolean destroy() {
        tts.shutdown();
        return true;
    }

    private float number(String key, float def) {
        String v = params.get(key);
        return v == null ? def : Float.parseFloat(v);
    }

    private void deliver(String id, boolean last, final Consumer<SynthesizerListener> call) {
        final SynthesizerListener l;
        synchronized (pending) {
            l = last ? pending.remove(id) : pending.get(id);
        }
        if (l != null) {
            main.post(() -> call.accept(l));
        }
    }
}
