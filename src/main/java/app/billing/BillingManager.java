/*
 * Sells and tracks one in-app product, "zenit_upgrade", through a store billing client. connect()
 * creates the client and binds to the store service, and queryProducts() then fetches product
 * details and owned purchases. Results come back through d(), e() and f(): d() takes the
 * connection outcome, e() takes product details and f() takes purchase updates.
 * launchPurchaseFlow() either starts the buy intent right away or saves the request, which e()
 * replays once details arrive. Every retry goes through scheduleRefresh(), which keeps at most one
 * refreshRunnable posted on the main handler. Purchased SKUs are stored in preferences so that
 * isUpgradePurchased() has an answer before the client has reported anything.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.widget.a0_2;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.oblelix.zenit.Application;
import com.oblelix.zenit.R;
import com.google.android.gms.internal.play_billing.s_2;
import com.google.android.gms.internal.play_billing.w2_2;
import com.google.android.gms.internal.play_billing.z1_2;

import d.c0_2;
import d.v0_2;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import l1.l_2;
import l1.n_2;
import l1.o_2;
import l1.p;
import l1.q_2;
import l1.r_2;

import org.json.JSONObject;

import util.Utilities;

import callbacks.acknowledgeConsumeReason;

/**
 * The instance is passed as the callback to the l1.b_2 constructor, to n_2 and to q_2, so results
 * from those objects come back through this class's d, e and f methods.
 */
public final class BillingManager implements l1.c_2, l1.j_2, l1.i_2 {
    /**
     * Within this class the list only sets the initial capacity of productDetailsMap and
     * purchaseMap; the product id itself is written out as a literal wherever it is used.
     */
    public static final List upgradeSkus = Collections.singletonList("zenit_upgrade");
    /**
     * Created once in connect(), and never replaced afterwards. The other methods call it without
     * a null check, so connect() has to run before launchPurchaseFlow(), d() or queryProducts().
     */
    public l1.b_2 billingClient;
    /**
     * Counts product-detail queries that have failed in a row. e() resets it to 0 on success and
     * uses it to pick the next retry delay.
     */
    public int retryCount;
    public int pendingFlag;
    /**
     * Product id of a purchase requested while the client or the details were not ready. e()
     * replays the request at most once and then clears this field.
     */
    public String pendingProductId;
    /**
     * A weak reference, so a saved request does not keep a finished activity in memory; e() skips
     * the replay if the activity has already been collected.
     */
    public WeakReference activityRef;
    /**
     * SKU whose purchase d() consumes after a successful connection. d() resets it to null after
     * handling it, so each request gets one consume attempt.
     */
    public String pendingSku;
    /**
     * Maps a product id (ProductDetails field c) to its details. It stays null until the first
     * successful query, and e() clears and rebuilds it on every successful query.
     */
    public HashMap productDetailsMap;
    /**
     * Maps each SKU to its Purchase, but only for purchases whose b() is 1. processPurchases()
     * rebuilds it. While it is null, isUpgradePurchased() reads the stored preference instead.
     */
    public HashMap purchaseMap;
    /**
     * Bound to the main looper, so refreshRunnable always runs on the UI thread, whichever thread
     * scheduleRefresh() was called from.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The one runnable that scheduleRefresh() posts. Because there is a single instance,
     * removeCallbacks can cancel the refresh that is already waiting.
     */
    public final app.launcher.ui.PostedActions refreshRunnable = new app.launcher.ui.PostedActions(4, this);
    /**
     * Wall-clock time at which launchPurchaseFlow() saved a request, or -1 when no request is
     * saved. e() replays the request only if it is no older than 10,000 ms.
     */
    public long purchaseFlowStartMillis = -1L;
    /**
     * Holds WeakReference entries to ListCallback objects; stale entries are skipped when
     * listeners are notified. Listeners get onHide, onClear, onItemsLoaded and onRefresh depending
     * on which callback fired.
     */
    public final ArrayList listeners = new ArrayList<>(2);
    /**
     * Wall-clock time at which the next refresh is due. Only scheduleRefresh() writes it.
     */
    public long nextRefreshMillis = -1L;

    static {
        new SimpleDateFormat("dd-MM HH:mm:ss", Locale.getDefault());
    }

    /**
     * Uses the live purchaseMap whenever it exists, and then counts a purchase only if b() is 1,
     * the same state processPurchases() keeps. Once the map exists, the stored preference is
     * ignored, even if the map is empty.
     */
    public final boolean isUpgradePurchased() {
        if (purchaseMap != null) {
            Purchase purchase = (Purchase) purchaseMap.get("zenit_upgrade");
            return purchase != null && purchase.b() == 1;
        }
        // Reads the set that processPurchases() last saved under "appwidget_update". A missing key
        // gives an empty set, so the answer is false before any purchase list has been processed.
        return Utilities.getPreferences(Application.instance).getStringSet("appwidget_update", new HashSet<>()).contains("zenit_upgrade");
    }

