/*
 * Scrolls an IconGridLayout of drawer items vertically, filling it from an ItemModel and skipping
 * items whose selected flag is set. The insert, remove and change methods keep the grid views in
 * step with model indices, and insertItem maps a model index to a view index by discounting
 * selected items. Scroll fraction and page count go to an attached ScrollBar when it is set and on
 * each scroll change; onLayout forces that update after every layout. onMeasure sizes grid cells
 * from WorkspaceMetrics before the normal measure.
 */
package com.oblelix.zenit.drawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.oblelix.zenit.ActivityLauncher;

import java.util.Map;

import launcher.AppInfo;
import launcher.FolderInfo;
import launcher.ItemInfo;
import launcher.ItemModel;
import launcher.NotificationCounter;
import app.launcher.ui.AppViewListener;
import app.launcher.ui.FolderIcon;
import app.launcher.ui.IconGridLayout;
import app.launcher.ui.ShortcutView;
import app.workspace.WorkspaceMetrics;

public final class AppGridScrollView extends ScrollView implements AppDrawer {

    /** The app grid */
    public IconGridLayout grid;
    /**
     * May be null; scroll and page updates are skipped while it is.
     */
    public ScrollBar scrollbar;
    public WorkspaceMetrics settings;
    public ItemModel workspaceItems;

    /**
     * @param context The context for the view
     */
    public AppGridScrollView(Context context) {
        super(context);
        ActivityLauncher launcher;

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setClipChildren(false);
        setClipToPadding(false);
        setVerticalFadingEdgeEnabled(true);
        launcher = ActivityLauncher.getLauncher(context);
        // These metrics are read in onMeasure and getBottomFadingEdgeStrength, so the launcher
        // must supply them before the first measure.
        settings = launcher.gridSettings;
        grid = new IconGridLayout(context);
        addView(grid);
    }


    @Override
    public void setAppViewListener(AppViewListener listener) {
        grid.setAppViewListener(listener);
    }


    @Override
    public void setNotifications(Map<String, NotificationCounter> notifications) {
        // Each ShortcutView with an app gets the counter stored under its package name; a package
        // missing from the map gets null, per the Map.get contract.
        int childCount = grid.getChildCount();
        View child;
        ShortcutView shortcut;
        for (int i = 0; i < childCount; i++) {
            child = grid.getChildAt(i);
            if (child != null && child instanceof ShortcutView) {
                shortcut = (ShortcutView) child;
                if (shortcut.getLauncherApp() != null)
                    shortcut.setNotifications(notifications.get(shortcut.getLauncherApp().packageName));
            }
        }
    }


    @Override
    public void setScrollbar(ScrollBar scrollbar) {
        int range, extent, scrollDiff, numPages;

        this.scrollbar = scrollbar;
        if (scrollbar != null) {
            scrollbar.setAllowPresetPageCount(true);
            range = computeVerticalScrollRange();
            extent = computeVerticalScrollExtent();
            // Fraction of the scrollable distance covered, e.g. range 2000, extent 800, offset 600
            // gives 600/1200 = 0.5; content no taller than the view gives 0.
            scrollbar.setScroll(range > extent ? (float) computeVerticalScrollOffset() / (range - extent) : 0.0f);
            scrollDiff = range - extent;
            if (Math.abs(scrollDiff) > 10) {
                // Pages are the overflow in viewport heights plus one, rounded up: overflow 1200
                // with extent 800 gives ceil(1.5 + 1) = 3. A difference within 10 px counts as one
                // page, and a zero extent gives 0.
                numPages = (int) Math.ceil(extent != 0 ? (float) scrollDiff / extent + 1.0f : 0.0);
                scrollbar.setNumPages(numPages);
            } else
                scrollbar.setNumPages(1);
        }
    }


    @Override
    public void setWorkspaceItems(ItemModel items) {
        int count;
        ItemInfo info;
        workspaceItems = items;
        // Full rebuild: old views are dropped, then each unselected item is appended in model
        // order; a null or empty model leaves the grid empty.
        if (grid.getChildCount() > 0)
            grid.removeAllViews();
        if (workspaceItems == null)
            return;
        count = workspaceItems.getCount();
        if (count == 0)
            return;
        for (int i = 0; i < count; i++) {
            info = items.getItem(i);
            if (info.selected)
                continue;
            grid.addItemView(info, -1);
        }
    }


    @Override
    public void removeItem(ItemInfo info, int index) {
        if (workspaceItems == null)
            return;
        // The index argument is ignored; the view is found by its item, and an item without a view
        // is a no-op.
        int viewIndex = grid.indexOfItem(info);
        if (viewIndex != -1)
            grid.removeViewAt(viewIndex);
    }


