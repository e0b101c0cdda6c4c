/*
 * Drives the static ad entry points that AppActivity exposes to the game scripts and checks three
 * kinds of output: the scripts sent to the JS bridge, the Firebase event names, and the values in
 * the app's preferences file. Retry and reload timing is checked by advancing the main looper's
 * clock by exact amounts with idleFor. Some tests reach private statics such as videoTimerCount
 * through reflection so they can skip real waiting. Each test starts from the statics restored by
 * AppTestBase.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.melemoe.sweetdolls.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Rewarded video, interstitial, native ad, banners, app-open ad, ad revenue. */
public class AdsTest extends AppTestBase {
    /**
     * Every ad script sent to the game starts with this lookup of the callback component, so an
     * expected script is this prefix followed by the method call.
     */
    private static final String CALLBACK = "var node=cc.find(\"Canvas/ApkCallBack\");node.getComponent(\"APKReward\").";
    /**
     * Logged once the running revenue total kept in TaichiTroasCache reaches 0.01, after which the
     * total goes back to zero.
     */
    private static final String TOTAL = "Total_Ads_Revenue_001";

    @Test
    public void rewardedVideoLogsShowsRewardsAndReloadsOnClose() {
        launch();
        // Drops the launch's log so that scripts() and messages() see only what this test causes.
        ShadowLog.clear();
        AppActivity.ShowRewardVideo(1);
        idle();
        // Only the second video is shown with this flag set, so only its close sends
        // SetIntVideoShowTime, after the two VideoShowHandle scripts.
        AppActivity.SetIsCountVideoCloseTime(true);
        AppActivity.ShowRewardVideo(1);
        idle();
        assertEquals(List.of(CALLBACK + "VideoShowHandle();", CALLBACK + "VideoShowHandle();",
                CALLBACK + "SetIntVideoShowTime();"), scripts());
        List<String> events = events();
        assertEquals(2, count(events, "video_dan_gameScene"));
        assertEquals(List.of("videoAddNum1", "videoAddNum2"), startingWith(events, "videoAddNum"));
        assertEquals(2, startingWith(events, "videoInterval_").size());
        assertEquals(List.of("1"), messages("打点= ", "ShowVideo"));
        // Closing the video loads the next rewarded ad, so by now it is ready again.
        assertTrue(MaxRewardedAd.getInstance(AppActivity.VideoId).isReady());
    }

    @Test
    public void videoAddNumGoesOnFromTheStoredCountThen20up() {
        // With 19 stored, the first show is the 20th and logs videoAddNum20, and each later show
        // logs videoAddNum20up; after three shows the stored count is 19 + 3 = 22.
        prefs().edit().putInt("videoAddNum", 19).commit();
        launch();
        for (int i = 0; i < 3; i++) {
            AppActivity.ShowRewardVideo(0);
            idle();
        }
        assertEquals(List.of("videoAddNum20", "videoAddNum20up", "videoAddNum20up"),
                startingWith(events(), "videoAddNum"));
        assertEquals(22, prefs().getInt("videoAddNum", 0));
    }

    @Test
    public void videoIntervalBucketsTheSecondsSinceTheLastLoadUpTo30() throws Exception {
        launch();
        // The private static counter of seconds since the last rewarded load is set directly, so
        // the test needs no real waiting.
        Field timer = AppActivity.class.getDeclaredField("videoTimerCount");
        timer.setAccessible(true);
        // At 12 s the logged bucket is 12, or 13 if the timer ticks once before the event is
        // logged.
        timer.set(null, 12);
        AppActivity.showVideoTimer();
        // 45 s is past the top bucket, so this show logs videoInterval_30.
        timer.set(null, 45);
        AppActivity.ShowRewardVideo(0);
        idle(); // the close restarts the count
        AppActivity.ShowRewardVideo(0);
        List<String> intervals = startingWith(events(), "videoInterval_");
        assertEquals(3, intervals.size());
        assertTrue(intervals.get(0), intervals.get(0).matches("videoInterval_1[23]"));
        assertEquals("videoInterval_30", intervals.get(1));
        // The counter restarted at the close, so this show logs 0, or 1 if one tick ran in
        // between.
        assertTrue(intervals.get(2), intervals.get(2).matches("videoInterval_[01]"));
    }

