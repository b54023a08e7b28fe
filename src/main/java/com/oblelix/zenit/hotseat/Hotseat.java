/*
 * Shows the launcher's hotseat as one row of app icons in portrait, or one column in landscape,
 * sized from the shared WorkspaceMetrics cell size. setHotseatApps stores the app list and
 * rebuilds the AppIconView children through syncChildViews. onMeasure and onLayout then give each
 * child a square cell and spread the cells over the available length. An optional rounded
 * background fades in on the first setHotseatApps call, so setBackgroundEnabled(true) must come
 * before that call for the fade to play.
 */
package com.oblelix.zenit.hotseat;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.fragment.LauncherBottomMenu;

import java.util.List;
import java.util.Map;

import app.workspace.WorkspaceMetrics;

import drawable.RoundedRectDrawable;

import launcher.AppInfo;
import launcher.NotificationCounter;

import util.Utilities;

import app.launcher.ui.AppViewListener;
import app.launcher.ui.AppIconView;

/**
 * Launcher's hotseat, contains launcher apps shortcuts.
 */

public class Hotseat extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {
    //Views listener
    public AppViewListener listener;
    //Launcher apps
    public List<AppInfo> hotseatApps;
    //Custom background drawable
    public RoundedRectDrawable backgroundDrawable;
    //True if background animation was played after adding apps
    public boolean hasShownBackground;
    //Workspace configuration
    public WorkspaceMetrics gridSettings;

    public Hotseat(Context context) {
        super(context, null, 0);
        gridSettings = ActivityLauncher.getLauncher(context).gridSettings;
        this.setLayoutTransition(new LayoutTransition());
    }

    /**
     * Makes the children match hotseatApps in order, so child i ends up showing
     * hotseatApps.get(i). It reuses an existing view for an equal app when there is one, then
     * drops views whose app is null or no longer listed. A null list leaves the children as they
     * are, and every child is assumed to be an AppIconView.
     */
    public final void syncChildViews() {
        if (hotseatApps == null) return;
        final int appsCount = hotseatApps.size();
        for (int i = 0; i < appsCount; i++) {
            //Hotseat app
            AppInfo app = hotseatApps.get(i);
            //Find view index
            int childViewId = -1;
            for (int j = 0, count = getChildCount(); j < count; j++) {
                AppIconView view = (AppIconView) getChildAt(j);
                if (view != null && app.equals(view.getLauncherApp())) {
                    childViewId = j;
                    break;
                }
            }
            //Add or move view
            if (childViewId != i) {
                // Children before i already match the list, so adding or moving a view to index i
                // keeps that true for the next pass.
                AppIconView view;
                if (childViewId == -1) {
                    view = new AppIconView(getContext());
                    view.setLauncherApp(hotseatApps.get(i));
                    view.setOnClickListener(this);
                    view.setOnLongClickListener(this);
                } else {
                    view = (AppIconView) getChildAt(childViewId);
                    // A view must be detached before it can be added again, because addView throws
                    // for a view that still has a parent.
                    this.removeView(view);
                }
                this.addView(view, i);
            }
        }

        //Remove surplus views
        for (int i = getChildCount() - 1; i >= 0; i--) {
            AppIconView view = (AppIconView) getChildAt(i);
            if (view != null) {
                AppInfo app = view.getLauncherApp();
                if (app == null || !hotseatApps.contains(app))
                    this.removeView(view);
            }
        }
    }

