package androidx.appcompat.widget;

import com.google.android.gms.internal.play_billing.b_2;

import java.util.ArrayList;

import l1.AcknowledgeResponseListener;
import l1.PurchasesResponseListener;
import l1.f_2;
import l1.o_2;

/**
 * Stand-in for a merged group of Play Billing client runnables: there is no Play Store here. By c,
 * with a the l1.b_2 client: 4 product details query timed out (b the l1.j_2 listener), 5
 * acknowledge timed out (b the AcknowledgeResponseListener), 6 purchases query timed out (b the
 * PurchasesResponseListener), 8 a launch result for the PurchasesUpdatedListener (b the f_2).
 */
public final class j_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final int c;

    public j_2(Object first, Object second, int index) {
        this.a = first;
        this.b = second;
        this.c = index;
    }

    @Override
    public final void run() {
        l1.b_2 client = (l1.b_2) a;
        switch (c) {
            case 4:
                client.f.p(h4.g_2.i0(24, 7, o_2.k));
                ((l1.j_2) b).e(o_2.k, new ArrayList());
                return;
            case 5:
                client.f.p(h4.g_2.i0(24, 3, o_2.k));
                ((AcknowledgeResponseListener) b).c(o_2.k);
                return;
            case 6:
                client.f.p(h4.g_2.i0(24, 9, o_2.k));
                ((PurchasesResponseListener) b).a(o_2.k, b_2.g);
                return;
            case 8:
                client.j.f((f_2) b, null);
                return;
            default:
                throw new IllegalStateException("No case " + c);
        }
    }
}
