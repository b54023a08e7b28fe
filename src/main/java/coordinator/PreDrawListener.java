/*
 * Pre-draw hook whose action is chosen by kind. Kind 0 does nothing. Any other kind treats target
 * as a RotationTracker and calls updateRotation only when the view's rotation differs from the
 * last value recorded. Both branches return true, so drawing is never cancelled.
 */
package coordinator;

import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import display.RotationTracker;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final int kind;

    public final Object target;

    public PreDrawListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {
        switch (kind) {
            case 0:
                return true;
            default:
                RotationTracker tracker = (RotationTracker) target;
                float currentRotation = tracker.view.getRotation();
                float lastRotation = tracker.lastRotation;
                // The comparison runs on every frame, so updateRotation runs only on frames where
                // the rotation actually changed.
                if (lastRotation != currentRotation) {
                    // The new value is recorded before the update, so the next frame compares
                    // against it.
                    tracker.lastRotation = currentRotation;
                    tracker.updateRotation();
                }
                return true;
        }
    }
}
