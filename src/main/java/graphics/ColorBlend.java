package graphics;

import androidx.core.graphics.ColorUtils;

/** Colour arithmetic of the app model (androidx.core's ColorUtils). */
public final class ColorBlend {
    private ColorBlend() {
    }

    /** The foreground colour composited over the background colour. */
    public static int compositeColors(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    /** Relative luminance, 0 for black to 1 for white. */
    public static double calculateLuminance(int color) {
        return ColorUtils.calculateLuminance(color);
    }
}
