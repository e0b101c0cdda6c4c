/*
 * Runs the Cocos2d-x game activity and serves as the native side of its script bridge. It shows a
 * splash image, starts Firebase, Singular and GameAnalytics, drives AppLovin MAX banner, native,
 * interstitial and rewarded ads, and sells in-app products through Google Play Billing. Most state
 * is static so that static methods called from script can reach the activity through mainActivity
 * and cocos; view work moves onto the UI thread with runOnUiThread, and results go back to script
 * through evalString on the GL thread. onCreate must run first, because it sets those statics, the
 * preferences, the layout container, the billing client and both timers. Ad units are created only
 * after the MAX SDK reports it is initialised, and billing keeps per-SKU LiveData states that
 * purchase queries and updates refresh before PurchaseCallback reaches script.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.melemoe.sweetdolls.R;
import com.singular.sdk.Singular;
import com.singular.sdk.SingularAdData;
import com.singular.sdk.SingularConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each ad loader and view registers mainActivity, cast to MaxAdRevenueListener, so every paid
 * impression arrives in onAdRevenuePaid. Registering as a LifecycleObserver on the process
 * lifecycle is what lets resume() refresh purchases whenever the app returns to the foreground.
 */
public class AppActivity extends Cocos2dxActivity implements MaxAdRevenueListener, LifecycleObserver {

