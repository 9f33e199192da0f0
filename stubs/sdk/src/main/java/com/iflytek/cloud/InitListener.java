// Stand-in for iFlytek's InitListener (speech SDK).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
