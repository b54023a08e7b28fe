package t;

/**
 * Stand-in for the Play Billing client's BillingFlowParams.SubscriptionUpdateParams: there is no
 * Play Store here. c: proration mode; d: replacement mode; e: old purchase token; f: original
 * external transaction id.
 */
public final class e_2 {
    public final int a;
    public int c;
    public int d;
    public Object e;
    public Object f;

    public e_2(int kind) {
        this.a = kind;
    }
}
