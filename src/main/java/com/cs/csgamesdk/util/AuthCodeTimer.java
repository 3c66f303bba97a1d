/*
 * Drives a countdown on a verification-code button: each tick disables the button and shows the
 * remaining seconds, and the end re-enables it with its original label.
 */
package com.cs.csgamesdk.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时：计时中按钮不可点并显示剩余秒数，结束后恢复
 */
public class AuthCodeTimer extends CountDownTimer {

    private final Button mButton;
    private final CharSequence mText;

    public AuthCodeTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        mButton = button;
        mText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        // Rounds to the nearest second, so 59400 ms shows 59s and 59600 ms shows 60s.
        mButton.setText(Math.round(millisUntilFinished / 1000.0) + "s");
    }

    @Override
    public void onFinish() {
        mButton.setEnabled(true);
        mButton.setText(mText);
    }
}
