/*
 * Keeps an EditText's content in upper case by rewriting the whole text on every change.
 * onTextChanged hands the new text to applyUppercase, which detaches this watcher while it calls
 * setText, so the rewrite does not trigger it again, and then puts the cursor back at the previous
 * selection end.
 */
package com.bravidor.app.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class UpperCaseTextWatcher implements TextWatcher {

    EditText editText;

    public UpperCaseTextWatcher(EditText editText) {
        this.editText = editText;
    }

    //将输入的文本转为大写
    private void applyUppercase(CharSequence s, EditText editText, TextWatcher watcher) {
        // Captured before the text is replaced so the cursor can be restored afterwards.
        int curPosition = editText.getSelectionEnd();
        // 先去掉监听器，否则会出现栈溢出
        editText.removeTextChangedListener(watcher);
        // 设置新的文本
        editText.setText(s.toString().toUpperCase());
        // 调整cursor
        editText.setSelection(curPosition);
        // 恢复监听器
        editText.addTextChangedListener(watcher);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        applyUppercase(charSequence, editText, this);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
