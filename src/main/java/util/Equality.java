/*
 * Two nulls match, a null first argument matches only null, and otherwise first.equals(second)
 * decides.
 */
package util;

/**
 * Null-safe equality check.
 */
public final class Equality {

    private Equality() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
