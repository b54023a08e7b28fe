/*
 * Turns a horizontal swipe on a RecyclerView row into a drag of that row's content, then plays a
 * reveal and opens the app once the swipe passes a threshold. All gesture state is stored in the
 * shared RowTouchHelper: the tracked pointer id, the down position, the active holder, the delta
 * and the revealStarted flag. onInterceptTouchEvent records ACTION_DOWN and claims the event
 * stream while a holder is active. onTouchEvent then moves the row on each ACTION_MOVE. UP and
 * CANCEL clear the holder, the pointer and the reveal flag, so every gesture starts fresh.
 */
package app.billing;

import android.animation.Animator;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;

import app.sort.CardViewHolder;
import androidx.recyclerview.widget.RecyclerView;
import launcher.AppInfo;
import util.Utilities;

public final class SwipeTouchHandler implements RecyclerView.OnItemTouchListener {

    public final RowTouchHelper swipeController;

    public SwipeTouchHandler(RowTouchHelper helper) {
        this.swipeController = helper;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            RowTouchHelper helper = this.swipeController;
            // Only the first pointer of the gesture is tracked. A value of -1 elsewhere means no
            // pointer is tracked.
            helper.activePointerId = motionEvent.getPointerId(0);
            helper.downX = motionEvent.getX();
            helper.downY = motionEvent.getY();
            CardViewHolder current = helper.activeHolder;
            if (current == null) {
                // A touch on a row that is still settling finds that row's SwipeSettleAnimator.
                SwipeSettleAnimator settle = helper.findSwipeAnimator(motionEvent);
                if (settle != null) {
                    CardViewHolder holder = settle.itemHolder;
                    if (settle.dismissRight) {
                        float translationX = holder.contentView.getTranslationX();
                        // Shifts the recorded down position by the row's current offset. For
                        // example, a row at 120 px touched at x 400 records 280, so the offset
                        // already shown counts toward this drag.
                        helper.downX -= translationX;
                        helper.prepareRow(holder);
                        helper.setActiveHolder(holder);
                        RowTouchHelper.updateDelta(helper, motionEvent, 0);
                    } else {
                        // Returns true to intercept the gesture without making any holder active.
                        return true;
                    }
                }
            }
        } else if (actionMasked == MotionEvent.ACTION_CANCEL || actionMasked == MotionEvent.ACTION_UP) {
            RowTouchHelper helper = this.swipeController;
            helper.activePointerId = -1;
            helper.revealStarted = false;
            helper.setActiveHolder(null);
        } else {
            RowTouchHelper helper = this.swipeController;
            int pointerId = helper.activePointerId;
            if (pointerId != -1) {
                int pointerIndex = motionEvent.findPointerIndex(pointerId);
                // When handleMove returns false, the stream is intercepted at once.
                if (pointerIndex >= 0 && !RowTouchHelper.handleMove(helper, actionMasked, motionEvent, pointerIndex)) {
                    return true;
                }
            }
        }
        // The stream stays intercepted while a holder is active, so onTouchEvent receives the rest
        // of the gesture.
        return this.swipeController.activeHolder != null;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When a child view asks to keep the events, the swipe ends by dropping the active holder.
        if (disallowIntercept) {
            this.swipeController.setActiveHolder(null);
        }
    }

    @Override
    public final void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        RowTouchHelper helper = this.swipeController;
        // Without a tracked pointer, every event is ignored.
        if (helper.activePointerId != -1) {
            int actionMasked = motionEvent.getActionMasked();
            int pointerIndex = motionEvent.findPointerIndex(helper.activePointerId);
            if (pointerIndex >= 0) {
                RowTouchHelper.handleMove(helper, actionMasked, motionEvent, pointerIndex);
            }
            if (helper.activeHolder != null) {
                if (actionMasked != MotionEvent.ACTION_UP) {
                    if (actionMasked == MotionEvent.ACTION_MOVE) {
                        if (pointerIndex >= 0) {
                            RowTouchHelper.updateDelta(helper, motionEvent, pointerIndex);
                            CardViewHolder holder = helper.activeHolder;
                            // Swipe direction once past the threshold: 1 = left, 2 = right, -1 = none
                            int direction = -1;
                            if (holder != null) {
                                // Inside ±33% of the list width the row follows the finger
                                // exactly; only the distance beyond that is passed through dampen.
                                // For a 1000 px list, offsets up to ±330 px are used as they are.
                                float width = helper.recyclerView.getWidth();
                                float freeRange = 0.33f * width;
                                float negativeFreeRange = -freeRange;
                                float offset = helper.deltaX;
                                if (offset < negativeFreeRange) {
                                    offset = negativeFreeRange + RowTouchHelper.dampen((int) (width * 0.66999996f), offset - negativeFreeRange);
                                } else if (offset > freeRange) {
                                    offset = freeRange + RowTouchHelper.dampen((int) (width * 0.66999996f), offset - freeRange);
                                }
                                // fraction is the offset as a share of the free range. The action
                                // view's alpha is its square, clamped: half the range gives 0.25.
                                float fraction = Math.abs(offset) / Math.abs(freeRange);
                                float clamped = Math.max(0.0f, Math.min(fraction, 1.0f));
                                holder.contentView.setTranslationX(offset);
                                holder.actionView.setAlpha(clamped * clamped);
                                // This is true once the offset passes 90% of the free range, for
                                // example beyond 297 px in a 1000 px list. The sign of the offset
                                // then sets the direction.
                                if (!(fraction <= 0.9f)) {
                                    if (offset < 0.0f) {
                                        direction = 1;
                                    } else if (offset > 0.0f) {
                                        direction = 2;
                                    }
                                }
                            }
                            // revealStarted limits the haptic feedback and the reveal to once per
                            // gesture. It is cleared on UP, on CANCEL and in
                            // onInterceptTouchEvent.
                            if (direction != -1 && !helper.revealStarted) {
                                helper.revealStarted = true;
                                CardViewHolder revealHolder = helper.activeHolder;
                                revealHolder.actionView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                                View rippleView = revealHolder.rippleView;
                                if (rippleView != null) {
                                    // The circle grows from the ripple view's top-right corner up
                                    // to its diagonal length, so it covers the whole view.
                                    Animator reveal = ViewAnimationUtils.createCircularReveal(rippleView, rippleView.getWidth(), 0, 0.0f, (float) Math.hypot(rippleView.getWidth(), rippleView.getHeight()));
                                    rippleView.setVisibility(View.VISIBLE);
                                    View actionView = revealHolder.actionView;
                                    actionView.setVisibility(View.VISIBLE);
                                    actionView.setAlpha(1.0f);
                                    // With a ripple view, opening the app waits until the reveal
                                    // finishes in RevealAnimatorListener.
                                    reveal.addListener(new RevealAnimatorListener(helper, revealHolder, direction));
                                    reveal.start();
                                    return;
                                } else {
                                    // Without a ripple view, a left swipe opens the app at once
                                    // and a right swipe does nothing further.
                                    AppInfo appInfo = (AppInfo) revealHolder.contentView.getTag();
                                    if (appInfo != null && direction == 1) {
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
                        // CANCEL falls through to the reset below. Any action other than
                        // POINTER_UP returns without changes.
                        if (actionMasked != MotionEvent.ACTION_CANCEL) {
                            if (actionMasked != MotionEvent.ACTION_POINTER_UP) {
                                return;
                            }
                            // Another pointer takes over when the tracked one goes up
                            int actionIndex = motionEvent.getActionIndex();
                            if (motionEvent.getPointerId(actionIndex) == helper.activePointerId) {
                                // When the tracked pointer lifts, tracking moves to the pointer at
                                // index 0, or to index 1 if index 0 is the one lifting.
                                helper.activePointerId = motionEvent.getPointerId(actionIndex != 0 ? 0 : 1);
                                RowTouchHelper.updateDelta(helper, motionEvent, actionIndex);
                                return;
                            }
                            return;
                        }
                    }
                }
                // UP and CANCEL on an active holder end the gesture here.
                helper.setActiveHolder(null);
                helper.activePointerId = -1;
                helper.revealStarted = false;
            }
        }
    }
}
