/*
 * Vertical RecyclerView drawer that shows an ItemModel through a LauncherListAdapter, with a
 * RowTouchHelper attached for row touch handling. The container hands it the model through
 * setWorkspaceItems. After that, removeItem, changeItem, insertItem and updateApp only notify the
 * adapter about single positions. Every scroll change becomes a 0 to 1 fraction and a page count
 * that are pushed into the bound ScrollBar, and scrollToFraction turns a fraction back into pixels
 * on the same scale.
 */
package com.oblelix.zenit.drawer;

import android.content.Context;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblelix.zenit.ActivityLauncher;

import app.sort.LauncherListAdapter;

import launcher.AppInfo;
import launcher.ItemInfo;
import launcher.ItemModel;
import launcher.NotificationCounter;

import app.billing.RowTouchHelper;
import app.billing.SwipeSettleAnimator;
import app.billing.SwipeTouchHandler;

import app.launcher.ui.AppViewListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * App drawer showing the workspace items in a vertical list.
 */
public final class AppListView extends RecyclerView implements AppDrawer
{
   public LauncherListAdapter adapter;
   public ItemModel           model;

   public ScrollBar scrollbar;

   public AppListView(Context context)
   {
      super(context, null);
      // Lets rows scroll into the padding area; the padding offset overrides below move the fading
      // edges out to the view's outer edges to match.
      this.setClipToPadding(false);

      this.setHorizontalScrollBarEnabled(false);
      this.setVerticalScrollBarEnabled(false);
      this.setHasFixedSize(true);
      this.setVerticalFadingEdgeEnabled(true);
      this.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
      this.adapter = new LauncherListAdapter();

      // Attach the touch helper to this view, detaching it from any previous one first
      RowTouchHelper touchHelper = new RowTouchHelper(this.adapter);
      // The helper is only rewired when it points at another view. If it was attached elsewhere,
      // its decoration and listeners are removed from that view and pending settle animations are
      // ended before their list is cleared.
      RecyclerView attached = touchHelper.recyclerView;
      if (attached != this)
      {
         SwipeTouchHandler touchListener = touchHelper.touchListener;
         if (attached != null)
         {
            attached.removeItemDecoration(touchHelper);
            RecyclerView previous = touchHelper.recyclerView;
            previous.removeOnItemTouchListener(touchListener);
            previous.removeOnChildAttachStateChangeListener(touchHelper);
            ArrayList animations = touchHelper.recoverAnimations;
            int size = animations.size();
            while (--size >= 0)
            {
               ((SwipeSettleAnimator) animations.get(0)).animator.end();
            }
            animations.clear();
         }
         touchHelper.recyclerView = this;
         this.addItemDecoration(touchHelper);
         touchHelper.recyclerView.addOnItemTouchListener(touchListener);
         touchHelper.recyclerView.addOnChildAttachStateChangeListener(touchHelper);
         // Taken from this view's context so swipe detection uses the device's scaled threshold.
         touchHelper.touchSlop = ViewConfiguration.get(touchHelper.recyclerView.getContext())
                                                  .getScaledTouchSlop();
      }

      ActivityLauncher.getLauncher(context);
      this.setAdapter(this.adapter);
   }

   @Override
   public final boolean canScrollHorizontally(int direction)
   {
      return false;
   }

   @Override
   public int getBottomPaddingOffset()
   {
      return this.getPaddingBottom();
   }

   @Override
   public int getTopPaddingOffset()
   {
      // A negative top offset and a positive bottom offset shift the fading edges by the padding,
      // because content is drawn into the padding.
      return -this.getPaddingTop();
   }

   @Override
   public final boolean isPaddingOffsetRequired()
   {
      return true;
   }

