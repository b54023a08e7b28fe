/*
 * LinearLayout that stacks the launcher's app drawer, scroll bar and hotseat, horizontally in
 * landscape and vertically otherwise. setAppDrawer and setScrollBar swap the drawer view or scroll
 * bar by type, keep the drawer at child index 0 and the scroll bar at 1, and bind the scroll bar
 * to the drawer whenever either one changes. The hotseat is created on demand and added last.
 * onMeasure applies paddings and margins from the launcher's WorkspaceMetrics before each measure,
 * and onConfigurationChanged redoes the layout params when the orientation flips.
 */
package com.oblelix.zenit.drawer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.hotseat.Hotseat;

import launcher.AppInfo;
import launcher.ItemModel;
import launcher.NotificationCounter;

import app.launcher.ui.AppViewListener;

import app.workspace.WorkspaceMetrics;

import java.util.List;
import java.util.Map;

/**
 * Drawer container holds the AppDrawer, ScrollBar and Hotseat, and is responsible for
 * placing them based on orientation + measurement.
 */
public final class DrawerContainer extends LinearLayout
{
   public final AppViewListener             appViewListener;
   public final WorkspaceMetrics            settings;
   public       ScrollBar                   scrollBar;
   public       Hotseat                     hotseat;
   public       ViewGroup                   appDrawer;
   public       Configuration               configuration;

   public DrawerContainer(Context context, AppViewListener appViewListener)
   {
      super(context);

      this.appViewListener = appViewListener;
      // A copy of the starting configuration, kept so onConfigurationChanged can tell whether the
      // orientation actually changed.
      this.configuration = new Configuration(context.getResources()
                                  .getConfiguration());
      this.setOrientation(this.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                          HORIZONTAL :
                          VERTICAL);
      ActivityLauncher launcher = ActivityLauncher.getLauncher(context);
      this.settings = launcher.gridSettings;
   }

   public static LayoutParams buildLayoutParams(int orientation)
   {
      // In a horizontal layout the child wraps its width and fills the height, giving a column
      // beside the drawer. In a vertical layout it fills the width and wraps its height, giving a
      // row below it.
      return new LayoutParams(orientation == HORIZONTAL ?
                              LayoutParams.WRAP_CONTENT :
                              LayoutParams.MATCH_PARENT, orientation == HORIZONTAL ?
                                                         LayoutParams.MATCH_PARENT :
                                                         LayoutParams.WRAP_CONTENT);
   }

   @Override
   public final void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      if (newConfig == null)
      {
         return;
      }

