package l1;

import com.google.android.gms.internal.play_billing.w2_2;

import java.util.ArrayList;

/**
 * Stand-in for the Play Billing client's BillingFlowParams: there is no Play Store here. a: the
 * first product names a package; b, c: obfuscated account and profile ids; d: subscription update
 * params; e: the ProductDetailsParams; f: old SKU details; g: offer personalized.
 */
public final class e_2 {
    public boolean a;
    public String b;
    public String c;
    public t.e_2 d;
    public w2_2 e;
    public ArrayList f;
    public boolean g;
}
