package util;

/**
 * Small shared static helpers used by several classes.
 */
public final class SharedHelpers {

    private SharedHelpers() {
    }

    /** Linear step: (a - b) * c + d. */
    public static float linearStep(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    /**
     * Cast check for a value of a type that never exists here: null passes, anything else throws
     * ClassCastException.
     */
    public static void r(Object value) {
        if (value != null) {
            throw new ClassCastException(value.getClass().getName());
        }
    }
}
