/*
 * Handles a purchases query result for BillingManager. On code 0 it clears the failure count and
 * passes the purchases to processPurchases. Otherwise it counts the failure and schedules a
 * refresh with a delay that grows with the count.
 */
package app.billing;

import java.util.List;

import l1.PurchasesResponseListener;
import l1.f_2;

public final class SyncBackoff implements PurchasesResponseListener {

    public final BillingManager helper;

    public SyncBackoff(BillingManager helper) {
        this.helper = helper;
    }

    @Override
    public final void a(f_2 result, List purchases) {
        BillingManager v = this.helper;

        int code = result.b;
        purchases.size();

        if (code == 0) {
            if (v.pendingFlag > 0) {
                v.pendingFlag = 0;
            }
            v.processPurchases(purchases);
            return;
        }

        // Wait longer after each further failure
        int i = 1 + v.pendingFlag;
        v.pendingFlag = i;
        long millis;
        // Example: a stored count of 2 becomes 3, which gives a 10 s delay. Counts of 1 and 2
        // retry at once, 5 to 9 wait one hour, and 10 or more wait five hours.
        if (i <= 2) {
            millis = 0L;
        } else if (i < 5) {
            millis = 10000L;
        } else if (i < 10) {
            millis = 3600000L;
        } else {
            millis = 18000000L;
        }

        v.scheduleRefresh(millis);
    }
}
