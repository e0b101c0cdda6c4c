/*
 * Relays lifecycle events to the AppActivity given at construction: calls with onAny set are
 * ignored, and ON_RESUME calls mReceiver.resume() when no logger is passed or logger.approveCall("resume",
 * 1) returns true.
 */
package org.cocos2dx.javascript;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppActivity_LifecycleAdapter implements GeneratedAdapter {
    final AppActivity mReceiver;

    AppActivity_LifecycleAdapter(AppActivity appActivity) {
        mReceiver = appActivity;
    }

    public void callMethods(LifecycleOwner source, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME && (!hasLogger || logger.approveCall("resume", 1))) {
            this.mReceiver.resume();
        }
    }
}
