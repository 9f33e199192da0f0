// Stand-in for iFlytek's SpeechUtility (speech SDK): holds the init parameters; speech itself
// goes through Android's TextToSpeech (see SpeechSynthesizer).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
