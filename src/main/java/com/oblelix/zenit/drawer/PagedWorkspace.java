package com.oblelix.zenit.drawer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblelix.zenit.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import launcher.AppInfo;
import launcher.FolderInfo;
import launcher.ItemInfo;
import launcher.ItemModel;
import launcher.NotificationCounter;
import app.launcher.ui.AppViewListener;
import app.launcher.ui.FolderIcon;
import app.launcher.ui.IconGridLayout;
import app.launcher.ui.PagedViewGroup;
import app.launcher.ui.ShortcutView;
import app.workspace.WorkspaceMetrics;

/**
 * Implement methods that change the status of icon views inside a paged workspace view
 */
public final class PagedWorkspace extends PagedViewGroup implements AppDrawer {
    /**
     * The AppViewListener to listen for apps' interactions
     */
    public AppViewListener appViewListener;
    /**
     * The ScrollBar showing the scroll progress of this workspace view
     */
    public ScrollBar scrollbar;
    /**
     * The max items that can fit into a page (for pagination)
     */
    public int itemsPerPage;
    /**
     * The model holding the workspace/drawer items (apps, shortcuts and folders)
     */
    public ItemModel workspaceItems;
    /**
     * The arrangement configurations
     */
    public WorkspaceMetrics settings;


    /**
     * Constructor
     * @param context The current context used to load the required grid settings
     */
    public PagedWorkspace(Context context) {
        super(context);

        // Icons and pages may draw outside their own bounds and into the padding.
        setClipChildren(false);
        setClipToPadding(false);

        ActivityLauncher app = ActivityLauncher.getLauncher(context);
        settings = app.gridSettings;

        setPageSpacing(settings.sidePadding);
    }

    /**
     * Helper method to find the view of a given info into this paged workspace: it looks inside
     * each page until its view is found
     * @param info The {@link ItemInfo} to look for
     * @return The view to which this item is associated, null if no view is found
     */
    public final View findViewOf(ItemInfo info) {
        // Pages are searched in order, and the first page holding the item wins.
        for (int i = 0, childCount = getPageCount(); i < childCount; ++i) {
            IconGridLayout page = (IconGridLayout) getChildAt(i);
            int itemIndex = page.indexOfItem(info);
            if (itemIndex != -1) {
                return page.getChildAt(itemIndex);
            }
        }
        return null;
    }

