/*
 * Shows one app's icon as an image view and draws a notification badge over it, with the badge
 * size animated in and out. Icon size and badge placement come from the launcher's shared grid
 * settings. setLauncherApp stores the AppInfo as the view's tag and installs a copy of its icon.
 * setNotifications decides whether the badge should grow, shrink or just redraw, and
 * animateDotScale drives dotScale, which onDraw reads. setStayPressed and the key-up handling
 * control when the pressed look is shown.
 */
package app.launcher.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.oblelix.zenit.ActivityLauncher;
import launcher.AppInfo;
import launcher.NotificationCounter;
import app.workspace.WorkspaceMetrics;

public final class AppIconView extends AppCompatImageView {
    /**
     * Merged into the drawable state while stayPressed is set, so the view looks pressed without
     * any touch.
     */
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final AnimatedFloatProperty DOT_SCALE_PROPERTY = new AnimatedFloatProperty(Float.TYPE, "dotScale", 11);

    public WorkspaceMetrics grid;
    public Drawable icon;
    public int iconSize;
    public Animator dotAnimator;
    /**
     * Badge size factor, where 0 hides the badge; the animator writes it through
     * DOT_SCALE_PROPERTY, or animateDotScale sets it directly when the view is not shown.
     */
    public float dotScale;
    /**
     * True only while an existing icon is being replaced; requestLayout checks it and skips the
     * layout pass during the swap.
     */
    public boolean settingIcon;
    public int notificationCount;
    public boolean stayPressed;
    /**
     * Set only for the duration of super.onKeyUp so refreshDrawableState ignores refreshes made
     * inside it.
     */
    public boolean handlingKeyUp;

    public AppIconView(Context context) {
        super(context);
        grid = ActivityLauncher.getLauncher(context).gridSettings;
        setFocusable(true);

        iconSize = grid.iconSize;

        if (icon != null)
            setIcon(icon);
    }

    /**
     * Cancels any running badge animation first, so two animators never write dotScale at once.
     */
    public void animateDotScale(float scale) {
        if (dotAnimator != null)
            dotAnimator.cancel();

        // An off-screen view jumps straight to the target scale, because there is nothing to
        // animate.
        if (!isShown()) {
            dotScale = scale;
            invalidate();
            return;
        }

        dotAnimator = ObjectAnimator.ofFloat(this, DOT_SCALE_PROPERTY, scale);
        dotAnimator.addListener(new AnimationEndActions(8, this));
        dotAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        // Tension 3 makes the badge pop past its target before settling; when shrinking this can
        // briefly push dotScale below 0, which onDraw treats as hidden.
        dotAnimator.setInterpolator(new OvershootInterpolator(3.0F));
        dotAnimator.start();
    }

    private void setIcon(Drawable icon) {
        // The first icon leaves this false, so setImageDrawable can still request layout; later
        // swaps of a same-sized icon skip it.
        settingIcon = this.icon != null;
        this.icon = icon;
        // Bounds are a square of iconSize pixels anchored at the origin.
        this.icon.setBounds(0, 0, iconSize, iconSize);
        setImageDrawable(this.icon);
        settingIcon = false;
    }

    public AppInfo getLauncherApp() {
        return (AppInfo) getTag();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so the pressed state can be merged in without overflowing the
        // array.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (stayPressed)
            mergeDrawableStates(drawableState, PRESSED_STATE_SET);

        return drawableState;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // getLauncherApp casts the tag, so the tag must be an AppInfo or null here.
        if (getLauncherApp() != null && dotScale > 0.0F) {
            grid.badgeRenderer.draw(canvas, getLauncherApp().textColor, grid.dockBadgeX,
                    grid.dockBadgeY, dotScale, notificationCount);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        handlingKeyUp = true;
        // Drawable-state refreshes triggered inside the framework's key-up handling are dropped,
        // and one refresh is done afterwards with the flag cleared.
        boolean keyUp = super.onKeyUp(keyCode, event);
        handlingKeyUp = false;
        refreshDrawableState();
        return keyUp;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // iconSize is re-read on every measure and the icon's bounds are re-applied, so a change
        // in the grid settings takes effect on the next layout.
        iconSize = grid.iconSize;

        if (icon != null)
            setIcon(icon);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void refreshDrawableState() {
        if (!handlingKeyUp)
            super.refreshDrawableState();
    }

    @Override
    public void requestLayout() {
        if (!settingIcon)
            super.requestLayout();
    }

    public void setLauncherApp(AppInfo info) {
        // The view is only rebuilt when the info differs by equals, so setting the same app again
        // does not copy its icon again.
        if (getTag() == null || !getTag().equals(info)) {
            setTag(info);
            setIcon(info.copyIcon());
            setContentDescription(info.title);
        }
    }

    public void setNotifications(NotificationCounter counter) {
        // The count is capped, so for example 1500 unread becomes 999, and a null counter counts
        // as 0.
        int count = counter != null ? Math.min(counter.count, 999) : 0;
        int previousCount = notificationCount;
        notificationCount = count;

        // 0 to a positive count grows the badge; a positive to a different positive count only
        // redraws it; a positive count to 0 shrinks it; 0 to 0 does nothing.
        if (count != previousCount) {
            if (count > 0) {
                if (previousCount > 0) {
                    invalidate();
                } else {
                    animateDotScale(1.0F);
                }
            } else if (previousCount > 0) {
                animateDotScale(0.0F);
            }
        }
    }

    public void setStayPressed(boolean pressed) {
        stayPressed = pressed;
        refreshDrawableState();
    }
}