    /**
     * mainActivity, cocos and context all end up pointing at the same instance once onCreate
     * passes its isTaskRoot check. The static methods below use them without null checks, so
     * script must not call into this class before that point.
     */
    static Activity mainActivity;
    static Cocos2dxActivity cocos;
    static Context context;
    /**
     * In this class it is assigned only in GDPRHandle. On the mainland path, where onCreate calls
     * initMaxAdsSdk directly, it stays null, and GoPrivacy depends on it being set.
     */
    public static GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    // 启动屏设置
    static ImageView splashImage;
    /**
     * Created in onCreate on the main thread. removeSplashImage posts through it, so that call
     * only works after onCreate has run.
     */
    protected static Handler splashUIHandler;
    /**
     * Keeps the new view in the static splashImage so that removeSplashImage can hide it later.
     * CENTER_CROP fills the screen and crops the drawable rather than letterboxing it.
     */
    public ImageView createSplashImage() {
        splashImage = new ImageView(this);
        splashImage.setImageResource(R.drawable.app_splash);
        splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return splashImage;
    }
    /**
     * Can be called from any thread, including the script thread, because the post moves the
     * visibility change onto the handler's main thread. The view is set to GONE rather than
     * removed from its parent, and the null check covers a call that comes before the splash was
     * created.
     */
    public static void removeSplashImage() {
        splashUIHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.i("jsw","移除splash---");
                if(splashImage!= null){
                    splashImage.setVisibility(View.GONE);
                }
            }});
    }


    /**
     * Formats the current moment as a four-digit year, two-digit month and two-digit day joined by
     * hyphens, using the default time zone. updateGDPRMsg stores this string as the date of the
     * latest consent change.
     */
    public static String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }


    /**
     * Each call returns a new random UUID string of 36 characters with hyphens. Nothing is cached,
     * so two calls never return the same value in practice.
     */
    public static String getCode() {
        return UUID.randomUUID().toString();
    }

    /************************** 填充广告参数 ******************************/
    static String BannerId1 = "YOUR_BANNER_AD_UNIT_ID_1";
    /**
     * layoutParams places bannerView at the top right and layoutParams1 places bannerView1 at the
     * bottom right. Both are rebuilt each time a banner view is created in AddBannerAds.
     */
    static FrameLayout.LayoutParams layoutParams;
    static FrameLayout.LayoutParams layoutParams1;
    static String BannerId = "YOUR_BANNER_AD_UNIT_ID";
    static String NativeId = "YOUR_NATIVE_AD_UNIT_ID";
    static String VideoId = "YOUR_REWARDED_AD_UNIT_ID";
    static String IntVideoId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * The window's content frame. The native ad container and both banners are added here, above
     * the GL surface view.
     */
    static FrameLayout MFrameLayout;
    /**
     * Set by GetLanguage and read by DoExit. It stays empty until script calls GetLanguage, and in
     * that state DoExit picks the English dialog layout.
     */
    static String language = "";
    /****************************************************************/

    private static MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive interstitial load failures for the retry backoff. onAdLoaded resets it to
     * zero.
     */
    private static int retryAttempt;

    private static MaxRewardedAd rewardedAd;
    /**
     * Counts consecutive rewarded load failures, just as retryAttempt does for interstitials.
     * onAdLoaded of the rewarded ad resets it.
     */
    private static int videoRetryAttempt;

    private static MaxAd nativeAd;
    private static FrameLayout nativeAdLayout;
    private static MaxNativeAdLoader nativeAdLoader;
    private static MaxNativeAdView nativeAdViewTemp;
    /**
     * isLoadNativeSuc is true from a successful native load until showNativeAd uses that ad.
     * isShowNative is true while a native view sits in nativeAdLayout, until hideNativeAd clears
     * it.
     */
    private static boolean isLoadNativeSuc;
    private static boolean isShowNative;

    static MaxAdView bannerView;
    static MaxAdView bannerView1;
    /**
     * Both executors are created once in onCreate, through initVideoTimer and TimeCount, and
     * onDestroy shuts them down with shutdownNow.
     */
    private static ScheduledExecutorService timeCountExecutor;
    private static ScheduledExecutorService videoTimerExecutor;
    /**
     * Each flag becomes true when its banner view reports a load while its type is the current
     * bannerType. It turns false on hide, on HideBanner, or when AddBannerAds switches to the
     * other type. AddBannerAds returns early if the requested type's flag is already set.
     */
    static boolean isShowBanner = false;
    static boolean isShowBanner1 = false;
    /**
     * Written from script by IsBannerCanShow.
     */
    static boolean BannerCanShow = false;
    /**
     * When true, closing a rewarded video also calls SetIntVideoShowTime in script, the same call
     * made when an interstitial closes. Script sets it through SetIsCountVideoCloseTime.
     */
    static boolean isCountVideoCloseTime = false;

    /**
     * Guards initMaxAdsSdk. It becomes true on the first call and is never reset in this class.
     */
    static boolean isSdkInit = false;
    public static boolean isPermissionHide = false;
    static boolean isShowPrivacy = false;

    /**
     * Holds the type most recently requested through AddBannerAds. HideBanner hides only this
     * type, and a banner's onAdLoaded ignores loads that arrive after the current type has
     * changed.
     */
    static int bannerType = 1; //默认第二个

    /**
     * Seconds since the last startVideoTimer call; the videoTimerExecutor task adds one each
     * second. showVideoTimer reads it when a rewarded video is about to show.
     */
    static private int videoTimerCount = 0;


    /**
     * The preferences file is named after the package and opened in private mode. The shared
     * editor is reused by videoAddNumEvent and AdEventHandle, so its pending edits are written by
     * whichever of them commits next.
     */
    static SharedPreferences sharedPref;
    static SharedPreferences.Editor editor;

    static String TAG = "jswLog";


    /**
     * Assigned in onCreate. EventAnalytics and the revenue methods dereference it directly, so
     * they depend on onCreate having run.
     */
    public static FirebaseAnalytics firebaseAnalytics;


    /**
     * Order matters here. The splash goes up before the task-root check, so even an instance that
     * stops early shows it. The statics must be set before isMainland, which reads mainActivity.
     * The billing client must be built before ConnectGooglePay uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //显示splash
        splashUIHandler = new Handler(); // 主线程handler
        addContentView(createSplashImage(), new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN));
        // A second instance launched into a task that already has a root stops here with only the
        // splash. It leaves every static pointing at the first instance, and onDestroy applies the
        // same check so it skips teardown for such an instance.
        if (!isTaskRoot()) {
            return;
        }
        // DO OTHER INITIALIZATION BELOW
        SDKWrapper.getInstance().init(this);
        mainActivity = AppActivity.this;
        context = AppActivity.this;
        cocos = AppActivity.this;

        // The editor is created once and kept in a static. Later writes through it share the same
        // pending batch until a commit.
        sharedPref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        MFrameLayout = getWindow().getDecorView().findViewById(android.R.id.content);

        // Inflates the native_ad layout straight into the content frame. view_ad_container inside
        // it is the container that showNativeAd fills and hideNativeAd empties.
        LayoutInflater.from(context).inflate(R.layout.native_ad,MFrameLayout);
        nativeAdLayout = findViewById(R.id.view_ad_container);

        // Sets the system UI flags and display cutout mode before any ad views are added.
        FullScreen();

        //firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Log.i(TAG, "onCreate: SingularConfig init");

        //singular
        SingularConfig config = new SingularConfig("YOUR_SINGULAR_API_KEY", "YOUR_SINGULAR_SECRET");
        Singular.init(getApplicationContext(), config);

        //GameAnalytics
        GameAnalytics.setEnabledInfoLog(false);
        GameAnalytics.setEnabledVerboseLog(false);
        GameAnalytics.configureAutoDetectAppVersion(true);
        GameAnalytics.initialize(this, "YOUR_GA_GAME_KEY", "YOUR_GA_SECRET_KEY");

        // A device whose locale country is CN skips consent gathering and starts the MAX SDK at
        // once. Every other locale goes through GDPRHandle, which starts the SDK from saved
        // consent or from the consent callback.
        if (isMainland()) {
            initMaxAdsSdk();
        } else {
            GDPRHandle();
        }

        // 初始化googlePlay支付
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        // enablePendingPurchases on the builder above lets PENDING purchase states reach
        // setSkuStateFromPurchase. ConnectGooglePay also fills the per-SKU LiveData maps, which
        // every billing method here reads.
        ConnectGooglePay();
        // resume() refreshes purchases through AppActivity_LifecycleAdapter on each ON_RESUME.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Both timers run on their own executor threads until onDestroy shuts them down.
        TimeCount();
        initVideoTimer();


    }


    /**
     * Counts rewarded video shows in this process only. It is not saved, so it starts again at
     * zero on each launch.
     */
    static private int singularVideoAddNum = 0;

    /**
     * Called from ShowRewardVideo each time a rewarded ad is about to show. Milestone names are
     * produced at counts 1, 3, 5, 8, 9 and 10; for example the fourth show only logs the default
     * line. After ten shows no milestone fires again, because the counter keeps growing.
     */
    public static void singularAddVideo() {
        singularVideoAddNum = singularVideoAddNum + 1;
        switch (singularVideoAddNum) {
            case 1:
                singularEvent("ShowVideo1");
                break;
            case 3:
                singularEvent("ShowVideo3");
                break;
            case 5:
                singularEvent("ShowVideo5");
                break;
            case 8:
                singularEvent("ShowVideo8");
                break;
            case 9:
                singularEvent("ShowVideo9");
                break;
            case 10:
                singularEvent("ShowVideo10");
                break;
            default:
                Log.i("videoADD", "-default-" + singularVideoAddNum);
                break;
        }

    }

    /**
     * The level string passed from script is used as the event name as it is, for both
     * singularEvent and EventAnalytics. The work is posted to the UI thread, so it runs after this
     * call returns.
     */
    public static void singularAddDan(String level) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("videoADD", "-default-dan-" + level);
                singularEvent(level);
                EventAnalytics(level);
            }
        });

    }

    /**
     * Writes only to logcat. No Singular call is made here, so every event routed through this
     * method stays on the device.
     */
    public static void singularEvent(String event) {
        Log.i("打点= ", event);
    }

    /**
     * The first run happens at once and then once per second on a dedicated thread. The try/catch
     * stops any exception from escaping the task, since a scheduled task that throws gets no
     * further runs. onCreate calls this once; a second call would replace the field with a new
     * executor while the old one keeps running.
     */
    public static void initVideoTimer() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    videoTimerCount++;
                } catch (Exception e) {
                    Log.i(TAG, "try-catch: " + e.getMessage());
                }
            }
        };
        videoTimerExecutor = Executors.newSingleThreadScheduledExecutor();
        videoTimerExecutor.scheduleAtFixedRate(runnable, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Called each time a rewarded load is requested and when a rewarded ad closes. The next
     * showVideoTimer therefore measures seconds since the most recent of those events.
     */
    public static void startVideoTimer() {
        videoTimerCount = 0;
    }

    /**
     * The event name is capped at thirty seconds. For example, a count of 12 gives
     * videoInterval_12, while a count of 45 gives videoInterval_30, so at most 31 distinct names
     * are sent. The initial value of eventName is always overwritten by one of the branches.
     */
    public static void showVideoTimer() {
        String eventName = "videoInterval";
        if (videoTimerCount >= 30) {
            eventName = "videoInterval_30";
        } else {
            eventName = "videoInterval_" + videoTimerCount;
        }

        Log.i("打印=", "时间间隔=" + eventName);
        EventAnalytics(eventName);
    }

    /**
     * createTimer takes seconds and multiplies them by 1000, so createTimer(5) counts down 5000 ms
     * with 1 s ticks. The ticks do nothing; only onFinish clears MyApplication.isFirst.
     */
    CountDownTimer countDownTimer;

    private void createTimer(long millisInFuture) {
        countDownTimer = new CountDownTimer(millisInFuture * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                MyApplication.isFirst = false;
                Log.i(TAG, "onFinish: 倒计时结束");
            }
        }.start();
    }

    /**
     * Called from the MAX SDK initialised callback, so native loading starts only after the SDK is
     * ready.
     */
    public static void initNativeAdView() {
        createNativeAdLoader();
    }

    /**
     * Each call replaces the static loader with a new one and requests a load at once. Failed
     * loads and hideNativeAd both end up here, so at most one loaded native ad is held at a time.
     */
    public static void createNativeAdLoader() {
        nativeAdLoader = new MaxNativeAdLoader(NativeId);
        nativeAdLoader.setRevenueListener((MaxAdRevenueListener) mainActivity);

        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                // When a new ad arrives, the earlier one is destroyed before its reference is
                // overwritten, so only the newest loaded ad is kept.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = ad;
                Log.i("native==", "加载原生成功");
                nativeAdViewTemp = nativeAdView;
                isLoadNativeSuc = true;
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                // Clearing the flag makes showNativeAd do nothing until a retry succeeds.
                isLoadNativeSuc = false;
                // A failed load retries after a fixed 30 s, with no backoff, by building a whole
                // new loader. The failed loader is destroyed first.
                nativeAdLoader.destroy();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createNativeAdLoader();
                    }
                }, 30000);
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                EventAnalytics("native_click");
            }

            @Override
            public void onNativeAdExpired(final MaxAd ad) {
            }
        });

        // The template view passed in is filled by the SDK. The view handed back in
        // onNativeAdLoaded is the one that showNativeAd later attaches.
        nativeAdLoader.loadAd(createNativeAdView());
    }

    /**
     * Only the media content container is bound here. The layout native_custom_ad_view must
     * contain media_view_container, and a new view is built for every load.
     */
    public static MaxNativeAdView createNativeAdView() {
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_custom_ad_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .build();
        return new MaxNativeAdView(binder, context);
    }

    /**
     * Does nothing unless a load has finished. Clearing isLoadNativeSuc means a loaded ad is
     * attached at most once, and the next ad only comes after hideNativeAd rebuilds the loader.
     */
    public static void showNativeAd() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isLoadNativeSuc) {
                    return;
                }
                isShowNative = true;
                isLoadNativeSuc = false;
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(nativeAdViewTemp);
                EventAnalytics("native_show");
            }
        });

    }

    /**
     * Does nothing unless a native ad is showing. It destroys the ad first and then the loader,
     * empties the container, and at once starts a fresh load so that a later showNativeAd has
     * something to attach.
     */
    public static void hideNativeAd() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isShowNative) {
                    return;
                }
                isShowNative = false;
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAdLoader.destroy();
                nativeAdLayout.removeAllViews();
                createNativeAdLoader();
            }
        });
    }

    //初始化IntVideo
    public static void InitIntVideoAds() {
        // Builds a new MaxInterstitialAd on every call, replacing the static one. It runs on SDK
        // initialisation and again from ShowIntVideo when no interstitial exists yet.
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "InitIntVideoAds");
                interstitialAd = new MaxInterstitialAd(IntVideoId);
                interstitialAd.setRevenueListener((MaxAdRevenueListener) mainActivity);
                interstitialAd.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {
                        Log.i(TAG, "interstitialAd onAdLoaded: ");
                        // Reset retry attempt
                        retryAttempt = 0;
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {
                        Log.i(TAG, "interVideo onAdDisplayed: ");
                        adDisplayed(ad);

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        // Preloads the next interstitial before telling script that one just
                        // closed. The script call runs on the GL thread and looks up the APKReward
                        // component on the Canvas/ApkCallBack node.
                        interstitialAd.loadAd();
                        cocos.runOnGLThread(new Runnable() {
                            public void run() {
                                String cmdString = "var node=cc.find(\"Canvas/ApkCallBack\");node.getComponent(\"APKReward\").SetIntVideoShowTime();";
                                Cocos2dxJavascriptJavaBridge.evalString(cmdString);
                            }
                        });
                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        Log.i(TAG, "interstitialAd onAdDisplayFailed: " + error.getCode() + error.getMessage());
                        // A display failure reloads at once, without the backoff used for load
                        // failures.
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                        Log.i(TAG, "onAdLoadFailed: " + error.getCode() + error.getMessage());
                        // Interstitial ad failed to load
                        // We recommend retrying with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                        retryAttempt++;
                        // Worked delays: the first failure waits 2^1 = 2 s, the third 2^3 = 8 s,
                        // and from the sixth on min(6, n) caps the exponent, so every later retry
                        // waits 64 000 ms.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                interstitialAd.loadAd();
                            }
                        }, delayMillis);
                    }
                });


                // Load the first ad
                interstitialAd.loadAd();
            }
        });
    }

    /**
     * The rewarded ad comes from getInstance for the ad unit id rather than from a constructor.
     * Each call sets the listeners again and starts a load.
     */
    public static void InitRewardVideo() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedAd = MaxRewardedAd.getInstance(VideoId);
                rewardedAd.setRevenueListener((MaxAdRevenueListener) mainActivity);
                rewardedAd.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onAdLoaded(final MaxAd ad) {
                        videoRetryAttempt = 0;
                        Log.i(TAG, "rewardedAd onAdLoaded: ");
                    }

                    @Override
                    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                        // The reward is granted in script through VideoShowHandle. The MaxReward
                        // amount and label are not passed on, so script decides what to grant.
                        cocos.runOnGLThread(new Runnable() {
                            public void run() {
                                String cmdString = "var node=cc.find(\"Canvas/ApkCallBack\");node.getComponent(\"APKReward\").VideoShowHandle();";
                                Cocos2dxJavascriptJavaBridge.evalString(cmdString);
                            }
                        });
                    }

                    @Override
                    public void onAdDisplayed(final MaxAd ad) {
                        Log.i("videoADD", "--");
                        // Counts the show in the persistent video counter before the display hook
                        // runs.
                        videoAddNumEvent();
                        adDisplayed(ad);

                    }

                    @Override
                    public void onAdHidden(final MaxAd ad) {
                        Log.i(TAG, "rewardedAd onAdHidden: ");
                        // rewarded ad is hidden. Pre-load the next ad
                        startVideoTimer();
                        rewardedAd.loadAd();

                        // Only when script has enabled it through SetIsCountVideoCloseTime does
                        // closing a rewarded video also restart the interval that
                        // SetIntVideoShowTime tracks in script.
                        if (isCountVideoCloseTime) {
                            cocos.runOnGLThread(new Runnable() {
                                public void run() {
                                    String cmdString = "var node=cc.find(\"Canvas/ApkCallBack\");node.getComponent(\"APKReward\").SetIntVideoShowTime();";
                                    Cocos2dxJavascriptJavaBridge.evalString(cmdString);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdClicked(final MaxAd ad) {

                    }

                    @Override
                    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                        Log.i(TAG, "rewardedAd onAdLoadFailed: " + error.getCode() + error.getMessage());
                        Log.i(TAG, "rewardedAd onAdLoadFailed: " + error.getWaterfall());
                        // Rewarded ad failed to load
                        // We recommend retrying with exponentially higher delays up to a maximum delay (in this case 64 seconds)
                        videoRetryAttempt++;
                        // Uses the same backoff as interstitials, driven by videoRetryAttempt: 2
                        // s, 4 s, 8 s and so on up to 64 s from the sixth failure on.
                        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, videoRetryAttempt)));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The timer is reset right before each retry load, so the interval
                                // logged at the next show counts from the latest load request.
                                startVideoTimer();
                                rewardedAd.loadAd();
                            }
                        }, delayMillis);
                    }

                    @Override
                    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                        Log.i(TAG, "rewardedAd onAdDisplayFailed: " + error.getCode() + error.getMessage());
                        // Rewarded ad failed to display. We recommend loading the next ad
                        startVideoTimer();
                        rewardedAd.loadAd();
                    }
                });

                // Load the first rewarded ad
                startVideoTimer();
                rewardedAd.loadAd();
            }
        });
    }

    /**
     * The count survives restarts because it is stored in preferences. For example, a stored 4
     * logs videoAddNum5 and saves 5. From the 21st show on, every show logs videoAddNum20up, while
     * the stored number keeps rising. commit writes synchronously on the calling thread.
     */
    static void videoAddNumEvent() {
        int addNum = sharedPref.getInt("videoAddNum", 0);
        addNum++;
        if (addNum <= 20) {
            Bundle bundle = new Bundle();
            String eventName = "videoAddNum" + addNum;
            Log.i(TAG, "videoAddNumEvent: " + eventName);
            firebaseAnalytics.logEvent(eventName, bundle);
            GameAnalytics.addDesignEvent(eventName);
        } else {
            Log.i(TAG, "videoAddNumEvent:20个以上 ");
            Bundle bundle = new Bundle();
            String eventName = "videoAddNum20up";
            firebaseAnalytics.logEvent(eventName, bundle);
            GameAnalytics.addDesignEvent(eventName);
        }
        editor.putInt("videoAddNum", addNum);
        editor.commit();
    }

    /**
     * videoType selects the analytics names in VideoEvent. When the ad is ready, the events and
     * the interval are logged before showAd. Otherwise script is told at once through
     * VideoFailHandle, and a load or a full init is started so that a later call can succeed.
     */
    public static void ShowRewardVideo(final int videoType) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rewardedAd != null && rewardedAd.isReady()) {
                    VideoEvent(videoType);
                    singularAddVideo();
                    showVideoTimer();
                    rewardedAd.showAd(mainActivity);
                } else {
                    cocos.runOnGLThread(new Runnable() {
                        public void run() {
                            String cmdString = "var node=cc.find(\"Canvas/ApkCallBack\");node.getComponent(\"APKReward\").VideoFailHandle();";
                            Cocos2dxJavascriptJavaBridge.evalString(cmdString);
                        }
                    });
                    if (rewardedAd == null) {
                        InitRewardVideo();
                    } else {
                        startVideoTimer();
                        rewardedAd.loadAd();
                    }
                }
            }
        });
    }

    /**
     * The type from script is appended to the event name, for example "level" gives inters_level.
     * When no ad is ready, script gets no callback; only a load or an init is started.
     */
    public static void ShowIntVideo(String type) {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    final String eventName = "inters_" + type;
                    Log.i("jsw-inters-", eventName);
                    EventAnalytics(eventName);
                    interstitialAd.showAd(mainActivity);
                } else {
                    if (interstitialAd == null) {
                        InitIntVideoAds();
                    } else {
                        interstitialAd.loadAd();
                    }
                }
            }
        });
    }

    public static void IsBannerCanShow(boolean isBannerCanShow) {
        BannerCanShow = isBannerCanShow;
    }

    /**
     * The notice is inserted into a double-quoted script string literal as it is. The callers in
     * this class pass fixed payment messages.
     */
    static void showToast(final String notice) {
        cocos.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                String cmdString = "showToast(\"" + notice + "\");";
                Cocos2dxJavascriptJavaBridge.evalString(cmdString);
            }
        });
    }

    /**
     * Needs googleMobileAdsConsentManager, which only GDPRHandle assigns. After the privacy
     * options form closes, with or without an error, updateGDPRMsg copies any new consent string
     * into the app's own preferences.
     */
    public static void GoPrivacy() {
        Log.i(TAG, "GoPrivacy: ");
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                googleMobileAdsConsentManager.showPrivacyOptionsForm(mainActivity, formError -> {
                    if (formError != null) {
                        Toast.makeText(context, formError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Log.i(TAG, "run: showPrivacyOptionsForm");
                    updateGDPRMsg();
                });
            }
        });
    }

    /**
     * Compares the TCF consent string cached in the app's preferences with the one in the default
     * preferences under the IABTCF_ keys of the IAB TCF standard. If the new one is non-empty and
     * the old one is empty or different, it stores both strings and today's date. If the new
     * string is empty, nothing is written.
     */
    static void updateGDPRMsg() {
        String oldIABTCF_TCString = sharedPref.getString("IABTCF_TCString", "");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String newIABTCF_AddtlConsent = preferences.getString("IABTCF_AddtlConsent", "");
        String newIABTCF_TCString = preferences.getString("IABTCF_TCString", "");
        if (!newIABTCF_TCString.equals("") && (oldIABTCF_TCString.equals("") || !oldIABTCF_TCString.equals(newIABTCF_TCString))) {
            String date = getCurrentDate();
            // This local editor shadows the static one, and apply saves it asynchronously without
            // touching edits pending on the shared editor.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("GDPRDate", date);
            editor.putString("IABTCF_TCString", newIABTCF_TCString);
            editor.putString("IABTCF_AddtlConsent", newIABTCF_AddtlConsent);
            editor.apply();
        }
    }

    /**
     * Tests membership in AUTOCONSUME_SKUS, the consumable products. The loop checks every entry
     * without breaking, and a null skuId returns false because equals(null) is false.
     */
    public static boolean IsAutoResumePurchase(String skuId) {
        boolean isAuto = false;
        for (int i = 0; i < AUTOCONSUME_SKUS.length; i++)
            if (AUTOCONSUME_SKUS[i].equals(skuId))
                isAuto = true;

        return isAuto;
    }

    /**
     * purchaseIndex is a position in INAPP_SKUS, so any value outside 0 to 5 throws on the array
     * access before billing starts. The purchase_ event is logged whether or not launchBillingFlow
     * actually opens the flow.
     */
    public static void PurchaseHandle(int purchaseIndex) {
        Log.i(TAG, "PurchaseHandle: index="+purchaseIndex);
        String sku = INAPP_SKUS[purchaseIndex];
        Log.i(PAY_TAG, "BuyHandle:sku=" + sku);
        launchBillingFlow(sku);

        EventAnalytics("purchase_"+purchaseIndex);


    }

    /**
     * Called when Play reports ITEM_ALREADY_OWNED. It re-delivers every SKU whose state is
     * PURCHASED_AND_ACKNOWLEDGED through PurchaseCallback(i,1), where the second argument sets it
     * apart from the one-argument callback used for a fresh purchase. States are read with
     * getValue, so values that were posted but not yet dispatched on the main thread are not seen.
     */
    public static void ResumePurchase() {
        boolean isNeedPurchase = true;
        for (int i = 0; i < INAPP_SKUS.length; i++) {
            String sku = INAPP_SKUS[i];
            LiveData<SkuState> stateLiveData = skuStateMap.get(sku);
            if (stateLiveData == null) {
                String errorMsg = "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.";
                Log.e(PAY_TAG, errorMsg);
                continue;
            }
            SkuState skuState = stateLiveData.getValue();
            if (skuState != SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED) {
                continue;
            }
            isNeedPurchase = false;
            String cmdString = "PurchaseCallback(" + i + ",1);";
            cocos.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(cmdString);
                }
            });
        }

    }

    /**
     * Reports the indices of non-consumable SKUs whose state is UNPURCHASED, joined with commas.
     * For example, indices 0 and 2 give SyncNotPurchasedMsg("0,2"). A SKU whose state is still
     * null, before any purchase query has answered, is not listed. If no index is appended,
     * notPurchased stays the original literal and nothing is sent.
     */
    public static void SyncNotPurchasedMsg() {
        String notPurchased = "";
        for (int i = 0; i < INAPP_SKUS.length; i++) {
            String sku = INAPP_SKUS[i];
            boolean isAuto = IsAutoResumePurchase(sku);
            if (isAuto) {
                continue;
            }

            LiveData<SkuState> stateLiveData = skuStateMap.get(sku);
            if (stateLiveData == null) {
                String errorMsg = "Unknown SKU " + sku + ". Check to make sure SKU matches SKUS in the Play developer console.";
                Log.e(PAY_TAG, errorMsg);
                continue;
            }
            SkuState skuState = stateLiveData.getValue();
            if (skuState == SkuState.SKU_STATE_UNPURCHASED) {
                if (notPurchased.equals("")) {
                    notPurchased = notPurchased + i;
                } else {
                    notPurchased = notPurchased + "," + i;
                }
            }
        }
        Log.i(PAY_TAG, "SyncNotPurchasedMsg: " + notPurchased);
        if (notPurchased != "") {
            final String cmdString = "SyncNotPurchasedMsg(\"" + notPurchased + "\");";
            Log.i(PAY_TAG, "SyncNotPurchasedMsg: " + cmdString);
            cocos.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(cmdString);
                }
            });
        }
    }

    /**
     * Types 0 to 14 each send one fixed name to Firebase and GameAnalytics and to the logcat-only
     * singularEvent. Any other value logs only the type line above.
     */
    public static void VideoEvent(int type) {
        Log.i("EventAnalytics", "videoType==" + type);
        switch (type) {
            case 0:
                EventAnalytics("video_addcoin_gameScene");
                singularEvent("video_addcoin_gameScene");
                break;
            case 1:
                EventAnalytics("video_dan_gameScene");
                singularEvent("video_dan_gameScene");
                break;
            case 2:
                EventAnalytics("video_failgame_jumpScene");
                singularEvent("video_failgame_jumpScene");
                break;
            case 3:
                EventAnalytics("video_addcoin_jumpScene");
                singularEvent("video_addcoin_jumpScene");
                break;
            case 4:
                EventAnalytics("video_dress_gameScene");
                singularEvent("video_dress_gameScene");
                break;
            case 5:
                EventAnalytics("video_sucReward_parkourScene");
                singularEvent("video_sucReward_parkourScene");
                break;
            case 6:
                EventAnalytics("video_reviveReward_parkourScene");
                singularEvent("video_reviveReward_parkourScene");
                break;
            case 7:
                EventAnalytics("video_addTimer_puzzleScene");
                singularEvent("video_addTimer_puzzleScene");
                break;
            case 8:
                EventAnalytics("video_coinReward_puzzleScene");
                singularEvent("video_coinReward_puzzleScene");
                break;
            case 9:
                EventAnalytics("video_tipsReward_puzzleScene");
                singularEvent("video_tipsReward_puzzleScene");
                break;
            case 10:
                EventAnalytics("video_addBoxCoin_blindBoxScene");
                singularEvent("video_addBoxCoin_blindBoxScene");
                break;
            case 11:
                EventAnalytics("video_sucReward_seekScene");
                singularEvent("video_sucReward_seekScene");
                break;
            case 12:
                EventAnalytics("video_addcoin_seekScene");
                singularEvent("video_addcoin_seekScene");
                break;
            case 13:
                EventAnalytics("video_sucReward_jumpScene");
                singularEvent("video_sucReward_jumpScene");
                break;
            case 14:
                EventAnalytics("video_giftReward_gameScene");
                singularEvent("video_giftReward_gameScene");
                break;

            default:
                break;
        }
    }

    /**
     * Type 0 is the top banner and type 1 the bottom one. The early returns check the flags on the
     * calling thread before the hop to the UI thread. Showing one type hides the other and stops
     * its refresh. An existing view is only shown again, and isShowBanner stays false on that path
     * until its next onAdLoaded. Any other type changes bannerType but shows nothing.
     */
    public static void AddBannerAds(int adType) {
        if (adType == 0 && isShowBanner) {
            return;
        }
        if (adType == 1 && isShowBanner1) {
            return;
        }

        bannerType = adType;

        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (adType == 0) {
                    if (bannerView1 != null) {
                        bannerView1.setVisibility(View.GONE);
                        bannerView1.stopAutoRefresh();
                    }
                    isShowBanner1 = false;

                    if (bannerView != null) {
                        bannerView.setVisibility(View.VISIBLE);
                        bannerView.startAutoRefresh();
                        return;
                    }

                    // bannerView, the top banner for type 0, is built from BannerId1, while
                    // bannerView1 is built from BannerId.
                    bannerView = new MaxAdView(BannerId1);
                    bannerView.setRevenueListener((MaxAdRevenueListener) mainActivity);
                    bannerView.setListener(new MaxAdViewAdListener() {
                        @Override
                        public void onAdExpanded(MaxAd ad) {

                        }

                        @Override
                        public void onAdCollapsed(final MaxAd ad) {
                        }

                        @Override
                        public void onAdLoaded(MaxAd ad) {


                            Log.i(TAG, "bannerView onAdLoaded: ");
                            // Drops a load that arrives after script has switched to the other
                            // banner type. The isShowBanner check then keeps refresh loads from
                            // firing AdShowEvent again until the banner is hidden.
                            if (bannerType != adType) {
                                return;
                            }
                            if (isShowBanner) {
                                return;
                            }
                            AdShowEvent(1);
                            isShowBanner = true;
                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {
                            Log.i(TAG, "bannerView onAdDisplayed: ");
                            adDisplayed(ad);

                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {
                            isShowBanner = false;
                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                        }
                    });

                    // Width and height come from the banner_width and banner_height dimension
                    // resources, converted to pixels for the current screen.
                    int width = mainActivity.getResources().getDimensionPixelSize(R.dimen.banner_width);
                    int height = mainActivity.getResources().getDimensionPixelSize(R.dimen.banner_height);
                    if (bannerView != null) {
                        layoutParams = new FrameLayout.LayoutParams(width, height);
                        layoutParams.gravity = Gravity.TOP | Gravity.END;
                        MFrameLayout.addView(bannerView,layoutParams);
                    }

                    bannerView.loadAd();
                } else if (adType == 1) {
                    if (bannerView != null) {
                        bannerView.setVisibility(View.GONE);
                        bannerView.stopAutoRefresh();
                    }

                    isShowBanner = false;

                    if (bannerView1 != null) {
                        bannerView1.setVisibility(View.VISIBLE);
                        bannerView1.startAutoRefresh();
                        return;
                    }
                    // bannerView1 follows the same pattern as bannerView but sits at the bottom
                    // right, and its load and display failures are logged instead of being
                    // ignored.
                    bannerView1 = new MaxAdView(BannerId);
                    bannerView1.setRevenueListener((MaxAdRevenueListener) mainActivity);
                    bannerView1.setListener(new MaxAdViewAdListener() {
                        @Override
                        public void onAdExpanded(MaxAd ad) {

                        }

                        @Override
                        public void onAdCollapsed(final MaxAd ad) {
                        }

                        @Override
                        public void onAdLoaded(MaxAd ad) {

                            Log.i(TAG, "bannerView onAdLoaded: ");
                            if (bannerType != adType) {
                                return;
                            }
                            if (isShowBanner1) {
                                return;
                            }
                            AdShowEvent(1);
                            isShowBanner1 = true;
                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {
                            Log.i("bannerTest", "onAdDisplayed");
                            adDisplayed(ad);

                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {
                            isShowBanner1 = false;
                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                        }

                        @Override
                        public void onAdLoadFailed(String adUnitId, MaxError error) {
                            Log.i("bannerTest", "bannerView1 onAdLoadFailed: " + error.getCode() + error.getMessage());
                            Log.i("bannerTest", "bannerView1 onAdLoadFailed: " + error.getWaterfall());
                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            Log.i("bannerTest", "bannerView1 onAdDisplayFailed: " + error.getCode() + error.getMessage());
                        }
                    });

                    int width = mainActivity.getResources().getDimensionPixelSize(R.dimen.banner_width);
                    int height = mainActivity.getResources().getDimensionPixelSize(R.dimen.banner_height);
                    if (bannerView1 != null) {
                        layoutParams1 = new FrameLayout.LayoutParams(width, height);
                        layoutParams1.gravity = Gravity.BOTTOM|Gravity.END;
                        MFrameLayout.addView(bannerView1,layoutParams1);
                    }

                    bannerView1.loadAd();

                }
            }
        });
    }

    /**
     * Type 1, used by banner loads, logs ad_show, and type 2 logs videoAd_show. Each is logged
     * only while its MyApplication flag is still false, and the preference flag is written at the
     * same moment. Any other type does nothing.
     */
    public static void AdShowEvent(int type) {
        if (type == 1 && !MyApplication.isAdShowEvent) {
            MyApplication.isAdShowEvent = true;
            sharedPref.edit().putBoolean("AD_SHOW", true).commit();
            EventAnalytics("ad_show");
        } else if (type == 2 && !MyApplication.isVideoAdShowEvent) {
            MyApplication.isVideoAdShowEvent = true;
            sharedPref.edit().putBoolean("VIDEO_AD_SHOW", true).commit();
            EventAnalytics("videoAd_show");
        }
    }

    /**
     * Every event reaches Firebase and GameAnalytics. Type 1 also sends it to singularEvent, which
     * only writes to logcat.
     */
    public static void CountEvent(final String eventName,final int type) {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                EventAnalytics(eventName);
                if(type ==1){
                    singularEvent(eventName);
                }
            }
        });
    }

    /**
     * Only a zh language with country CN gives "zh", compared without case. For example zh-TW and
     * en-US both give "en". The result is also kept in language for DoExit.
     */
    public static String GetLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = mainActivity.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = mainActivity.getResources().getConfiguration().locale;
        }

        String strLanguage = locale.getLanguage();
        String strCountry = locale.getCountry();
        String languageCountry = strLanguage + "-" + strCountry;

        Log.i("jsw", "GetLanguage: " + languageCountry);
        if (languageCountry.contains("zh")) {
            if (languageCountry.toLowerCase().equals("zh-cn")) {
                language = "zh";
            } else {
                language = "en";
            }
        } else {
            language = "en";
        }
        return language;
    }

    /**
     * The identity comparison with "zh" matches because GetLanguage assigns that same string
     * literal. Both dialog layouts must contain btnSure and btnCancel. Confirming finishes the
     * activity, and cancelling only dismisses the dialog.
     */
    public static void DoExit() {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder dlg;
                View dialogView;
                if (language == "zh") {
                    dlg = new AlertDialog.Builder(mainActivity);
                    LayoutInflater inflater = mainActivity.getLayoutInflater();
                    dialogView = inflater.inflate(R.layout.dialog, null);
                } else {
                    dlg = new AlertDialog.Builder(mainActivity);
                    LayoutInflater inflater = mainActivity.getLayoutInflater();
                    dialogView = inflater.inflate(R.layout.dialog_eng, null);
                }

                dlg.setView(dialogView);
                final AlertDialog adlg = dlg.create();
                Button btnSure = dialogView.findViewById(R.id.btnSure);
                btnSure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainActivity.finish();
                    }
                });
                Button btnCancel = dialogView.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adlg.dismiss();
                    }
                });
                adlg.show();
            }
        });
    }

    /**
     * Returns a fixed configuration file name that script uses to choose its settings.
     */
    public static String GetConfigName() {
        return "config-oversea0128.json";
    }

    /**
     * Hides only the banner of the current bannerType and stops its auto refresh. Clearing the
     * flag lets a later AddBannerAds call for the same type proceed instead of returning early.
     */
    public static void HideBanner() {
        mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (bannerType == 0) {
                    if (bannerView != null) {
                        bannerView.setVisibility(View.GONE);
                        bannerView.stopAutoRefresh();
                        isShowBanner = false;
                    }
                } else if (bannerType == 1) {
                    if (bannerView1 != null) {
                        bannerView1.setVisibility(View.GONE);
                        bannerView1.stopAutoRefresh();
                        isShowBanner1 = false;
                    }
                }
            }
        });
    }

    /**
     * Sends the event with an empty parameter bundle to Firebase and as a design event to
     * GameAnalytics. Every analytics helper in this class funnels through here.
     */
    static void EventAnalytics(String eventName) {
        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent(eventName, bundle);
        //GameAnalytics
        GameAnalytics.addDesignEvent(eventName);

    }

    /**
     * Stores the value on MyApplication.noAd. Nothing else happens here.
     */
    public static void SetNoAd(int b) {
        MyApplication.noAd = b;
        Log.i(TAG, "SetNoAd: " + b);
    }

    public static void SetIsCountVideoCloseTime(boolean b) {
        Log.i(TAG, "SetIsCountVideoCloseTime: " + b);
        isCountVideoCloseTime = b;
    }

    /**
     * Logs each impression's revenue, then adds it to a running total kept in preferences. Once
     * the total reaches 0.01 USD it logs the total and resets it. For example, 0.004 plus 0.003
     * stores 0.007, and a further 0.005 makes 0.012, which is logged before the cache returns to
     * 0. The float cast loses some precision in the total.
     */
    static void AdEventHandle(MaxAd ad) {
        Bundle bundle = new Bundle();
        double value = ad.getRevenue();
        bundle.putDouble("value", value);
        bundle.putString("currency", "USD");
        bundle.putString("adNetwork", ad.getNetworkName());
        bundle.putString("adFormat", ad.getFormat().toString());
        firebaseAnalytics.logEvent("Ad_Impression_Revenue", bundle);

        // 计算当前的总营收和营收差额
        float cachedValue = (float) (sharedPref.getFloat("TaichiTroasCache", 0.0F) + value);

        if(cachedValue >= 0.01){
            LogTaichiTroasFirebaseAdRevenueEvent(cachedValue);
            editor.putFloat("TaichiTroasCache", 0.0F);
        }else{
            editor.putFloat("TaichiTroasCache", cachedValue);
        }
        editor.commit();

    }

    /**
     * Sends the accumulated amount as a USD value in one Total_Ads_Revenue_001 event.
     */
    private static void LogTaichiTroasFirebaseAdRevenueEvent(float value){
        Bundle taichiParams = new Bundle();
        taichiParams.putDouble("value", value);
        taichiParams.putString("currency", "USD");
        firebaseAnalytics.logEvent("Total_Ads_Revenue_001",taichiParams);
    }

    /**
     * Called from the interstitial, rewarded and banner display callbacks. Its body is empty, so
     * displays cause no extra work here.
     */
    static void  adDisplayed(MaxAd ad){
    }

    /**
     * Opens the Play Store page for another package. The event is logged only if startActivity
     * returns without throwing. Any exception, such as a missing store app, is only logged.
     * FLAG_ACTIVITY_NEW_TASK allows the launch from a context outside the activity stack.
     */
    public static void JumpToStore(String pkg, String event) {
        try {
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.startActivity(intent);
            EventAnalytics(event);
        } catch (Exception e) {
            Log.i(TAG, "JumpToStore-error:" + e.toString());
        }
    }

    /**
     * Opens this app's own store page. It tries the market scheme inside the Play Store app first,
     * and otherwise the web page for the same package with any handler. It returns true only when
     * one of the intents resolved and was started, so script can tell whether a rating page
     * opened.
     */
    public static boolean EvaluateHandle() {
        boolean rtnFlag = false;
        try {
            // 配置参数
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            i.setPackage("com.android.vending");
            if (i.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(i);
                rtnFlag = true;
            } else {
                Intent i2 = new Intent(Intent.ACTION_VIEW);
                i2.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                if (i2.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(i2);
                    rtnFlag = true;
                }
            }
        } catch (ActivityNotFoundException anfe) {
            Log.e(TAG, "GoogleMarket Intent not found");
        }
        return rtnFlag;
    }

    //GDPR
    static String PAY_TAG = "pay-singular-jsw";


    /**
     * initMaxAdsSdk can be reached twice here: once from the saved consent check below, and once
     * from the consent callback. isSdkInit makes the second call do nothing.
     */
    void GDPRHandle() {
        Log.i(TAG, "GDPRHandle");
        // The manager is obtained with the application context and kept in the static field, which
        // GoPrivacy uses later.
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());

        googleMobileAdsConsentManager.gatherConsent(
                this,
                consentError -> {
                    boolean isSucc = true;
                    if (consentError != null) {
                        isSucc = false;
                        // Consent not obtained in current session.
                        Log.w(
                                TAG, String.format("%s: %s", consentError.getErrorCode(), consentError.getMessage()));
                    }

                    Log.i(TAG, "GDPRHandle-2: " + googleMobileAdsConsentManager.isPrivacyOptionsRequired()+googleMobileAdsConsentManager.canRequestAds());
                    // On a consent error the SDK still starts. On success it starts only if
                    // consent allows ad requests, and then script is asked to show its privacy
                    // entry point when privacy options are required.
                    if (isSucc) {
                        if (googleMobileAdsConsentManager.canRequestAds()) {
                            initMaxAdsSdk();
                        }
                        // Remembered so that script can ask for it later through getPrivacyFlag.
                        isShowPrivacy = googleMobileAdsConsentManager.isPrivacyOptionsRequired();
                        if (isShowPrivacy) {
                            showPrivacy();
                        }


                    } else {
                        initMaxAdsSdk();
                    }
                });

        // Attempt to load ads using consent obtained in the previous session.
        Log.i(TAG, "GDPRHandle-0: " + googleMobileAdsConsentManager.canRequestAds());
        // This check runs right after gatherConsent is called, so ads can start from an earlier
        // session's consent before the callback above arrives.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            Log.i(TAG, "GDPRHandle-1");
            initMaxAdsSdk();
        }
    }


    /**
     * Runs at most once per process because of isSdkInit. The flag is set before the async init,
     * so a failed init is not retried.
     */
    void initMaxAdsSdk() {
        if (isSdkInit) return;
        isSdkInit = true;
        Log.i(TAG, "initMaxAdsSdk");

        // The builder takes the SDK key and sets the mediation provider to max before SDK
        // initialisation starts.
        AppLovinSdkInitializationConfiguration initialization = AppLovinSdkInitializationConfiguration
                .builder("YOUR_APPLOVIN_SDK_KEY")
                .setMediationProvider("max")
                .build();
        AppLovinSdk.getInstance(AppActivity.this).initialize(initialization, new AppLovinSdk.SdkInitializationListener() {
            // MAX SDK is fully initialized and loading the ad
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                Log.i(TAG, "onSdkInitialized: ");
                // 监听App回前台显示广告
                MyApplication.appOpenManager = new MyApplication.ExampleAppOpenManager(context);

                InitRewardVideo();
                InitIntVideoAds();
                initNativeAdView();
            }
        });
    }

    /**
     * The script expression calls showPrivacy only when script has defined it, because &&
     * short-circuits on an undefined function. Errors while posting to the GL thread are ignored.
     */
    void showPrivacy() {
        try {
            cocos.runOnGLThread(new Runnable() {
                public void run() {
                    String cmdString = "showPrivacy && showPrivacy();";
                    Cocos2dxJavascriptJavaBridge.evalString(cmdString);
                }
            });
        } catch (Exception e) {

        }
    }

    static boolean getPrivacyFlag() {
        return isShowPrivacy;
    }

    /**
     * Compares only the country of the first configured locale with cn, ignoring case, so a zh
     * locale with country HK returns false. It reads mainActivity, which onCreate sets before
     * calling it.
     */
    boolean isMainland() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = mainActivity.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = mainActivity.getResources().getConfiguration().locale;
        }
        Log.i(TAG, "isMainland:localeCountry=" + locale.getCountry());
        if (locale.getCountry().toLowerCase().equals("cn")) {
            return true;
        }
        return false;
    }

    // 未暂停时每累计一分钟上报一次 AddOneMinute
    void TimeCount() {

        // The task first runs 5 s after scheduling and then every 5 s. Each run while not paused
        // adds 5, so twelve unpaused runs reach 60 and log AddOneMinute once before count goes
        // back to 0. Paused runs add nothing, so a minute of unpaused time can span longer wall
        // time.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (!MyApplication.isPaused) {
                        count = count + 5;
                        if (count >= 60) {
                            count = 0;
                            EventAnalytics("AddOneMinute");
                        }

                    }

                } catch (Exception e) {
                    Log.i(TAG, "try-catch: " + e.getMessage());
                }

            }
        };
        timeCountExecutor = Executors.newSingleThreadScheduledExecutor();
        timeCountExecutor.scheduleAtFixedRate(runnable, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Accumulated seconds toward the next AddOneMinute event. It is an instance field, updated
     * only by the TimeCount task.
     */
    int count = 0;


    /**
     * Zero and negative revenue are dropped before anything is logged. One paid impression then
     * goes to four places: Singular ad revenue, the standard Firebase ad_impression event, the
     * running total in AdEventHandle, and a GameAnalytics MAX impression built from a JSON object.
     */
    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        double value = ad.getRevenue();
        if (value <= 0.0) {
            return;
        }
        Singular.adRevenue(new SingularAdData("AppLovin", "USD", value));

        String net = ad.getNetworkName();
        String viewPos = ad.getAdUnitId();
        final MaxAdFormat adFormat = ad.getFormat();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, "AppLovin");
        bundle.putString(FirebaseAnalytics.Param.AD_SOURCE, net);
        bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, adFormat.getDisplayName());
        bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, viewPos);
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle);

        AdEventHandle(ad);


        //GameAnalytics 计算广告收益
        String countryCode = AppLovinSdk.getInstance(context).getConfiguration().getCountryCode();
        String placement = ad.getPlacement();
        try {
            JSONObject impressionData = new JSONObject();
            impressionData.put("country", countryCode);
            impressionData.put("network_name", net);
            impressionData.put("adunit_id", viewPos);
            // The format object goes into the JSON as is, while the Firebase bundle above uses its
            // display name.
            impressionData.put("adunit_format", adFormat);
            impressionData.put("placement", placement);
            impressionData.put("revenue", value);

            String sdk = AppLovinSdk.VERSION;
            GameAnalytics.addImpressionMaxEvent(sdk, impressionData);
        } catch (JSONException e) {
            Log.i(TAG, "adDisplayed: try-catch" + e.getMessage());
        }

    }

    /************************** 支付 ******************************/

    // 标记支付的下标
    static int purchaseIndex = -1;

    // Purchases whose consumption request has been sent but not yet answered.
    private static final Set<Purchase> purchaseConsumptionInProcess = new HashSet<>();

    /**
     * knownSkus is non-null only for query refreshes. For those, every known SKU that no purchase
     * mentions is marked UNPURCHASED at the end. For purchase updates, knownSkus is null and only
     * the SKUs in the purchases change. SKUs of a purchase with an invalid signature still count
     * as updated, so they are not reset.
     */
    private void processPurchaseList(List<Purchase> purchases, List<String> knownSkus) {
        Set<String> updatedSkus = new HashSet<>();
        // A null list is only logged here. With non-null knownSkus, every known SKU would still be
        // marked UNPURCHASED by the loop at the end.
        if (null == purchases) {
            Log.d(PAY_TAG, "Empty purchase list.");
        }
        // Iterate over the list of purchases, checking signature
        // verification, consuming and acknowledging
        // Set SkuState as appropriate
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                for (String sku : purchase.getProducts()) {
                    MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
                    if (null == skuStateLiveData) {
                        String errorMsg = "Unknown SKU " + sku
                                + ". Check to make sure SKU matches SKUS in the Play developer console.";
                        Log.e(PAY_TAG, errorMsg);
                        continue;
                    } else {
                        updatedSkus.add(sku);
                    }
                }
                int purchaseState = purchase.getPurchaseState();

                Log.i(PAY_TAG, "processPurchaseList: state=" + purchaseState);
                // Purchase state 购买状态
                if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // A purchase with a bad signature is skipped before its state is set, so it is
                    // neither consumed nor acknowledged.
                    if (!isSignatureValid(purchase)) {
                        Log.e(PAY_TAG, "Invalid signature on purchase. Check to make sure " +
                                "your public key is correct.");
                        continue;
                    } else {
                        setSkuStateFromPurchase(purchase);
                    }
                    boolean isConsumable = false;
                    // Once a consumable product is seen, a later non-consumable in the same
                    // purchase clears the flag and stops the scan. For example, one AUTOCONSUME
                    // product alone is consumable, but an AUTOCONSUME product followed by INAPP
                    // index 0 is treated as non-consumable.
                    for (String sku : purchase.getProducts()) {
                        if (knownAutoConsumeSKUs.contains(sku)) {
                            isConsumable = true;
                        } else if (isConsumable) {
                            Log.e(PAY_TAG, "Purchase cannot contain a mixture of consumable" +
                                    "and non-consumable items: " + purchase.getProducts().toString());
                            isConsumable = false;
                            break;
                        }
                    }

                    Log.i(PAY_TAG, "processPurchaseList: " + isConsumable + purchase.isAcknowledged());
                    // Consumables go to consumePurchase, which delivers the item to script only
                    // after Play confirms the consumption.
                    if (isConsumable) {
                        consumePurchase(purchase);
                        continue;
                    } else if (!purchase.isAcknowledged()) {// Acknowledge item and change its state
                        // 已收到并更新状态
                        billingClient.acknowledgePurchase(
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken())
                                        .build(),
                                billingResult -> {
                                    Log.i(PAY_TAG, "processPurchaseList: " + billingResult.getResponseCode());
                                    // If the acknowledgement fails, script gets no callback and
                                    // the state stays PURCHASED. A later refresh will try to
                                    // acknowledge it again.
                                    if (billingResult.getResponseCode() !=
                                            BillingClient.BillingResponseCode.OK) {
                                        showToast("支付失败");
                                        return;
                                    }
                                    for (String sku : purchase.getProducts()) {
                                        Log.i(TAG, "processPurchaseList: " + sku);
                                        // For each acknowledged SKU, the state is set and the
                                        // SKU's position in INAPP_SKUS is found. That position is
                                        // passed to PurchaseCallback and selects the matching
                                        // price in SKU_PRICE for the revenue event.
                                        setSkuState(sku, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                                        purchaseIndex = -1;
                                        for (int i = 0; i < INAPP_SKUS.length; i++) {
                                            String skuTemp = INAPP_SKUS[i];
                                            if (sku.equals(skuTemp)) {
                                                purchaseIndex = i;
                                                break;
                                            }
                                        }
                                        Log.i(PAY_TAG, "processPurchaseList:购买成功 " + purchaseIndex);

                                        cocos.runOnGLThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (purchaseIndex != -1) {
                                                    String cmdString = "PurchaseCallback(" + purchaseIndex + ");";
                                                    Cocos2dxJavascriptJavaBridge.evalString(cmdString);
                                                }
                                            }
                                        });
                                        if (purchaseIndex != -1) {
                                            sendPurchaseEvent(purchase, SKU_PRICE[purchaseIndex], "USD");
                                            EventAnalytics("purchase" + purchaseIndex + "Suc");
                                        }
                                    }

                                    newPurchase.postValue(purchase.getProducts());
                                });
                        // Acknowledged or not, a non-consumable has been handled by now, so the
                        // rest of the loop body is skipped.
                        continue;
                    }

                } else {
                    // Pending and unspecified purchases only update the LiveData state. No
                    // delivery happens until a later update reports them as purchased.
                    Log.i(TAG, "processPurchaseList: 未购买");
                    setSkuStateFromPurchase(purchase);
                }

            }
        }

        // Runs only for query refreshes. refreshPurchasesAsync calls this method only with a
        // non-empty list, so an empty query result never resets states.
        if (knownSkus != null) {
            // loop through all skus that we know about,
            // and if these skus were not updated then the purchases
            // for them doesn't exist so they're unpurchased
            for (String sku : knownSkus) {
                if (!updatedSkus.contains(sku)) {
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
                }
            }
        }
    }


    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     * <p>
     * Note: It's strongly recommended to perform such check on your backend since hackers can
     * replace this method with "constant true" if they decompile/rebuild your app.
     * </p>
     */
    private boolean isSignatureValid(Purchase purchase) {
        // Passes the raw purchase JSON and its signature to Security.verifyPurchase. A false
        // result makes processPurchaseList skip the purchase.
        return Security.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * Four hours is 14 400 000 ms. skuDetailsResponseTime starts at minus that value, so the first
     * onActive check always sees stale details and queries them.
     */
    private static final long SKU_DETAILS_REQUERY_TIME = 1000 * 60 * 60 * 4;
    private long skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME;
    /**
     * Reconnect delays start at 1 s and double after each failed attempt, up to a 900 000 ms cap.
     */
    private static final long RECONNECT_TIMER_START_MILLISECONDS = 1L * 1000L;
    private static final long RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 1000L * 60L * 15L;  // 15 minutes

    // Billing client, connection, cached data
    private static BillingClient billingClient;

    /**
     * Becomes true when setup returns OK and false when the service disconnects. resume()
     * refreshes purchases only while it is true.
     */
    private static boolean billingSetupComplete;

    // Static data
    // how long before the data source tries to reconnect to Google play
    private static long reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;

    /**
     * Handlers that are used to handle the state of SKU.
     * The key is the SKU name and value is LiveData of {@link SkuState}
     */
    static private final Map<String, MutableLiveData<SkuState>> skuStateMap = new HashMap<>();

    /**
     * Handlers that are used to update the UI. The key is the SKU name and the value is LiveData of {@link ProductDetails}.
     */
    private static final Map<String, MutableLiveData<ProductDetails>> productDetailsLiveDataMap = new HashMap<>();

    /**
     * If the billing flow is in process, the value is true and otherwise is false.
     */
    private static final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>();

    /**
     * Uses the main looper so that reconnect attempts, and the initializeLiveData call inside
     * them, run on the main thread, where LiveData.setValue must be called.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Positions in this array are the contract with script: PurchaseHandle takes an index into it,
     * and PurchaseCallback and SyncNotPurchasedMsg report indices into it. SKU_PRICE must stay in
     * the same order, so index 0 has price 8.99 and index 1 has 1.99.
     */
    static final String[] INAPP_SKUS = {
            "com.melemoe.sweetdolls1",
            "com.melemoe.sweetdolls4",
            "com.melemoe.sweetdolls3",
            "com.melemoe.sweetdolls2",
            "com.melemoe.sweetdolls5",
            "com.melemoe.sweetdolls6"
    };

    static final double[] SKU_PRICE = {
            8.99,
            1.99,
            6.99,
            2.99,
            0.99,
            1.99
    };


    /**
     * A fixed-size list view over INAPP_SKUS, used to create the LiveData entries and as the
     * knownSkus argument for query refreshes.
     */
    private final static List<String> knownInappSKUs = Arrays.asList(INAPP_SKUS);

    /**
     * These products are consumed after each purchase so they can be bought again.
     * SyncNotPurchasedMsg leaves them out, and IsAutoResumePurchase tests against this list.
     */
    static final String[] AUTOCONSUME_SKUS = {
            "com.melemoe.sweetdolls5",
            "com.melemoe.sweetdolls6"
    };

    private final static List<String> knownAutoConsumeSKUs = Arrays.asList(AUTOCONSUME_SKUS);


    /**
     * A {@link SingleMediatorLiveEvent} that posts a list of skus once the purchaseList
     * has been successfully consumed.
     */
    private final static SingleMediatorLiveEvent<List<String>> purchaseConsumed =
            new SingleMediatorLiveEvent<>();

    /**
     * A {@link SingleMediatorLiveEvent} that posts a list of skus once the purchaseList
     * has been acknowledged and the skuStateMap has been update.
     */
    private final static SingleMediatorLiveEvent<List<String>> newPurchase =
            new SingleMediatorLiveEvent<>();

    /**
     * A consumable goes from PURCHASED back to UNPURCHASED once it is consumed. A non-consumable
     * goes from PURCHASED to PURCHASED_AND_ACKNOWLEDGED once Play confirms the acknowledgement.
     */
    private enum SkuState {
        SKU_STATE_UNPURCHASED,
        SKU_STATE_PENDING,
        SKU_STATE_PURCHASED,
        SKU_STATE_PURCHASED_AND_ACKNOWLEDGED,
    }

    // 支付链接
    private void ConnectGooglePay() {
        // Setup answers on a callback. initializeLiveData runs right after the request, on every
        // call including reconnect retries, and each time it replaces every map entry with new,
        // empty LiveData that the queries after a successful setup fill again.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The BillingClient setup has finished.
                int responseCode = billingResult.getResponseCode();
                // On success the backoff goes back to 1 s, and product details and owned purchases
                // are both queried.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.i(PAY_TAG, "onBillingSetupFinished: ");
                    reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS;
                    billingSetupComplete = true;
                    querySkuDetailsAsync();
                    refreshPurchasesAsync();
                } else {
                    String debugMessage = billingResult.getDebugMessage();
                    Log.e(PAY_TAG, "连接到GooglePay失败    code = " + responseCode + "    msg = " + debugMessage);
                    retryBillingServiceConnectionWithExponentialBackoff();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The BillingClient was disconnected.
                // Try to restart the connection later.
                Log.e(PAY_TAG, "连接到GooglePay失败，请重试");
                billingSetupComplete = false;
                retryBillingServiceConnectionWithExponentialBackoff();
            }
        });
        initializeLiveData();
    }

    /**
     * setValue requires the main thread, which holds for both callers: onCreate and the
     * main-looper reconnect handler.
     */
    private void initializeLiveData() {
        addSkuLiveData(knownInappSKUs);
        billingFlowInProcess.setValue(false);
    }

    /**
     * 调起支付
     */
    public static void launchBillingFlow(String skuId) {
        // Product details are null until querySkuDetailsAsync has answered. In that case the user
        // sees the failure toast and no flow starts. After an OK launch, billingFlowInProcess
        // stays true until onPurchasesUpdated clears it, so resume() does not refresh in the
        // middle of a purchase.
        MutableLiveData<ProductDetails> productDetailsLiveData = productDetailsLiveDataMap.get(skuId);
        ProductDetails productDetails = productDetailsLiveData.getValue();
        if (productDetails == null) {
            Log.e(PAY_TAG, "SkuDetails not found for: " + skuId);
            showToast("支付状态异常");
        } else {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                    // retrieve a value for "productDetails" by calling queryProductDetailsAsync()
                    .setProductDetails(productDetails)
                    .build()
            );
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build();
            BillingResult billingResult = billingClient.launchBillingFlow(mainActivity, billingFlowParams);
            int responseCode = billingResult.getResponseCode();
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                billingFlowInProcess.postValue(true);
            } else {
                Log.e(PAY_TAG, "Billing failed: + " + billingResult.getDebugMessage());
            }

        }
    }

    /**
     * 查询后获取skuDetails
     *
     */
    private void querySkuDetailsAsync() {
        // Builds one INAPP product entry for each SKU in the array. Success stores the response
        // time and posts each detail into its SKU's LiveData. Failure moves the time back four
        // hours, so the next onActive check queries again.
        if (INAPP_SKUS != null && INAPP_SKUS.length > 0) {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
            for (int i = 0; i < INAPP_SKUS.length; i++) {
                productList.add(
                        QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(INAPP_SKUS[i])
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build());
            }
            QueryProductDetailsParams queryProductDetailsParams =
                    QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
            billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // The ProductDetails query succeeded.
                                if (productDetailsList != null && !productDetailsList.isEmpty()) {
                                    Log.i(PAY_TAG, "onSkuDetailsResponse: size" + productDetailsList.size());
                                    for (ProductDetails productDetails : productDetailsList) {
                                        String sku = productDetails.getProductId();
                                        MutableLiveData<ProductDetails> productDetailsLiveData = productDetailsLiveDataMap.get(sku);
                                        if (productDetailsLiveData != null) {
                                            productDetailsLiveData.postValue(productDetails);
                                        } else {
                                            Log.e(PAY_TAG, "Unknown sku: " + sku);
                                        }
                                    }
                                } else {
                                    Log.e(PAY_TAG, "onSkuDetailsResponse: " +
                                            "Found null or empty SkuDetails. " +
                                            "Check to see if the SKUs you requested are correctly published " +
                                            "in the Google Play Console.");
                                }
                                skuDetailsResponseTime = SystemClock.elapsedRealtime();
                            } else {
                                Log.e(PAY_TAG, "Billing queryProductDetailsAsync failed: + " + billingResult.getResponseCode()
                                        + billingResult.getDebugMessage());
                                skuDetailsResponseTime = -SKU_DETAILS_REQUERY_TIME;
                            }
                        }
                    });
        }
    }

    /**
     * 查询已购买的商品
     */
    public void refreshPurchasesAsync() {
        Log.d(TAG, "Refreshing purchases started.");

        // The query covers INAPP products only. An empty or failed result leaves all states as
        // they were.
        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // Process the result.
                            if (purchasesList != null && purchasesList.size() > 0) {
                                processPurchaseList(purchasesList, knownInappSKUs);
                            }
                        } else {
                            Log.e(PAY_TAG, "Problem getting purchases: " + billingResult.getDebugMessage());
                        }

                    }
                });

        Log.d(TAG, "Refreshing purchases started.");
    }

    /**
     * 支付结果回调
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // An OK result is processed with null knownSkus and shows the success toast at once,
            // before any acknowledgement or consumption completes. Every outcome clears
            // billingFlowInProcess at the end.
            int responseCode = billingResult.getResponseCode();
            Log.i(PAY_TAG, "onPurchasesUpdated: " + responseCode);
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:
                    if (purchases != null) {
                        processPurchaseList(purchases, null);
                        showToast("支付成功");
                    } else {
                        Log.d(PAY_TAG, "Null Purchase List Returned from OK response!");
                        showToast("支付失败");
                    }
                    break;
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    Log.i(PAY_TAG, "onPurchasesUpdated: The user already owns this item");
                    // Re-delivers products the user already owns instead of charging again, as
                    // long as their states are already known to be acknowledged.
                    ResumePurchase();
                    break;
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                    Log.e(PAY_TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                    );
                    showToast("支付失败");
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    Log.i(PAY_TAG, "onPurchasesUpdated: User canceled the purchase");
                    showToast("支付失败");
                    break;
                default:
                    Log.d(PAY_TAG, "BillingResult [" + billingResult.getResponseCode() + "]: "
                            + billingResult.getDebugMessage());
                    showToast("支付失败");
                    break;
            }
            billingFlowInProcess.postValue(false);
        }
    };

    /**
     * The delay used is the current value, and then the value doubles. Attempts wait 1, 2, 4, 8,
     * 16, 32, 64, 128, 256 and 512 s, after which 1024 s is capped to 900 s for every later
     * attempt.
     */
    private void retryBillingServiceConnectionWithExponentialBackoff() {
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ConnectGooglePay();
                    }
                },
                reconnectMilliseconds);
        reconnectMilliseconds = Math.min(reconnectMilliseconds * 2, RECONNECT_TIMER_MAX_TIME_MILLISECONDS);
    }

    /**
     * The details LiveData requeries in onActive, which runs when it gains its first active
     * observer, if the last answer is more than four hours old.
     */
    private void addSkuLiveData(List<String> knownInappSKUs) {
        for (String sku : knownInappSKUs) {
            MutableLiveData<SkuState> skuStateLiveData = new MutableLiveData<>();
            MutableLiveData<ProductDetails> skuDetailsLiveData = new MutableLiveData<ProductDetails>() {
                @Override
                protected void onActive() {
                    if (SystemClock.elapsedRealtime() - skuDetailsResponseTime > SKU_DETAILS_REQUERY_TIME) {
                        skuDetailsResponseTime = SystemClock.elapsedRealtime();
                        Log.v(PAY_TAG, "Skus not fresh, requerying");
                        querySkuDetailsAsync();
                    }
                }
            };
            skuStateMap.put(sku, skuStateLiveData);
            productDetailsLiveDataMap.put(sku, skuDetailsLiveData);

        }
    }

    /**
     * GameAnalytics receives the amount in cents: the price times 100 with any fraction dropped by
     * the int cast. Its order id field gets the whole original purchase JSON, and its receipt
     * field gets the signature. Singular receives the same price once for each SKU in the
     * purchase.
     */
    public static void sendPurchaseEvent(Purchase purchase, Double price, String currency) {
        if (purchase == null) {
            return;
        }
        Log.i(PAY_TAG,"sendPurchaseEvent: start price="+price);
        List<String> skuList = purchase.getSkus();
        for (String skuId : skuList) {
            String orderId = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            GameAnalytics.addBusinessEvent(
                    "USD",
                    (int) (price * 100),
                    "item",
                    skuId,
                    "boutique",
                    orderId,
                    "google_play",
                    signature
            );

            Singular.revenue(currency, price, purchase);
        }
    }

    /**
     * ON_RESUME here comes from the process lifecycle, so it runs when the app as a whole returns
     * to the foreground. A null flow value counts as no flow in progress.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
        Log.d(PAY_TAG, "ON_RESUME");
        Boolean billingFlowInProcessValue = billingFlowInProcess.getValue();

        if (billingSetupComplete && (billingFlowInProcessValue == null || !billingFlowInProcessValue)) {
            refreshPurchasesAsync();
        }

    }

    /**
     * Updates the SkuState LiveData of every SKU in the purchase according to its purchase state.
     *
     * @param purchase
     */
    private void setSkuStateFromPurchase(Purchase purchase) {
        List<String> purchaseSkus = purchase.getProducts();
        for (String sku : purchaseSkus) {
            MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
            if (null == skuStateLiveData) {
                String errorMsg = "Unknown SKU " + sku
                        + ". Check to make sure SKU matches SKUS in the Play developer console.";
                Log.e(PAY_TAG, errorMsg);
                continue;
            }
            Log.i(PAY_TAG, "setSkuStateFromPurchase: "+purchase.getPurchaseState());
            switch (purchase.getPurchaseState()) {
                case Purchase.PurchaseState.PENDING:
                    skuStateLiveData.postValue(SkuState.SKU_STATE_PENDING);
                    break;
                case Purchase.PurchaseState.UNSPECIFIED_STATE:
                    skuStateLiveData.postValue(SkuState.SKU_STATE_UNPURCHASED);
                    break;
                case Purchase.PurchaseState.PURCHASED:
                    if (purchase.isAcknowledged()) {
                        skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED);
                    } else {
                        skuStateLiveData.postValue(SkuState.SKU_STATE_PURCHASED);
                    }
                    break;
                default:
                    Log.e(PAY_TAG, "Purchase in unknown state: " + purchase.getPurchaseState());
            }

        }
    }

    /**
     * postValue lets billing callbacks on any thread set states. The new value appears to getValue
     * only after the main thread dispatches it.
     */
    private static void setSkuState(String sku, SkuState skuState) {
        MutableLiveData<SkuState> skuStateLiveData = skuStateMap.get(sku);
        if (null == skuStateLiveData) {
            String errorMsg = "Unknown SKU " + sku
                    + ". Check to make sure SKU matches SKUS in the Play developer console.";
            Log.e(PAY_TAG, errorMsg);
            return;
        }
        skuStateLiveData.postValue(skuState);
    }

    /**
     * The in-process set stops a second consume request for the same purchase while the first is
     * pending. The entry is removed whatever the result, so a failed consumption can be retried on
     * the next refresh. Success resets the state to UNPURCHASED and delivers the item through
     * PurchaseCallback; failure is only logged, and script gets nothing.
     */
    private static void consumePurchase(Purchase purchase) {
        // weak check to make sure we're not already consuming the sku
        if (purchaseConsumptionInProcess.contains(purchase)) {
            // We've already sent a consumption request for this sku.
            return;
        }
        purchaseConsumptionInProcess.add(purchase);
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, (billingResult, purchaseToken) -> {
            purchaseConsumptionInProcess.remove(purchase);
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Log.d(PAY_TAG, "Consumption successful. Delivering entitlement.");
                purchaseConsumed.postValue(purchase.getSkus());
                for (String sku : purchase.getSkus()) {
                    setSkuState(sku, SkuState.SKU_STATE_UNPURCHASED);
                    purchaseIndex = -1;
                    for (int i = 0; i < INAPP_SKUS.length; i++) {
                        String skuTemp = INAPP_SKUS[i];
                        if (sku.equals(skuTemp)) {
                            purchaseIndex = i;
                            break;
                        }
                    }
                    Log.i(PAY_TAG, "processPurchaseList:购买成功 " + purchaseIndex);

                    cocos.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            if (purchaseIndex != -1) {
                                String cmdString = "PurchaseCallback(" + purchaseIndex + ");";
                                Cocos2dxJavascriptJavaBridge.evalString(cmdString);
                            }
                        }
                    });
                    if (purchaseIndex != -1) {
                        // Besides the per-index success event, consumables also log the shared
                        // purchaseSuc event, which acknowledged non-consumables do not.
                        sendPurchaseEvent(purchase, SKU_PRICE[purchaseIndex], "USD");
                        EventAnalytics("purchase"+purchaseIndex+"Suc");
                        EventAnalytics("purchaseSuc");
                    }

                }
                // Since we've consumed the purchaseList
                newPurchase.postValue(purchase.getSkus());
            } else {
                Log.e(TAG, "Error while consuming: " + billingResult.getDebugMessage());
            }
            Log.d(TAG, "End consumption flow.");
        });
    }
    /************************** 支付 ******************************/

    /************************** 前后台设置 ******************************/

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing the activity, so the game
        // keeps its state.
        moveTaskToBack(true);

    }

    //显示全屏
    public void FullScreen() {
        try {
            int currentapiVersion = Build.VERSION.SDK_INT;
            // From API 28 on, content is laid out under the status bar, and the short-edges cutout
            // mode lets the game draw into the display cutout area. Older versions are left
            // unchanged, and any exception is only printed.
            if (currentapiVersion >= Build.VERSION_CODES.P) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_FULLSCREEN);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "getKeyCode:" + event.getKeyCode() + "KEYCODE_BACK:" + KeyEvent.KEYCODE_BACK + "ACTION_UP:" + KeyEvent.ACTION_UP);
        // The back key is consumed on both press and release without calling super, so default
        // back handling never sees it. The exit dialog opens only on release, so one press opens
        // it once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                DoExit();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /************************** 前后台设置 ******************************/


    //Override previous method
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The EGL config asks for 5-6-5 RGB, no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer. The SDK wrapper is handed the view before it is returned to the engine.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStart() {
        // The wrapper is notified before super here, as in onRestoreInstanceState,
        // onSaveInstanceState and onConfigurationChanged, while the other lifecycle methods call
        // super first.
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the check in onCreate, so only the instance that ran full initialisation stops
        // the timers and destroys the banners.
        if (!isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();
        // The timers and both banners belong to this instance. A relaunch in the same process
        // starts new timers and adds new banners to its own layout.
        timeCountExecutor.shutdownNow();
        videoTimerExecutor.shutdownNow();
        if (bannerView != null) {
            bannerView.destroy();
        }
        if (bannerView1 != null) {
            bannerView1.destroy();
        }
        // With the references and flags cleared, the next AddBannerAds call takes its create path
        // instead of showing a view that has been destroyed.
        bannerView = null;
        bannerView1 = null;
        isShowBanner = false;
        isShowBanner1 = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to the SDK wrapper after the default handling.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents delivered to this running activity are passed on to the SDK wrapper.
        SDKWrapper.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }
}
