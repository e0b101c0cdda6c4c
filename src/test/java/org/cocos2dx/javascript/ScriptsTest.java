/*
 * Drives AppActivity's static script-facing methods through a launched Robolectric activity and
 * checks what they leave behind: logged analytics events, dialogs, started intents and SDKWrapper
 * callbacks. Most tests call launch() first and idle() after posted work, so queued runnables
 * finish before the asserts. events() and messages(...) from the base class read back what was
 * recorded. Shared static state such as MyApplication.isPaused and SDKWrapper's private instance
 * is set directly, the latter by reflection before launch so the activity picks up the recording
 * subclass.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;

import com.melemoe.sweetdolls.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import jp.obvanex.sdk.android.v2.device.NetworkConnectionType;
import jp.obvanex.sdk.android.v2.device.OsType;
import jp.obvanex.sdk.android.v2.player.PlayableViewStatus;
import jp.obvanex.sdk.android.v2.player.PlayeverEventControllerStatus;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

/** Script analytics, language and exit, store, utilities, lifecycle, enums. */
public class ScriptsTest extends AppTestBase {

    @Test
    public void scriptEventsReachTheAnalytics() {
        launch();
        // Drops log output from launch so that only the calls below are counted.
        ShadowLog.clear();
        AppActivity.CountEvent("level_1", 1);
        AppActivity.CountEvent("level_2", 0);
        AppActivity.singularAddDan("dan_3");
        AppActivity.VideoEvent(7);
        AppActivity.VideoEvent(15);
        AppActivity.singularAddVideo();
        AppActivity.singularAddVideo();
        AppActivity.singularAddVideo();
        idle();
        // The three singularAddVideo calls yield a single video_addTimer_puzzleScene event, and
        // neither VideoEvent call shows up among the events.
        assertEquals(Arrays.asList("level_1", "level_2", "dan_3", "video_addTimer_puzzleScene"), events());
        assertEquals(events(), messages("GameAnalytics", "addDesignEvent "));
        // This second log channel leaves out level_2, which was sent with count 0, and carries
        // VideoEvent(7) and VideoEvent(15) as ShowVideo1 and ShowVideo3.
        assertEquals(Arrays.asList("level_1", "dan_3", "video_addTimer_puzzleScene", "ShowVideo1", "ShowVideo3"),
                messages("打点= ", ""));
    }

    @Test
    public void aMinuteIsCountedOnlyWhileNotPaused() throws Exception {
        launch();
        MyApplication.isPaused = true;
        activity.count = 55;
        // Waits 5.5 seconds while paused, and the count must still be 55 afterwards.
        Thread.sleep(5500);
        assertEquals(55, activity.count);
        MyApplication.isPaused = false;
        // Polls for up to 60 × 100 ms = 6 s for the AddOneMinute event once pausing stops.
        for (int i = 0; i < 60 && !events().contains("AddOneMinute"); i++) {
            Thread.sleep(100);
        }
        assertTrue(events().contains("AddOneMinute"));
        // Once counting resumes, the counter has moved down from 55.
        assertTrue(activity.count < 55);
    }

    @Test
    public void englishExitDialogCancelsAndBackSendsTheTaskBack() {
        launch();
        assertEquals("en", AppActivity.GetLanguage());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // A key-down alone opens no dialog; only the matching key-up below does.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The buttons come from the dialog's own layout, so their text follows the resource
        // locale.
        Button cancel = dialog.findViewById(R.id.btnCancel);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // With the dialog dismissed, back moves the task behind other tasks instead of finishing
        // the activity.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseExitDialogFinishesTheGame() {
        launch();
        assertEquals("zh", AppActivity.GetLanguage());
        AppActivity.DoExit();
        idle();
        Button sure = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btnSure);
        assertEquals("确定", sure.getText().toString());
        sure.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void otherChineseLocalesGetEnglish() {
        launch();
        assertEquals("en", AppActivity.GetLanguage());
    }

    @Test
    public void jumpToStoreOpensThePlayListingAndLogsTheEvent() {
        launch();
        ShadowLog.clear();
        // The first argument becomes the market listing id, and the second is logged as the
        // analytics event.
        AppActivity.JumpToStore("com.example.other", "store_other");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.other"), intent.getData());
        // The intent is pinned to the Play Store package rather than left to any handler of market
        // links.
        assertEquals("com.android.vending", intent.getPackage());
        assertEquals(Arrays.asList("store_other"), events());
    }

