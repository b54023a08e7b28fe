package l1;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for the Play Billing client's buy-intent call with extra params, run on its executor:
 * there is no Play Store here, so no billing service is bound to hand out a buy intent. The call
 * throws, and the launch fails with SERVICE_DISCONNECTED.
 */
public final class r_2 implements Callable {
    public final b_2 a;
    public final int b;
    public final String c;
    public final String d;
    public final e_2 e;
    public final Bundle f;

    public r_2(b_2 client, int apiVersion, String sku, String type, e_2 params, Bundle extras) {
        this.a = client;
        this.b = apiVersion;
        this.c = sku;
        this.d = type;
        this.e = params;
        this.f = extras;
    }

    @Override
    public final Object call() {
        throw new IllegalStateException("No billing service to ask for a buy intent (API " + b + ") for " + c + " (" + d + ").");
    }
}
