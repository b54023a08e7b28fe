/*
 * Runnable that ScrollBar posts with a 750 ms delay in auto-hide mode; running it fades the bar to
 * 0.
 */
package com.oblelix.zenit.drawer;

public final class ScrollBarHider implements Runnable
{
   public final ScrollBar scrollBar;

   public ScrollBarHider(ScrollBar scrollBar)
   {
      this.scrollBar = scrollBar;
   }

   @Override
   public final void run()
   {
      this.scrollBar.fadeTo(0.0F);
   }
}
