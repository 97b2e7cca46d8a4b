package com.ixvotec.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native game engine, which is not part of this project and is not rebuilt. It is
 * the GL view the main activity shows; queueEvent runs what it is given at once, as the GL thread
 * would later. Every callback the Java side hands to native lands in receive(), which logs it and
 * keeps it in received.
 */
public class NativeGame extends GLSurfaceView {

    private static final String TAG = "NativeGame";

    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public NativeGame(Context context) {
        super(context);
    }

    @Override
    public void queueEvent(Runnable r) {
        r.run();
    }

    public static void receive(String callback, Object... args) {
        String call = callback + Arrays.toString(args);
        Log.i(TAG, "native received " + call);
        received.add(call);
    }
}