      // Only an orientation change rebuilds the params; other changes just replace the stored copy
      // below.
      if (this.configuration.orientation != newConfig.orientation)
      {
         int orientation = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                           HORIZONTAL : VERTICAL;
         this.setOrientation(orientation);

         if (this.appDrawer != null)
         {
            boolean isLandscape = orientation == HORIZONTAL;
            // Zero size along the layout axis with weight 1 lets the drawer take whatever space
            // the scroll bar and hotseat leave.
            this.appDrawer.setLayoutParams(new LayoutParams(isLandscape ?
                                                            0 :
                                                            LayoutParams.MATCH_PARENT, isLandscape ?
                                                                                       LayoutParams.MATCH_PARENT :
                                                                                       0, 1.0f));
         }
         if (this.scrollBar != null)
         {
            this.scrollBar.setLayoutParams(buildLayoutParams(orientation));
         }
         if (this.hotseat != null)
         {
            this.hotseat.setLayoutParams(buildLayoutParams(orientation));
         }
      }
      // Stored as a copy so the next comparison is made against this configuration's values.
      this.configuration = new Configuration(newConfig);
   }

   public void setAppDrawer(int type)
   {
      ViewGroup newDrawer = null;
      AppDrawer drawer = null;
      // Type 2 selects the list, 1 the paged workspace and any other value the grid. If the
      // current drawer already has the chosen class, newDrawer stays null and nothing changes.
      switch (type)
      {
         default:
            if (!(this.appDrawer instanceof AppGridScrollView))
            {
               AppGridScrollView gridDrawer = new AppGridScrollView(this.getContext());
               drawer = gridDrawer;
               newDrawer = gridDrawer;
            }
            break;
         case 2:
            if (!(this.appDrawer instanceof AppListView))
            {
               AppListView listDrawer = new AppListView(this.getContext());
               drawer = listDrawer;
               newDrawer = listDrawer;
            }
            break;
         case 1:
            if (!(this.appDrawer instanceof PagedWorkspace))
            {
               PagedWorkspace pagedDrawer = new PagedWorkspace(this.getContext());
               drawer = pagedDrawer;
               newDrawer = pagedDrawer;
            }
            break;
      }

      if (newDrawer != null)
      {
         if (this.appDrawer != null)
         {
            this.removeView(this.appDrawer);
         }
         this.appDrawer = newDrawer;
         // The new view gets the listener here, but not the item model or notifications; those
         // arrive through setWorkspaceItems and setNotifications.
         drawer.setAppViewListener(this.appViewListener);
         if (this.scrollBar != null)
         {
            // bindTo makes the drawer push its current scroll fraction and page count into the
            // bar.
            this.scrollBar.bindTo((AppDrawer) this.appDrawer);
         }

         boolean isLandscape = this.getOrientation() == HORIZONTAL;
         // Index 0 keeps the drawer before the scroll bar and the hotseat.
         this.addView(this.appDrawer, 0, new LayoutParams(isLandscape ?
                                                          0 :
                                                          LayoutParams.MATCH_PARENT, isLandscape ?
                                                                                     LayoutParams.MATCH_PARENT :
                                                                                     0, 1.0f));
      }
   }

   public void setWorkspaceItems(ItemModel items)
   {
      if (this.appDrawer != null)
      {
         ((AppDrawer) this.appDrawer).setWorkspaceItems(items);
      }
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      // Paddings and hotseat margins are set before super.onMeasure so the children are measured
      // with the current metrics. In portrait only the drawer gets the top content inset. In
      // landscape the top and bottom content insets are added to the drawer and scroll bar
      // paddings and to the hotseat margins.
      WorkspaceMetrics metrics = this.settings;
      Rect contentPadding = metrics.contentPadding;

      if (!metrics.landscape)
      {
         if (this.appDrawer != null)
         {
            this.appDrawer.setPadding(metrics.gapLeft,
                                      contentPadding.top + metrics.gapTop,
                                      metrics.gapRight,
                                      metrics.gapBottom);
         }

         if (this.scrollBar != null)
         {
            this.scrollBar.setPadding(metrics.leftInset,
                                      metrics.startOffset,
                                      metrics.rightInset,
                                      metrics.endOffset);
         }

         if (this.hotseat != null)
         {
            // The cast holds because the hotseat is added with LinearLayout params from
            // buildLayoutParams.
            LayoutParams layoutParams = (LayoutParams) this.hotseat.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.leftMargin = metrics.innerLeft;
            layoutParams.rightMargin = metrics.innerRight;

            this.hotseat.setLayoutParams(layoutParams);
            this.hotseat.setPadding(0,
                                    metrics.bottomInset,
                                    0,
                                    metrics.topInset);
         }
      }
      else
      {
         if (this.appDrawer != null)
         {
            this.appDrawer.setPadding(metrics.gapLeft,
                                      contentPadding.top + metrics.gapTop,
                                      metrics.gapRight,
                                      contentPadding.bottom + metrics.gapBottom);
         }

         if (this.scrollBar != null)
         {
            this.scrollBar.setPadding(metrics.leftInset,
                                      contentPadding.top + metrics.startOffset,
                                      metrics.rightInset,
                                      contentPadding.bottom + metrics.endOffset);
         }

         if (this.hotseat != null)
         {
            LayoutParams layoutParams = (LayoutParams) this.hotseat.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.topMargin = contentPadding.top + metrics.innerRight;
            layoutParams.bottomMargin = contentPadding.bottom + metrics.innerLeft;

            this.hotseat.setLayoutParams(layoutParams);
            this.hotseat.setPadding(metrics.innerLeft,
                                    0,
                                    metrics.innerRight,
                                    0);
         }
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   public void setHotseatApps(List<AppInfo> appInfos)
   {
      if (this.hotseat != null)
      {
         this.hotseat.setHotseatApps(appInfos);
      }
   }

   public void setHotseatBackgroundEnabled(boolean showBackground)
   {
      if (this.hotseat != null)
      {
         this.hotseat.setBackgroundEnabled(showBackground);
      }
   }

   public void setHotseatEnabled(boolean enabled)
   {
      if (enabled)
      {
         // The hotseat is built once and appended last. Disabling drops the reference, so enabling
         // again builds a new one.
         if (this.hotseat == null)
         {
            this.hotseat = new Hotseat(this.getContext());
            this.hotseat.setClipChildren(false);
            this.hotseat.setClipToPadding(false);
            this.hotseat.setLauncherAppViewListener(this.appViewListener);

            this.addView(this.hotseat, buildLayoutParams(this.getOrientation()));
         }
      }
      else
      {
         if (this.hotseat != null)
         {
            this.removeView(this.hotseat);
         }
         this.hotseat = null;
      }
   }

   public void setNotifications(Map<String, NotificationCounter> map)
   {
      if (this.appDrawer != null)
      {
         ((AppDrawer) this.appDrawer).setNotifications(map);
      }
      if (this.hotseat != null)
      {
         this.hotseat.setNotifications(map);
      }
   }

   public void setScrollBar(int type)
   {
      ScrollBar newScrollBar = null;
      // Type 0 selects dots, 2 the thumb bar and any other value the line bar. An existing bar of
      // the chosen class is kept.
      switch (type)
      {
         case 0:
            if (!(this.scrollBar instanceof DotsScrollBar))
            {
               newScrollBar = new DotsScrollBar(this.getContext());
            }
            break;
         default:
            if (!(this.scrollBar instanceof LineScrollbar))
            {
               newScrollBar = new LineScrollbar(this.getContext());
            }
            break;
         case 2:
            if (!(this.scrollBar instanceof ThumbScrollbar))
            {
               newScrollBar = new ThumbScrollbar(this.getContext());
            }
            break;
      }

      if (newScrollBar != null)
      {
         if (this.scrollBar != null)
         {
            this.removeView(this.scrollBar);
         }
         this.scrollBar = newScrollBar;
         if (this.appDrawer != null)
         {
            this.scrollBar.bindTo((AppDrawer) this.appDrawer);
         }
         // Index 1 puts the bar right after the drawer.
         this.addView(this.scrollBar, 1, buildLayoutParams(this.getOrientation()));
      }
   }

   public void setScrollBarVisibility(int mode)
   {
      // Without a scroll bar the mode is dropped, and a bar created later by setScrollBar does not
      // receive it.
      if (this.scrollBar != null)
      {
         this.scrollBar.setScrollBarVisibility(mode);
      }
   }
}
