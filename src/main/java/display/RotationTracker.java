package display;

import android.view.View;

/**
 * Remembers the last rotation seen on a view, so a change can be acted on before the next draw.
 */
public class RotationTracker {
    public final View view;
    public float lastRotation;

    public RotationTracker(View view) {
        this.view = view;
        this.lastRotation = view.getRotation();
    }

    /** Called after the view's rotation changed; redraws it at the new angle. */
    public void updateRotation() {
        view.invalidate();
    }
}
