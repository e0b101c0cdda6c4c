package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does (MyApplication from the manifest, the startup provider, then
 * AppActivity) and reads what reached the game's scripts and the analytics from the log. The app
 * and the SDKs keep their state in statics, which outlive a test inside Robolectric's sandbox, so
 * each test begins from the statics as they were before the first launch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static final Class<?>[] STATEFUL = {AppActivity.class, MyApplication.class, SDKWrapper.class,
            GoogleMobileAdsConsentManager.class, AppInitializer.class, AppLovinSdk.class, MaxRewardedAd.class,
            UserMessagingPlatform.class, FirebaseAnalytics.class};
    private static Map<Field, Object> initialStatics;

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void cleanStart() throws Exception {
        if (initialStatics == null) {
            initialStatics = new HashMap<>();
            for (Class<?> type : STATEFUL) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        initialStatics.put(field, field.get(null));
                    }
                }
            }
        } else {
            for (Map.Entry<Field, Object> entry : initialStatics.entrySet()) {
                Field field = entry.getKey();
                Object value = field.get(null);
                if (!Modifier.isFinal(field.getModifiers())) {
                    field.set(null, entry.getValue());
                } else if (value instanceof HashMap) {
                    ((HashMap<?, ?>) value).clear();
                } else if (value instanceof HashSet) {
                    ((HashSet<?>) value).clear();
                }
            }
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "com.melemoe.sweetdolls.androidx-startup");
    }

    /** Creates, starts and resumes AppActivity and runs what the launch posted. */
    protected AppActivity launch() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    @After
    public void closeApp() {
        if (activity != null) {
            if (!activity.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(activity);
            // lets the process lifecycle send its delayed pause and stop
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Each script handed to Cocos2dxJavascriptJavaBridge.evalString, in order. */
    protected static List<String> scripts() {
        return messages("Cocos2dxJavascriptJavaBridge", "evalString ");
    }

    /** The name of each event logged to Firebase Analytics, in order. */
    protected static List<String> events() {
        List<String> names = new ArrayList<>();
        for (String message : messages("FirebaseAnalytics", "logEvent ")) {
            names.add(message.split(" ")[0]);
        }
        return names;
    }

    /** The messages logged under tag that start with prefix, with the prefix taken off. */
    protected static List<String> messages(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                found.add(item.msg.substring(prefix.length()));
            }
        }
        return found;
    }
}
