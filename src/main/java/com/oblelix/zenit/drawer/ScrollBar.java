/*
 * Base view for drawer scroll bars; the drawer drives it through setNumPages and setScroll. Either
 * call fades the bar to 0.8 alpha when there is more than one page and to 0 otherwise. In
 * auto-hide mode, either call also restarts a 750 ms timer whose ScrollBarHider fades the bar out
 * again. fadeTo keeps one ViewPropertyAnimator at a time and skips a target it already has.
 * Measured thickness is the launcher's scrollbar thumb height plus padding.
 */
package com.oblelix.zenit.drawer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewPropertyAnimator;

import com.oblelix.zenit.ActivityLauncher;

import app.workspace.WorkspaceMetrics;

/**
 * Gets bound to an {@link AppDrawer} and shows its scroll position; fades out when there is
 * no more than one page.
 */
public abstract class ScrollBar extends View
{
   public static final int FADE_DURATION = ViewConfiguration.getScrollBarFadeDuration();

   /**
    * Used only for the hide timer, so clearing all of its callbacks affects nothing else.
    */
   public final Handler              handler = new Handler(Looper.getMainLooper());
   public final ScrollBarHider       hideRunnable;
   public       WorkspaceMetrics     gridSettings;
   public       boolean              autoHide;
   public       ViewPropertyAnimator fadeAnimator;
   public       float                lastAlpha;
   public       int                  pageCount;
   public       int                  visibilityMode;

   public ScrollBar(Context context)
   {
      super(context);
      this.autoHide = false;
      // -1 is never a requested alpha, so the first fadeTo always animates.
      this.lastAlpha = -1.0F;
      this.hideRunnable = new ScrollBarHider(this);
      ActivityLauncher launcher = ActivityLauncher.getLauncher(context);
      this.gridSettings = launcher.gridSettings;
      this.setScrollBarVisibility(0);
   }

   public ScrollBar(Context context, int attrs)
   {
      super(context, null, 0);
      this.autoHide = false;
      this.lastAlpha = -1.0F;
      this.hideRunnable = new ScrollBarHider(this);
      ActivityLauncher launcher = ActivityLauncher.getLauncher(context);
      this.gridSettings = launcher.gridSettings;
      this.setScrollBarVisibility(0);
   }

   public final void fadeTo(float alpha)
   {
      if (this.lastAlpha != alpha)
      {
         this.lastAlpha = alpha;
         if (this.fadeAnimator != null)
         {
            // The running fade is cancelled so the new one starts from the current alpha instead
            // of competing with it.
            this.fadeAnimator.cancel();
         }

         this.fadeAnimator = this.animate()
                                 .alpha(alpha);
         this.fadeAnimator.setListener(new app.launcher.ui.AnimationEndActions(5, this));

         this.fadeAnimator.setDuration(FADE_DURATION)
                          .start();
      }
   }

   public void setAllowPresetPageCount(boolean allowPresetPageCount)
   {
   }

   public void bindTo(AppDrawer appDrawer)
   {
      appDrawer.setScrollbar(this);
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      // In portrait the bar spans the full width and is thumb height plus vertical padding tall.
      // In landscape it is that thick horizontally and spans the full height.
      if (!this.gridSettings.landscape)
      {
         int width = MeasureSpec.getSize(widthMeasureSpec);
         this.setMeasuredDimension(width,
                                   this.gridSettings.scrollbarThumbHeight + this.getPaddingTop() + this
                                       .getPaddingBottom());
      }
      else
      {
         int height = MeasureSpec.getSize(heightMeasureSpec);
         this.setMeasuredDimension(this.gridSettings.scrollbarThumbHeight + this.getPaddingLeft() + this
             .getPaddingRight(), height);
      }
   }

   public void setNumPages(int pageCount)
   {
      this.pageCount = pageCount;
      if (this.pageCount > 1)
      {
         this.fadeTo(0.8F);
         if (this.autoHide)
         {
            Handler handler = this.handler;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this.hideRunnable, 750L);
         }
      }
      else
      {
         this.fadeTo(0.0F);
      }

   }

   public void setScroll(float scroll)
   {
      // Uses the count last passed to setNumPages, so with one page or none every scroll keeps the
      // bar faded out.
      if (this.pageCount > 1)
      {
         this.fadeTo(0.8F);
         if (this.autoHide)
         {
            Handler handler = this.handler;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this.hideRunnable, 750L);
         }
      }
      else
      {
         this.fadeTo(0.0F);
      }

   }

   public void setScrollBarVisibility(int mode)
   {
      if (this.visibilityMode == mode)
      {
         return;
      }

      this.visibilityMode = mode;
      Handler handler = this.handler;
      // Mode 1 shows the bar and starts auto-hide. Mode 2 makes it invisible without touching
      // auto-hide or pending timers. Any other mode shows it at 0.8 alpha with auto-hide off.
      switch (this.visibilityMode)
      {
         default:
            this.setVisibility(VISIBLE);
            this.autoHide = false;
            handler.removeCallbacksAndMessages(null);
            this.fadeTo(0.8F);
            break;
         case 1:
            this.setVisibility(VISIBLE);
            this.autoHide = true;
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this.hideRunnable, 750L);
            break;
         case 2:
            this.setVisibility(INVISIBLE);
            break;
      }

   }
}
