package l1;

import androidx.appcompat.widget.a0_2;

/** Stand-in for the Play Billing client's BillingFlowParams.ProductDetailsParams: there is no Play Store here. */
public final class d_2 {
    public final h_2 a;
    public final String b;

    /** From its builder: builder.d is the ProductDetails, builder.e the offer token. */
    public d_2(a0_2 builder) {
        this.a = (h_2) builder.d;
        this.b = (String) builder.e;
    }
}
