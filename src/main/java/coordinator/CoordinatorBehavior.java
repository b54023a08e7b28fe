/*
 * Default behaviour for a coordinator child that every subclass inherits: each callback either
 * does nothing, returns false or returns a fixed value, so a subclass only overrides the hooks it
 * handles. Two defaults do real work. onNestedScroll marks all leftover scroll as consumed, and
 * onSaveInstanceState returns the shared empty state rather than null. No state is kept, and the
 * flags passed to the constructor are not stored, so calls can come in any order.
 */
package coordinator;

import android.graphics.Rect;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public abstract class CoordinatorBehavior {

    /**
     * The flags value is dropped, so it has no effect on any default callback.
     */
    public CoordinatorBehavior(int flags) {
    }

    public boolean onRequestChildRectangle(View child, Rect rectangle) {
        return false;
    }

    public boolean isDependent(View parent, View child) {
        return false;
    }

    public void onAttachedToLayoutParams(ChildLayoutParams params) {
    }

    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return false;
    }

    public void onDetachedFromLayoutParams() {
    }

    public void resetTouchBehaviorTracking() {
    }

    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return false;
    }

    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return false;
    }

    public boolean onMeasureChild(CoordinatorLayout parent, View child,
                                  int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec) {
        return false;
    }

    public boolean isDirty(View child) {
        return false;
    }

    public void onNestedPreScroll(View target, View dependency, int dy,
                                  int[] consumed,
                                  int type) {
    }

    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child,
                               int typeDxConsumed, int dxUnconsumed,
                               int dyUnconsumed, int[] consumed) {
        // All leftover scroll is added to the consumed totals. For example, consumed {0, 0} with
        // dxUnconsumed 3 and dyUnconsumed 5 becomes {3, 5}. The array must have at least two
        // slots.
        consumed[0] += dxUnconsumed;
        consumed[1] += dyUnconsumed;
    }

    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child) {
    }

    public void onRestoreInstanceState(View child, Parcelable state) {
    }

    public Parcelable onSaveInstanceState(View child) {
        // The empty state is a non-null Parcelable that carries no child data.
        return View.BaseSavedState.EMPTY_STATE;
    }

    public boolean onNestedPreFling(View child, int velocityX, int velocityY) {
        return false;
    }

    public void onNestedScrollAccepted(View coordinatorLayout, View child, int typeAxes) {
    }

    public boolean onTouchEvent(View child, MotionEvent ev) {
        return false;
    }
}
