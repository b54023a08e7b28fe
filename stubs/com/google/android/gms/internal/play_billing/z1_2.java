package com.google.android.gms.internal.play_billing;

/**
 * Stand-in for the Play Billing client's log event: there is no Play Store here. reason: why it was
 * logged; operation: which call (2 launch flow, 3 acknowledge, 4 consume, 6 connect, 7 product
 * details, 9 purchases); result: the billing result, if any.
 */
public final class z1_2 {
    public final int reason;
    public final int operation;
    public final Object result;

    public z1_2(int reason, int operation, Object result) {
        this.reason = reason;
        this.operation = operation;
        this.result = result;
    }

    @Override
    public final String toString() {
        return "BillingEvent{reason=" + reason + ", operation=" + operation + ", result=" + result + "}";
    }
}
