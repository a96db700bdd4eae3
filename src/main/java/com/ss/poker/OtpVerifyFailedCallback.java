/*
 * Runnable that, when run, passes status 0 to root's static notifyOtpVarifyCallBack.
 */
package com.ss.poker;

class OtpVerifyFailedCallback implements Runnable {
    final root rootInstance;

    OtpVerifyFailedCallback(root rootObj) {
        this.rootInstance = rootObj;
    }

    public void run() {
        root.notifyOtpVarifyCallBack(0);
    }
}
