package com.google.android.gms.internal.play_billing;

import java.util.AbstractList;
import java.util.Collection;

/** Stand-in for the Play Billing client's bundled ImmutableList: there is no Play Store here. */
public abstract class w2_2 extends AbstractList {
    /** copyOf(collection). */
    public static w2_2 k(Collection collection) {
        Object[] items = collection.toArray();
        for (Object item : items) {
            if (item == null) {
                throw new NullPointerException("ImmutableList cannot hold null");
            }
        }
        return items.length == 0 ? b_2.g : new b_2(items);
    }
}
