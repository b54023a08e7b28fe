package com.google.android.gms.internal.play_billing;

/** Stand-in for the Play Billing client's bundled array-backed ImmutableList: there is no Play Store here. g is the empty one. */
public final class b_2 extends w2_2 {
    public static final w2_2 g = new b_2(new Object[0]);

    private final Object[] items;

    b_2(Object[] items) {
        this.items = items;
    }

    @Override
    public final Object get(int index) {
        return items[index];
    }

    @Override
    public final int size() {
        return items.length;
    }
}
