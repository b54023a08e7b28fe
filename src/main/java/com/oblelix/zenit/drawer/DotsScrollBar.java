/*
 * Page indicator that draws one white dot per page, in a row or, in landscape, a column centred in
 * the bar. setNumPages grows dots in or shrinks them out with ObjectAnimators on each Dot's scale.
 * DotAnimatorListener adds a dot to dots when its growth starts and removes it when its shrink
 * ends. onDraw highlights the two dots around the scroll fraction, brightening and enlarging each
 * one the closer the scroll is to its page.
 */
package com.oblelix.zenit.drawer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.oblelix.zenit.ActivityLauncher;

import app.workspace.WorkspaceMetrics;

import java.util.ArrayList;

public final class DotsScrollBar extends ScrollBar
{
   /**
    * dots also holds dots still shrinking away. activeDotCount counts only those not marked as
    * removing.
    */
   public final ArrayList<Dot> dots = new ArrayList<>();
   public final Paint     dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
   public       int       activeDotCount;
   public       float     scroll;
   public WorkspaceMetrics metrics;

   public DotsScrollBar(Context context)
   {
      super(context);
      ActivityLauncher launcher = ActivityLauncher.getLauncher(context);
      this.metrics = launcher.gridSettings;
      // Drawn in software because the dot paint carries a shadow layer, which hardware
      // acceleration supports only for text.
      this.setLayerType(LAYER_TYPE_SOFTWARE, null);
      this.dotPaint.setColor(Color.WHITE);
      this.dotPaint.setShadowLayer(3.0f, 0.0f, 3.0f, 0x33000000);
      // Mode 1 turns on auto-hide, so the dots fade out 750 ms after the last page or scroll
      // update.
      this.setScrollBarVisibility(1);
   }

   @Override
   public final void onDraw(Canvas canvas)
   {
      super.onDraw(canvas);
      ArrayList<Dot> dots = this.dots;
      int size = dots.size();
      if (dots.size() == 0)
      {
         return;
      }

      int pageCounter = 0;
      for (int i = 0; i < size; ++i)
      {
         if (!dots.get(i).removing)
         {
            ++pageCounter;
         }
      }
      // Pages minus one gives the gaps between pages. With 4 pages, pageProgress is 1/3, and
      // scroll 0.5 falls at page 1.5, between pages 1 and 2.
      // A single page has no gap and counts as one.
      --pageCounter;
      float pageProgress = pageCounter > 0 ? 1.0F / pageCounter : 1.0F;

      // page is the scroll measured in pages, and the dots at prevPage and nextPage form the
      // highlighted pair. When page is a whole number, nextPage moves up by one so a pair still
      // exists: with 4 pages, scroll 1/3 gives page 1, prevPage 1 and nextPage 2.
      double page = this.scroll / pageProgress;
      int prevPage = (int) Math.floor(page);
      int nextPage = (int) Math.ceil(page);
      if (prevPage == nextPage)
      {
         ++nextPage;
      }

      // Sum of all slot lengths, including those of shrinking dots, used to centre the dots along
      // the bar.
      int totalLength = 0;

      int index;
      for (index = 0; index < size; ++index)
      {
         totalLength += dots.get(index).getSize();
      }

      // Running offset along the bar; the other coordinate stays centered
      float position;
      float x = 0.0F;
      float y;
      if (!this.metrics.landscape)
      {
         position = this.getPaddingLeft() + (this.getWidth() - this.getPaddingLeft() - this
             .getPaddingRight() - totalLength) / 2.0F;
         y = this.getPaddingTop() + (this.getHeight() - this.getPaddingTop() - this
             .getPaddingBottom()) / 2.0F;
      }
      else
      {
         position = this.getPaddingTop() + (this.getHeight() - this.getPaddingTop() - this
             .getPaddingBottom() - totalLength) / 2.0F;
         x = this.getPaddingLeft() + (this.getWidth() - this.getPaddingLeft() - this
             .getPaddingRight()) / 2.0F;
         y = 0.0F;
      }

      for (index = 0; index < size; ++index)
      {
         Dot dot = dots.get(index);
         if (!this.metrics.landscape)
         {
            x = dot.getSize() / 2.0F + position;
         }
         else
         {
            y = dot.getSize() / 2.0F + position;
         }
         position += dot.getSize();
         float scale = dot.scale;
         float radius = dot.radius * scale;
         Paint paint = this.dotPaint;
         float progress;
         // Dots outside the pair are drawn at base radius and half opacity, each scaled by its own
         // scale.
         if (index != prevPage)
         {
            if (index != nextPage)
            {
               paint.setAlpha((int) (scale * 255.0F * 0.5F));
               canvas.drawCircle(x, y, radius, paint);
               continue;
            }
            progress = this.scroll - prevPage * pageProgress;
         }
         else
         {
            progress = nextPage * pageProgress - this.scroll;
         }

         // progress is 1 when the scroll sits on this dot's page and 0 one page away, giving half
         // to full opacity and 1 to 1.6 times the radius. With 4 pages and scroll 0.5, both
         // neighbours get progress 0.5, so 75% opacity and 1.3 times the radius.
         progress /= pageProgress;
         paint.setAlpha((int) (scale * 255.0F * (progress * 0.5F + 0.5F)));
         canvas.drawCircle(x, y, (progress * 0.6F + 1.0F) * radius, paint);
      }

   }

