package androidx.activity;

import android.graphics.drawable.Drawable;

/**
 * Small shared static helpers (outlined expressions) used by several classes.
 */
public final class f_2 {

    private f_2() {
    }

    /** Linear step: (a - b) * c + d. */
    public static float e(float a, float b, float c, float d) {
        return (a - b) * c + d;
    }

    /** Intrinsic width of a drawable, as a float. */
    public static float f(Drawable drawable) {
        return (float) drawable.getIntrinsicWidth();
    }

    /** Intrinsic height of a drawable, as a float. */
    public static float s(Drawable drawable) {
        return (float) drawable.getIntrinsicHeight();
    }

    /** Message text followed by a number. */
    public static String h(String text, int value) {
        return text + value;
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
