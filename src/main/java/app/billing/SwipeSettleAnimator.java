/*
 * Animates a swiped row back to rest. A 0-to-1 ValueAnimator moves the content view's translation
 * from its captured start to 0 and fades the action view's alpha to 0. When the animation ends,
 * the row is made recyclable again, its ripple is hidden, and the animator removes itself from the
 * owner's recoverAnimations. SwipeTouchHandler looks these animators up so a touch can take over a
 * row that is still settling.
 */
package app.billing;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;

import app.sort.CardViewHolder;

public final class SwipeSettleAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    public final RowTouchHelper owner;

    public final CardViewHolder itemHolder;

    public final boolean dismissRight;

    public final ValueAnimator animator;

    /**
     * Captured in the constructor, so an instance must be created after the row has reached its
     * swiped position.
     */
    public final float startTranslationX;

    public final float startAlpha;

    public final float endTranslationX = 0.0f;

    public final float endAlpha = 0.0f;

    /**
     * Set on the first end callback, so the recycle and ripple reset cannot run a second time.
     */
    public boolean finished = false;

    public SwipeSettleAnimator(RowTouchHelper helper, CardViewHolder holder, boolean dismissRight) {
        this.owner = helper;
        this.itemHolder = holder;
        this.startTranslationX = holder.contentView.getTranslationX();
        this.startAlpha = holder.actionView.getAlpha();
        this.dismissRight = dismissRight;
        this.animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.animator.setTarget(holder.itemView);
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // A cancelled animator still reaches onAnimationEnd, but with a fraction below 1. In that
        // case the holder is not made recyclable, although the animator is still removed from the
        // list. A null animator counts as finished.
        if (!this.finished && (animator == null || ((ValueAnimator) animator).getAnimatedFraction() == 1.0f)) {
            CardViewHolder holder = this.itemHolder;
            holder.setIsRecyclable(true);
            View view = holder.rippleView;
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
        this.finished = true;
        this.owner.recoverAnimations.remove(this);
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float animatedFraction = valueAnimator.getAnimatedFraction();
        CardViewHolder holder = this.itemHolder;
        // Linear interpolation on the fraction. For example, a start of 300 px at fraction 0.25
        // gives (0 - 300) × 0.25 + 300 = 225 px.
        holder.contentView.setTranslationX(((this.endTranslationX - this.startTranslationX) * animatedFraction) + this.startTranslationX);
        holder.actionView.setAlpha(((this.endAlpha - this.startAlpha) * animatedFraction) + this.startAlpha);
    }
}
