/*
 * Lays out app and folder icons in rows of numColumns children, left to right. Each row is as tall
 * as its tallest child. addItemView builds the right view type for each item and routes its clicks
 * and long clicks to appViewListener, with the item taken from the view's tag. onMeasure fills
 * rowHeights and onLayout reads it, so a measure pass must come before layout. A LayoutTransition
 * animates children being added and removed, and the siblings that shift as a result.
 */
package app.launcher.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import launcher.AppInfo;
import launcher.FolderInfo;
import launcher.ItemInfo;

public final class IconGridLayout extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {
    /**
     * A single instance is shared by every child that addItemView creates, and
     * generateDefaultLayoutParams also returns it.
     */
    public final ViewGroup.LayoutParams defaultLayoutParams = new ViewGroup.LayoutParams(0, 0);
    public AppViewListener appViewListener;
    public int numColumns = 0;
    public int[] rowHeights;

    public IconGridLayout(Context context) {
        super(context);
        // The group draws nothing itself, so Android can skip its own draw pass; the children
        // still draw.
        setWillNotDraw(true);

        LayoutTransition transition = new LayoutTransition();
        transition.enableTransitionType(LayoutTransition.DISAPPEARING);
        transition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        transition.enableTransitionType(LayoutTransition.APPEARING);
        transition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
        setLayoutTransition(transition);
    }

    public IconGridLayout(Context context, AppViewListener listener) {
        this(context);
        appViewListener = listener;
    }

    /**
     * Only AppInfo and FolderInfo are accepted; any other ItemInfo subtype throws.
     */
    public void addItemView(ItemInfo info, int index) {
        IconTextView view;

        if (info instanceof AppInfo item) {
            ShortcutView shortcutView = new ShortcutView(getContext());
            shortcutView.setLauncherApp(item);
            view = shortcutView;
        } else if (info instanceof FolderInfo appFolder) {
            FolderIcon iconView = new FolderIcon(getContext());
            iconView.setAppFolder(appFolder);
            view = iconView;
        } else {
            throw new IllegalArgumentException("Unknown WorkspaceItem type");
        }

        view.setLayoutParams(defaultLayoutParams);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        addView(view, index);
    }

    /**
     * The search is linear and compares with info.equals against each child's stored item; it
     * returns -1 if nothing matches, and throws on a child that is neither icon type.
     */
    public int indexOfItem(ItemInfo info) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            if (view instanceof ShortcutView iconView) {
                if (info.equals(iconView.getLauncherApp()))
                    return i;
            } else if (view instanceof FolderIcon iconView) {
                if (info.equals(iconView.getAppFolder()))
                    return i;
            } else {
                throw new IllegalArgumentException("Unknown View type");
            }
        }

        return -1;
    }

    public void setAppViewListener(AppViewListener listener) {
        appViewListener = listener;
    }

    /**
     * Layout is only requested when the count actually changes, and not while a layout pass is
     * running, where requestLayout would be deferred or cause another pass.
     */
    public void setNumColumns(int numColumns) {
        if (this.numColumns != numColumns) {
            this.numColumns = numColumns;
            if (!isInLayout())
                requestLayout();
        }
    }

    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return defaultLayoutParams;
    }

    @Override
    public void onClick(View view) {
        if (appViewListener != null) {
            ItemInfo item = (ItemInfo) view.getTag();
            appViewListener.onItemClick(view, item);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returns true to consume the long press only when a listener handled it; otherwise the
        // event can fall through to normal handling.
        if (appViewListener != null) {
            ItemInfo item = (ItemInfo) view.getTag();
            appViewListener.onItemLongClick(view, item);
            return true;
        }

        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();

        // With no children or no column count, the default ViewGroup measuring is used, and
        // rowHeights is left as it was.
        if (childCount == 0 || numColumns == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // rowCount counts GONE children too, so it can be larger than needed; for example 7
        // children in 3 columns give ceil(7/3) = 3 rows of 3, 3 and 1.
        int rowCount = (int) Math.ceil((float) childCount / numColumns);

        if (rowHeights == null || rowHeights.length != rowCount)
            rowHeights = new int[rowCount];

        int totalHeight = 0;
        int column = 0;
        int row = 0;
        int maxHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE)
                continue;

            // A parent spec of 0 is UNSPECIFIED mode with size 0, so each child's own layout
            // params and onMeasure decide its size.
            measureChild(child, 0, 0);

            // A full row is only closed when the next visible child arrives, so the trailing row
            // is closed after the loop instead.
            if (column == numColumns) {
                rowHeights[row] = maxHeight;
                totalHeight += maxHeight;

                row += 1;
                column = 0;
                maxHeight = 0;
            }

            if (child.getMeasuredHeight() > maxHeight)
                maxHeight = child.getMeasuredHeight();

            column += 1;
        }

        // The last visible child's row is the final row, which may be partly filled.
        if (column > 0) {
            rowHeights[row] = maxHeight;
            totalHeight += maxHeight;
        }

        // The grid takes the full offered width; its height is the sum of the row heights plus
        // vertical padding.
        setMeasuredDimension(widthSize, getPaddingTop() + totalHeight + getPaddingBottom());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // rowHeights comes from onMeasure; without a measured column count, children are left
        // where they are.
        if (numColumns != 0 && rowHeights != null) {
            int childCount = getChildCount();
            int paddingLeft = getPaddingLeft();
            int rowHeight = rowHeights[0];
            int left = getPaddingLeft();
            int top = getPaddingTop();
            int row = 0;
            int column = 0;

            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);

                if (child.getVisibility() == GONE) {
                    continue;
                } else if (column == numColumns) {
                    top += rowHeight;
                    row += 1;
                    rowHeight = rowHeights[row];
                    left = paddingLeft;
                    column = 0;
                }

                int width = child.getMeasuredWidth();
                // Each child keeps its measured width but is stretched to its row's height, and
                // columns are packed side by side with no spacing.
                child.layout(left, top, left + width, top + rowHeight);
                column += 1;
                left += width;
            }
        }
    }
}
