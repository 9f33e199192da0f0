// Stand-in for Tencent QQ connect's UiError: an error handed to IUiListener.onError (this
// stand-in's sign-in never fails).
package com.tencent.tauth;

public class UiError {
}
