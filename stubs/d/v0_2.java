package d;

/** Stand-in for the Play Billing client's QueryProductDetailsParams.Builder: there is no Play Store here. d is the product list. */
public final class v0_2 {
    public Object d;

    public v0_2(util.SharedHelpers unused) {
    }
}