    /**
     * Moves views between pages so that pages hold {@link #itemsPerPage} items: short pages take
     * views from the following pages, overfull pages push their last views to the next page.
     * Empty pages are removed afterwards.
     */
    public final void rebalancePages() {
        final int itemsPerPage = this.itemsPerPage;
        int childCount = getPageCount();
        // With no pages there is nothing to balance or remove.
        if (childCount == 0)
            return;

        // Check each page if they exceed their max ItemsPerPage
        for (int pageNumber = 0; pageNumber < childCount; ++ pageNumber) {
            final IconGridLayout currentPage = (IconGridLayout) getChildAt(pageNumber);
            int currentCount = currentPage.getChildCount();

            if (currentCount != itemsPerPage) {
                if (currentCount < itemsPerPage) {
                    // A short last page is left as it is, since no later page can fill it.
                    if (pageNumber != childCount - 1) {
                        // Not last page
                        int currentToUse = pageNumber;
                        IconGridLayout pageToTakeFrom;
                        // The page from which the missing views are taken
                        do {
                            ++ currentToUse;
                            pageToTakeFrom = (IconGridLayout) getChildAt(currentToUse);

                            // Keep pulling views while this page has room and there is a page to take from
                            while (currentCount < itemsPerPage && pageToTakeFrom != null) {
                                View v = pageToTakeFrom.getChildAt(0);
                                if (v == null) {
                                    // Go to next page to take (if available) as current one doesn't have views to
                                    // be moved
                                    currentToUse ++;
                                    pageToTakeFrom = (IconGridLayout) getChildAt(currentToUse);
                                } else {
                                    // Move the first view of that page to the end of the current one
                                    pageToTakeFrom.removeView(v);
                                    ItemInfo app;
                                    if (v instanceof ShortcutView) {
                                        app = ((ShortcutView) v).getLauncherApp();
                                    } else if (v instanceof FolderIcon) {
                                        app = ((FolderIcon) v).getAppFolder();
                                    } else {
                                        throw new IllegalArgumentException("Unknown WorkspaceItem view type when moving to previous page");
                                    }
                                    // Check if we can add (found something in the removeView)
                                    if (app != null) {
                                        currentPage.addItemView(app, -1);
                                        currentCount ++;
                                    }
                                }
                            }
                        } while (false);
                    }
                } else if (currentCount > itemsPerPage) {
                    // The current page then exceeds from its itemsPerPage limit
                    // Take exceeding items view (from right) TO the following page
                    IconGridLayout target;
                    // An overfull last page gets a new page appended. childCount grows so the loop
                    // also visits the new page, which lets overflow cascade forward.
                    if (pageNumber == childCount - 1) {
                        // In case the current page IS the last page: add new one
                        target = new IconGridLayout(getContext(), appViewListener);
                        addView(target);
                        ++ childCount;
                    } else {
                        // In case it's not the last we can just add all views at the start of the next page
                        target = (IconGridLayout) getChildAt(pageNumber + 1);
                    }

                    // Cycle exceeding children moving them (WITHOUT creating instances)
                    for (int i = currentCount - 1; i >= itemsPerPage; -- i) {
                        final View v = currentPage.getChildAt(i);

                        ItemInfo app = null;
                        if (v instanceof ShortcutView) {
                            final ShortcutView shortcutView = (ShortcutView) v;
                            app = shortcutView.getLauncherApp();
                        } else if (v instanceof FolderIcon) {
                            app = ((FolderIcon) v).getAppFolder();
                        } else if (v != null) {
                            throw new IllegalArgumentException("Unknown WorkspaceItem view type when moving to next page");
                        }

                        if (v != null) {
                            currentPage.removeView(v);
                        }

                        if (app != null) {
                            target.addItemView(app, 0);
                        }
                    }


                }
            }
        }

        // Now delete all empty pages if there are any
        for (int i = childCount - 1; i >= 0; -- i) {
            final IconGridLayout page = (IconGridLayout) getChildAt(i);
            if (page != null && page.getChildCount() == 0) {
                removeViewAt(i);
            }
        }
    }

    @Override
    public final void updateApp(AppInfo app) {
        final View v = findViewOf(app);
        // A view with no parent is not on any page, so no rebalance is needed.
        if (v != null && v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
            rebalancePages();
        }
    }

    @Override
    public final void removeItem(ItemInfo item, int targetPos) {
        // Reject if workspaceItems is not properly initialized
        if (workspaceItems == null) {
            return;
        }
        // Remove the view of this item from the page holding it
        int pageCount = getPageCount();
        // The view of the item is removed from every page that holds it, then the pages are closed
        // up.
        for (int i = 0; i < pageCount; ++ i) {
            final IconGridLayout page = (IconGridLayout) getChildAt(i);
            if (page.indexOfItem(item) != -1) {
                int itemIndex = page.indexOfItem(item);
                if (itemIndex != -1) {
                    page.removeViewAt(itemIndex);
                }
            }
        }

        // Now re-balance the pages
        rebalancePages();
    }

    @Override
    public final void changeItem(ItemInfo item, int targetPos) {
        final View v = findViewOf(item);
        if (v instanceof ShortcutView) {
            ((ShortcutView) v).setLauncherApp((AppInfo) item);
        } else if (v instanceof FolderIcon) {
            ((FolderIcon) v).setAppFolder((FolderInfo) item);
        } else if (v != null) {
            throw new IllegalArgumentException("The found view is not a supported type");
        }
    }

