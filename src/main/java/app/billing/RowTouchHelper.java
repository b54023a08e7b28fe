package app.billing;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import app.sort.CardViewHolder;
import app.sort.LauncherListAdapter;

import java.util.ArrayList;

/**
 * Swipe-to-reveal for the list drawer's cards: a reduced item touch helper that tracks one pointer
 * and at most one swiped row (activeHolder). SwipeTouchHandler feeds it the list's touch events;
 * a released row settles back through a SwipeSettleAnimator kept in recoverAnimations.
 */
public final class RowTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnChildAttachStateChangeListener {

    public final LauncherListAdapter adapter;
    public final SwipeTouchHandler touchListener;
    /** Settle animations still running. */
    public final ArrayList recoverAnimations = new ArrayList<>();
    public RecyclerView recyclerView;
    public int touchSlop;
    /** -1 when no pointer is tracked. */
    public int activePointerId = -1;
    public float downX;
    public float downY;
    /** Horizontal offset of the tracked pointer from downX. */
    public float deltaX;
    public CardViewHolder activeHolder;
    /** Set once the reveal has fired in the current gesture. */
    public boolean revealStarted;

    public RowTouchHelper(LauncherListAdapter adapter) {
        this.adapter = adapter;
        this.touchListener = new SwipeTouchHandler(this);
    }

    /** The settle animation of the card under the event, or null. */
    public final SwipeSettleAnimator findSwipeAnimator(MotionEvent event) {
        if (recoverAnimations.isEmpty() || recyclerView == null) {
            return null;
        }
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
            SwipeSettleAnimator settle = (SwipeSettleAnimator) recoverAnimations.get(i);
            if (settle.itemHolder == holder) {
                return settle;
            }
        }
        return null;
    }

    /** Stops the row's settle animation where it is, so the row can be picked up from there. */
    public final void prepareRow(CardViewHolder holder) {
        for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
            SwipeSettleAnimator settle = (SwipeSettleAnimator) recoverAnimations.get(i);
            if (settle.itemHolder == holder) {
                // A cancelled run ends below fraction 1: the animator removes itself unsettled.
                settle.animator.cancel();
                recoverAnimations.remove(settle);
                return;
            }
        }
    }

    /**
     * Makes holder the swiped row. The row it replaces settles back to rest; a row released on the
     * right side may be picked up again while it settles.
     */
    public final void setActiveHolder(CardViewHolder holder) {
        CardViewHolder previous = activeHolder;
        if (holder == previous) {
            return;
        }
        if (previous != null) {
            previous.setIsRecyclable(false);
            SwipeSettleAnimator settle = new SwipeSettleAnimator(this, previous, previous.contentView.getTranslationX() > 0.0f);
            settle.animator.setDuration(250L);
            recoverAnimations.add(settle);
            settle.animator.start();
        }
        activeHolder = holder;
        if (holder != null) {
            deltaX = 0.0f;
            ViewParent parent = recyclerView.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        recyclerView.invalidate();
    }

    public static void updateDelta(RowTouchHelper helper, MotionEvent event, int pointerIndex) {
        helper.deltaX = event.getX(pointerIndex) - helper.downX;
    }

    /**
     * On a move with no row swiped yet: once the pointer has moved past the touch slop, and more
     * sideways than up or down, the card under the down position becomes the swiped row and this
     * returns false. Otherwise true.
     */
    public static boolean handleMove(RowTouchHelper helper, int action, MotionEvent event, int pointerIndex) {
        if (helper.activeHolder != null || action != MotionEvent.ACTION_MOVE
                || helper.recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING) {
            return true;
        }
        float dx = event.getX(pointerIndex) - helper.downX;
        float dy = event.getY(pointerIndex) - helper.downY;
        float absDx = Math.abs(dx);
        if (absDx <= helper.touchSlop || absDx <= Math.abs(dy)) {
            return true;
        }
        View child = helper.recyclerView.findChildViewUnder(helper.downX, helper.downY);
        if (child == null) {
            return true;
        }
        RecyclerView.ViewHolder holder = helper.recyclerView.getChildViewHolder(child);
        if (!(holder instanceof CardViewHolder)) {
            return true;
        }
        helper.activePointerId = event.getPointerId(pointerIndex);
        helper.setActiveHolder((CardViewHolder) holder);
        return false;
    }

    /**
     * Drag beyond the free range, eased: odd, growing with over, and always below range. Example:
     * range 600, over 200 gives 150.
     */
    public static float dampen(int range, float over) {
        if (range <= 0) {
            return 0.0f;
        }
        return over * range / (range + Math.abs(over));
    }

    @Override
    public final void onChildViewAttachedToWindow(View view) {
    }

    /** A swiped row that leaves the window is dropped. */
    @Override
    public final void onChildViewDetachedFromWindow(View view) {
        CardViewHolder holder = activeHolder;
        if (holder != null && holder.itemView == view) {
            setActiveHolder(null);
            activePointerId = -1;
            revealStarted = false;
        }
    }
}
