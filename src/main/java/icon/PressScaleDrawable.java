/*
 * Base drawable that grows while pressed. On press it animates a scale to 1.1 over 200 ms with
 * acceleration, and on release back to 1 with deceleration; draw applies that scale about the
 * bounds' centre before calling the subclass's drawContent. A running animation is cancelled
 * before a new one starts. When released while invisible, the scale snaps to 1 at once.
 */
package icon;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;

import app.launcher.ui.AnimatedFloatProperty;

public abstract class PressScaleDrawable extends Drawable
{
    public static final AccelerateInterpolator accelerateInterp;
    public static final DecelerateInterpolator decelerateInterp;
    public static final AnimatedFloatProperty scaleProperty;
    public ObjectAnimator animator;
    public boolean pressed;
    public float scale;

    static {
        accelerateInterp = new AccelerateInterpolator();
        decelerateInterp = new DecelerateInterpolator();
        scaleProperty = new AnimatedFloatProperty(Float.TYPE, "scale", 10);
    }

    public PressScaleDrawable()
    {
        scale = 1f;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // At scale 1 the canvas save and restore are skipped.
        if (scale != 1f) {
            int saveCount = canvas.save();
            Rect rect = getBounds();
            // Scaling about the exact centre keeps the drawing centred; for example, bounds of 0
            // to 100 scaled by 1.1 cover -5 to 105.
            canvas.scale(scale, scale, rect.exactCenterX(), rect.exactCenterY());
            drawContent(canvas);
            canvas.restoreToCount(saveCount);
            return;
        }
        drawContent(canvas);
    }

    public abstract void drawContent(Canvas canvas);

    @Override
    public boolean isStateful()
    {
        // Reporting stateful makes the framework pass state changes, such as presses, to
        // onStateChange.
        return true;
    }

    @Override
    public boolean onStateChange(int[] stateSet)
    {
        boolean pressed = false;
        // Pressed if any entry in the state set is state_pressed.
        for (int state : stateSet) {
            if (state == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }
        if (this.pressed == pressed) {
            // An unchanged pressed state returns false, which tells the framework nothing changed
            // visibly.
            return false;
        }
        this.pressed = pressed;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        BaseInterpolator interp;
        if (this.pressed) {
            animator = ObjectAnimator.ofFloat(this, scaleProperty, 1.1f);
            animator.setDuration(200);
            interp = accelerateInterp;
        } else {
            if (isVisible()) {
                animator = ObjectAnimator.ofFloat(this, scaleProperty, 1f);
                animator.setDuration(200);
                interp = decelerateInterp;
            } else {
                // An invisible drawable has nothing to animate, so it returns to normal size
                // immediately.
                scale = 1f;
                invalidateSelf();
                return true;
            }
        }
        animator.setInterpolator(interp);
        this.animator.start();
        return true;
    }
}
