/*
 * Ready-made billing results, each built once by f_2.of when the class loads and handed out as the
 * same shared instance wherever it is used.
 */
package l1;

/**
 * Stand-in for the Play Billing client's table of ready-made results: there is no Play Store here.
 * Codes are the public BillingResponseCode values.
 */
public final class o_2 {
    public static final f_2 b = f_2.of(-2, "Acknowledge is not supported by this client.");
    public static final f_2 c = f_2.of(3, "Billing service unavailable on device.");
    public static final f_2 d = f_2.of(5, "Client is already in the process of connecting to billing service.");
    public static final f_2 e = f_2.of(5, "Invalid product type.");
    public static final f_2 f = f_2.of(-2, "Extra params are not supported by this client.");
    public static final f_2 g = f_2.of(5, "Invalid purchase token.");
    public static final f_2 h = f_2.of(6, "An internal error occurred.");
    public static final f_2 i = f_2.of(0, "");
    public static final f_2 j = f_2.of(-1, "Service connection is disconnected.");
    public static final f_2 k = f_2.of(-3, "Timeout communicating with service.");
    public static final f_2 l = f_2.of(-2, "Subscriptions are not supported by this client.");
    public static final f_2 m = f_2.of(-2, "Multi-item purchases are not supported by this client.");
    public static final f_2 n = f_2.of(-2, "Offer tokens are not supported by this client.");
    public static final f_2 o = f_2.of(-2, "Product details are not supported by this client.");

    private o_2() {
    }
}
