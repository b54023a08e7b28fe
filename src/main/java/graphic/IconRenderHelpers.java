/*
 * Two static helpers: a null check that returns its argument, and placing a drawable's bounds at
 * the origin.
 */
package graphic;

import android.graphics.drawable.Drawable;

import java.util.Objects;

/** Small helpers of the icon renderer. */
public final class IconRenderHelpers {
    private IconRenderHelpers() {
    }

    public static <T> T checkNotNull(T value) {
        return Objects.requireNonNull(value);
    }

    public static void setBoundsToSize(Drawable drawable, int width, int height) {
        drawable.setBounds(0, 0, width, height);
    }
}
