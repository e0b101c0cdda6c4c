/*
 * Keeps one shared instance that stores the Context and GLSurfaceView it is given and drops both
 * in onDestroy; every other lifecycle method has an empty body, so those calls change nothing.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/** Receives AppActivity's lifecycle calls; this project has no SDK behind it, so they reach nothing. */
public class SDKWrapper {
    /**
     * Created on the first getInstance call and kept for the rest of the process; AppTestBase puts
     * it back to its starting value before each test.
     */
    private static SDKWrapper instance;
    private Context context;
    private GLSurfaceView glSurfaceView;

    SDKWrapper() {
    }

    public static SDKWrapper getInstance() {
        if (instance == null) {
            instance = new SDKWrapper();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Also overwrites the context stored by init, so whichever of the two calls runs last decides
     * the context kept.
     */
    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        this.glSurfaceView = view;
        this.context = context;
    }

    /**
     * Clears both references so the wrapper no longer holds the destroyed activity's objects; a
     * later init or setGLSurfaceView stores them again.
     */
    public void onDestroy() {
        context = null;
        glSurfaceView = null;
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
