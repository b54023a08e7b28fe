package l1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.widget.a0_2;

import com.google.android.gms.internal.play_billing.s_2;

/**
 * Stand-in for the Play Billing client's receiver of the store's purchase broadcasts: there is no
 * Play Store here. c: registered already; d: the holder that registers it (d.e is this receiver).
 * No store sends these broadcasts, and a broadcast from anyone else is not a purchase: it is logged
 * and dropped, never turned into a result.
 */
public final class p extends BroadcastReceiver {
    public boolean c;
    public final a0_2 d;

    public p(a0_2 holder) {
        this.d = holder;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        s_2.e("BillingBroadcastManager", "Ignoring " + (intent == null ? null : intent.getAction()) + ": there is no Play Store here.");
    }
}
