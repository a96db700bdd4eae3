/*
 * Runnable that, when run, passes status 1 to root's static notifyOtpVarifyCallBack.
 */
package com.ss.poker;

class OtpVerifyPassedCallback implements Runnable {
    final root rootInstance;

    OtpVerifyPassedCallback(root rootObj) {
        this.rootInstance = rootObj;
    }

    public void run() {
        root.notifyOtpVarifyCallBack(1);
    }
}