    @Override
    public final boolean onLongClick(View v) {
        if (listener != null) {
            AppInfo app = (AppInfo) v.getTag();
            // The listener is cast to ActivityLauncher, so any other AppViewListener
            // implementation throws a ClassCastException here.
            ActivityLauncher activityLauncher = (ActivityLauncher) listener;
            // Stops the parent from intercepting the rest of this touch gesture, so containers
            // that scroll don't take it over after the long press.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            //Bind app to bottom menu
            LauncherBottomMenu menu = activityLauncher.bottomMenu;
            // The menu is rebound only when the item or the hotseat mode differs.
            if (menu.boundItem != app || menu.menuMode != LauncherBottomMenu.MENU_MODE_HOTSEAT) {
                menu.boundItem = app;
                if (menu.menuMode != LauncherBottomMenu.MENU_MODE_HOTSEAT) {
                    menu.menuMode = LauncherBottomMenu.MENU_MODE_HOTSEAT;
                    menu.updateMenuVisibility();
                }
                menu.updateMenuVisibility();
            }
            //Show menu
            activityLauncher.bottomMenu.show(activityLauncher.getSupportFragmentManager(), "fragment_bottom_menu");

            return true;
        }
        return false;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            AppInfo app = (AppInfo) v.getTag();
            ((ActivityLauncher) listener).onItemClick(v, app);
        }
    }

    /**
     * Forcing layout on each visible child makes it remeasure and lay out again on the next pass,
     * even if its own measure specs are unchanged; GONE children are skipped.
     */
    @Override
    public final void requestLayout() {
        for (int i = 0, count = this.getChildCount(); i < count; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE)
                child.forceLayout();
        }
        super.requestLayout();
    }

    //Handles views sizes
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Cell size
        int cellSize = gridSettings.cellSize;

        // Portrait takes the full parent width and one cell of height plus vertical padding.
        // Landscape mirrors this with one cell of width and the full parent height. Children are
        // always measured as exact cellSize squares.
        if (!gridSettings.landscape) {
            int parentWidth = MeasureSpec.getSize(widthMeasureSpec);

            measureChildren(
                    MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY)
            );

            setMeasuredDimension(
                    parentWidth,
                    getPaddingTop() + cellSize + getPaddingBottom()
            );
        } else {
            int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

            measureChildren(
                    MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY)
            );

            setMeasuredDimension(
                    getPaddingLeft() + cellSize + getPaddingRight(),
                    parentHeight
            );
        }

    }

    /**
     * Lays out children in child order, giving each an equal slot of the padded length and
     * centring a cellSize icon in it, while the cross axis uses the full padded extent. With no
     * children it returns early, which also avoids dividing by zero.
     */
    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        //Child views
        final int appsCount = this.getChildCount();
        if (appsCount == 0) return;
        //Calculate cell width and padding
        if (!gridSettings.landscape) {
            int left = getPaddingLeft();
            int right = (r - l) - getPaddingRight();
            int top = getPaddingTop();
            int bottom = (b - t) - getPaddingBottom();
            int spanSize = gridSettings.cellSize;
            // The gap is the slot length minus the cell. A width of 1080, no padding, 5 icons and
            // a cellSize of 150 give slots of 216 and a gap of 66, so the icons start at 33, 249,
            // 465, 681 and 897, leaving 33 after the last one. If the cell is larger than a slot,
            // the gap is negative and the icons overlap.
            int cellPlaceholderWidth = (int) (((right - left) / (float) appsCount) - spanSize);
            int halfPlaceholderSize = (int) (cellPlaceholderWidth * 0.5f);
            left += halfPlaceholderSize;
            right = left + spanSize;

            for (int i = 0; i < appsCount; i++) {
                View child = this.getChildAt(i);
                child.layout(left, top, right, bottom);
                left = right + cellPlaceholderWidth;
                right = left + gridSettings.cellSize;
            }
        } else {
            int left = getPaddingLeft();
            int right = (r - l) - getPaddingRight();
            int top = getPaddingTop();
            int bottom = (b - t) - getPaddingBottom();
            int spanSize = gridSettings.cellSize;
            int cellPlaceholderHeight = (int) (((bottom - top) / (float) appsCount) - spanSize);
            int halfPlaceholderSize = (int) (cellPlaceholderHeight * 0.5f);
            top += halfPlaceholderSize;
            bottom = top + spanSize;

            for (int i = 0; i < appsCount; i++) {
                View child = this.getChildAt(i);
                child.layout(left, top, right, bottom);
                top = bottom + cellPlaceholderHeight;
                bottom = top + gridSettings.cellSize;
            }
        }
    }

    //Clears currently shown icons and adds views for the new set
    public void setHotseatApps(List<AppInfo> hotseatApps) {
        // Every call removes all children first, so syncChildViews then creates fresh views rather
        // than reusing old ones. Only the first call can start the fade, and it is marked as shown
        // even when no background exists yet, so a background enabled later skips the fade.
        if (!hasShownBackground) {
            hasShownBackground = true;
            if (getBackground() != null) {
                // Animates backgroundAlpha through the @Keep accessors below, from 0 to 51 of 255
                // (about 20%), over 250 ms.
                ObjectAnimator.ofInt(this, "backgroundAlpha", 0, 51).setDuration(250).start();
            }
        }
        this.hotseatApps = hotseatApps;
        removeAllViews();
        syncChildViews();
    }

    //Sets click and long click listeners
    public void setLauncherAppViewListener(AppViewListener listener) {
        this.listener = listener;
    }

    /**
     * Each icon gets the counter stored under its app's package name, or null when the map has
     * none; notifications itself must not be null.
     */
    public void setNotifications(Map<String, NotificationCounter> notifications) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            View view = getChildAt(i);
            if (view != null && (view instanceof AppIconView) && ((AppIconView) view).getLauncherApp() != null) {
                ((AppIconView) view).setNotifications(notifications.get(((AppIconView) view).getLauncherApp().packageName));
            }
        }
    }

    public void setBackgroundEnabled(boolean enabled) {
        // Acts only when the requested state differs from whether backgroundDrawable exists, so
        // repeated calls with the same value do nothing.
        if (enabled != (backgroundDrawable != null)) {
            if (enabled) {
                backgroundDrawable = new RoundedRectDrawable();
                //Apply the same radius to every corner
                float radius = gridSettings.textSize;
                if (backgroundDrawable.radius != radius) {
                    backgroundDrawable.radius = radius;
                    float[] radii = backgroundDrawable.radii;
                    radii[0] = radius;
                    radii[1] = radius;
                    radii[2] = radius;
                    radii[3] = radius;
                    radii[4] = radius;
                    radii[5] = radius;
                    radii[6] = radius;
                    radii[7] = radius;
                    backgroundDrawable.invalidateSelf();
                }
                // Before the first reveal, the drawable starts as opaque white at alpha 0, ready
                // for the fade in setHotseatApps. After that, the faint level goes into the paint
                // colour instead, so the background shows at once without animating.
                if (!hasShownBackground) {
                    Paint paint = backgroundDrawable.paint;
                    if (paint.getColor() != Color.WHITE) {
                        paint.setColor(Color.WHITE);
                        backgroundDrawable.invalidateSelf();
                    }
                    backgroundDrawable.setAlpha(0);
                } else {
                    int color = Utilities.withAlpha(Color.WHITE, 51);
                    Paint paint = backgroundDrawable.paint;
                    if (paint.getColor() != color) {
                        paint.setColor(color);
                        backgroundDrawable.invalidateSelf();
                    }
                }
                setBackground(backgroundDrawable);
            } else {
                setBackground(null);
                backgroundDrawable = null;
            }
        }
    }

    @Keep
    public int getBackgroundAlpha() {
        return ((RoundedRectDrawable) getBackground()).getAlpha();
    }

    @Keep
    public void setBackgroundAlpha(int alpha) {
        ((RoundedRectDrawable) getBackground()).setAlpha(alpha);
    }
}
