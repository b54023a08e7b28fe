package l1;

import com.google.android.gms.internal.play_billing.w2_2;

import d.v0_2;

/** Stand-in for the Play Billing client's QueryProductDetailsParams: there is no Play Store here. */
public final class l_2 {
    /** The k_2 products to query. */
    public final w2_2 a;

    public l_2(v0_2 builder) {
        if (builder.d == null) {
            throw new IllegalArgumentException("Product list must be set.");
        }
        this.a = (w2_2) builder.d;
    }
}