    @Override
    public final void insertItem(ItemInfo item, int targetPos) {
        // Selected items get no view, and nothing is placed before the grid size is known
        if (workspaceItems != null && !item.selected && itemsPerPage != 0) {
            // Nothing to do if the item already has a view
            if (findViewOf(item) != null) {
                return;
            }
            // targetPos counts every item of the model: skip the selected ones before it
            int viewPosition = targetPos;
            // For example, targetPos 5 with the items at 1 and 3 selected gives position 3.
            for (int i = 0, end = targetPos; i < end; ++ i) {
                if (workspaceItems.getItem(i).selected) {
                    -- viewPosition;
                }
            }
            targetPos = viewPosition;

            int pageCount = getPageCount();
            // The page to add the item to is defined by targetPos / itemsPerPage.
            final int pageNumber = targetPos / itemsPerPage;
            IconGridLayout pageToUse;
            if (pageNumber < pageCount) {
                pageToUse = (IconGridLayout) getChildAt(pageNumber);
                pageToUse.addItemView(item, (targetPos - (pageNumber * itemsPerPage)));
            } else {
                // New page holding only this item
                pageToUse = new IconGridLayout(getContext(), appViewListener);
                pageToUse.addItemView(item, 0);
                addView(pageToUse, pageNumber);
            }

            // Now re-balance the pages after inserting at target
            rebalancePages();
        }
    }

    @Override
    public final void stopScrolling() {
        abortScroll(true);
    }