    @Test
    public void interstitialLogsItsTypeShowsAndReloadsOnClose() {
        launch();
        ShadowLog.clear();
        AppActivity.ShowIntVideo("win");
        idle();
        AppActivity.ShowIntVideo("again");
        idle();
        // Each interstitial logs inters_ followed by the type it was given, and each close sends
        // SetIntVideoShowTime.
        assertEquals(List.of("inters_win", "inters_again"), startingWith(events(), "inters_"));
        assertEquals(List.of(CALLBACK + "SetIntVideoShowTime();", CALLBACK + "SetIntVideoShowTime();"), scripts());
    }

    @Test
    public void adsThatFailedToLoadAreNotShownButLoadedAgainAtOnce() {
        // With empty unit ids every load fails with code -1, which is the line loadFailures
        // counts.
        AppActivity.VideoId = "";
        AppActivity.IntVideoId = "";
        launch();
        AppActivity.ShowRewardVideo(0);
        AppActivity.ShowIntVideo("win");
        idle();
        // Two failures for each ad: one from the load at launch and one started at once by the
        // attempt to show an ad that was not ready.
        assertEquals(List.of(2, 2), loadFailures());
        // Only the rewarded failure is passed to the game, as VideoFailHandle; the failed
        // interstitial sends no script.
        assertEquals(List.of(CALLBACK + "VideoFailHandle();"), startingWith(scripts(), CALLBACK));
        assertEquals(0, count(events(), "video_addcoin_gameScene"));
        assertEquals(0, count(events(), "inters_win"));
    }

    @Test
    public void failedLoadsRetryAfter2To64SecondsAndStartOverAfterALoad() {
        AppActivity.VideoId = "";
        AppActivity.IntVideoId = "";
        launch();
        // The retry delay doubles from 2 s and stops at 64 s, which is why 64 appears twice.
        for (int seconds : new int[] {2, 4, 8, 16, 32, 64, 64}) {
            assertBothRetriedAfter(seconds);
        }
        // One successful load with a real unit id resets the backoff, so the next failing load
        // retries after 2 s again.
        AppActivity.VideoId = AppActivity.IntVideoId = "unit";
        AppActivity.InitRewardVideo();
        AppActivity.InitIntVideoAds();
        idle();
        AppActivity.VideoId = AppActivity.IntVideoId = "";
        AppActivity.InitRewardVideo();
        AppActivity.InitIntVideoAds();
        idle();
        assertBothRetriedAfter(2);
    }

    @Test
    public void nativeAdShowsOnceAndHidingLoadsTheNext() {
        launch();
        FrameLayout container = activity.findViewById(R.id.view_ad_container);
        AppActivity.showNativeAd();
        idle();
        assertEquals(1, container.getChildCount());
        AppActivity.showNativeAd(); // shown already: nothing until the next load
        // Hiding removes the shown ad and loads the next one, so the show after it adds a new view
        // and logs native_show a second time.
        AppActivity.hideNativeAd();
        idle();
        assertEquals(0, container.getChildCount());
        AppActivity.showNativeAd();
        idle();
        assertEquals(1, container.getChildCount());
        assertEquals(2, count(events(), "native_show"));
    }

