package l1;

/** Stand-in for the Play Billing client's BillingClientStateListener: there is no Play Store here. */
public interface c_2 {
    /** onBillingSetupFinished. */
    void d(f_2 result);
}