    @Override
    public final void scrollToFraction(float fraction) {
        int offset = getChildCount() > 0 ? maxScrollX : 0;
        // Scrolls by the difference so the absolute position ends at fraction * maxScrollX. For
        // example, maxScrollX 2000, fraction 0.25 and scrollX 100 scroll by 400, to 500. The
        // result is truncated to whole pixels.
        scrollBy((int) (offset * fraction - getScrollX()), 0);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until items are set there are no item pages to size.
        if (workspaceItems == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int maxItemsPerPage = getItemsPerPage();
        // Rebalance before the pages are measured, so measuring sees the final page layout for the
        // new grid size.
        if (itemsPerPage != maxItemsPerPage) {
            itemsPerPage = maxItemsPerPage;
            rebalancePages();
        }

        for (int i = 0, childCount = getChildCount(); i < childCount; ++i) {
            final IconGridLayout pageView = (IconGridLayout) getChildAt(i);
            pageView.setNumColumns(settings.columns);
            final int iconWidth = settings.gridWidth();
            final int iconHeight = settings.labelHeight();

            final ViewGroup.LayoutParams lp = pageView.defaultLayoutParams;
            boolean requestLayout = false;
            if (lp.width != iconWidth) {
                lp.width = iconWidth;
                requestLayout = true;
            }
            if (lp.height != iconHeight) {
                lp.height = iconHeight;
                requestLayout = true;
            }
            // Layout is only requested when a size changed, and not while the page is already in
            // its own layout pass.
            if (requestLayout && !pageView.isInLayout()) {
                pageView.requestLayout();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        final View sb = scrollbar;
        if (sb != null) {
            if (sb.getVisibility() == View.VISIBLE) {
                // A zero range (no pages) yields 0 instead of dividing by zero.
                final int scrollRange = getChildCount() > 0 ? maxScrollX : 0;
                float scroll = scrollRange == 0 ? 0 : this.getScrollX() / (float) scrollRange;
                this.scrollbar.setScroll(scroll);
            }
        }
    }

    @Override
    public final void onPageCountChanged(int pageCount) {
        final View sb = scrollbar;
        // Only a visible scrollbar is told about page count changes.
        if (sb != null && sb.getVisibility() == View.VISIBLE) {
            this.scrollbar.setNumPages(pageCount);
        }
    }

    /**
     * The calculated items per page depend on metrics configuration
     * @return The calculated value
     */
    private int getItemsPerPage() {
        return settings.columns * settings.rows;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The layout may change maxScrollX, so the scrollbar position is recomputed for the
        // current scroll.
        onScrollChanged(0,0,0,0);
    }

    @Override
    public void setAppViewListener(AppViewListener listener) {
        appViewListener = listener;
        // Propagate to each page
        for (int i = 0, childCount = getChildCount(); i < childCount; ++i) {
            ((IconGridLayout) getChildAt(i))
                    .setAppViewListener(listener);
        }
    }

    @Override
    public void setScrollbar(ScrollBar sb) {
        this.scrollbar = sb;
        // A newly attached scrollbar is synced at once with the current position and page count.
        if (sb != null) {
            final int scrollRange = getChildCount() > 0 ? maxScrollX : 0;
            float scroll = scrollRange == 0 ? 0 : this.getScrollX() / (float) scrollRange;
            this.scrollbar.setScroll(scroll);
            this.scrollbar.setNumPages(getChildCount());
        }
    }

    /**
     * The method to arrange {@link ItemModel} items into pages adding each one
     * to the current {@link ViewGroup}; selected items are skipped.
     * I.e. see {@link ShortcutView} or {@link FolderIcon}.
     * Every page object is a {@link IconGridLayout} holding up to {@link #itemsPerPage} items
     * @param workspaceItems The {@link ItemModel} to be arranged
     */
    @Override
    public void setWorkspaceItems(final ItemModel workspaceItems) {
        removeAllViews();
        this.workspaceItems = workspaceItems;
        // A null or empty model leaves the workspace with no pages.
        if (workspaceItems != null && workspaceItems.getCount() != 0) {
            final int itemsCount = workspaceItems.getCount();
            final int perPage = getItemsPerPage();
            final List<IconGridLayout> pageViews = new ArrayList<>((int) Math.ceil(workspaceItems.getCount() / (float) perPage));
            IconGridLayout currentPage = new IconGridLayout(getContext(), appViewListener);
            pageViews.add(currentPage);
            for (int i = 0; i < itemsCount; ++i) {
                final ItemInfo item = workspaceItems.getItem(i);
                if (!item.selected) {
                    currentPage.addItemView(item, -1);

                    final int childCount = currentPage.getChildCount();
                    // A new page is opened only when the current one is full and items remain.
                    if (childCount == perPage) {
                        // Save the page and go the next one
                        if (i != itemsCount - 1) {
                            currentPage = new IconGridLayout(getContext(), appViewListener);
                            pageViews.add(currentPage);
                        }
                    }
                }
            }

            // Only pages holding views are added
            for (final IconGridLayout pageView : pageViews) {
                // A page opened after the previous one filled stays empty if every remaining item
                // is selected.
                if (pageView.getChildCount() > 0) {
                    addView(pageView);
                }
            }
        }
    }

    /**
     * Passes the notification counters to the shortcut views, looked up by their app's package name
     * @param apps The notification counters by package name
     */
    @Override
    public void setNotifications(Map<String, NotificationCounter> apps) {
        for (int pageId = 0, pageCount = getPageCount(); pageId < pageCount; ++ pageId) {
            IconGridLayout page = (IconGridLayout) getChildAt(pageId);
            if (page == null) {
                continue;
            }

            for (int i = 0, childCount = page.getChildCount(); i < childCount; ++ i) {
                View child = page.getChildAt(i);
                // Only shortcut views receive counters; folders are skipped.
                if (child == null || ! (child instanceof ShortcutView)) {
                    continue;
                }

                final ShortcutView shortcut = (ShortcutView) child;
                if (shortcut.getLauncherApp() != null) {
                    // Apps without an entry in the map get null.
                    shortcut.setNotifications(apps.get(shortcut.getLauncherApp().packageName));
                }
            }
        }
    }
}
