// Stand-in for iFlytek's SpeechUtility (speech SDK): needs no init parameters, as speech goes
// through Android's TextToSpeech (see SpeechSynthesizer).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
