/*
 * Drives the billing code through AppActivity's private members, reached by reflection: the
 * purchasesUpdatedListener field gets store results, skuStateMap gets owned states set directly,
 * and a fresh connection listener gets setup and disconnect calls. Results are read as toast and
 * PurchaseCallback scripts, purchase events and billing log lines. Reconnect delays are pinned
 * with exact idleFor steps, and ImmediateExecutor makes posted LiveData values take effect inline
 * while a flow is open.
 */
package org.cocos2dx.javascript;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Purchases, their results, signature check, owned states, refresh on resume, reconnect. */
public class PurchaseTest extends AppTestBase {
    /**
     * Sent for a successful purchase; FAIL is sent for each unpaid, cancelled or failed result.
     */
    private static final String PAY = "showToast(\"支付成功\");";
    private static final String FAIL = "showToast(\"支付失败\");";

    @Test
    public void purchaseHandleStartsThePlayFlowAndReportsTheUnpaidAnswer() {
        launch();
        ShadowLog.clear();
        // Logs purchase_0 and starts the flow; the flow answers without a payment here, so FAIL is
        // the only toast.
        AppActivity.PurchaseHandle(0);
        idle();
        assertTrue(events().contains("purchase_0"));
        assertEquals(List.of(FAIL), scriptsLike("showToast"));
    }

    @Test
    public void purchaseBeforeTheProductDetailsArrivedStartsNoFlow() {
        // Only create runs, so billing is set up but the product-details query has not answered
        // yet; PurchaseHandle starts no flow and sends a third toast, neither PAY nor FAIL.
        controller = Robolectric.buildActivity(AppActivity.class).create();
        activity = controller.get(); // billing set up, but the details query not yet answered
        AppActivity.PurchaseHandle(0);
        idle();
        List<String> toasts = scriptsLike("showToast");
        controller.start().resume(); // closeApp pauses and stops it; the process lifecycle counts both
        assertEquals(List.of("showToast(\"支付状态异常\");"), toasts);
    }

    @Test
    public void purchaseResultsBecomeToastsAndAlreadyOwnedResumesOwnedItems() throws Exception {
        launch();
        // Marks product 3 as owned so that ITEM_ALREADY_OWNED has an item to resume.
        setState(AppActivity.INAPP_SKUS[3], "SKU_STATE_PURCHASED_AND_ACKNOWLEDGED");
        ShadowLog.clear();
        // OK with a purchase gives PAY; OK with no list, USER_CANCELED, DEVELOPER_ERROR and the
        // raw code 6 each give FAIL; ITEM_ALREADY_OWNED sends PurchaseCallback(3,1) for the owned
        // product 3.
        update(BillingResponseCode.OK, purchase(AppActivity.INAPP_SKUS[1], 4, "sig"));
        update(BillingResponseCode.OK, (Purchase[]) null);
        update(BillingResponseCode.USER_CANCELED);
        update(BillingResponseCode.DEVELOPER_ERROR);
        update(6);
        update(BillingResponseCode.ITEM_ALREADY_OWNED);
        assertEquals(List.of(PAY, FAIL, FAIL, FAIL, FAIL, "PurchaseCallback(3,1);"),
                scriptsLike("showToast", "PurchaseCallback"));
    }

    @Test
    public void purchaseWithABadSignatureIsNeitherConsumedNorAcknowledgedNorReported() throws Exception {
        launch();
        ShadowLog.clear();
        // A Base64 signature that the app's key does not verify, given to one in-app product and
        // one auto-consumed product.
        update(BillingResponseCode.OK, purchase(AppActivity.INAPP_SKUS[0], 0, "c2lnbmF0dXJl"),
                purchase(AppActivity.AUTOCONSUME_SKUS[0], 0, "c2lnbmF0dXJl"));
        assertEquals(List.of(), scriptsLike("PurchaseCallback"));
        assertFalse(events().stream().anyMatch(name -> name.startsWith("purchase")));
    }

    @Test
    public void ownedAndUnpurchasedItemsAreToldToTheScripts() throws Exception {
        launch();
        String[] skus = AppActivity.INAPP_SKUS;
        // unspecified (2) counts as unpurchased, 4 is pending; both skip the signature check
        update(BillingResponseCode.OK, purchase(skus[0], 2, ""), purchase(skus[1], 4, ""),
                purchase(skus[2], 2, ""), purchase(skus[4], 2, ""));
        // Expected scripts are the list of unpurchased products, then one PurchaseCallback for the
        // owned product 3.
        setState(skus[3], "SKU_STATE_PURCHASED_AND_ACKNOWLEDGED");
        ShadowLog.clear();
        AppActivity.SyncNotPurchasedMsg();
        AppActivity.ResumePurchase();
        idle();
        assertEquals(List.of("SyncNotPurchasedMsg(\"0,2\");", "PurchaseCallback(3,1);"),
                scriptsLike("SyncNotPurchasedMsg", "PurchaseCallback"));
        // Of the three ids checked, only this one is resumed automatically.
        assertTrue(AppActivity.IsAutoResumePurchase("com.melemoe.sweetdolls6"));
        assertFalse(AppActivity.IsAutoResumePurchase("com.melemoe.sweetdolls1"));
        assertFalse(AppActivity.IsAutoResumePurchase("com.melemoe.sweetdolls"));
    }

