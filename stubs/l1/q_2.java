package l1;

import android.os.Handler;

import com.google.android.gms.internal.play_billing.s_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Stand-in for the Play Billing client's service calls, run on its executor: there is no Play Store
 * here, so no billing service is bound and every call fails the way the client fails when the
 * service is gone. Cases by c:
 * 0 product details query (a = l_2 params, b = j_2 listener),
 * 1 consume (a = a_2 params, b = PurchasesResponseListener),
 * 2 acknowledge (a = a_2 params, b = AcknowledgeResponseListener),
 * 3 buy intent without extra params (a = sku, b = type): throws, so the launch fails,
 * 4 purchases query (a = product type, b = PurchasesResponseListener).
 * Listeners are answered on the client's main handler.
 */
public final class q_2 implements Callable {
    public final b_2 d;
    public final Object a;
    public final Object b;
    public final int c;

    public q_2(b_2 client, Object first, Object second, int index) {
        this.d = client;
        this.a = first;
        this.b = second;
        this.c = index;
    }

    @Override
    public final Object call() {
        b_2 client = d;
        s_2.e("BillingClient", "No billing service is bound: there is no Play Store here.");
        f_2 result = o_2.j;
        Handler handler = client.c;
        switch (c) {
            case 0: {
                j_2 listener = (j_2) b;
                client.f.p(h4.g_2.i0(2, 7, result));
                handler.post(() -> listener.e(result, new ArrayList()));
                return null;
            }
            case 1: {
                PurchasesResponseListener listener = (PurchasesResponseListener) b;
                client.f.p(h4.g_2.i0(2, 4, result));
                handler.post(() -> listener.a(result, com.google.android.gms.internal.play_billing.b_2.g));
                return null;
            }
            case 2: {
                AcknowledgeResponseListener listener = (AcknowledgeResponseListener) b;
                client.f.p(h4.g_2.i0(2, 3, result));
                handler.post(() -> listener.c(result));
                return null;
            }
            case 3:
                throw new IllegalStateException("No billing service to ask for a buy intent for " + a + " (" + b + ").");
            default: {
                PurchasesResponseListener listener = (PurchasesResponseListener) b;
                client.f.p(h4.g_2.i0(2, 9, result));
                handler.post(() -> listener.a(result, com.google.android.gms.internal.play_billing.b_2.g));
                return null;
            }
        }
    }
}
