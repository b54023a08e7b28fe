package callbacks;

import com.android.billingclient.api.Purchase;

import app.billing.BillingManager;

import java.util.List;
import java.util.Objects;

import l1.AcknowledgeResponseListener;
import l1.f_2;

/**
 * Answers an acknowledge request that BillingManager.processPurchases made for a purchase (kind 2:
 * target is the BillingManager, argument the Purchase). The result changes nothing: an
 * unacknowledged purchase is simply acknowledged again on the next refresh.
 */
public final class acknowledgeConsumeReason implements AcknowledgeResponseListener {
    public final Object target;
    public final int kind;
    public final Object argument;

    public acknowledgeConsumeReason(Object target, int kind, Object argument) {
        this.target = target;
        this.kind = kind;
        this.argument = argument;
    }

    @Override
    public final void c(f_2 result) {
        BillingManager billingManager = (BillingManager) this.target;
        Purchase purchase = (Purchase) this.argument;
        List list = BillingManager.upgradeSkus;
        Objects.toString(purchase);
        int responseCode = result.b;
    }
}
