/*
 * Listens to the circular reveal that SwipeTouchHandler starts once a swipe passes its threshold.
 * When the reveal ends, the listener may open the row's app; the other animator events are
 * ignored.
 */
package app.billing;

import android.animation.Animator;

import app.sort.CardViewHolder;
import launcher.AppInfo;
import util.Utilities;

public final class RevealAnimatorListener implements Animator.AnimatorListener {

    public final RowTouchHelper owner;

    public final CardViewHolder itemHolder;

    public final int direction;

    public RevealAnimatorListener(RowTouchHelper helper, CardViewHolder holder, int direction) {
        this.owner = helper;
        this.itemHolder = holder;
        this.direction = direction;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        CardViewHolder holder = this.itemHolder;
        AppInfo appInfo = (AppInfo) holder.contentView.getTag();
        // Only a left swipe (direction 1) on a row whose content view is tagged with an AppInfo
        // opens the app. A right swipe ends with the reveal alone.
        if (appInfo != null && this.direction == 1) {
            Utilities.openApp(holder.itemView.getContext(), appInfo);
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }
}
