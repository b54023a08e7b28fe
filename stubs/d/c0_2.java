package d;

import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/** Stand-in for the Play Billing client's receiver registration helper (API 33 and later): there is no Play Store here. */
public final class c0_2 {
    private c0_2() {
    }

    /** No store sends these broadcasts here, so the receiver is not exported. */
    public static void o(Context context, l1.p receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