    /**
     * Connection states in client.a, as the log messages use them: 1 means connecting, 3 means
     * closed, and 0 is set after a failed bind. Any other value starts a bind. Every path that
     * does not return early ends by scheduling a refresh in 18,000,000 ms, which is 5 hours.
     */
    public final void connect() {
        if (billingClient == null) {
            Application context = Application.instance;
            if (context == null) {
                // Depends on the Application singleton being set. Calling connect() before that
                // throws instead of creating a client without a context.
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            billingClient = new l1.b_2(context, this);
        }
        if (!billingClient.a()) {
            l1.b_2 client = billingClient;
            // Takes the path the log calls a valid connection. It records the event and reports
            // success through d(o_2.i), and d() then starts queryProducts().
            if (client.a()) {
                s_2.d("BillingClient", "Service connection is valid. No need to re-initialize.");
                client.f.q(h4.g_2.n0(6));
                d(o_2.i);
            } else {
                int state = client.a;
                int errorCode = 1;
                a0_2 logger;
                l1.f_2 result;
                z1_2 event;
                // In each failure branch, only the event code and result differ: 37 for already
                // connecting, 38 for a closed client, and 39, 40 or 41 for bind problems. All of
                // them share the log-and-report step after the if chain.
                if (state == 1) {
                    s_2.e("BillingClient", "Client is already in the process of connecting to billing service.");
                    logger = client.f;
                    result = o_2.d;
                    event = h4.g_2.i0(37, 6, result);
                } else if (client.a != 3) {
                    // The state is set to connecting before the bind starts, so a second connect()
                    // during the bind takes the "already connecting" branch and does not bind
                    // twice.
                    client.a = 1;
                    a0_2 receiverHolder = client.d;
                    receiverHolder.getClass();
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    intentFilter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
                    p receiver = (p) receiverHolder.e;
                    Context receiverContext = (Context) receiverHolder.d;
                    // The flag c on the receiver makes the broadcast receiver register only once,
                    // even though connect() may run many times through retries.
                    if (!receiver.c) {
                        int sdkInt = Build.VERSION.SDK_INT;
                        a0_2 receiverOwner = receiver.d;
                        // On API 33 and above, registration goes through the c0_2.o helper; below
                        // that it uses plain Context.registerReceiver with the same filter.
                        if (sdkInt >= 33) {
                            c0_2.o(receiverContext, (p) receiverOwner.e, intentFilter);
                        } else {
                            receiverContext.registerReceiver((p) receiverOwner.e, intentFilter);
                        }
                        receiver.c = true;
                    }
                    s_2.d("BillingClient", "Starting in-app billing setup.");
                    // client.h is the connection object passed to bindService, so the outcome of
                    // the bind reaches this class through it, not as a return value here.
                    client.h = new n_2(client, this);
                    Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    intent.setPackage("com.android.vending");
                    List<ResolveInfo> queryIntentServices = client.e.getPackageManager().queryIntentServices(intent, 0);
                    // Only the first resolved service is considered. It is bound only if it
                    // belongs to com.android.vending and has a class name; if serviceInfo is null,
                    // errorCode stays 1.
                    if (queryIntentServices != null && !queryIntentServices.isEmpty()) {
                        ServiceInfo serviceInfo = queryIntentServices.get(0).serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String serviceName = serviceInfo.name;
                            if ("com.android.vending".equals(packageName) && serviceName != null) {
                                ComponentName componentName = new ComponentName(packageName, serviceName);
                                Intent bindIntent = new Intent(intent);
                                bindIntent.setComponent(componentName);
                                bindIntent.putExtra("playBillingLibraryVersion", client.b);
                                // Flag 1 is Context.BIND_AUTO_CREATE. On success the method
                                // schedules the 5-hour refresh and returns, because the connection
                                // result arrives later through client.h.
                                if (client.e.bindService(bindIntent, client.h, 1)) {
                                    s_2.d("BillingClient", "Service was bonded successfully.");
                                    scheduleRefresh(18000000L);
                                    return;
                                }
                                s_2.e("BillingClient", "Connection to Billing service is blocked.");
                                errorCode = 39;
                            } else {
                                s_2.e("BillingClient", "The device doesn't have valid Play Store.");
                                errorCode = 40;
                            }
                        }
                    } else {
                        errorCode = 41;
                    }
                    // Putting the state back to 0 lets a later connect() attempt to bind again
                    // instead of finding a client stuck in "connecting".
                    client.a = 0;
                    s_2.d("BillingClient", "Billing service unavailable on device.");
                    logger = client.f;
                    result = o_2.c;
                    event = h4.g_2.i0(errorCode, 6, result);
                } else {
                    s_2.e("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.");
                    logger = client.f;
                    result = o_2.j;
                    event = h4.g_2.i0(38, 6, result);
                }
                // Every failure is logged and reported through d(). A nonzero code there schedules
                // a 1-hour retry, but the 5-hour scheduleRefresh at the end of connect() runs
                // afterwards and replaces that pending retry.
                logger.p(event);
                d(result);
            }
        } else {
            // An already-ready client needs no new bind; connect() only refreshes product details
            // and purchases.
            queryProducts();
        }
        scheduleRefresh(18000000L);
    }

