/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine and its C++ game are not
 * rebuilt here). It shows a GL surface view as the content and runs the "GL thread's" work in
 * order on the main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {

    private final Handler glThread = new Handler(Looper.getMainLooper());
    private Cocos2dxGLSurfaceView glSurfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        FrameLayout frame = new FrameLayout(this);
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        frame.addView(glSurfaceView);
        setContentView(frame);
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return glSurfaceView;
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
