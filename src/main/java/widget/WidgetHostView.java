/*
 * Shares touch gestures between a widget's scrollable lists and the surrounding widget drawer, and
 * tracks long presses. Each layout records the widget's AdapterView descendants; on a down event
 * the view finds which one was hit, turns drawer scrolling off and posts a delayed long-press
 * action. Moving past the touch slop cancels that action, and vertical drags stay with the list
 * until it cannot scroll further that way, when the drawer gets scrolling back and takes the
 * gesture. Up or cancel always turns drawer scrolling back on.
 */
package widget;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oblelix.zenit.ScheduledActions;

import com.oblelix.zenit.drawer.WidgetScrollView;

import java.util.ArrayList;

import util.Utilities;

/**
 * A widget view loaded into the launcher
 */
public final class WidgetHostView extends AppWidgetHostView {
  public final ArrayList scrollableChildren = new ArrayList();
  public int longPressTimeout = ViewConfiguration.getLongPressTimeout();
  public View touchedView;
  public boolean longPressPending;
  public ScheduledActions longPressRunnable;
  public int touchSlop;
  public int downX;
  public int downY;

  public WidgetHostView(Context context) {
    super(context);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    // On API 26 and above, setExecutor lets the widget's remote views be inflated on that
    // executor.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      setExecutor(Utilities.EXECUTOR);
    }
  }

  /**
   * The grandparent must be a WidgetScrollView, or this cast throws.
   */
  private WidgetScrollView getWidgetDrawer() {
    return (WidgetScrollView) (getParent().getParent());
  }

  @Override
  public final void onLayout(boolean changed, int left, int top,
      int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // find scrollable views
    scrollableChildren.clear();
    // Rebuilt after every layout, since the widget's children may have changed.
    collectScrollables(this);
  }

  public final void collectScrollables(ViewGroup group) {
    // An AdapterView is recorded and not searched further; other groups are searched recursively,
    // and non-group children are skipped.
    if (group instanceof AdapterView) {
      scrollableChildren.add(group);
    } else {
      for (int i = 0, childCount = group.getChildCount();
           i < childCount; i++) {
        View child = group.getChildAt(i);
        if (child instanceof ViewGroup) {
          collectScrollables((ViewGroup) child);
        }
      }
    }
  }

  /**
   * Cancels a pending long press.
   */
  @Override
  public final void cancelLongPress() {
    longPressPending = false;
    if (longPressRunnable != null) {
      removeCallbacks(longPressRunnable);
      longPressRunnable = null;
    }
  }

  @Override
  public final boolean onInterceptTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // A new gesture first clears any long press left from the last one, so the pending check
      // below never applies to a fresh down.
      cancelLongPress();
    }

    // A pending long press ends the gesture for children: it is cleared and the event intercepted.
    if (longPressPending) {
      cancelLongPress();
      return true;
    }

    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        downX = (int) (ev.getX());
        downY = (int) (ev.getY());
        // find view getting touch event
        int x = (int) (ev.getX());
        int y = (int) (ev.getY());
        View touched = null;
        for (int i = 0, size = scrollableChildren.size(); i < size; i++) {
          View child = (View) scrollableChildren.get(i);
          // The first scrollable whose bounds strictly contain the point wins; a point exactly on
          // an edge matches none.
          if (x > child.getLeft() && x < child.getRight() &&
              y > child.getTop() && y < child.getBottom()) {
            touched = child;
            break;
          }
        }

        touchedView = touched;
        if (touched != null) {
          // Drawer scrolling is turned off so the touched list receives vertical drags.
          getWidgetDrawer().setScrollEnabled(false);
        }
        longPressPending = false;
        if (longPressRunnable == null) {
          longPressRunnable = new ScheduledActions(16,this);
        }
        // The long-press action fires after the system long-press timeout unless a cancel removes
        // it first.
        postDelayed(longPressRunnable, longPressTimeout);
        break;
      }
      case MotionEvent.ACTION_MOVE:
        int xDiff = (int) (ev.getX() - downX);
        int yDiff = (int) (ev.getY() - downY);
        // For example, with a slop of 8 px, a 10 px drift on either axis cancels the long press.
        if (Math.abs(xDiff) > touchSlop || Math.abs(yDiff) > touchSlop) {
          cancelLongPress();
        }
        if (touchedView == null) {
          return false;
        }

        if (this.getParent() == null){
          return false;
        }

        // don't steal touch from child scrollviews unless at edge
        if (yDiff > touchSlop) {
          if (!touchedView.canScrollVertically(-1)){
            getWidgetDrawer().setScrollEnabled(true);
            return true;
          }
          getParent().requestDisallowInterceptTouchEvent(true);
        }

        // For an upward drag the list keeps the gesture while it can still scroll down; otherwise
        // the drawer takes over.
        if (yDiff < -touchSlop) {
          if (touchedView.canScrollVertically(1)){
            getParent().requestDisallowInterceptTouchEvent(true);
          } else {
            getWidgetDrawer().setScrollEnabled(true);
            return true;
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        getWidgetDrawer().setScrollEnabled(true);
        cancelLongPress();
        break;
    }

    return false;
  }

  @Override
  public final void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    // A child asking ancestors not to intercept, such as a scrolling list, also cancels the long
    // press before the request is passed up.
    if (disallowIntercept) {
      cancelLongPress();
    }
    getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        cancelLongPress();
        break;
      case MotionEvent.ACTION_MOVE:
        int xDiff = (int) (ev.getX() - downX);
        int yDiff = (int) (ev.getY() - downY);
        if (Math.abs(xDiff) > touchSlop || Math.abs(yDiff) > touchSlop) {
          cancelLongPress();
        }
        break;
    }
    // Consuming every event keeps later moves and the up event coming here, so they can still
    // cancel the long press.
    return true;
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    // report the measured size to the widget in dp
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    float density = getContext().getResources()
        .getDisplayMetrics().density;
    // Converts pixels to dp, for example 840 px at density 2.0 gives 420 dp, and reports that size
    // as both minimum and maximum.
    width = (int) (width / density);
    height = (int) (height / density);
    updateAppWidgetSize(null, width, height, width, height);
  }
}
