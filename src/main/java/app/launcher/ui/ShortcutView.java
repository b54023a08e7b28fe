/*
 * Shows one app in the drawer as a labelled icon, with an animated notification badge.
 * setLauncherApp stores the AppInfo, tags the view with it, and updates the label, icon and
 * accessibility text. setNotifications chooses between growing, shrinking or redrawing the badge,
 * animateDotScale animates dotScale, and onDraw paints the badge at the drawer badge position
 * while dotScale is above 0.
 */
package app.launcher.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.animation.OvershootInterpolator;

import launcher.AppInfo;
import launcher.NotificationCounter;

public final class ShortcutView extends IconTextView {
    public static final AnimatedFloatProperty DOT_SCALE_PROPERTY = new AnimatedFloatProperty(Float.TYPE, "dotScale", 12);

    public AppInfo launcherApp;
    public Animator dotAnimator;
    public float dotScale;
    public int notificationCount;

    protected ShortcutView(Context context) {
        super(context);
    }

    public AppInfo getLauncherApp() {
        return launcherApp;
    }

    public void setLauncherApp(AppInfo launcherApp) {
        this.launcherApp = launcherApp;

        setTag(launcherApp);
        String title = launcherApp.title;

        // setText is skipped when the label is unchanged, which avoids the relayout that setting a
        // TextView's text can trigger.
        if (!getText().toString().equals(title))
            setText(title);

        setIcon(launcherApp.copyIcon());

        String description = launcherApp.description;
        // Accessibility text uses the app's description, falling back to its title when the
        // description is null or empty.
        setContentDescription(!TextUtils.isEmpty(description) ? description : title);
    }

    public void animateDotScale(float scale) {
        if (dotAnimator != null)
            dotAnimator.cancel();

        // If the view is not on screen, the badge jumps to the target scale and is redrawn without
        // animating.
        if (!isShown()) {
            dotScale = scale;
            invalidate();
            return;
        }

        dotAnimator = ObjectAnimator.ofFloat(this, DOT_SCALE_PROPERTY, scale);
        dotAnimator.addListener(new AnimationEndActions(9, this));
        dotAnimator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        dotAnimator.setInterpolator(new OvershootInterpolator(3.0F));
        dotAnimator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn at scale 0 or below, which also covers the moment the overshoot dips
        // below 0 while shrinking.
        if (launcherApp != null && dotScale > 0.0F)
            style.badgeRenderer.draw(canvas, launcherApp.textColor, style.drawerBadgeX, style.drawerBadgeY, dotScale, notificationCount);
    }

    public void setNotifications(NotificationCounter counter) {
        // Counts above 999 are shown as 999, and a null counter means no badge.
        int count = counter != null ? Math.min(counter.count, 999) : 0;
        int previousCount = notificationCount;
        notificationCount = count;

        // Only a change matters: appearing from 0 grows the dot, disappearing to 0 shrinks it, and
        // a change between two positive counts just repaints the number.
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
}
