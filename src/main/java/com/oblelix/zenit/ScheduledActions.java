/*
 * Runs one of four deferred UI actions against target: a closing circular reveal on the intro
 * screen, a non-cancelable tip dialog on the launcher, a delayed long press on a widget host view,
 * or a broadcast of every model change to registered listeners. The reveal and the dialog pass
 * this same runnable to AnimationEndActions and DialogClickListener, so their follow-up steps get
 * back the same index and target.
 */
package com.oblelix.zenit;

import android.animation.Animator;
import android.graphics.Point;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import common.DialogClickListener;
import androidx.appcompat.app.AlertDialog;
import app.launcher.AppFolderManager;
import app.launcher.ModelListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import widget.WidgetHostView;

/**
 * Runs one action picked by index on the object target. target must match the cast in that case.
 * Indices without a case do nothing.
 */
public final class ScheduledActions implements Runnable {

    public final int index;
    public final Object target;

    public ScheduledActions(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (index){
            case 14:{
                float r;
                ActivityIntro ai = (ActivityIntro) target;
                if (ai.rootLayout == null) {
                    // Without a root layout there is nothing to animate, so the activity closes at
                    // once.
                    ai.finish();
                }else{
                    // The radius is 1.1 times the longer side, and the reveal shrinks from it to
                    // 0; a 1080x1920 layout gives 2112.0.
                    r = (float) (Math.max(ai.rootLayout.getWidth(), ai.rootLayout.getHeight()) * 1.1);
                    View fab = ai.fabButton;
                    // reveal centre is the middle of the button, or of the layout without one
                    Point point = new Point(ai.rootLayout.getWidth() / 2, ai.rootLayout.getHeight() / 2);
                    if (fab != null) {
                        // getX includes translation, so the centre follows where the button is
                        // drawn inside the parent, not just its layout position.
                        int centerX = (int) fab.getX() + fab.getWidth() / 2;
                        int centerY = (int) fab.getY() + fab.getHeight() / 2;
                        point = new Point(centerX, centerY);
                    }

                    // Going from r to 0 hides the layout; the end of the animation is handled by
                    // AnimationEndActions with code 3 and this runnable.
                    Animator circularReveal = ViewAnimationUtils.createCircularReveal(ai.rootLayout, point.x, point.y, r, 0.0f);
                    circularReveal.setDuration(400L);
                    circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
                    circularReveal.addListener(new app.launcher.ui.AnimationEndActions(3, this));
                    circularReveal.start();
                }
                break;
            }
            case 15:{
                ActivityLauncher launcher = (ActivityLauncher) target;
                AlertDialog.Builder builder = new AlertDialog.Builder(launcher);
                builder.setTitle(R.string.tip);
                builder.setMessage(R.string.dialog_message_access_settings_tip);
                builder.setPositiveButton(R.string.got_it, new DialogClickListener(1, this));
                // With cancel turned off, back and outside taps do not close the dialog, so it
                // closes only through the positive button, whose listener gets code 1 and this
                // runnable.
                builder.setCancelable(false);
                builder.show();
                break;
            }
            case 16:{
                WidgetHostView hostView = (WidgetHostView) target;
                // Fires only while attached and focused, and at most once, because
                // longPressPending blocks any further long click from this runnable.
                if (hostView.getParent() != null && hostView.hasWindowFocus() && !hostView.longPressPending) {
                    // Lets ancestors intercept touches again before the long click is delivered.
                    hostView.requestDisallowInterceptTouchEvent(false);
                    hostView.performLongClick();
                    // Clears the pressed state so the view does not stay drawn as pressed after
                    // the long click.
                    hostView.setPressed(false);
                    hostView.longPressPending = true;
                }
                break;
            }
            case 17:{
                // Listeners are held weakly; a collected one yields null and is skipped but stays
                // in the list.
                for (WeakReference reference : (ArrayList<WeakReference>) ((AppFolderManager) target).listeners) {
                    ModelListener listener = (ModelListener) reference.get();
                    if (listener != null) {
                        // Each live listener gets all six callbacks, always in this order.
                        listener.onSorted();
                        listener.onDataReset();
                        listener.onAppWidgetsChanged();
                        listener.onLayoutChanged();
                        listener.onDockAppsChanged();
                        listener.onWidgetGroupsChanged();
                    }
                }
                break;
            }
        }
    }
}
