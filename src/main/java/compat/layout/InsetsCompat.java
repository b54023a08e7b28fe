/*
 * Static wrappers that pass their arguments straight to WindowInsets, WindowInsetsAnimation and
 * WindowInsetsController calls from newer Android API levels. The class is abstract and holds no
 * state, so the methods may be called in any order.
 */
package compat.layout;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsController;
import android.view.animation.DecelerateInterpolator;

public abstract class InsetsCompat {

    public static WindowInsetsAnimation newAnimation(int typeMask, DecelerateInterpolator interpolator, long duration) {
        return new WindowInsetsAnimation(typeMask, interpolator, duration);
    }

    public static void emptyStub() {
        //do nothing
    }

    public static WindowInsetsAnimation.Bounds newBounds(Insets lowerBound, Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static void setBuilderInsets(WindowInsets.Builder builder, int type, Insets insets) {
        builder.setInsets(type, insets);
    }

    public static void setLightNavigationBars(WindowInsetsController controller) {
        // The first argument is the value and the second the mask, so only the light navigation
        // bar bit is set and other appearance bits are left unchanged.
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static void clearLightNavigationBars(WindowInsetsController controller) {
        // A value of 0 under the same mask clears just that bit.
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
