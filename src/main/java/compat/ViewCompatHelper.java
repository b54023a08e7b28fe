package compat;

import java.util.WeakHashMap;

/**
 * ViewCompat's static per-view map, which the callers read once before touching elevations (the
 * read only makes sure the class is initialised; the values are never used).
 */
public final class ViewCompatHelper {
    public static final WeakHashMap viewMap = new WeakHashMap();

    private ViewCompatHelper() {
    }
}
