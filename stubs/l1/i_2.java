package l1;

import java.util.List;

/** Stand-in for the Play Billing client's PurchasesUpdatedListener: there is no Play Store here. */
public interface i_2 {
    /** onPurchasesUpdated; purchases may be null. */
    void f(f_2 result, List purchases);
}
