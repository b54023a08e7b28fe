package l1;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.internal.play_billing.s_2;

/**
 * Stand-in for the Play Billing client's service connection: there is no Play Store here. This
 * stand-in speaks no billing protocol, so a service that does bind is not used: the connection is
 * dropped and setup finishes with BILLING_UNAVAILABLE, which starts the app's retry.
 */
public final class n_2 implements ServiceConnection {
    public final b_2 a;
    public final c_2 b;

    public n_2(b_2 client, c_2 listener) {
        this.a = client;
        this.b = listener;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        s_2.e("BillingClient", "Bound " + name + ", but no billing protocol is spoken here.");
        b_2 client = a;
        try {
            client.e.unbindService(this);
        } catch (IllegalArgumentException ignored) {
            // already unbound
        }
        client.h = null;
        client.a = 0;
        f_2 result = o_2.c;
        client.f.p(h4.g_2.i0(42, 6, result));
        b.d(result);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        s_2.e("BillingClient", "Billing service disconnected.");
        a.a = 0;
    }
}
