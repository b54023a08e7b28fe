package com.oblelix.zenit.drawer;

import android.animation.Animator;
import android.content.Context;

/**
 * One page dot of a DotsScrollBar. Its scale (0 to 1, animated through "scale") sizes both the
 * drawn dot and the slot it takes along the bar, so dots grow in and shrink out smoothly.
 */
public class DotsScrollBar$Dot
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

   public DotsScrollBar$Dot(DotsScrollBar owner, Context context)
   {
      this.owner = owner;
      float density = context.getResources().getDisplayMetrics().density;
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
      this.scale = scale;
      this.owner.invalidate();
   }
}
