package com.oblelix.zenit.drawer;

import android.animation.LayoutTransition;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.R;
import com.google.android.material.button.MaterialButton;

import java.util.List;

import launcher.RankedIndex;
import util.Utilities;
import widget.WidgetHost;
import app.workspace.WorkspaceMetrics;

/**
 * A {@link ScrollView} which is dedicated to housing app widgets.
 *
 */
public final class WidgetScrollView extends ScrollView implements View.OnClickListener {

    /**
     * Widgets
     */
    public List appWidgets;

    /**
     * The button which allows widgets to be added
     */
    public MaterialButton addButton;

    /**
     * Creates the actual {@link AppWidgetHostView}s
     */
    public final AppWidgetHost widgetHost;

    /**
     * Provides the info of the bound widgets
     */
    public final AppWidgetManager widgetManager;

    /**
     * Used for the padding, the margins and the widget heights.
     */
    public WorkspaceMetrics settings;

    /**
     * The container for the housed widgets
     */
    public LinearLayout widgetContainer;

    /**
     * Indicates if vertical scrolling and the layout transition are enabled
     */
    public boolean scrollEnabled = true, layoutTransitionEnabled;

    /**
     * @param context       The context for the view
     * @param widgetManager The widget manager
     * @param widgetHost    The widget host.
     */
    public WidgetScrollView(Context context, AppWidgetManager widgetManager, WidgetHost widgetHost) {
        // Widget views plus a trailing add button sit in one vertical LinearLayout. The add button
        // is always the last child, which addWidgetView and refreshWidgets rely on.
        super(context);
        LinearLayout widgetContainer;

        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(true);
        settings = ActivityLauncher.getLauncher(context).gridSettings;

        // Create the widget container
        widgetContainer = this.widgetContainer = new LinearLayout(context);
        widgetContainer.setOrientation(LinearLayout.VERTICAL);
        // Inflate the addButton layout
        addButton = (MaterialButton) LayoutInflater.from(context).inflate(R.layout
                        .widget_add_button, widgetContainer, false);
        addButton.setOnClickListener(this);
        widgetContainer.addView(addButton);
        // Children of the container never take focus.
        widgetContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        addView(widgetContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.widgetManager = widgetManager;
        this.widgetHost = widgetHost;
    }

    /**
     * Adds a new widget view to the widget container
     *
     * @param rankedIndex The widget to add
     * @param index       The index to put the widget, or -1 to put it before the add button
     */
    public void addWidgetView(RankedIndex rankedIndex, int index) {

        // Create a host view using the widget host and the widget id
        AppWidgetHostView hostView;
        // rankedIndex.index is the widget id. Nothing is added for -1 or for an id with no
        // provider info, so the caller's indices can run ahead of the children.
        AppWidgetProviderInfo providerInfo = widgetManager.getAppWidgetInfo(rankedIndex.index);
        if (providerInfo != null && rankedIndex.index != -1) {
            hostView = widgetHost.createView(getContext().getApplicationContext(), rankedIndex.index,
                    providerInfo);
            // The tag carries the RankedIndex that createWidgetLayoutParams reads back for the
            // stored height.
            hostView.setTag(rankedIndex);

            // Create the widget layout params and add the view to the widget container
            widgetContainer.addView(hostView, index == -1 ? widgetContainer
                            .getChildCount() - 1 : index,
                    createWidgetLayoutParams(hostView));
        }
    }

    /**
     * Create layout params for the given view.
     *
     * @param hostView The view for the params to be created for.
     * @return The generate layout params.
     */
    public LinearLayout.LayoutParams createWidgetLayoutParams(AppWidgetHostView hostView) {
        int cellHeight, pixelHeight;
        // Height is measured in cells. A stored weight other than -1 is used as the cell count
        // directly.
        RankedIndex indexInfo = (RankedIndex) hostView.getTag();
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Rect padding = settings.widgetPadding;

        // If the widget has a stored height, use it.
        // Otherwise derive it from the widget's minimum height
        if (indexInfo != null && indexInfo.weight != -1)
            cellHeight = (int) indexInfo.weight;
        else {
            // Padded minimum height is converted from px to dp by dividing by densityDpi / 160,
            // then to cells and clamped to 1..maxRows. For example, 200 + 16 + 16 = 232 px at
            // densityDpi 320 gives 116 dp.
            pixelHeight = padding.top + padding.bottom + hostView.getAppWidgetInfo().minHeight;
            cellHeight = Utilities.clamp(WorkspaceMetrics.dpToCells((int) (pixelHeight /
                    ((float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT))), 1, settings.maxRows);
        }
        // cellsToDp output is treated as dp and converted to physical pixels here.
        int heightInPixels = Utilities.dpToPx(WorkspaceMetrics.cellsToDp(cellHeight),
                displayMetrics);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.
                LayoutParams.MATCH_PARENT, heightInPixels);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The bottom margin keeps each widget's shadow from overlapping the next widget.
        layoutParams.bottomMargin = settings.shadowRadius;
        return layoutParams;
    }


    /**
     * Refreshes the WidgetScrollView when the widget structure changes.
     */
    public void refreshWidgets() {
        int childCount, appWidgetCount;
        RankedIndex rankedIndex;

        // Do nothing if there's no app widgets set
        if (appWidgets == null)
            return;
        appWidgetCount = appWidgets.size();

        // Current child count, without the add button
        childCount = widgetContainer.getChildCount() - 1;

        // If the current child count is less than or equal to the new count, the widget count has
        // increased
        if (childCount <= appWidgetCount) {
            // Loop through each widget, replacing the views whose widget id doesn't match the
            // new data.
            for (int i = 0; i < childCount; i++) {
                AppWidgetHostView hostView = (AppWidgetHostView) widgetContainer.getChildAt(i);
                rankedIndex = (RankedIndex) appWidgets.get(i);
                // Views are matched by position through the widget id. Only a mismatched view is
                // replaced, at the same index, so widgets that did not change keep their views.
                if (hostView.getAppWidgetId() != rankedIndex.index) {
                    widgetContainer.removeView(hostView);
                    if (rankedIndex.index != -1)
                        addWidgetView(rankedIndex, i);
                } // Only replace the view if the ids are not the same
            }

            // Create a new view for each additional widget
            for (int i = childCount; i < appWidgetCount; i++) {
                rankedIndex = (RankedIndex) appWidgets.get(i);
                if (rankedIndex.index != -1)
                    addWidgetView(rankedIndex, i);
            }
        } else {
            // The widget count has decreased, change old views as necessary
            for (int i = 0; i < appWidgetCount; i++) {
                AppWidgetHostView hostView = (AppWidgetHostView) widgetContainer.getChildAt(i);
                rankedIndex = (RankedIndex) appWidgets.get(i);
                if (hostView.getAppWidgetId() != rankedIndex.index) {
                    widgetContainer.removeView(hostView);
                    if (rankedIndex.index != -1)
                        addWidgetView(rankedIndex, i);
                } // Only replace the view if the ids are not the same
            }

            // Remove additional views
            AppWidgetHostView hostView;
            // Surplus views are removed from the end backwards, so getChildAt(i) still points at
            // the intended view. The add button at index childCount stays.
            for (int i = childCount - 1; i >= appWidgetCount; i--) {
                hostView = (AppWidgetHostView) widgetContainer.getChildAt(i);
                widgetContainer.removeView(hostView);
            }
        }
    }


    /**
     * Sets the list of app widgets for this WidgetScrollView.
     *
     * @param appWidgets A list of {@link RankedIndex}s
     */
    public void setAppWidgets(List<RankedIndex> appWidgets) {
        // The list reference is kept, not copied. Later changes to it show only on the next
        // refreshWidgets.
        this.appWidgets = appWidgets;
        refreshWidgets();
    }


    /**
     * Sets whether the widget data should be allowed to be added.
     *
     * @param allowAdds {@code true} to allow widgets to be added
     */
    public void setAddWidgetsAllowed(boolean allowAdds) {
        if (addButton != null)
            addButton.setEnabled(allowAdds);
    }


    /**
     * Enables or disables the layout transition.
     *
     * @param enabled {@code true} to enable layout transition
     */
    public void setLayoutTransitionEnabled(boolean enabled) {
        LayoutTransition transition;
        // A no-op when the state is unchanged. Each enable builds a fresh LayoutTransition.
        if (layoutTransitionEnabled != enabled) {
            if (enabled) {
                transition = new LayoutTransition();
                transition.enableTransitionType(LayoutTransition.DISAPPEARING);
                transition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
                transition.enableTransitionType(LayoutTransition.APPEARING);
                transition.enableTransitionType(LayoutTransition.CHANGE_APPEARING);
                widgetContainer.setLayoutTransition(transition);
            } else
                widgetContainer.setLayoutTransition(null);
            layoutTransitionEnabled = enabled;
        }
    }


    /**
     * Sets whether vertical scrolling should be enabled.
     *
     * @param enabled {@code true} to enable scrolling
     */
    public void setScrollEnabled(boolean enabled) {
        // Read by canScrollVertically and onInterceptTouchEvent. Nothing else reacts to the
        // change.
        scrollEnabled = enabled;
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WorkspaceMetrics settings = this.settings;
        int sidePadding = settings.sidePadding;
        // Padding is recomputed from the metrics on every measure and set before super.onMeasure,
        // so metric changes apply to this pass. The bottom edge uses gapBottom.
        setPadding(sidePadding, settings.contentPadding.top +
                settings.shadowPadding, sidePadding, settings.gapBottom);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    @Override
    public int getBottomPaddingOffset() {
        // The top offset is negative and the bottom offset positive, so both fade regions extend
        // into the padding.
        return getPaddingBottom();
    }


    @Override
    public int getTopPaddingOffset() {
        return -getPaddingTop();
    }


    @Override
    public boolean isPaddingOffsetRequired() {
        return true;
    }


    @Override
    public boolean canScrollVertically(int direction) {
        // Reports true in either direction whenever scrolling is disabled, so checks made through
        // this method treat the view as still able to scroll.
        return super.canScrollVertically(direction) || !scrollEnabled;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While scrolling is disabled, touches always pass to the widgets and no drag-scroll
        // starts.
        if (!scrollEnabled)
            return false;
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public void onClick(View v) {
        // Only a view with id add_button starts adding a widget.
        if (v.getId() == R.id.add_button)
            ActivityLauncher.getLauncher(getContext()).openWidgetPicker();
    }
}