   @Override
   public final void onScrollChanged(int l, int t, int oldl, int oldt)
   {
      super.onScrollChanged(l, t, oldl, oldt);

      // Fraction is the offset over the scrollable distance, and pages is range over height
      // rounded up. Range 3000, height 1000 and offset 1000 give 0.5 and 3 pages, and range 2500
      // also gives 3 pages. Content no taller than the view gives fraction 0, and height 0 gives 0
      // pages, which fades the bar out. Nothing is sent while the bar is missing or not VISIBLE.
      int height = this.getHeight();
      int range = this.computeVerticalScrollRange();
      if (this.scrollbar != null && this.scrollbar.getVisibility() == View.VISIBLE)
      {
         float scroll = range > height ?
                        (float) this.computeVerticalScrollOffset() / (range - height) :
                        0.0f;
         this.scrollbar.setScroll(scroll);

         float screens = height != 0 ? range / (float) height : 0;
         int pages = (int) Math.ceil(screens);
         this.scrollbar.setNumPages(pages);
      }
   }

   @Override
   public final void updateApp(AppInfo info)
   {
      // A position of -1 means the app is not among the current items, so nothing is notified.
      if (this.model != null && this.model.getPosition(info) != -1)
      {
         this.adapter.notifyItemRangeChanged(this.model.getPosition(info), 1, null);
      }
   }

   @Override
   public final void removeItem(ItemInfo info, int position)
   {
      if (this.model == null)
      {
         return;
      }

      // Only the adapter is told, and RecyclerView expects the data behind it to already reflect
      // the removal at this position. With no model bound there are no rows, so the call is
      // skipped.
      this.adapter.notifyItemRangeRemoved(position, 1);
   }

   @Override
   public final void changeItem(ItemInfo info, int position)
   {
      if (this.model == null)
      {
         return;
      }
      this.adapter.notifyItemRangeChanged(position, 1, null);
   }

   @Override
   public final void insertItem(ItemInfo info, int position)
   {
      if (this.model == null)
      {
         return;
      }
      this.adapter.notifyItemRangeInserted(position, 1);
   }

   @Override
   public final void stopScrolling()
   {
      if (this.getScrollState() != SCROLL_STATE_IDLE)
      {
         this.stopScroll();
      }
   }

   @Override
   public final void reset()
   {

   }

   /**
    * Converted to a relative scroll from the current offset, on the scale of onScrollChanged. Range
    * 3000, height 1000, fraction 0.5 and offset 500 scroll by 500.
    */
   @Override
   public final void scrollToFraction(float fraction)
   {
      // Stopping first keeps a running fling from carrying on past the requested position.
      this.stopScroll();
      int newScroll = (int) ((fraction * (this.computeVerticalScrollRange() - this.getHeight())) -
          this.computeVerticalScrollOffset());
      this.scrollBy(0, newScroll);
   }

   @Override
   public void setAppViewListener(AppViewListener appViewListener)
   {
      this.adapter.listener = appViewListener;
   }

   @Override
   public void setNotifications(Map<String, NotificationCounter> map)
   {

   }

   @Override
   public void setWorkspaceItems(ItemModel model)
   {
      // The same ItemModel becomes the adapter's data, and notifyDataSetChanged rebinds every row
      // because no finer change is known.
      this.model = model;
      this.adapter.items = model;
      this.adapter.notifyDataSetChanged();
   }

   @Override
   public void setScrollbar(ScrollBar bar)
   {
      this.scrollbar = bar;

      // Repeats the fraction and page computation from onScrollChanged, without the visibility
      // check, so a newly bound bar shows the current state at once.
      if (this.scrollbar != null)
      {
         int height = this.getHeight();
         int range = this.computeVerticalScrollRange();

         this.scrollbar.setAllowPresetPageCount(true);
         float scroll = range > height ?
                        (float) this.computeVerticalScrollOffset() / (range - height) : 0.0f;
         this.scrollbar.setScroll(scroll);

         float screens = height != 0 ? range / (float) height : 0;
         int pages = (int) Math.ceil(screens);
         this.scrollbar.setNumPages(pages);
      }
   }
}
