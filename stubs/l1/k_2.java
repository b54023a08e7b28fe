package l1;

import androidx.appcompat.widget.a0_2;

/** Stand-in for the Play Billing client's QueryProductDetailsParams.Product: there is no Play Store here. */
public final class k_2 {
    public final String a;
    public final String b;

    /** From its builder: builder.d is the product id, builder.e the product type. */
    public k_2(a0_2 builder) {
        if (builder.d == null) {
            throw new IllegalArgumentException("Product id must be provided.");
        }
        if (builder.e == null) {
            throw new IllegalArgumentException("Product type must be provided.");
        }
        this.a = (String) builder.d;
        this.b = (String) builder.e;
    }
}
