package com.android.billingclient.api;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the Play Billing client's ProxyBillingActivity, which would show the store's buy
 * screen: there is no Play Store here, so there is no buy screen and it closes at once.
 */
public final class ProxyBillingActivity extends Activity {
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