    /**
     * Needs a ready client and a productDetailsMap that exists. If either is missing, the request
     * is saved and replayed by e(). If the map exists but lacks productId, a "product not
     * available" toast appears. Any other failure shows a toast with the numeric result code.
     */
    public final void launchPurchaseFlow(Activity activity, String productId) {
        if (billingClient.a()) {
            HashMap productDetailsMap = this.productDetailsMap;
            if (productDetailsMap != null) {
                l1.h_2 productDetails = (l1.h_2) productDetailsMap.get(productId);
                Toast toast;
                if (productDetails != null) {
                    // a0_2 with tag 8 serves as the params builder, with d holding the details and
                    // e the offer token. The token comes from productDetails.a().a. If a() is
                    // null, e stays null and the offerToken check below throws.
                    a0_2 paramsBuilder = new a0_2(8, null);
                    paramsBuilder.d = productDetails;
                    if (productDetails.a() != null) {
                        productDetails.a().getClass();
                        paramsBuilder.e = productDetails.a().a;
                    }
                    if ((l1.h_2) paramsBuilder.d == null) {
                        throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                    }
                    if ((String) paramsBuilder.e == null) {
                        throw new NullPointerException("offerToken is required for constructing ProductDetailsParams.");
                    }
                    // Only one product is wrapped here. The checks that follow require every later
                    // product to have the same type and package name as the first, with
                    // "play_pass_subs" exempt from both.
                    List paramsList = Collections.singletonList(new l1.d_2(paramsBuilder));
                    l1.b_2 client = billingClient;
                    ArrayList productParams = new ArrayList<>(paramsList);
                    boolean hasProducts = !productParams.isEmpty();
                    if (!hasProducts) {
                        throw new IllegalArgumentException("Details of the products must be provided.");
                    }
                    l1.d_2 firstParams = (l1.d_2) productParams.get(0);
                    for (int index = 0; index < productParams.size(); index++) {
                        l1.d_2 params = (l1.d_2) productParams.get(index);
                        if (params == null) {
                            throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                        }
                        if (index != 0) {
                            l1.h_2 details = params.a;
                            if (!details.d.equals(firstParams.a.d) && !details.d.equals("play_pass_subs")) {
                                throw new IllegalArgumentException("All products should have same ProductType.");
                            }
                        }
                    }
                    String packageName = firstParams.a.b.optString("packageName");
                    for (l1.d_2 params : (ArrayList<l1.d_2>) productParams) {
                        if (!firstParams.a.d.equals("play_pass_subs") && !params.a.d.equals("play_pass_subs")
                                && !packageName.equals(params.a.b.optString("packageName"))) {
                            throw new IllegalArgumentException("All products must have the same package name.");
                        }
                    }
                    l1.e_2 flowParams = new l1.e_2();
                    // This flag is true whenever the first product has a package name. It counts
                    // as an extra parameter below, so most real products need client.k to be set.
                    flowParams.a = hasProducts && !((l1.d_2) productParams.get(0)).a.b.optString("packageName").isEmpty();
                    flowParams.b = null;
                    flowParams.c = null;
                    int hasOldSku = TextUtils.isEmpty(null) && TextUtils.isEmpty(null) ? 0 : 1;
                    boolean hasExternalTransactionId = !TextUtils.isEmpty(null);
                    if (hasOldSku != 0 && hasExternalTransactionId) {
                        throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
                    }
                    t.e_2 subscriptionUpdate = new t.e_2(0);
                    subscriptionUpdate.e = null;
                    subscriptionUpdate.c = 0;
                    subscriptionUpdate.d = 0;
                    subscriptionUpdate.f = null;
                    flowParams.d = subscriptionUpdate;
                    flowParams.f = new ArrayList<>();
                    flowParams.g = false;
                    flowParams.e = w2_2.k(productParams);
                    // Readiness is checked again because the state can change between the entry
                    // check and this point. mainHandler delivers the final result to the client's
                    // own listener.
                    boolean ready = client.a();
                    Handler mainHandler = client.c;
                    l1.f_2 result;
                    // break flow leaves the block without the shared log-and-post at its end. The
                    // success path and the nonzero-response path use it because they have already
                    // handled their own reporting. break failure jumps to building an event from
                    // failureCode.
                    flow: {
                        a0_2 logger;
                        z1_2 event;
                        if (!ready) {
                            logger = client.f;
                            result = o_2.j;
                            event = h4.g_2.i0(2, 2, result);
                        } else {
                            ArrayList oldSkus = new ArrayList<>();
                            oldSkus.addAll(flowParams.f);
                            w2_2 productList = flowParams.e;
                            Iterator oldSkuIterator = oldSkus.iterator();
                            util.SharedHelpers.r(oldSkuIterator.hasNext() ? oldSkuIterator.next() : null);
                            Iterator productIterator = productList.iterator();
                            l1.d_2 firstProduct = (l1.d_2) (productIterator.hasNext() ? productIterator.next() : null);
                            l1.h_2 firstDetails = firstProduct.a;
                            String sku = firstDetails.c;
                            String productType = firstDetails.d;
                            // Subscription purchases need client.i; this one-time product uses
                            // type "inapp", so it passes.
                            if (productType.equals("subs") && !client.i) {
                                s_2.e("BillingClient", "Current client doesn't support subscriptions.");
                                logger = client.f;
                                result = o_2.l;
                                event = h4.g_2.i0(9, 2, result);
                            } else {
                                t.e_2 currentUpdate;
                                int hasExtraParams;
                                // hasExtraParams becomes 1 if any of these is set: account id,
                                // profile id, original transaction id, replacement or proration
                                // mode, the package-name flag, or the personalized-offer flag.
                                // When all are unset it stays 0.
                                if (flowParams.b == null && flowParams.c == null
                                        && (String) (currentUpdate = flowParams.d).f == null && currentUpdate.c == 0
                                        && currentUpdate.d == 0 && !flowParams.a && !flowParams.g) {
                                    hasExtraParams = 0;
                                } else {
                                    hasExtraParams = 1;
                                }
                                int errorCode;
                                if (hasExtraParams != 0 && !client.k) {
                                    s_2.e("BillingClient",
                                            "Current client doesn't support extra params for buy intent.");
                                    logger = client.f;
                                    result = o_2.f;
                                    errorCode = 18;
                                    event = h4.g_2.i0(errorCode, 2, result);
                                } else if (oldSkus.size() > 1 && !client.o) {
                                    s_2.e("BillingClient", "Current client doesn't support multi-item purchases.");
                                    logger = client.f;
                                    result = o_2.m;
                                    errorCode = 19;
                                    event = h4.g_2.i0(errorCode, 2, result);
                                } else if (productList.isEmpty() || client.p) {
                                    int failureCode;
                                    failure: {
                                        Callable callable;
                                        // With client.k set, the request carries an extras Bundle
                                        // through r_2; without it, q_2 gets only the SKU and type,
                                        // with mode 3.
                                        if (client.k) {
                                            boolean pendingPurchasesEnabled = client.l;
                                            boolean alternativeBilling = client.s;
                                            Bundle bundle = new Bundle();
                                            bundle.putString("playBillingLibraryVersion", client.b);
                                            t.e_2 updateParams = flowParams.d;
                                            // A nonzero replacement mode (d) takes precedence over
                                            // the proration mode (c), and both go under the key
                                            // "prorationMode". When both are 0, the key is left
                                            // out.
                                            int replacementMode = updateParams.d;
                                            if (replacementMode != 0) {
                                                bundle.putInt("prorationMode", replacementMode);
                                            } else {
                                                int prorationMode = updateParams.c;
                                                if (prorationMode != 0) {
                                                    bundle.putInt("prorationMode", prorationMode);
                                                }
                                            }
                                            if (!TextUtils.isEmpty(flowParams.b)) {
                                                bundle.putString("accountId", flowParams.b);
                                            }
                                            if (!TextUtils.isEmpty(flowParams.c)) {
                                                bundle.putString("obfuscatedProfileId", flowParams.c);
                                            }
                                            if (flowParams.g) {
                                                bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
                                            }
                                            if (!TextUtils.isEmpty(null)) {
                                                bundle.putStringArrayList("skusToReplace",
                                                        new ArrayList<>(Arrays.asList(new String[]{null})));
                                            }
                                            if (!TextUtils.isEmpty((String) flowParams.d.e)) {
                                                bundle.putString("oldSkuPurchaseToken", (String) flowParams.d.e);
                                            }
                                            if (!TextUtils.isEmpty(null)) {
                                                bundle.putString("oldSkuPurchaseId", null);
                                            }
                                            if (!TextUtils.isEmpty((String) flowParams.d.f)) {
                                                bundle.putString("originalExternalTransactionId", (String) flowParams.d.f);
                                            }
                                            if (!TextUtils.isEmpty(null)) {
                                                bundle.putString("paymentsPurchaseParams", null);
                                            }
                                            if (pendingPurchasesEnabled) {
                                                bundle.putBoolean("enablePendingPurchases", true);
                                            }
                                            if (alternativeBilling) {
                                                bundle.putBoolean("enableAlternativeBilling", true);
                                            }
                                            if (!oldSkus.isEmpty()) {
                                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                new ArrayList<>();
                                                new ArrayList<>();
                                                new ArrayList<>();
                                                new ArrayList<>();
                                                Iterator oldSkuTokenIterator = oldSkus.iterator();
                                                if (oldSkuTokenIterator.hasNext()) {
                                                    util.SharedHelpers.r(oldSkuTokenIterator.next());
                                                    throw null;
                                                }
                                                if (!skuDetailsTokens.isEmpty()) {
                                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                }
                                                if (oldSkus.size() > 1) {
                                                    ArrayList<String> additionalSkus = new ArrayList<>(oldSkus.size() - 1);
                                                    ArrayList<String> additionalSkuTypes = new ArrayList<>(oldSkus.size() - 1);
                                                    if (1 < oldSkus.size()) {
                                                        util.SharedHelpers.r(oldSkus.get(1));
                                                        throw null;
                                                    }
                                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                }
                                            } else {
                                                // For each product, its offer token is added even if
                                                // the token is empty. Its details token f and doc id
                                                // g are added only when non-empty. Products after
                                                // the first also go into additionalSkus and
                                                // additionalSkuTypes. For products A and B this
                                                // gives offer tokens [tA, tB] and additionalSkus
                                                // [B].
                                                ArrayList<String> additionalSkus = new ArrayList<>(productList.size() - 1);
                                                ArrayList<String> additionalSkuTypes = new ArrayList<>(productList.size() - 1);
                                                ArrayList<String> skuDetailsTokens = new ArrayList<>();
                                                ArrayList<String> offerTokens = new ArrayList<>();
                                                ArrayList<String> serializedDocIds = new ArrayList<>();
                                                for (int position = 0; position < productList.size(); position++) {
                                                    l1.d_2 params = (l1.d_2) productList.get(position);
                                                    l1.h_2 details = params.a;
                                                    if (!details.f.isEmpty()) {
                                                        skuDetailsTokens.add(details.f);
                                                    }
                                                    offerTokens.add(params.b);
                                                    String serializedDocId = details.g;
                                                    if (!TextUtils.isEmpty(serializedDocId)) {
                                                        serializedDocIds.add(serializedDocId);
                                                    }
                                                    if (position > 0) {
                                                        additionalSkus.add(((l1.d_2) productList.get(position)).a.c);
                                                        additionalSkuTypes.add(((l1.d_2) productList.get(position)).a.d);
                                                    }
                                                }
                                                bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
                                                if (!skuDetailsTokens.isEmpty()) {
                                                    bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
                                                }
                                                if (!serializedDocIds.isEmpty()) {
                                                    bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
                                                }
                                                if (!additionalSkus.isEmpty()) {
                                                    bundle.putStringArrayList("additionalSkus", additionalSkus);
                                                    bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
                                                }
                                            }
                                            // Offer-token lists need client.m; without it the flow
                                            // ends with code 21 and result o_2.n.
                                            if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.m) {
                                                logger = client.f;
                                                result = o_2.n;
                                                failureCode = 21;
                                                break failure;
                                            }
                                            l1.h_2 packageDetails = firstProduct.a;
                                            int hasPackageName;
                                            // hasPackageName records whether a skuPackageName was
                                            // sent; it feeds into the choice of API version below.
                                            if (!TextUtils.isEmpty(packageDetails.b.optString("packageName"))) {
                                                bundle.putString("skuPackageName", packageDetails.b.optString("packageName"));
                                                hasPackageName = 1;
                                            } else {
                                                hasPackageName = 0;
                                            }
                                            if (!TextUtils.isEmpty(null)) {
                                                bundle.putString("accountName", null);
                                            }
                                            // If the calling activity was started with a
                                            // PROXY_PACKAGE extra, that package is forwarded along
                                            // with its version name. A package that cannot be
                                            // found is sent as "package not found" and the flow
                                            // continues.
                                            Intent intent = activity.getIntent();
                                            if (intent == null) {
                                                s_2.e("BillingClient", "Activity's intent is null.");
                                            } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                                                String stringExtra = intent.getStringExtra("PROXY_PACKAGE");
                                                bundle.putString("proxyPackage", stringExtra);
                                                try {
                                                    bundle.putString("proxyPackageVersion",
                                                            client.e.getPackageManager().getPackageInfo(stringExtra, 0).versionName);
                                                } catch (PackageManager.NameNotFoundException unused) {
                                                    bundle.putString("proxyPackageVersion", "package not found");
                                                }
                                            }
                                            // Chooses the API version in order: 17 when client.p
                                            // is set and there are products, else 15 when client.n
                                            // is set and a package name was sent, else 9 when
                                            // client.l is set, else 6. For example, with p unset,
                                            // n set and a package name present, the version is 15.
                                            int apiVersion = client.p && !productList.isEmpty() ? 17
                                                    : client.n && hasPackageName != 0 ? 15 : client.l ? 9 : 6;
                                            callable = new r_2(client, apiVersion, sku, productType, flowParams, bundle);
                                        } else {
                                            callable = new q_2(client, sku, productType, 3);
                                        }
                                        // client.e runs the callable with a 5000 ms limit, and
                                        // future.get blocks this thread for up to the same 5000
                                        // ms. A timeout or cancellation ends with code 4 and
                                        // result o_2.k; any other exception ends with code 5 and
                                        // result o_2.j.
                                        Future future = client.e(callable, 5000L, null, mainHandler);
                                        try {
                                            Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                            int responseCode = s_2.a("BillingClient", response);
                                            String debugMessage = s_2.c("BillingClient", response);
                                            // A nonzero response is turned into a result that
                                            // carries its code and debug message. It is logged as
                                            // event 3 and posted to the listener unless the thread
                                            // was interrupted, then the flow block ends.
                                            if (responseCode != 0) {
                                                s_2.e("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                                l1.f_2 resultBuilder = l1.f_2.b();
                                                resultBuilder.b = responseCode;
                                                resultBuilder.c = debugMessage;
                                                result = resultBuilder.a();
                                                client.f.p(h4.g_2.i0(3, 2, result));
                                                if (Thread.interrupted()) {
                                                    break flow;
                                                }
                                                mainHandler.post(new androidx.appcompat.widget.j_2(client, result, 8));
                                                break flow;
                                            }
                                            // On success, the store's BUY_INTENT PendingIntent is
                                            // wrapped in an Intent for ProxyBillingActivity and
                                            // started from the caller's activity. The purchase
                                            // outcome later arrives through f().
                                            Intent proxyIntent = new Intent(activity, ProxyBillingActivity.class);
                                            proxyIntent.putExtra("BUY_INTENT",
                                                    (PendingIntent) response.getParcelable("BUY_INTENT"));
                                            activity.startActivity(proxyIntent);
                                        } catch (TimeoutException | CancellationException exception) {
                                            s_2.f("BillingClient",
                                                    "Time out while launching billing flow. Try to reconnect", exception);
                                            logger = client.f;
                                            result = o_2.k;
                                            failureCode = 4;
                                            break failure;
                                        } catch (Exception exception) {
                                            s_2.f("BillingClient",
                                                    "Exception while launching billing flow. Try to reconnect", exception);
                                            logger = client.f;
                                            result = o_2.j;
                                            failureCode = 5;
                                            break failure;
                                        }
                                        result = o_2.i;
                                        break flow;
                                    }
                                    event = h4.g_2.i0(failureCode, 2, result);
                                } else {
                                    s_2.e("BillingClient",
                                            "Current client doesn't support purchases with ProductDetails.");
                                    logger = client.f;
                                    result = o_2.o;
                                    errorCode = 20;
                                    event = h4.g_2.i0(errorCode, 2, result);
                                }
                            }
                        }
                        // The shared tail for failures that did not break out earlier: the event
                        // is logged, then the result is posted on the main handler.
                        // Thread.interrupted() also clears the interrupt flag, so an interrupted
                        // thread skips the post.
                        logger.p(event);
                        if (!Thread.interrupted()) {
                            mainHandler.post(new androidx.appcompat.widget.j_2(client, result, 8));
                        }
                    }
                    // A result code of 0 means the buy screen was started, so no toast appears.
                    // Any other code appears in a short toast (duration 0), for example "Failed
                    // starting purchase flow 3".
                    if (result.b == 0) {
                        return;
                    }
                    toast = Toast.makeText(activity, "Failed starting purchase flow " + result.b, 0);
                } else {
                    toast = Toast.makeText(activity, R.string.error_product_not_available, 0);
                }
                toast.show();
                return;
            }
        }
        // Billing is not ready yet: remember the request and retry once product details arrive
        pendingProductId = productId;
        this.activityRef = new WeakReference<>(activity);
        // This time starts the 10,000 ms window that e() checks before it replays the saved
        // request.
        purchaseFlowStartMillis = System.currentTimeMillis();
        // A zero delay still goes through the handler, so the refresh runs on a later main-thread
        // message rather than inside this call.
        scheduleRefresh(0L);
    }

    /**
     * Receives the connection result; connect() also calls it directly on its failure paths. Code
     * 0 refreshes products and purchases, then consumes any purchase matching pendingSku. Any
     * other code retries after 3,600,000 ms, which is one hour.
     */
    public final void d(l1.f_2 billingResult) {
        if (billingResult.b == 0) {
            queryProducts();
            String sku = this.pendingSku;
            if (sku != null) {
                if (!billingClient.a()) {
                    this.pendingSku = sku;
                    scheduleRefresh(0L);
                } else {
                    HashMap purchaseMap = this.purchaseMap;
                    if (purchaseMap != null) {
                        Purchase purchase = (Purchase) purchaseMap.get(sku);
                        if (purchase != null) {
                            JSONObject json = purchase.c;
                            // The token is read from "token", with "purchaseToken" as the fallback
                            // key.
                            String token = json.optString("token", json.optString("purchaseToken"));
                            if (token == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            // a_2 with tag 3 holds the consume token. q_2 with mode 1 runs the
                            // consume with a 30,000 ms limit, and both it and the e0.a_2 fallback
                            // report to SyncBackoff. If the client is not ready, or no future is
                            // returned, the event is logged and a refresh is scheduled in 10,000
                            // ms.
                            l1.a_2 consumeParams = new l1.a_2(3);
                            consumeParams.b = token;
                            l1.b_2 client = billingClient;
                            SyncBackoff syncBackoff = new SyncBackoff(this);
                            a0_2 logger;
                            l1.f_2 error;
                            int errorCode;
                            if (!client.a()) {
                                logger = client.f;
                                error = o_2.j;
                                errorCode = 2;
                                logger.p(h4.g_2.i0(errorCode, 4, error));
                                scheduleRefresh(10000L);
                            } else if (client.e(new q_2(client, consumeParams, syncBackoff, 1), 30000L,
                                    new e0.a_2(client, syncBackoff, consumeParams, 5, 0), client.b()) == null) {
                                error = client.c();
                                logger = client.f;
                                errorCode = 25;
                                logger.p(h4.g_2.i0(errorCode, 4, error));
                                scheduleRefresh(10000L);
                            }
                        }
                    }
                }
                // Cleared whether the consume started, failed or found no matching purchase, so a
                // SKU is never consumed twice by the same request.
                this.pendingSku = null;
            }
        } else {
            scheduleRefresh(3600000L);
        }
    }

    /**
     * Receives product details. On success it rebuilds productDetailsMap and replays a saved
     * purchase request. On failure it increases retryCount and picks a backoff delay. The notify
     * loop sits inside the per-product loop, so every live listener gets onHide once per returned
     * product.
     */
    public final void e(l1.f_2 billingResult, ArrayList list) {
        list.size();
        if (billingResult.b == 0) {
            if (retryCount > 0) {
                retryCount = 0;
            }
            if (productDetailsMap == null) {
                productDetailsMap = new HashMap<>(upgradeSkus.size());
            }
            productDetailsMap.clear();
            for (l1.h_2 productDetails : (ArrayList<l1.h_2>) list) {
                productDetails.toString();
                // Entries are keyed by the product id in field c, the same key
                // launchPurchaseFlow() looks up.
                productDetailsMap.put(productDetails.c, productDetails);
                Iterator iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    Reference reference = (WeakReference) iterator.next();
                    if (reference.get() != null) {
                        ((ListCallback) reference.get()).onHide();
                    }
                }
            }
            if (pendingProductId != null) {
                long currentTimeMillis = System.currentTimeMillis();
                // A request is replayed only if the client is ready, details for the product
                // arrived, the activity still exists and the request is at most 10,000 ms old. The
                // saved fields are cleared in every case, so each request is replayed at most
                // once.
                if (billingClient.a() && productDetailsMap.containsKey(pendingProductId)) {
                    Reference activityRef = this.activityRef;
                    if (activityRef != null && activityRef.get() != null
                            && currentTimeMillis - purchaseFlowStartMillis <= 10000L) {
                        launchPurchaseFlow((Activity) this.activityRef.get(), pendingProductId);
                    }
                }
                pendingProductId = null;
                this.activityRef = null;
                purchaseFlowStartMillis = -1L;
            }
        } else {
            // Backoff by failure count: the first two failures retry at once, the third and fourth
            // after 10,000 ms, the fifth to ninth after 3,600,000 ms, and later ones after
            // 18,000,000 ms. For example, the third failure sets retryCount to 3, which gives a
            // 10-second delay.
            int attempts = retryCount + 1;
            retryCount = attempts;
            long delay;
            if (attempts <= 2) {
                delay = 0L;
            } else {
                if (attempts < 5) {
                    scheduleRefresh(10000L);
                    return;
                }
                delay = attempts < 10 ? 3600000L : 18000000L;
            }
            scheduleRefresh(delay);
        }
    }

    /**
     * Receives purchase updates. Code -1 retries in an hour. Code 0 with a list notifies listeners
     * and stores the purchases. Codes 1 and 7 are ignored. Any other code tells listeners to
     * clear.
     */
    public final void f(l1.f_2 billingResult, List list) {
        int responseCode = billingResult.b;
        if (responseCode != -1) {
            ArrayList listeners = this.listeners;
            if (responseCode != 0) {
                if (responseCode != 1 && responseCode != 7) {
                    Iterator iterator = listeners.iterator();
                    while (iterator.hasNext()) {
                        Reference reference = (WeakReference) iterator.next();
                        if (reference.get() != null) {
                            ((ListCallback) reference.get()).onClear();
                        }
                    }
                }
            } else if (list != null) {
                // Each purchase whose b() is 1 is announced with its SKU list from a() before
                // processPurchases() rebuilds the stored state.
                for (Purchase purchase : (List<Purchase>) list) {
                    if (purchase.b() == 1) {
                        Iterator iterator = listeners.iterator();
                        while (iterator.hasNext()) {
                            Reference reference = (WeakReference) iterator.next();
                            if (reference.get() != null) {
                                ((ListCallback) reference.get()).onItemsLoaded(purchase.a());
                            }
                        }
                    }
                }
                processPurchases(list);
            }
        } else {
            scheduleRefresh(3600000L);
        }
    }

    /**
     * A null list returns early and leaves purchaseMap and the stored preference as they were; an
     * empty list clears both. Each SKU of a purchase whose b() is 1 maps to that purchase, and
     * purchases that are not yet acknowledged get an acknowledge request. At the end the SKU set
     * is saved and listeners get onRefresh.
     */
    public final void processPurchases(List list) {
        Objects.toString(list == null ? "null" : Integer.valueOf(list.size()));
        if (list == null) {
            return;
        }
        if (this.purchaseMap == null) {
            this.purchaseMap = new HashMap<>(upgradeSkus.size());
        }
        this.purchaseMap.clear();
        for (Purchase purchase : (List<Purchase>) list) {
            purchase.toString();
            for (String sku : (ArrayList<String>) purchase.a()) {
                if (purchase.b() == 1) {
                    this.purchaseMap.put(sku, purchase);
                    JSONObject json = purchase.c;
                    // The default of true means a purchase with no "acknowledged" field is treated
                    // as already acknowledged and is not sent.
                    if (!json.optBoolean("acknowledged", true)) {
                        Objects.toString(purchase);
                        l1.b_2 client = billingClient;
                        String token = json.optString("token", json.optString("purchaseToken"));
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        // The acknowledge request sits inside the per-SKU loop, so a purchase
                        // listing two SKUs sends two requests.
                        l1.a_2 acknowledgeParams = new l1.a_2(1);
                        acknowledgeParams.b = token;
                        int errorCode = 2;
                        acknowledgeConsumeReason acknowledgeListener = new acknowledgeConsumeReason(this, 2, purchase);
                        a0_2 logger;
                        l1.f_2 error;
                        // Error codes: 2 when the client is not ready, 26 for an empty token, 27
                        // when client.l is unset, and 25 when no future was returned. On each of
                        // these, the event is logged and the listener is called directly with the
                        // error.
                        if (!client.a()) {
                            logger = client.f;
                            error = o_2.j;
                        } else if (TextUtils.isEmpty(acknowledgeParams.a())) {
                            s_2.e("BillingClient", "Please provide a valid purchase token.");
                            logger = client.f;
                            error = o_2.g;
                            errorCode = 26;
                        } else if (!client.l) {
                            logger = client.f;
                            error = o_2.b;
                            errorCode = 27;
                        } else {
                            if (client.e(new q_2(client, acknowledgeParams, acknowledgeListener, 2), 30000L,
                                    new androidx.appcompat.widget.j_2(client, acknowledgeListener, 5),
                                    client.b()) != null) {
                                // A started request skips the direct error report;
                                // acknowledgeConsumeReason gets the outcome through the q_2 or j_2
                                // path.
                                continue;
                            }
                            error = client.c();
                            logger = client.f;
                            errorCode = 25;
                        }
                        logger.p(h4.g_2.i0(errorCode, 3, error));
                        acknowledgeListener.c(error);
                    }
                }
            }
        }
        HashMap purchaseMap = this.purchaseMap;
        // Rebuilt from purchaseMap, which already holds only purchases whose b() is 1, so the set
        // matches exactly what isUpgradePurchased() would find in the map.
        HashSet<String> purchasedSkus = new HashSet<>(purchaseMap.size());
        for (String sku : (Set<String>) purchaseMap.keySet()) {
            Purchase purchase = (Purchase) purchaseMap.get(sku);
            if (purchase != null && purchase.b() == 1) {
                purchasedSkus.add(sku);
            }
        }
        // apply() writes to disk in the background and replaces the whole stored set, so SKUs
        // missing from this list are dropped from the preference.
        Utilities.getPreferences(Application.instance).edit().putStringSet("appwidget_update", purchasedSkus).apply();
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Reference reference = (WeakReference) iterator.next();
            if (reference.get() != null) {
                ((ListCallback) reference.get()).onRefresh();
            }
        }
    }

    /**
     * Sends two independent requests: product details for "zenit_upgrade" of type "inapp", with
     * the result going to e(), and owned "inapp" purchases, with the result going to SyncBackoff.
     * The purchase query runs whatever happened to the details query.
     */
    public final void queryProducts() {
        v0_2 queryBuilder = new v0_2((util.SharedHelpers) null);
        // a0_2 with tag 9 serves as the product builder, with d as the product id and e as the
        // product type.
        a0_2 productBuilder = new a0_2(9, null);
        productBuilder.d = "zenit_upgrade";
        productBuilder.e = "inapp";
        List products = Collections.singletonList(new l1.k_2(productBuilder));
        if (products == null || products.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
        }
        // "play_pass_subs" is left out of the type set, so it can be mixed with one other type;
        // the single product here always passes.
        HashSet productTypes = new HashSet<>();
        for (l1.k_2 product : (List<l1.k_2>) products) {
            if (!"play_pass_subs".equals(product.b)) {
                productTypes.add(product.b);
            }
        }
        if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
        }
        queryBuilder.d = w2_2.k(products);
        l_2 queryParams = new l_2(queryBuilder);
        l1.b_2 client = billingClient;
        boolean ready = client.a();
        // The initial 2 is also the event code for a client that is not ready in the
        // purchase-query branch further down.
        int errorCode = 2;
        l1.f_2 error;
        ArrayList emptyList;
        // Each way the details query can fail to start calls e() with an empty list. This counts
        // as a failed query there and feeds the retry backoff.
        if (!ready) {
            a0_2 logger = client.f;
            error = o_2.j;
            logger.p(h4.g_2.i0(2, 7, error));
            emptyList = new ArrayList<>();
            e(error, emptyList);
        } else if (!client.p) {
            s_2.e("BillingClient", "Querying product details is not supported.");
            a0_2 logger = client.f;
            error = o_2.o;
            logger.p(h4.g_2.i0(20, 7, error));
            emptyList = new ArrayList<>();
            e(error, emptyList);
        } else if (client.e(new q_2(client, queryParams, this, 0), 30000L,
                new androidx.appcompat.widget.j_2(client, this, 4), client.b()) == null) {
            error = client.c();
            client.f.p(h4.g_2.i0(25, 7, error));
            emptyList = new ArrayList<>();
            e(error, emptyList);
        }
        l1.b_2 purchasesClient = billingClient;
        SyncBackoff syncBackoff = new SyncBackoff(this);
        purchasesClient.getClass();
        a0_2 logger;
        l1.f_2 purchasesError;
        z1_2 event;
        if (!purchasesClient.a()) {
            logger = purchasesClient.f;
            purchasesError = o_2.j;
            event = h4.g_2.i0(errorCode, 9, purchasesError);
        } else if (!TextUtils.isEmpty("inapp")) {
            // q_2 with mode 4 queries purchases with a 30,000 ms limit and reports to SyncBackoff.
            // A returned future means the result arrives later, so the method returns.
            if (purchasesClient.e(new q_2(purchasesClient, "inapp", syncBackoff, 4), 30000L,
                    new androidx.appcompat.widget.j_2(purchasesClient, syncBackoff, 6), purchasesClient.b()) != null) {
                return;
            }
            purchasesError = purchasesClient.c();
            logger = purchasesClient.f;
            event = h4.g_2.i0(25, 9, purchasesError);
        } else {
            s_2.e("BillingClient", "Please provide a valid product type.");
            logger = purchasesClient.f;
            purchasesError = o_2.e;
            errorCode = 50;
            event = h4.g_2.i0(errorCode, 9, purchasesError);
        }
        logger.p(event);
        // The failure paths pass their error straight to SyncBackoff, so it gets a result whether
        // or not the query started.
        syncBackoff.a(purchasesError, com.google.android.gms.internal.play_billing.b_2.g);
    }

    // Replaces any pending refresh with one that runs after the given delay
    public final void scheduleRefresh(long delayMillis) {
        // This is a wall-clock time: a 10,000 ms delay requested at time T gives T + 10,000.
        nextRefreshMillis = System.currentTimeMillis() + delayMillis;
        SystemClock.uptimeMillis();
        new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(nextRefreshMillis));
        Handler handler = this.handler;
        app.launcher.ui.PostedActions runnable = refreshRunnable;
        // Removing the runnable before posting it again keeps at most one refresh pending; the
        // newest delay always wins. postDelayed counts uptime, which stops during deep sleep, so
        // the run can happen later than nextRefreshMillis.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Walks from the end so that removing an entry does not shift entries not yet visited. Removes
     * entries whose referent is the same object as listCallback, and any null entries. Passing
     * null also removes references whose referent has already been collected.
     */
    public final void removeListener(ListCallback listCallback) {
        ArrayList arrayList = listeners;
        int size = arrayList.size();
        while (true) {
            size--;
            if (size < 0) {
                return;
            }
            if (arrayList.get(size) == null || ((WeakReference) arrayList.get(size)).get() == listCallback) {
                arrayList.remove(size);
            }
        }
    }
}
