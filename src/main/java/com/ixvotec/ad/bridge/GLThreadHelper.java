/*
 * Keeps one shared GLSurfaceView in static state and posts runnables onto its rendering thread
 * through queueEvent. setGLView must run first, otherwise runOnGLThread drops the task.
 */
package com.ixvotec.ad.bridge;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

/**
 * 工具类，提供GLViwe以及关联的Thread
 */
public class GLThreadHelper {

    protected static Handler mainHandler = null;
    protected static GLSurfaceView glView = null;

    public static void setGLView(GLSurfaceView view) {
        // The main-thread handler is created once; later calls keep it.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        glView = view;
    }

    public static void runOnGLThread(Runnable r) {
        if (glView != null) {
            glView.queueEvent(r);
        }
    }
}
