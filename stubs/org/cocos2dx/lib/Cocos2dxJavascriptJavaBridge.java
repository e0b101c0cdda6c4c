/*
 * Stand-in for the Cocos2d-x engine's Java-to-JS bridge (the engine is not rebuilt here). There
 * is no JS engine: each script is logged under the tag "Cocos2dxJavascriptJavaBridge".
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, "evalString " + value);
    }
}
