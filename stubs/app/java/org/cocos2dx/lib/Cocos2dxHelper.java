/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: the running Cocos2dxActivity and its GL
 * thread queue.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    private static Cocos2dxActivity activity;

    public static void init(Cocos2dxActivity cocos2dxActivity) {
        activity = cocos2dxActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void runOnGLThread(Runnable runnable) {
        activity.runOnGLThread(runnable);
    }
}
