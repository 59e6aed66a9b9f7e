/*
 * Restricts an EditText to numeric input capped at CODE_LENGTH characters and watches its text
 * after each change; when the text reaches exactly that length, the listener set through
 * setOnInputListener receives the whole code.
 */
package com.netease.android.cloudgame.commonui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input of a numeric verification code of CODE_LENGTH digits; the listener gets the code as soon
 * as the last digit is entered.
 */
public class SplitEditTextView extends AppCompatEditText {
    public static final int CODE_LENGTH = 6;

    public interface OnInputListener {
        void onInputComplete(String input);
    }

    private OnInputListener inputListener;

    public SplitEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // With this cap, length CODE_LENGTH is reached only by the last digit: typing 6 after
        // 12345 reports 123456.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change that leaves six characters, so deleting and retyping the
                // last digit reports the code again; with no listener set, the code is dropped.
                if (s.length() == CODE_LENGTH && inputListener != null) {
                    inputListener.onInputComplete(s.toString());
                }
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        inputListener = listener;
    }
}
