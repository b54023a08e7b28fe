package e0;

import l1.b_2;
import l1.o_2;
import l1.PurchasesResponseListener;

/**
 * Stand-in for the Play Billing client's consume timeout: there is no Play Store here. Run when a
 * consume call outlasts its timeout: logs it and answers the listener with SERVICE_TIMEOUT.
 */
public final class a_2 implements Runnable {
    public final b_2 a;
    public final PurchasesResponseListener b;
    public final l1.a_2 c;
    public final int d;
    public final int e;

    public a_2(b_2 client, PurchasesResponseListener listener, l1.a_2 params, int operation, int unused) {
        this.a = client;
        this.b = listener;
        this.c = params;
        this.d = operation;
        this.e = unused;
    }

    @Override
    public final void run() {
        a.f.p(h4.g_2.i0(24, 4, o_2.k));
        b.a(o_2.k, com.google.android.gms.internal.play_billing.b_2.g);
    }
}
