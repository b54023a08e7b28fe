package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the Play Billing client's Purchase: there is no Play Store here, so nothing in the
 * app makes one. Only a test's own code builds one (from purchase JSON) and hands it to
 * BillingManager. c is the purchase JSON.
 */
public final class Purchase {
    public final JSONObject c;
    public final String d;
    public final String e;

    public Purchase(String json, String signature) throws JSONException {
        this.d = json;
        this.e = signature;
        this.c = new JSONObject(json);
    }

    /** getProducts(): "productIds", or the single "productId". */
    public final ArrayList a() {
        ArrayList products = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
        } else if (c.has("productId")) {
            products.add(c.optString("productId"));
        }
        return products;
    }

    /** getPurchaseState(): 1 PURCHASED, 2 PENDING, 0 unspecified, from "purchaseState" (0 purchased, 4 pending). */
    public final int b() {
        switch (c.optInt("purchaseState", 0)) {
            case 0:
                return 1;
            case 4:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public final String toString() {
        return "Purchase. Json: " + d;
    }
}
