package androidx.appcompat.widget;

import android.util.Log;

import com.google.android.gms.internal.play_billing.z1_2;

import java.util.HashMap;

/**
 * Stand-in for a merged group of small Play Billing client holders: there is no Play Store here.
 * By c: 8 ProductDetailsParams.Builder (d details, e offer token), 9 Product.Builder (d id, e
 * type), 10 event logger (d Context), 11 broadcast holder (d Context, e receiver), 29 a field
 * descriptor builder (d name, e properties).
 */
public final class a0_2 {
    public final int c;
    public Object d;
    public Object e;

    public a0_2(int index, Object target) {
        this.c = index;
        this.d = target;
    }

    public a0_2(String name, int index) {
        this.c = index;
        this.d = name;
        this.e = new HashMap<>();
    }

    /** Logs a failure event. */
    public final void p(z1_2 event) {
        Log.w("BillingLogger", String.valueOf(event));
    }

    /** Logs a plain event. */
    public final void q(z1_2 event) {
        Log.d("BillingLogger", String.valueOf(event));
    }
}
