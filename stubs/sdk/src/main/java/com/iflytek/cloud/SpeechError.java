// Stand-in for iFlytek's SpeechError (speech SDK): an error code from synthesis.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    SpeechError(int errorCode) {
        super("speech error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
