package l1;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.a0_2;

import com.google.android.gms.internal.play_billing.s_2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the Play Billing client (BillingClientImpl): there is no Play Store here. It holds
 * the state BillingManager's inlined client code reads and writes, runs service calls on its own
 * executor with a timeout, and never becomes ready: a is the connection state (0 disconnected, 1
 * connecting, 2 connected, 3 closed) and nothing here reaches 2, since no billing service answers.
 * The feature flags i..s stay false, as only a connected store reports them.
 */
public final class b_2 {
    public volatile int a;
    /** Library version sent with each request. */
    public final String b = "stand-in";
    /** Main-thread handler; listeners are answered here. */
    public final Handler c = new Handler(Looper.getMainLooper());
    /** Broadcast holder: d.d is the Context, d.e the p receiver. */
    public final a0_2 d;
    public final Context e;
    /** Event logger. */
    public final a0_2 f;
    public n_2 h;
    /** Subscriptions, extra params, pending purchases, offer tokens, package name, multi-item, product details, alternative billing. */
    public boolean i, k, l, m, n, o, p, s;
    /** The PurchasesUpdatedListener given at construction. */
    public final i_2 j;
    private ExecutorService executor;

    public b_2(Context context, i_2 purchasesUpdatedListener) {
        this.e = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.j = purchasesUpdatedListener;
        this.f = new a0_2(10, this.e);
        a0_2 holder = new a0_2(11, this.e);
        holder.e = new p(holder);
        this.d = holder;
    }

    /** isReady(). */
    public final boolean a() {
        return a == 2;
    }

    /** Handler for a call's timeout: the calling thread's looper, else the main one. */
    public final Handler b() {
        Looper looper = Looper.myLooper();
        return looper == null ? c : new Handler(looper);
    }

    /** The result reported when a call could not be submitted. */
    public final f_2 c() {
        int state = a;
        return state == 0 || state == 3 ? o_2.j : o_2.h;
    }

    /**
     * Runs callable on the executor. If it has not finished after timeoutMillis, it is cancelled and
     * onTimeout (if any) runs on handler. Returns null when the call could not be submitted.
     */
    public final Future e(Callable callable, long timeoutMillis, Runnable onTimeout, Handler handler) {
        try {
            synchronized (this) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool(runnable -> {
                        Thread thread = new Thread(runnable, "BillingClientStandIn");
                        thread.setDaemon(true);
                        return thread;
                    });
                }
            }
            Future future = executor.submit(callable);
            handler.postDelayed(() -> {
                if (!future.isDone() && !future.isCancelled()) {
                    future.cancel(true);
                    s_2.e("BillingClient", "Call took longer than " + timeoutMillis + " ms; cancelled.");
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, timeoutMillis);
            return future;
        } catch (Exception exception) {
            s_2.f("BillingClient", "Could not submit the call.", exception);
            return null;
        }
    }
}
