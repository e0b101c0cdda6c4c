/*
 * Relays lifecycle events to the AppActivity given at construction: calls with onAny set are
 * ignored, and ON_RESUME calls mReceiver.resume() when no logger is passed or logger.a("resume",
 * 1) returns true.
 */
package org.cocos2dx.javascript;

import androidx.lifecycle.f_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.o_2;
import androidx.lifecycle.u_2;

public class AppActivity_LifecycleAdapter implements f_2 {
    final AppActivity mReceiver;

    AppActivity_LifecycleAdapter(AppActivity appActivity) {
        mReceiver = appActivity;
    }

    public void callMethods(o_2 source, i_2.a_2 event, boolean onAny, u_2 logger) {
        int hasLogger = (logger != null) ? 1 : 0;
        if (onAny) {
            return;
        }
        if (event == i_2.a_2.ON_RESUME && (hasLogger == 0 || logger.a("resume", 1))) {
            this.mReceiver.resume();
        }
    }
}
