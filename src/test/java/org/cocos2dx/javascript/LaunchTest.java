/*
 * Launches the app and checks what the launch sets up: the GL view, the ad container and splash
 * image in the content view, the cutout mode, one initialization of each SDK seen in its log tag,
 * the billing connection and the app-open ad. Other tests cover hiding the splash, consent on a
 * first launch and on a second launch from saved consent, copying the TCF strings after the
 * privacy form, and a mainland China locale that skips consent.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melemoe.sweetdolls.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Launch, splash, consent and privacy. */
public class LaunchTest extends AppTestBase {

    @Test
    public void launchSetsUpTheGameAdsBillingAndAnalytics() {
        launch();
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The GL surface is inside the first child of the content view, while the ad container and
        // the splash image are placed in the content view itself.
        assertTrue(((FrameLayout) content.getChildAt(0)).getChildAt(0) instanceof GLSurfaceView);
        assertTrue(content.findViewById(R.id.view_ad_container) instanceof FrameLayout);
        ImageView splash = AppActivity.splashImage;
        assertEquals(content, splash.getParent());
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // Each SDK initializes once per launch, which shows as a single log line under its own
        // tag.
        assertEquals(1, messages("Singular", "init").size());
        assertEquals(1, messages("GameAnalytics", "initialize").size());
        assertEquals(1, messages("jswLog", "initMaxAdsSdk").size());
        // billing connected: product details known, so a purchase flow starts
        assertEquals(1, messages("pay-singular-jsw", "onBillingSetupFinished").size());
        assertEquals(1, messages("pay-singular-jsw", "onSkuDetailsResponse: size6").size());
        assertTrue(MyApplication.appOpenManager.isSplashReady());
    }

    @Test
    public void removeSplashImageHidesTheSplash() {
        launch();
        AppActivity.removeSplashImage();
        idle();
        assertEquals(View.GONE, AppActivity.splashImage.getVisibility());
    }

    @Test
    public void firstLaunchGathersConsentStartsAdsOnceAndShowsPrivacy() {
        launch();
        assertEquals(1, messages("jswLog", "initMaxAdsSdk").size());
        // A first launch runs the consent flow, sets the privacy flag and sends the showPrivacy
        // script exactly once.
        assertTrue(AppActivity.getPrivacyFlag());
        assertEquals(1, scripts().stream().filter(s -> s.contains("showPrivacy")).count());
    }

    @Test
    public void secondLaunchStartsAdsFromTheSavedConsent() throws Exception {
        launch();
        closeApp();
        // cleanStart restores the statics but keeps the preferences, so this launch finds the
        // consent saved by the first one and logs GDPRHandle-1 before starting ads.
        cleanStart(); // a new process; the preferences stay
        ShadowLog.clear();
        launch();
        assertEquals(1, messages("jswLog", "GDPRHandle-1").size());
        assertEquals(1, messages("jswLog", "initMaxAdsSdk").size());
    }

    @Test
    public void goPrivacyCopiesTheNewTcfStringsWithTheirDate() {
        launch();
        // The consent library writes the IABTCF strings to the default preferences, so the value
        // is read there before and after GoPrivacy.
        String before = PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_TCString", "");
        AppActivity.GoPrivacy();
        idle();
        String tc = PreferenceManager.getDefaultSharedPreferences(activity).getString("IABTCF_TCString", "");
        SharedPreferences app = activity.getSharedPreferences(activity.getPackageName(), 0);
        assertFalse(tc.isEmpty());
        assertFalse(tc.equals(before));
        // GoPrivacy copies the new TC string into the app's own preferences and stores today's
        // date in GDPRDate next to it.
        assertEquals(tc, app.getString("IABTCF_TCString", ""));
        assertEquals(AppActivity.getCurrentDate(), app.getString("GDPRDate", ""));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void mainlandStartsAdsAtOnceWithoutConsent() {
        launch();
        // With this locale no consent is gathered, ads start at once and the privacy flag stays
        // false.
        assertEquals(0, messages("jswLog", "GDPRHandle").size());
        assertEquals(1, messages("jswLog", "initMaxAdsSdk").size());
        assertFalse(AppActivity.getPrivacyFlag());
    }
}
