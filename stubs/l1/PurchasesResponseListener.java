package l1;

import java.util.List;

/** Stand-in for the Play Billing client's PurchasesResponseListener: there is no Play Store here. */
public interface PurchasesResponseListener {
    /** onQueryPurchasesResponse; purchases is never null. */
    void a(f_2 result, List purchases);
}
