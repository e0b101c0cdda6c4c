package org.cocos2dx.javascript;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start: Robolectric, the Android host here, starts MyApplication from the manifest and, as
 * Android does, the manifest's startup provider; then AppActivity is created, started and
 * resumed, what the launch posted runs, and the app's log is printed. Run it with the README's
 * start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melemoe.sweetdolls.androidx-startup");
        Robolectric.buildActivity(AppActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
