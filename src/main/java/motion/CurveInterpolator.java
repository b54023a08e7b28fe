package motion;

import android.view.animation.Interpolator;

/**
 * The two drag-scroll curves: 1 grows as t^5 (slow start, for the time a drag stays at the edge),
 * 2 as 1 + (t - 1)^5 (fast start, for how far the drag is past the edge).
 */
public final class CurveInterpolator implements Interpolator {
    public final int curve;

    public CurveInterpolator(int curve) {
        this.curve = curve;
    }

    @Override
    public float getInterpolation(float t) {
        if (curve == 1) {
            return t * t * t * t * t;
        }
        float u = t - 1.0f;
        return u * u * u * u * u + 1.0f;
    }
}
