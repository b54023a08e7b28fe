package app.billing;

import android.animation.Animator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;

import app.sort.CardViewHolder;
import androidx.recyclerview.widget.RecyclerView;
import launcher.AppInfo;
import util.Utilities;

/**
 * Feeds touch events to RowTouchHelper, which tracks one pointer and at most one swiped row.
 */
public final class SwipeTouchHandler implements RecyclerView.OnItemTouchListener {

    public final RowTouchHelper swipeController;

    public SwipeTouchHandler(RowTouchHelper helper) {
        this.swipeController = helper;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        boolean z = false;
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked == 0) {
            RowTouchHelper helper = this.swipeController;
            // At down there is exactly one pointer, at index 0. Its id is tracked from here on.
            helper.activePointerId = motionEvent.getPointerId(0);
            helper.downX = motionEvent.getX();
            helper.downY = motionEvent.getY();
            CardViewHolder current = helper.activeHolder;
            if (current == null) {
                // A down on a row that is still settling from an earlier swipe picks that row up
                // again.
                SwipeSettleAnimator settle = helper.findSwipeAnimator(motionEvent);
                if (settle != null) {
                    CardViewHolder holder = settle.itemHolder;
                    if (settle.dismissRight) {
                        float translationX = holder.contentView.getTranslationX();
                        // Subtracting the current offset lets the drag continue from where the row
                        // sits, instead of snapping back to 0.
                        helper.downX -= translationX;
                        helper.prepareRow(holder);
                        helper.setActiveHolder(holder);
                        RowTouchHelper.updateDelta(helper, motionEvent, 0);
                    } else {
                        return true;
                    }
                }
            }
        } else if (actionMasked == 3 || actionMasked == 1) {
            RowTouchHelper helper = this.swipeController;
            // Up or cancel clears all swipe state. -1 means no tracked pointer.
            helper.activePointerId = -1;
            helper.revealStarted = false;
            helper.setActiveHolder(null);
        } else {
            RowTouchHelper helper = this.swipeController;
            int i = helper.activePointerId;
            if (i != -1) {
                int findPointerIndex = motionEvent.findPointerIndex(i);
                // findPointerIndex is negative when the tracked pointer is missing from this
                // event.
                if (findPointerIndex >= 0 && !RowTouchHelper.handleMove(helper, actionMasked, motionEvent, findPointerIndex)) {
                    return true;
                }
            }
        }
        // Intercepts only while a row is being swiped.
        if (this.swipeController.activeHolder != null) {
            z = true;
        }
        return z;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean z) {
        // When a child forbids interception, the active row is dropped.
        if (z) {
            this.swipeController.setActiveHolder(null);
        }
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        RowTouchHelper helper = this.swipeController;
        if (helper.activePointerId != -1) {
            int actionMasked = motionEvent.getActionMasked();
            int findPointerIndex = motionEvent.findPointerIndex(helper.activePointerId);
            if (findPointerIndex >= 0) {
                RowTouchHelper.handleMove(helper, actionMasked, motionEvent, findPointerIndex);
            }
            if (helper.activeHolder != null) {
                // Masked actions: 1 up, 2 move, 3 cancel, 6 pointer up.
                if (actionMasked != 1) {
                    float f = 0.0f;
                    if (actionMasked == 2) {
                        if (findPointerIndex >= 0) {
                            RowTouchHelper.updateDelta(helper, motionEvent, findPointerIndex);
                            CardViewHolder holder = helper.activeHolder;
                            // Swipe direction once past the threshold: 1 = left, 2 = right, -1 = none
                            int i = -1;
                            if (holder != null) {
                                int width = helper.recyclerView.getWidth();
                                float f2 = (float) width;
                                // The free drag range is a third of the width. Drag beyond it is
                                // dampened over the remaining 0.67. Example: width 900 gives a
                                // free range of ±297, so deltaX 400 becomes 297 + dampen(602,
                                // 103).
                                float f3 = 0.33f * f2;
                                float f4 = -f3;
                                float f5 = helper.deltaX;
                                if (f5 < f4) {
                                    f5 = f4 + RowTouchHelper.dampen((int) (f2 * 0.66999996f), f5 - f4);
                                } else if (f5 > f3) {
                                    f5 = f3 + RowTouchHelper.dampen((int) (f2 * 0.66999996f), f5 - f3);
                                }
                                // abs is the offset as a fraction of the free range. The action
                                // view's alpha is its square, clamped: half the range gives 0.25.
                                float abs = Math.abs(f5) / Math.abs(f3);
                                float max = Math.max(0.0f, Math.min(abs, 1.0f));
                                holder.contentView.setTranslationX(f5);
                                View view = holder.actionView;
                                view.setAlpha(max * max);
                                // A direction is picked only past 90% of the free range: a
                                // negative offset gives 1, a positive offset gives 2.
                                if (!(abs <= 0.9f)) {
                                    if (f5 < f) {
                                        i = 1;
                                    } else if (f5 > f) {
                                        i = 2;
                                    }
                                }
                            }
                            // revealStarted makes the haptic feedback and the reveal run once per
                            // gesture. It is reset on up, cancel, or when the row is dropped.
                            if (i != -1 && !helper.revealStarted) {
                                helper.revealStarted = true;
                                CardViewHolder revealHolder = helper.activeHolder;
                                revealHolder.actionView.performHapticFeedback(0);
                                View view2 = revealHolder.rippleView;
                                if (view2 != null) {
                                    // The reveal grows from radius 0 at the top-right corner to
                                    // the view's diagonal, so it covers the whole view.
                                    Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(view2, view2.getWidth(), 0, 0.0f, (float) Math.hypot((double) view2.getWidth(), (double) view2.getHeight()));
                                    view2.setVisibility(0);
                                    View view3 = revealHolder.actionView;
                                    view3.setVisibility(0);
                                    view3.setAlpha(1.0f);
                                    // Only a left swipe (1) opens the app, and only once the
                                    // reveal ends.
                                    createCircularReveal.addListener(new RevealAnimatorListener(helper, revealHolder, i));
                                    createCircularReveal.start();
                                    return;
                                } else {
                                    // Without a ripple view, a left swipe opens the app at once.
                                    AppInfo appInfo = (AppInfo) revealHolder.contentView.getTag();
                                    if (appInfo != null && i == 1) {
                                        Utilities.openApp(revealHolder.itemView.getContext(), appInfo);
                                        return;
                                    }
                                    return;
                                }
                            } else {
                                return;
                            }
                        } else {
                            return;
                        }
                    } else {
                        if (actionMasked != 3) {
                            if (actionMasked != 6) {
                                return;
                            }
                            // Another pointer takes over when the tracked one goes up
                            int actionIndex = motionEvent.getActionIndex();
                            if (motionEvent.getPointerId(actionIndex) == helper.activePointerId) {
                                // If the lifted pointer is at index 0, index 1 takes over;
                                // otherwise index 0 does.
                                helper.activePointerId = motionEvent.getPointerId(actionIndex != 0 ? 0 : 1);
                                RowTouchHelper.updateDelta(helper, motionEvent, actionIndex);
                                return;
                            }
                            return;
                        }
                    }
                }
                // Up, cancel, and an active pointer without a valid index all end here: the row is
                // released and tracking resets.
                helper.setActiveHolder(null);
                helper.activePointerId = -1;
                helper.revealStarted = false;
            }
        }
    }
}
