package com.oblelix.zenit.drawer;

import launcher.AppInfo;
import launcher.ItemInfo;
import launcher.ItemModel;
import launcher.NotificationCounter;

import app.launcher.ui.AppViewListener;

import java.util.Map;

/**
 * View that shows the workspace items of the drawer and reports its scroll state to a
 * {@link ScrollBar}.
 */
public interface AppDrawer
{
   /**
    * Refreshes the view of the given app, if it is part of the current items.
    */
   void updateApp(AppInfo info);

   /**
    * AppListView uses position as the adapter position of the single item it notifies.
    */
   void removeItem(ItemInfo info, int position);

   void changeItem(ItemInfo info, int position);

   void insertItem(ItemInfo info, int position);

   void stopScrolling();

   void reset();

   /**
    * fraction is a share of the whole scroll range, from 0 for the start to 1 for the end.
    */
   void scrollToFraction(float fraction);

   void setAppViewListener(AppViewListener appViewListener);

   void setNotifications(Map<String, NotificationCounter> counters);

   void setWorkspaceItems(ItemModel items);

   void setScrollbar(ScrollBar bar);
}