    @Test
    public void bannersShowInTheirCornerHideTheOtherAndLogAdShowOnce() {
        launch();
        AppActivity.AddBannerAds(1);
        idle();
        // Argument 1 puts bannerView1 at the bottom end and argument 0 puts bannerView at the top
        // end, both directly in the content view.
        MaxAdView bottom = AppActivity.bannerView1;
        assertEquals(activity.findViewById(android.R.id.content), bottom.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.END, gravity(bottom));
        AppActivity.HideBanner();
        idle();
        assertEquals(View.GONE, bottom.getVisibility());
        AppActivity.AddBannerAds(1);
        idle();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Showing the top banner hides the bottom one, so only one banner is visible at a time.
        AppActivity.AddBannerAds(0);
        idle();
        MaxAdView top = AppActivity.bannerView;
        assertEquals(Gravity.TOP | Gravity.END, gravity(top));
        assertEquals(View.VISIBLE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        AppActivity.HideBanner();
        idle();
        assertEquals(View.GONE, top.getVisibility());
        // Three banner shows log ad_show only once, and the AD_SHOW preference records that it was
        // logged.
        assertEquals(1, count(events(), "ad_show"));
        assertTrue(prefs().getBoolean("AD_SHOW", false));
        AppActivity.IsBannerCanShow(true);
        assertTrue(AppActivity.BannerCanShow);
    }

    @Test
    public void bannerSwitchedBeforeItLoadedCanStillBeShownLater() {
        launch();
        // The bottom banner is chosen before the top one has loaded; later asking for 0 must still
        // show the top banner and hide the bottom one.
        AppActivity.AddBannerAds(0);
        AppActivity.AddBannerAds(1);
        idle();
        assertEquals(View.GONE, AppActivity.bannerView.getVisibility());
        assertEquals(View.VISIBLE, AppActivity.bannerView1.getVisibility());
        AppActivity.AddBannerAds(0);
        idle();
        assertEquals(View.VISIBLE, AppActivity.bannerView.getVisibility());
        assertEquals(View.GONE, AppActivity.bannerView1.getVisibility());
    }

    @Test
    public void bannerShowsInTheGameRelaunchedInTheSameProcess() {
        launch();
        AppActivity.AddBannerAds(0);
        idle();
        closeApp();
        launch();
        AppActivity.AddBannerAds(0);
        idle();
        assertEquals(activity.findViewById(android.R.id.content), AppActivity.bannerView.getParent());
        assertEquals(View.VISIBLE, AppActivity.bannerView.getVisibility());
    }

    @Test
    public void adShowEventsAreLoggedAndStoredOncePerFlag() {
        launch();
        // Flag 2 logs videoAd_show and stores VIDEO_AD_SHOW, flag 1 logs ad_show and stores
        // AD_SHOW; a repeated call with the same flag logs nothing more.
        AppActivity.AdShowEvent(2);
        AppActivity.AdShowEvent(2);
        AppActivity.AdShowEvent(1);
        AppActivity.AdShowEvent(1);
        assertEquals(1, count(events(), "videoAd_show"));
        assertEquals(1, count(events(), "ad_show"));
        assertTrue(prefs().getBoolean("VIDEO_AD_SHOW", false));
        assertTrue(prefs().getBoolean("AD_SHOW", false));
    }

    @Test
    public void returningToTheGameShowsTheReadyAppOpenAdAndLoadsTheNext() {
        launch();
        // The app-open ad is loaded during the launch.
        assertTrue(MyApplication.appOpenManager.isSplashReady());
        // Pausing and resuming counts as a return to the game, and the ready ad is shown at once.
        returnToGame();
        assertFalse(MyApplication.appOpenManager.isSplashReady()); // shown
        idle();
        assertTrue(MyApplication.appOpenManager.isSplashReady());
    }

    @Test
    public void appOpenAdHeldBackBySetNoAd3AndForOneResumeAfterAPermission() {
        MyApplication.splashId = ""; // never ready: each try to show starts a load that fails
        launch();
        // SetNoAd(3) holds back this return, and isPermissionHide holds back the next one; the
        // single failure counted after them is the load started at launch.
        AppActivity.SetNoAd(3);
        returnToGame();
        AppActivity.SetNoAd(0);
        AppActivity.isPermissionHide = true;
        returnToGame();
        assertEquals(1, appOpenLoadFailures());
        // isPermissionHide holds back only one resume, so this return tries to show again and
        // starts a second load that fails.
        returnToGame();
        assertEquals(2, appOpenLoadFailures());
    }

    @Test
    public void eachPaidImpressionIsReportedEverywhere() {
        launch();
        ShadowLog.clear();
        AppActivity.ShowIntVideo("win");
        idle();
        // One paid impression is reported twice to Firebase, once to Singular with its network,
        // currency and the test revenue of 0.002, and once to GameAnalytics.
        assertEquals(1, count(events(), "ad_impression"));
        assertEquals(1, count(events(), "Ad_Impression_Revenue"));
        assertEquals(List.of("network=AppLovin currency=USD revenue=0.002"), messages("Singular", "adRevenue "));
        assertEquals(1, messages("GameAnalytics", "addImpressionMaxEvent").size());
    }

    @Test
    public void revenueIsTotalledUntil001AndZeroRevenueIsDropped() {
        launch();
        // Seeds the total at 0.006: adding 0.003 gives 0.009, still under 0.01; adding 0.002 gives
        // 0.011, which logs TOTAL once and resets the total to 0.
        prefs().edit().putFloat("TaichiTroasCache", 0.006f).commit();
        ShadowLog.clear();
        pay(0.003);
        assertEquals(0.009f, prefs().getFloat("TaichiTroasCache", -1), 1e-6f);
        assertEquals(0, count(events(), TOTAL));
        pay(0.002);
        assertEquals(1, count(events(), TOTAL));
        assertEquals(0f, prefs().getFloat("TaichiTroasCache", -1), 0f);
        // A zero revenue is dropped before any reporting, so three payments give only two
        // impression events and two Singular reports.
        pay(0);
        assertEquals(2, count(events(), "ad_impression"));
        assertEquals(2, count(events(), "Ad_Impression_Revenue"));
        assertEquals(2, messages("Singular", "adRevenue").size());
        assertEquals(1, count(events(), TOTAL));
    }

    private void pay(double revenue) {
        // Calls the revenue callback directly with a test MaxAd whose revenue is the only value
        // overridden.
        activity.onAdRevenuePaid(new MaxAd("unit", MaxAdFormat.INTERSTITIAL, null) {
            @Override
            public double getRevenue() {
                return revenue;
            }
        });
    }

    private void returnToGame() {
        // A pause followed by a resume stands for leaving the game and coming back to it.
        controller.pause();
        controller.resume();
    }

    private static int appOpenLoadFailures() {
        idle();
        return messages("jswrapper-application", "splash onAdLoadFailed").size();
    }

    /** Checks that the rewarded and the interstitial load each fail again exactly seconds later. */
    private static void assertBothRetriedAfter(int seconds) {
        List<Integer> before = loadFailures();
        // Runs the clock to 1 ms before the retry is due and checks that nothing fired, then adds
        // 1 ms and checks that each ad failed exactly once more, so the delay is pinned to the
        // millisecond.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L - 1));
        assertEquals(before, loadFailures());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(before.get(0) + 1, before.get(1) + 1), loadFailures());
    }

    private static List<Integer> loadFailures() {
        // messages matches by prefix, so the second query leaves out lines starting with
        // rewardedAd and counts only the interstitial failures.
        return List.of(messages("jswLog", "rewardedAd onAdLoadFailed: -1").size(),
                messages("jswLog", "onAdLoadFailed: -1").size());
    }

    private static SharedPreferences prefs() {
        // The app's own preferences file, named after its package, where counts, flags and the
        // revenue total are stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.melemoe.sweetdolls", 0);
    }

    private static int gravity(View view) {
        // The banners sit in a FrameLayout, so their layout params carry the gravity that places
        // them.
        return ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity;
    }

    /**
     * Counts exact matches only, unlike startingWith, which matches by prefix.
     */
    private static long count(List<String> list, String item) {
        return list.stream().filter(item::equals).count();
    }

    private static List<String> startingWith(List<String> list, String prefix) {
        return list.stream().filter(s -> s.startsWith(prefix)).collect(Collectors.toList());
    }
}