    @Override
    public void insertItem(ItemInfo info, int index) {
        if (workspaceItems == null || info.selected)
            return;
        int viewIndex = grid.indexOfItem(info);
        if (viewIndex != -1)
            return;
        // Selected items earlier in the model have no view, so they are subtracted. With index 5
        // and two selected items before it, the view goes at position 3. An item that already has
        // a view is not added twice.
        int selectedBefore = 0;
        for (int i = 0; i < index; i++) {
            if (workspaceItems.getItem(i).selected)
                selectedBefore++;
        }
        grid.addItemView(info, index - selectedBefore);
    }


    @Override
    public void changeItem(ItemInfo info, int index) {
        View child;
        // The cast follows the view type, so a ShortcutView must be given an AppInfo and a
        // FolderIcon a FolderInfo.
        int viewIndex = grid.indexOfItem(info);
        if (viewIndex != -1) {
            child = grid.getChildAt(viewIndex);
            if (child instanceof ShortcutView) {
                ((ShortcutView) child).setLauncherApp((AppInfo) info);
            } else if (child instanceof FolderIcon) {
                ((FolderIcon) child).setAppFolder((FolderInfo) info);
            }
        }
    }


    /**
     * Removes the view of the given application from the grid.
     *
     * @param app The application whose view is removed
     */
    @Override
    public void updateApp(AppInfo app) {
        ShortcutView icon;
        int removeIndex = -1;

        // Loop through each item to find the app that was removed.
        int childCount = grid.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Only ShortcutViews are compared, using equals on the app; the first match is removed
            // and the search stops.
            if (!(grid.getChildAt(i) instanceof ShortcutView)) continue; icon = (ShortcutView) grid.getChildAt(i);
            if (app.equals(icon.getLauncherApp())) {
                removeIndex = i;
                break;
            }
        }

        // If the index is valid, remove the app
        if (removeIndex != -1) {
            grid.removeViewAt(removeIndex);
        }
    }


    @Override
    public void reset() {

    }


    @Override
    public float getBottomFadingEdgeStrength() {
        int padding, scrollY = computeVerticalScrollOffset();
        // The fade is zero until the offset passes textPadding, then ramps linearly over another
        // textPadding pixels. With padding 20 and offset 30, the ramp is 0.5, capped by the
        // default strength.
        if (scrollY <= (padding = settings.textPadding))
            return 0.0f;
        float offset = Math.max(0.f, Math.min((float) (scrollY - padding) / padding, 1.f));
        return Math.min(super.getBottomFadingEdgeStrength(), offset);
    }


    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }


    @Override
    public int computeVerticalScrollRange() {
        int gridHeight = this.grid.getHeight();
        // Padding is added to the grid height, so the padded area also scrolls.
        return Math.max(0, gridHeight + getPaddingTop() + getPaddingBottom());
    }


    @Override
    public void scrollToFraction(float percentage) {
        // Maps 0..1 onto 0..(range - extent); with range 2000 and extent 800, 0.25 scrolls to y =
        // 300.
        int range = computeVerticalScrollRange(), y = (int) (percentage * (range
                - computeVerticalScrollExtent()));
        scrollTo(0, y);
    }


    @Override
    public void stopScrolling() {
        // A zero-velocity fling replaces any fling in progress, halting the motion.
        fling(0);
    }


    @Override
    public int getTopPaddingOffset() {
        // Combined with isPaddingOffsetRequired, this lets the top fading edge extend over the top
        // padding.
        return -getPaddingTop();
    }


    @Override
    public boolean isPaddingOffsetRequired() {
        return true;
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can change the grid height, so the scrollbar is refreshed without waiting for a
        // real scroll.
        onScrollChanged(0, 0, 0, 0);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        ViewGroup.LayoutParams cellParams;

        // The column count comes from settings.columns.
        grid.setNumColumns(settings.columns);
        width = settings.gridWidth();
        height = settings.labelHeight();
        // Only relayout the grid when the cell size actually changed
        cellParams = grid.defaultLayoutParams;
        // The grid is relaid out only when the cell size changes, and no request is made while the
        // grid is already in a layout pass.
        if (cellParams.width != width || cellParams.height != height) {
            cellParams.width = width;
            cellParams.height = height;
            if (!grid.isInLayout())
                grid.requestLayout();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        int range, extent, scrollDiff, numPages;
        super.onScrollChanged(l, t, oldl, oldt);
        // Only a visible scrollbar is updated, using the same fraction and page math as
        // setScrollbar.
        if (scrollbar != null && scrollbar.getVisibility() == VISIBLE) {
            range = computeVerticalScrollRange();
            extent = computeVerticalScrollExtent();
            ScrollBar scrollbar = this.scrollbar;
            if (scrollbar != null) {
                scrollbar.setScroll(range > extent ? (float) computeVerticalScrollOffset() / (range -
                        extent) : 0.0f);
                scrollDiff = range - extent;
                if (Math.abs(scrollDiff) > 10) {
                    numPages = (int) Math.ceil(extent != 0 ? (float)
                            scrollDiff / extent + 1.0f : 0.0);
                    this.scrollbar.setNumPages(numPages);
                } else
                    this.scrollbar.setNumPages(1);
            }
        }
    }
}
