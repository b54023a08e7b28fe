package l1;

/** Stand-in for the Play Billing client's AcknowledgePurchaseResponseListener: there is no Play Store here. */
public interface AcknowledgeResponseListener {
    /** onAcknowledgePurchaseResponse. */
    void c(f_2 result);
}