    @Test
    public void evaluateOpensTheStoreAppElseTheWebElseSaysNo() {
        launch();
        String listing = "details?id=" + activity.getPackageName();
        // With no app that views market or https links, it returns false and starts nothing.
        assertFalse(AppActivity.EvaluateHandle());
        assertNull(shadowOf(activity).getNextStartedActivity());

        addViewer("com.example.browser", "https");
        assertTrue(AppActivity.EvaluateHandle());
        assertEquals("https://play.google.com/store/apps/" + listing,
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once a market viewer exists alongside the https one, the market link is chosen first.
        addViewer("com.android.vending", "market");
        assertTrue(AppActivity.EvaluateHandle());
        assertEquals("market://" + listing, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Registers a fake activity with a VIEW filter for the given scheme, so that intent resolution
     * finds a handler for it.
     */
    private void addViewer(String packageName, String scheme) {
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        android.content.ComponentName viewer = new android.content.ComponentName(packageName, packageName + ".View");
        packageManager.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packageManager.addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void scriptUtilities() {
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), AppActivity.getCurrentDate());
        // Each call gives a fresh value that is 36 characters long.
        assertNotEquals(AppActivity.getCode(), AppActivity.getCode());
        assertEquals(36, AppActivity.getCode().length());
        assertEquals("config-oversea0128.json", AppActivity.GetConfigName());
    }

    @Test
    public void everyActivityCallbackReachesSdkWrapperInOrder() throws Exception {
        List<String> calls = new ArrayList<>();
        // Swaps SDKWrapper's static instance before launch, so every callback the activity
        // forwards is recorded in order.
        Field instance = SDKWrapper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new SDKWrapper() {
            public void init(Context context) { calls.add("init"); }
            public void setGLSurfaceView(android.opengl.GLSurfaceView view, Context context) { calls.add("glView"); }
            public void onStart() { calls.add("start"); }
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onStop() { calls.add("stop"); }
            public void onRestart() { calls.add("restart"); }
            public void onDestroy() { calls.add("destroy"); }
            public void onSaveInstanceState(Bundle out) { calls.add("save"); }
            public void onRestoreInstanceState(Bundle in) { calls.add("restore"); }
            public void onNewIntent(Intent intent) { calls.add("newIntent"); }
            public void onActivityResult(int request, int result, Intent data) { calls.add("result" + request); }
            public void onConfigurationChanged(Configuration config) { calls.add("config"); }
        });
        launch();
        controller.pause().stop().saveInstanceState(new Bundle()).restart()
                .restoreInstanceState(new Bundle()).resume().newIntent(new Intent());
        activity.onActivityResult(7, 0, null);
        activity.onConfigurationChanged(new Configuration());
        controller.pause().stop().destroy();
        // glView comes before init, restart is followed by a second start, and the request code 7
        // is passed through to the wrapper.
        assertEquals(Arrays.asList("glView", "init", "start", "resume", "pause", "stop", "save", "restart", "start",
                "restore", "resume", "newIntent", "result7", "config", "pause", "stop", "destroy"),
                calls);
    }

    @Test
    public void onlyTheTaskRootTearsSdkWrapperDown() throws Exception {
        launch();
        // Marks the activity as not the task root before destroying it.
        shadowOf(activity).setIsTaskRoot(false);
        controller.pause().stop().destroy();
        Field context = SDKWrapper.class.getDeclaredField("context");
        context.setAccessible(true);
        // SDKWrapper still holds the destroyed activity as its context, so no teardown ran for a
        // non-root activity.
        assertEquals(activity, context.get(SDKWrapper.getInstance()));
    }

    @Test
    public void obvanexEnumsLoadWithTheirEntries() throws Exception {
        // Each enum's private static entries field must equal its constants in declaration order.
        for (Class<?> type : Arrays.asList(NetworkConnectionType.class, OsType.class, PlayableViewStatus.class,
                PlayeverEventControllerStatus.class)) {
            Field entries = type.getDeclaredField("entries");
            entries.setAccessible(true);
            assertEquals(Arrays.asList(type.getEnumConstants()), entries.get(null));
        }
        assertEquals(3, NetworkConnectionType.values().length);
        assertEquals(OsType.ios, OsType.valueOf("ios"));
        // Checks positions in declaration order, so reordering constants breaks these.
        assertEquals(PlayableViewStatus.FAILED_TO_PLAY, PlayableViewStatus.values()[5]);
        assertEquals(PlayeverEventControllerStatus.Completed, PlayeverEventControllerStatus.values()[4]);
    }
}
