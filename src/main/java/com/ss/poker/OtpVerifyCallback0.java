package com.ss.poker;

/**
 * Runnable that reports OTP result 0 through root's static callback.
 */
class OtpVerifyCallback0 implements Runnable {
    final root rootInstance;

    OtpVerifyCallback0(root rootObj) {
        this.rootInstance = rootObj;
    }

    public void run() {
        root.notifyOtpVarifyCallBack(0);
    }
}