    @Test
    public void lostBillingReconnectsAfterGrowingDelaysUntilASetupSucceeds() throws Exception {
        launch();
        BillingClientStateListener listener = stateListener();
        ShadowLog.clear();
        // This failed setup and the eleven disconnects each schedule a reconnect, twelve in all,
        // counted from now.
        listener.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingResponseCode.DEVELOPER_ERROR).build());
        for (int i = 0; i < 11; i++) {
            listener.onBillingServiceDisconnected();
        }
        // Due times of the reconnects: the delay doubles from 1 s, and both 1024 s and 2048 s are
        // capped at 900 s, so two fire together at the end.
        long[] seconds = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 900};
        long now = 0;
        for (int i = 0; i < seconds.length; i++) {
            // Idles to 1 ms before the next due time, counted from the previous one, checks that
            // exactly i reconnects have run, then adds 1 ms.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(seconds[i] * 1000 - 1 - now));
            assertEquals(i, reconnects());
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
            now = seconds[i] * 1000;
        }
        assertEquals(12, reconnects()); // 900 s is the cap: the last two both waited 15 min
        // the successful setups reset the delay to 1 s
        listener.onBillingServiceDisconnected();
        // The 1 s delay is checked to the millisecond: nothing at 999 ms, the reconnect at 1000
        // ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(12, reconnects());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(13, reconnects());
    }

    @Test
    public void returningToTheAppRefreshesPurchasesUnlessAFlowIsInProcess() {
        launch();
        leaveApp();
        // Posted values take effect at once while this delegate is set; the finally block puts
        // back the default so later code posts to the main thread again.
        ArchTaskExecutor.getInstance().setDelegate(new ImmediateExecutor());
        try {
            AppActivity.PurchaseHandle(1); // the flow's answer is still to come
            controller.resume();
        } finally {
            ArchTaskExecutor.getInstance().setDelegate(null);
        }
        // The resume reached the billing code, but no refresh started because the purchase flow
        // was still open.
        assertEquals(1, messages("pay-singular-jsw", "ON_RESUME").size());
        assertEquals(0, messages("jswLog", "Refreshing purchases started.").size());
        idle(); // the answer ends the flow
        leaveApp();
        controller.resume();
        idle();
        assertEquals(1, messages("pay-singular-jsw", "ON_RESUME").size());
        // After the flow's answer ended it, the same kind of resume starts a refresh of purchases.
        assertTrue(messages("jswLog", "Refreshing purchases started.").size() > 0);
    }

    private void leaveApp() {
        controller.pause();
        // Lets the process lifecycle send its delayed pause and stop, so the next resume reaches
        // it as a new ON_RESUME, then clears the log for the counts that follow.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowLog.clear();
    }

    private static int reconnects() {
        idle();
        // Each reconnect logs one onBillingSetupFinished line, so counting those lines counts the
        // reconnects.
        return messages("pay-singular-jsw", "onBillingSetupFinished").size();
    }

    private static List<String> scriptsLike(String... prefixes) {
        return scripts().stream().filter(s -> Arrays.stream(prefixes).anyMatch(s::startsWith))
                .collect(Collectors.toList());
    }

    private static Purchase purchase(String sku, int state, String signature) throws Exception {
        // Builds the purchase JSON from the product id, state and a token made from the id; a
        // signature would be checked against this exact string.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + sku + "\"}", signature);
    }

    /** Sends a billing result to the app's PurchasesUpdatedListener, as the store does. */
    private void update(int code, Purchase... purchases) throws Exception {
        // The private listener the billing client reports to, read from this activity instance.
        Field field = AppActivity.class.getDeclaredField("purchasesUpdatedListener");
        field.setAccessible(true);
        ((PurchasesUpdatedListener) field.get(activity)).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(code).build(),
                purchases == null ? null : Arrays.asList(purchases));
        idle();
    }

    /** Only a validly signed purchase reaches this state, so the tests set it directly. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void setState(String sku, String state) throws Exception {
        Field field = AppActivity.class.getDeclaredField("skuStateMap");
        field.setAccessible(true);
        // SkuState is a private nested enum, so its constant is looked up by name.
        Class<Enum> type = (Class<Enum>) Class.forName(AppActivity.class.getName() + "$SkuState");
        ((Map<String, MutableLiveData<Object>>) field.get(null)).get(sku).setValue(Enum.valueOf(type, state));
    }

    /** A new instance of the connection listener ConnectGooglePay hands to the billing client. */
    private BillingClientStateListener stateListener() throws Exception {
        // Tries AppActivity$1, $2 and so on in turn and takes the first one that implements
        // BillingClientStateListener; its constructor takes the enclosing activity.
        for (int i = 1; ; i++) {
            Class<?> type = Class.forName(AppActivity.class.getName() + "$" + i);
            if (BillingClientStateListener.class.isAssignableFrom(type)) {
                Constructor<?> constructor = type.getDeclaredConstructor(AppActivity.class);
                constructor.setAccessible(true);
                return (BillingClientStateListener) constructor.newInstance(activity);
            }
        }
    }

    /** Makes LiveData.postValue take effect at once, as it does while a real Play flow is open. */
    private static class ImmediateExecutor extends TaskExecutor {
        @Override
        public void executeOnDiskIO(Runnable runnable) {
            runnable.run();
        }

        @Override
        public void postToMainThread(Runnable runnable) {
            // Runs the task inline, so postValue has set the value before it returns.
            runnable.run();
        }

        @Override
        public boolean isMainThread() {
            // Reports every caller as the main thread, so LiveData's main-thread checks pass while
            // tasks run inline.
            return true;
        }
    }
}
