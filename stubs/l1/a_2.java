package l1;

/**
 * Stand-in for the Play Billing client's AcknowledgePurchaseParams (kind 1) and ConsumeParams (kind
 * 3): there is no Play Store here. b is the purchase token.
 */
public final class a_2 {
    public final int c;
    public String b;

    public a_2(int kind) {
        this.c = kind;
    }

    /** getPurchaseToken(). */
    public final String a() {
        return b;
    }
}
