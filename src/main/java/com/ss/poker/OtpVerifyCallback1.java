package com.ss.poker;

/**
 * Runnable that reports OTP result 1 through root's static callback.
 */
class OtpVerifyCallback1 implements Runnable {
    final root rootInstance;

    OtpVerifyCallback1(root rootObj) {
        this.rootInstance = rootObj;
    }

    public void run() {
        root.notifyOtpVarifyCallBack(1);
    }
}