   @Override
   public void setNumPages(int pageCount)
   {
      super.setNumPages(pageCount);
      // super gets the raw count, so the fade decision in ScrollBar is made before negative counts
      // are clamped to 0 here.
      if (pageCount < 0)
      {
         pageCount = 0;
      }

      if (this.activeDotCount != pageCount)
      {
         int dotCount = this.activeDotCount;
         int diff = pageCount - dotCount;

         Dot dot;
         if (diff > 0)
         {
            // New dots start at scale 0 and join dots only when their grow animation starts, so
            // they take no room until then.
            for (; dotCount < pageCount; ++dotCount)
            {
               ++this.activeDotCount;
               dot = new Dot(this, this.getContext());
               if (dot.animator != null && dot.animator.isRunning())
               {
                  dot.animator.cancel();
               }

               Animator animator = ObjectAnimator.ofFloat(dot,
                                                          "scale",
                                                          1.0F);
               animator.addListener(new DotAnimatorListener(dot, 0));
               dot.animator = animator;
               animator.start();
            }
         }
         else if (diff < 0)
         {
            ArrayList<Dot> dots = this.dots;
            // Walks from the last dot backwards and stops once activeDotCount reaches the target,
            // skipping dots already leaving.
            for (int i = dots.size() - 1; i >= 0 && this.activeDotCount != pageCount; --i)
            {
               dot = dots.get(i);
               if (!dot.removing)
               {
                  // Going from 5 to 3 pages marks the last two counted dots as removing and starts
                  // their shrink. They stay drawn until the shrink ends.
                  --this.activeDotCount;
                  dot.removing = true;
                  if (dot.animator != null && dot.animator.isRunning())
                  {
                     dot.animator.cancel();
                  }

                  ObjectAnimator animator = ObjectAnimator.ofFloat(dot,
                                                                   "scale", 0.0F);
                  animator.addListener(new DotAnimatorListener(dot, 1));
                  dot.animator = animator;
                  animator.start();
               }
            }
         }

         this.invalidate();
      }

   }

   @Override
   public void setScroll(float scroll)
   {
      // The base class gets the raw value, which it only uses for fading. Clamping to 0 to 1 keeps
      // the highlighted pair inside the dot range.
      super.setScroll(scroll);
      if (scroll < 0.0F)
      {
         scroll = 0.0F;
      }

      if (scroll > 1.0F)
      {
         scroll = 1.0F;
      }

      if (this.scroll != scroll)
      {
         this.scroll = scroll;
         this.invalidate();
      }
   }

   /**
    * One page dot of a DotsScrollBar. Its scale (0 to 1, animated through "scale") sizes both the
    * drawn dot and the slot it takes along the bar, so dots grow in and shrink out smoothly.
    */
   public static class Dot
   {
      /**
       * The neighbours of the scroll position are drawn up to this factor of the radius.
       */
      public static final float MAX_GROWTH = 1.6F;

      public final DotsScrollBar owner;
      public final float         radius;
      public final float         gap;
      public       boolean       removing;
      public       Animator      animator;
      public       float         scale;

      public Dot(DotsScrollBar owner, Context context)
      {
         this.owner = owner;
         float density = context.getResources().getDisplayMetrics().density;
         // A thumb height of 24 gives radius 7.5, gap 11.25 and, at full scale, a slot of 35.25.
         // With no metrics or a zero thickness, the radius falls back to 3 dp.
         int thickness = owner.metrics != null ? owner.metrics.scrollbarThumbHeight : 0;
         // The largest dot (radius times MAX_GROWTH) fits the bar's thickness.
         this.radius = thickness > 0 ? thickness / (2.0F * MAX_GROWTH) : 3.0F * density;
         this.gap = this.radius * 1.5F;
         this.scale = 0.0F;
      }

      /**
       * Length of this dot's slot along the bar.
       */
      public float getSize()
      {
         return (2.0F * MAX_GROWTH * this.radius + this.gap) * this.scale;
      }

      public float getScale()
      {
         return this.scale;
      }

      public void setScale(float scale)
      {
         // Called by the "scale" ObjectAnimator; invalidating the owner redraws the bar on every
         // animation frame.
         this.scale = scale;
         this.owner.invalidate();
      }
   }
}
