/*
 * Follows a page dot's scale animation in DotsScrollBar: mode 0 for a dot growing in, any other
 * mode for one shrinking out. Both modes clear the dot's animator reference when the animation
 * ends or is cancelled.
 */
package com.oblelix.zenit.drawer;

import android.animation.Animator;

/**
 * Mode 0 adds a growing dot to its bar when the animation starts, any other mode removes a
 * shrinking dot from its bar when the animation ends.
 */
public final class DotAnimatorListener implements Animator.AnimatorListener
{
   public final int                 mode;
   public final DotsScrollBar.Dot   dot;

   public DotAnimatorListener(DotsScrollBar.Dot dot, int mode)
   {
      this.mode = mode;
      this.dot = dot;
   }

   @Override
   public final void onAnimationCancel(Animator animation)
   {
      switch (mode)
      {
         case 0:
            this.dot.animator = null;
            break;
         default:
            // A cancelled shrink leaves the dot in its bar and clears removing, so onDraw counts
            // it as a page again.
            this.dot.removing = false;
            this.dot.animator = null;
            break;
      }
   }

   @Override
   public final void onAnimationEnd(Animator animation)
   {
      switch (mode)
      {
         case 0:
            this.dot.animator = null;
            break;
         default:
            this.dot.animator = null;
            // Only a shrink that runs to its end takes the dot out of its bar's list and redraws
            // without it.
            DotsScrollBar owner = this.dot.owner;
            owner.dots.remove(this.dot);
            owner.invalidate();
            break;
      }
   }

   @Override
   public final void onAnimationRepeat(Animator animation)
   {

   }

   @Override
   public final void onAnimationStart(Animator animation)
   {
      switch (mode)
      {
         case 0:
            DotsScrollBar owner = this.dot.owner;
            owner.dots.add(this.dot);
            owner.invalidate();
         default:
            break;
      }
   }
}
