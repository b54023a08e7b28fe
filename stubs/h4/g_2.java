package h4;

import com.google.android.gms.internal.play_billing.z1_2;

/** Stand-in for the Play Billing client's log-event factory: there is no Play Store here. */
public final class g_2 {
    private g_2() {
    }

    /** A failure event: reason code, operation, result. */
    public static z1_2 i0(int reason, int operation, l1.f_2 result) {
        return new z1_2(reason, operation, result);
    }

    /** A plain event for an operation. */
    public static z1_2 n0(int operation) {
        return new z1_2(0, operation, null);
    }
}
