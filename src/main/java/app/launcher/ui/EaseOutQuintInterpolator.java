/*
 * Eases motion out with the quintic curve f(t) = (t − 1)^5 + 1, so f(0) = 0, f(1) = 1 and f(0.5) =
 * 0.96875.
 */
package app.launcher.ui;

import android.view.animation.Interpolator;

public final class EaseOutQuintInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float value) {
        value -= 1.0F;
        return value * value * value * value * value + 1.0F;
    }
}
