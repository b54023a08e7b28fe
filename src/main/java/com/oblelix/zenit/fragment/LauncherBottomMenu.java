/*
 * Builds the launcher's bottom sheet for an app in the drawer or dock, a home-screen widget or a
 * folder, and runs the chosen action. The fields boundItem, appWidgetView and menuMode decide what
 * it shows and what its actions act on. onCreateView inflates the layout once and keeps rootView
 * for later shows, and updateMenuVisibility then shows only the rows for the current mode. For
 * apps, onResume clears the deep-shortcut rows and posts an IconLoadTask, given this menu, to the
 * worker thread; onDismiss cancels it. Every click dismisses the sheet first and then dispatches
 * on the view id; any other id is a deep-shortcut row.
 */
package com.oblelix.zenit.fragment;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LauncherApps;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.sort.SortListClickListener;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.ActivitySettings;
import com.oblelix.zenit.ActivitySort;
import com.oblelix.zenit.Application;
import com.oblelix.zenit.R;
import com.oblelix.zenit.dialog.NewAppFolderDialogFragment;
import com.oblelix.zenit.drawer.AppDrawer;
import com.oblelix.zenit.view.CompoundTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.android.material.snackbar.Snackbar;

import shortcuts.IconLoadTask;

import util.Utilities;

import app.launcher.FolderStore;
import app.launcher.WorkerThread;

import launcher.FolderInfo;
import launcher.AppInfo;
import launcher.ItemInfo;
import launcher.RankedIndex;
import launcher.ShortcutEntry;


import com.google.android.material.dialog.MaterialAlertDialogBuilder;



import app.workspace.ActivityClickListener;
import app.workspace.FolderActionHandler;
import app.workspace.InsertItemClickListener;
import app.workspace.AddToFolderClickListener;
import app.workspace.WorkspaceMetrics;

import upgrade.UpgradeClickListener;

import compat.ShortcutStarter;

public class LauncherBottomMenu extends BottomMenu implements View.OnClickListener {

	/**
	 * Zero when deep shortcuts are unsupported, so no shortcut kinds are requested; otherwise both
	 * dynamic and manifest shortcuts are matched.
	 */
	public static final int SHORTCUT_QUERY_FLAGS = Utilities.SUPPORTS_DEEP_SHORTCUTS ?
			LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC | LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST : 0;

	/**
	 * Values for menuMode. updateMenuVisibility, onResume and the dock actions branch on them.
	 */
	public static final int MENU_MODE_APP_DRAWER = 0;
	public static final int MENU_MODE_HOTSEAT = 1;
	public static final int MENU_MODE_HOMESCREEN_WIDGET = 2;
	public static final int MENU_MODE_HOMESCREEN_FOLDER = 3;

	/**
	 * Handler on the main looper, for posting work back to the UI thread.
	 */
	public final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ViewGroup rootView;
	public CompoundTextView appTitleView;

	public ViewGroup deepShortcutContainer;
	public View deepShortcutsDivider;

	public TextView upgradeZenitView,
			appInfoView,
			appHideView,
			appUninstallView,
			addToFolderView,
			renameFolderView,
			removeFolderView,
			pinToHotseatView;

	public View unpinFromHotseatView,
			hotseatOptionsDivider;

	public TextView sortHotseatAppsView,
			sortAppWidgetsView,
			addAppWidgetView,
			removeAppWidgetView,
			resizeAppWidgetView;

	/**
	 * The item the actions apply to. Drawer and dock actions cast it to AppInfo, and the folder
	 * actions cast it to FolderInfo.
	 */
	public ItemInfo boundItem;
	/**
	 * The widget host view used by the widget actions. Its tag holds the widget's RankedIndex, and
	 * its id selects the saved entries to delete.
	 */
	public AppWidgetHostView appWidgetView;

	/**
	 * Starts at -1, which matches no MENU_MODE_* value, so no mode-specific rows appear until a
	 * mode is set.
	 */
	public int menuMode = -1;

	// task started for the bound app when the menu resumes
	public IconLoadTask iconLoadTask;

	@Override
	public final View onCreateView(LayoutInflater inflater,
	                         @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The view tree is built only on the first call and kept in rootView across shows, so the
		// lookups and listeners are set once. Visibility is still recomputed on every call.
		if (rootView == null) {
			rootView = (ViewGroup) LayoutInflater.from(getContext())
					.inflate(R.layout.launcher_bottom_sheet, container, false);
			appTitleView = rootView.findViewById(R.id.bottom_menu_app_icon);
			appTitleView.setDrawableDirection(CompoundTextView.DIRECTION_TOP);
			// Uses the launcher grid's icon size, so the header icon matches the workspace icons.
			appTitleView
					.setDrawableSize(ActivityLauncher.getLauncher(getContext()).gridSettings.iconSize);
			deepShortcutContainer = rootView.findViewById(R.id.bottom_menu_deep_shortcut_container);
			deepShortcutsDivider = rootView.findViewById(R.id.bottom_menu_deep_shortcuts_divider);
			upgradeZenitView = rootView.findViewById(R.id.bottom_menu_upgrade_zenit);
			appInfoView = rootView.findViewById(R.id.bottom_menu_app_info);
			appHideView = rootView.findViewById(R.id.bottom_menu_app_hide);
			appUninstallView = rootView.findViewById(R.id.bottom_menu_app_uninstall);
			addToFolderView = rootView.findViewById(R.id.bottom_menu_add_to_folder);
			renameFolderView = rootView.findViewById(R.id.bottom_menu_rename_folder);
			removeFolderView = rootView.findViewById(R.id.bottom_menu_remove_folder);
			pinToHotseatView = rootView.findViewById(R.id.bottom_menu_pin_to_hotseat);
			unpinFromHotseatView = rootView.findViewById(R.id.bottom_menu_unpin_from_hotseat);
			hotseatOptionsDivider = rootView.findViewById(R.id.bottom_menu_hotseat_options_divider);
			sortHotseatAppsView = rootView.findViewById(R.id.bottom_menu_sort_hotseat_apps);
			resizeAppWidgetView = rootView.findViewById(R.id.bottom_menu_resize_app_widget);
			removeAppWidgetView = rootView.findViewById(R.id.bottom_menu_remove_app_widget);
			addAppWidgetView = rootView.findViewById(R.id.bottom_menu_add_app_widget);
			sortAppWidgetsView = rootView.findViewById(R.id.bottom_menu_sort_app_widgets);

			View setWallpaperView = rootView.findViewById(R.id.bottom_menu_set_wallpaper);
			View launcherSettingsView = rootView.findViewById(R.id.bottom_menu_launcher_settings);
			View systemSettingsView = rootView.findViewById(R.id.bottom_menu_system_settings);

			// Every row routes to onClick, which tells the rows apart by view id.
			setWallpaperView.setOnClickListener(this);
			launcherSettingsView.setOnClickListener(this);
			systemSettingsView.setOnClickListener(this);
			upgradeZenitView.setOnClickListener(this);
			appInfoView.setOnClickListener(this);
			appHideView.setOnClickListener(this);
			appUninstallView.setOnClickListener(this);
			addToFolderView.setOnClickListener(this);
			renameFolderView.setOnClickListener(this);
			removeFolderView.setOnClickListener(this);
			pinToHotseatView.setOnClickListener(this);
			unpinFromHotseatView.setOnClickListener(this);
			sortHotseatAppsView.setOnClickListener(this);
			resizeAppWidgetView.setOnClickListener(this);
			removeAppWidgetView.setOnClickListener(this);
			addAppWidgetView.setOnClickListener(this);
			sortAppWidgetsView.setOnClickListener(this);
		}
		updateMenuVisibility();
		return rootView;
	}

	// shows only the menu items that fit the bound item and the menu mode
	public final void updateMenuVisibility() {
		// Nothing can be updated before onCreateView has inflated the views.
		if (rootView == null) return;

		// The upgrade row disappears once the upgrade is purchased.
		upgradeZenitView.setVisibility(Application.settingsManager.isUpgradePurchased() ?
				View.GONE : View.VISIBLE);

		// Drawer mode needs an AppInfo. Its else branch hides the app rows, and the dock block
		// below may show some of them again.
		boolean isAppDrawerMode =
				boundItem instanceof AppInfo && menuMode == MENU_MODE_APP_DRAWER;
		if (isAppDrawerMode) {
			AppInfo appInfo = (AppInfo) boundItem;
			appTitleView.setIcon(appInfo.copyIcon());
			appTitleView.setText(appInfo.title);
			appTitleView.setVisibility(View.VISIBLE);
			appInfoView.setVisibility(View.VISIBLE);
			appHideView.setVisibility(View.VISIBLE);
			// System apps can't be uninstalled, so the uninstall row is hidden for them in both
			// app modes.
			appUninstallView.setVisibility(appInfo.isSystemApp ? View.GONE : View.VISIBLE);
			addToFolderView.setVisibility(View.VISIBLE);
			pinToHotseatView.setVisibility(View.VISIBLE);
			hotseatOptionsDivider.setVisibility(View.VISIBLE);
		}
		else {
			appTitleView.setIcon(null);
			appTitleView.setText("");
			appTitleView.setVisibility(View.GONE);
			appInfoView.setVisibility(View.GONE);
			appHideView.setVisibility(View.GONE);
			appUninstallView.setVisibility(View.GONE);
			pinToHotseatView.setVisibility(View.GONE);
		}

		// This block runs after the drawer block. In dock mode it shows the title, info and
		// uninstall rows that the drawer block hid, but the hide row stays hidden and the pin row
		// keeps the GONE set above.
		boolean isHotseatMode =
				boundItem != null && menuMode == MENU_MODE_HOTSEAT;
		if (isHotseatMode) {
			AppInfo appInfo = (AppInfo) boundItem;
			appTitleView.setIcon(appInfo.copyIcon());
			appTitleView.setText(appInfo.title);
			appTitleView.setVisibility(View.VISIBLE);
			appInfoView.setVisibility(View.VISIBLE);
			appHideView.setVisibility(View.GONE);
			appUninstallView.setVisibility(appInfo.isSystemApp ? View.GONE : View.VISIBLE);
			addToFolderView.setVisibility(View.VISIBLE);
			hotseatOptionsDivider.setVisibility(View.VISIBLE);
			unpinFromHotseatView.setVisibility(View.VISIBLE);
			sortHotseatAppsView.setVisibility(View.VISIBLE);
		}
		else {
			sortHotseatAppsView.setVisibility(View.GONE);
			unpinFromHotseatView.setVisibility(View.GONE);
		}

		// Every mode other than drawer and dock hides folder-adding and the shortcut area,
		// including the unset mode -1.
		if (menuMode != MENU_MODE_APP_DRAWER && menuMode != MENU_MODE_HOTSEAT) {
			addToFolderView.setVisibility(View.GONE);
			setDeepShortcutsVisible(false);
		}

		// Because rootView is reused, each row must be set explicitly. The widget and folder
		// blocks hide the dock divider, which may still be visible from an earlier app menu.
		boolean isAppWidgetMode =
				menuMode == MENU_MODE_HOMESCREEN_WIDGET;
		if (isAppWidgetMode) {
			resizeAppWidgetView.setVisibility(View.VISIBLE);
			removeAppWidgetView.setVisibility(View.VISIBLE);
			addAppWidgetView.setVisibility(View.VISIBLE);
			sortAppWidgetsView.setVisibility(View.VISIBLE);
			hotseatOptionsDivider.setVisibility(View.GONE);
		}
		else {
			resizeAppWidgetView.setVisibility(View.GONE);
			removeAppWidgetView.setVisibility(View.GONE);
			addAppWidgetView.setVisibility(View.GONE);
			sortAppWidgetsView.setVisibility(View.GONE);
		}

		boolean isFolderMode =
				menuMode == MENU_MODE_HOMESCREEN_FOLDER;
		if (isFolderMode) {
			hotseatOptionsDivider.setVisibility(View.GONE);
			renameFolderView.setVisibility(View.VISIBLE);
			removeFolderView.setVisibility(View.VISIBLE);
		}
		else {
			renameFolderView.setVisibility(View.GONE);
			removeFolderView.setVisibility(View.GONE);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Shortcut rows are rebuilt on every resume in the app modes. Old rows are removed and the
		// area is hidden; only a call to setDeepShortcutsVisible(true) shows it again.
		if (boundItem != null && (menuMode == MENU_MODE_APP_DRAWER || menuMode == MENU_MODE_HOTSEAT)) {
			deepShortcutContainer.removeAllViews();
			setDeepShortcutsVisible(false);
			if (boundItem instanceof AppInfo) {
				FragmentActivity context = getActivity();
				AppInfo appInfo = (AppInfo) boundItem;
				// Tasks only start when deep shortcuts are supported. Any earlier task is cancelled first, so
				// only one runs per menu.
				if (!Utilities.SUPPORTS_DEEP_SHORTCUTS || context == null) return;
				if (iconLoadTask != null) iconLoadTask.cancel();
				iconLoadTask = new IconLoadTask(context, this, appInfo);
				WorkerThread.workerHandler.post(iconLoadTask);
			}
		}
	}

	/**
	 * Shows or hides the shortcut container and its divider together, changing each only when its
	 * visibility differs from the target. The early return leaves the divider alone when it
	 * already matches.
	 */
	public final void setDeepShortcutsVisible(boolean visible) {
		if (visible) {
			int visibility = deepShortcutContainer.getVisibility();
			if (visibility != View.VISIBLE)
				deepShortcutContainer.setVisibility(View.VISIBLE);
			visibility = deepShortcutsDivider.getVisibility();
			if (visibility == View.VISIBLE) return;
		}
		else {
			int visibility = deepShortcutContainer.getVisibility();
			if (visibility != View.GONE)
				deepShortcutContainer.setVisibility(View.GONE);
			visibility = deepShortcutsDivider.getVisibility();
			if (visibility == View.GONE) return;
		}
		deepShortcutsDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onClick(final View view) {
		// close the menu before handling the chosen item
		dismiss();

		ActivityLauncher activity = getActivity() instanceof ActivityLauncher ?
				(ActivityLauncher) getActivity() : null;

		// Cases that need a context, the launcher activity or the bound item return early when it
		// is missing. Since dismiss() has already run, an early return only skips the action.
		switch (view.getId()) {
			case R.id.bottom_menu_set_wallpaper:
				if (getContext() == null) return;
				Utilities.openWallpaperChooser(getContext());
				break;
			case R.id.bottom_menu_launcher_settings:
				if (getContext() == null) return;
				Intent settingsIntent = new Intent(getContext(), ActivitySettings.class);
				getContext().startActivity(settingsIntent);
				break;
			case R.id.bottom_menu_system_settings:
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				// Opens the system settings screen through the fragment's own startActivity.
				startActivity(intent);
				break;
			case R.id.bottom_menu_upgrade_zenit:
				if (activity != null) activity.showUpgradeDialog();
				break;
			case R.id.bottom_menu_app_info:
				if (getContext() != null)
					Utilities.openAppInfo(getContext(), (AppInfo) boundItem);
				break;
			case R.id.bottom_menu_app_hide:
				if (boundItem == null || activity == null) return;
				AppInfo appInfo = (AppInfo) boundItem;
				// Hiding an app needs the upgrade; without it, a dialog offers the upgrade
				// instead.
				if (activity.upgradeController.isUpgradePurchased()) {
					// Marks the app as selected and refreshes its drawer entry when the drawer
					// exists, then stores its component in the hidden-apps preference.
					appInfo.selected = true;
					if (activity.appDrawer != null && activity.appDrawer.appDrawer != null) {
						((AppDrawer) activity.appDrawer.appDrawer).updateApp(appInfo);
					}
					List<ComponentName> hiddenApps = Utilities.getHiddenDrawerApps(activity);
					// A component that is already listed is not added again, so hiding the same
					// app twice leaves the list unchanged. When nothing is stored yet, a
					// one-element list is saved.
					if (hiddenApps != null) {
						if (!hiddenApps.contains(appInfo.component)) {
							hiddenApps.add(appInfo.component);
						}
					}
					else hiddenApps = Collections.singletonList(appInfo.component);
					// The list is serialized into one string under the hidden-apps preference key.
					Utilities.getPrefs(activity).edit().putString("pref_key_hidden_drawer_apps"
							, Utilities.serializeComponents(hiddenApps)).apply();
				}
				else {
					MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
					builder.setTitle(R.string.dialog_title_upgrade_zenit);
					builder.setMessage(R.string.dialog_message_zenit_upgrade_feature);
					builder.setPositiveButton(R.string.dialog_button_upgrade_zenit,
							new UpgradeClickListener(2, activity));
					builder.show();
				}
				break;
			case R.id.bottom_menu_app_uninstall:
				if (getContext() == null) return;
				Context uninstallContext = getContext();
				AppInfo uninstallApp = (AppInfo) boundItem;
				// The uninstall request goes through a package: URI built from the app's package
				// name.
				try {
					Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
					uninstallIntent.setData(Uri.parse("package:" + uninstallApp.packageName));
					uninstallContext.startActivity(uninstallIntent);
				} catch (ActivityNotFoundException e) {
					// no app handles the uninstall request
				}
				break;
			case R.id.bottom_menu_add_to_folder:
				if (boundItem == null || activity == null) return;
				AppInfo appItem = (AppInfo) boundItem;
				ArrayList<FolderInfo> folders = null;
				FolderStore folderStore;
				// Only the reading of the folder store reference is done under the model's state
				// lock; its folder list is read after the lock is released.
				synchronized (activity.workspaceModel.stateLock) {
					folderStore = activity.workspaceModel.folderStore;
				}
				folders = folderStore.folders;
				int folderCount = folders.size();
				// Index 0 is the "create new folder" entry, so folder x appears at index x + 1.
				// For example, two folders give three titles: create, folder 0 and folder 1. The
				// click listener gets the same list and store.
				String[] folderTitles = new String[folderCount + 1];
				folderTitles[0] = activity.getString(R.string.create_new_folder);
				for (int x = 0; x < folderCount; x++) {
					folderTitles[x + 1] = folders.get(x).title;
				}
				AddToFolderClickListener folderClickListener = new AddToFolderClickListener(activity,
						appItem, folders, folderStore);
				MaterialAlertDialogBuilder folderDialog = new MaterialAlertDialogBuilder(activity);
				folderDialog.setTitle(R.string.select_folder);
				folderDialog.setItems(folderTitles, folderClickListener);
				folderDialog.setNegativeButton(android.R.string.cancel, null);
				folderDialog.show();
				break;
			case R.id.bottom_menu_pin_to_hotseat:
				if (boundItem == null || activity == null) return;
				AppInfo pinApp = (AppInfo) boundItem;
				ArrayList<AppInfo> hotseatApps = activity.workspaceModel.getDockApps();
				if (hotseatApps == null) return;
				Snackbar bottomMenuHotseatSnackbar = null;
				// There are three outcomes. An app already pinned gets a short notice. A full
				// dock, with size at or above hotseatCapacity (for example 5 of 5), offers to
				// manage it. Otherwise the app is appended, the dock views and drawer
				// notifications are refreshed, and the new order is saved.
				if (!hotseatApps.contains(pinApp)) {
					if (hotseatApps.size() >= activity.gridSettings.hotseatCapacity) {
						bottomMenuHotseatSnackbar = Snackbar.make(activity.pagedWorkspace,
								R.string.dock_full, Snackbar.LENGTH_LONG);
						bottomMenuHotseatSnackbar.setAction(R.string.manage,
								new ActivityClickListener(activity, 0));
					}
					else {
						hotseatApps.add(pinApp);
						if (activity.appDrawer != null) {
							if (activity.appDrawer.hotseat != null)
								activity.appDrawer.hotseat.syncChildViews();
							activity.appDrawer.setNotifications(activity.workspaceModel
									.getNotificationsByPackage());
						}
						Utilities.saveHotseat(activity, Utilities.serializeComponents(hotseatApps));
						bottomMenuHotseatSnackbar = Snackbar.make(activity.pagedWorkspace,
								R.string.pinned_to_dock, Snackbar.LENGTH_LONG);
						bottomMenuHotseatSnackbar.setAction(R.string.sort,
								new ActivityClickListener(activity, 0));
					}
				} else {
					bottomMenuHotseatSnackbar = Snackbar.make(activity.pagedWorkspace,
							R.string.app_already_pinned, Snackbar.LENGTH_SHORT);
				}
				// Every branch above assigns the snackbar, so it is shown exactly once.
				bottomMenuHotseatSnackbar.show();
				break;
			case R.id.bottom_menu_unpin_from_hotseat:
				if (boundItem == null || activity == null) return;
				AppInfo unpinApp = (AppInfo) boundItem;
				ArrayList<AppInfo> hotseatItems = activity.workspaceModel.getDockApps();
				if (hotseatItems == null) return;
				// The old index is taken before removal, so the undo action gets the same list,
				// that index and the app to put back. Nothing happens when the app isn't docked.
				if (hotseatItems.contains(unpinApp)) {
					int oldPosition = hotseatItems.indexOf(unpinApp);
					hotseatItems.remove(unpinApp);
					if (activity.appDrawer != null &&
							activity.appDrawer.hotseat != null) {
						activity.appDrawer.hotseat.syncChildViews();
					}
					Utilities.saveHotseat(activity, Utilities.serializeComponents(hotseatItems));
					Snackbar unpinHotseatSnackbar = Snackbar.make(activity.pagedWorkspace,
							R.string.unpinned_from_dock, Snackbar.LENGTH_LONG);
					unpinHotseatSnackbar.setAction(R.string.undo,
							new InsertItemClickListener(activity, hotseatItems, oldPosition, unpinApp));
					unpinHotseatSnackbar.show();
				}
				break;
			case R.id.bottom_menu_sort_hotseat_apps:
				// Starts the sort screen with 100. The widget sort below passes 101, so the two
				// uses stay distinct.
				ActivitySort.startSortActivity(getActivity(), 100);
				break;
			case R.id.bottom_menu_resize_app_widget:
				// Resizing needs the widget view, the launcher activity and the widget drawer;
				// otherwise nothing happens.
				if (appWidgetView == null || activity == null || activity.widgetDrawer == null)
					return;
				// The tag's index is the widget id used to look up its provider info, and its
				// weight is the stored row count.
				RankedIndex widget = (RankedIndex) appWidgetView.getTag();
				if (widget == null) return;
				ViewGroup dialogView =
						(ViewGroup) activity.getLayoutInflater()
								.inflate(R.layout.dialog_widget_resize, null);
				NumberPicker rows = dialogView.findViewById(R.id.dialog_widget_resize_rows_picker);
				TextView textHint =
						dialogView.findViewById(R.id.dialog_widget_resize_default_size);
				DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
				Rect paddings = activity.gridSettings.widgetPadding;
				AppWidgetProviderInfo info =
						activity.appWidgetManager.getAppWidgetInfo(widget.index);
				// Adds the vertical widget padding to the provider's minimum height, divides by
				// densityDpi / 160 to get dp, and converts that to cells. For example, at 480 dpi,
				// 250 plus paddings of 10 and 10 gives 270 / 3 = 90 dp before dpToCells.
				int minSize =
						WorkspaceMetrics.dpToCells(
								(int)
										((info.minResizeHeight + paddings.top + paddings.bottom)
												/ (displayMetrics.densityDpi / 160f)));
				int defaultSize =
						WorkspaceMetrics.dpToCells(
								(int) ((info.minHeight + paddings.top + paddings.bottom)
										/ (displayMetrics.densityDpi / 160f)));
				// A weight of -1 means no stored size, so the default is used; the result is
				// capped at maxRows. For example, with default 3 and maxRows 6, a weight of -1
				// gives 3 and a weight of 8 gives 6.
				int assignedRows = Math.min((widget.weight != -1f ? (int) widget.weight : defaultSize),
						activity.gridSettings.maxRows);
				textHint.setText(activity.getString(
						R.string.default_widget_size,
						defaultSize));
				// The picker runs from the minimum resize size up to maxRows without wrapping,
				// starting at the current row count.
				rows.setWrapSelectorWheel(false);
				rows.setMinValue(minSize);
				rows.setMaxValue(activity.gridSettings.maxRows);
				rows.setValue(assignedRows);
				// The same listener handles the done and default buttons; it receives the pressed
				// button from the dialog.
				WidgetResizeClickListener listener =
						new WidgetResizeClickListener(activity, rows, widget, appWidgetView);
				MaterialAlertDialogBuilder resizeDialog = new MaterialAlertDialogBuilder(activity);
				resizeDialog.setTitle(R.string.resize_app_widget);
				resizeDialog.setView(dialogView);
				resizeDialog.setPositiveButton(R.string.done, listener);
				resizeDialog.setNegativeButton(android.R.string.cancel, null);
				resizeDialog.setNeutralButton(R.string.text_default, listener);
				resizeDialog.show();
				break;
			case R.id.bottom_menu_remove_app_widget:
				if (appWidgetView == null || activity == null) return;
				// The live model, the container and the host id are updated only when widgets are
				// supported and the drawer exists. The saved list is cleaned regardless of that.
				int id = appWidgetView.getAppWidgetId();
				List<RankedIndex> modelWidgets = activity.workspaceModel.getAppWidgets();
				boolean deleted = false;
				if (activity.widgetsSupported && activity.widgetDrawer != null) {
					// Both loops run backwards, so removing by index never skips the next entry,
					// and every entry with this id is removed.
					for (int x = modelWidgets.size() - 1; x >= 0; x--) {
						RankedIndex widgetEntry = modelWidgets.get(x);
						if (widgetEntry.index == id) modelWidgets.remove(x);
					}
					activity.widgetDrawer.widgetContainer.removeView(appWidgetView);
					activity.appWidgetHost.deleteAppWidgetId(id);
				}
				ArrayList<RankedIndex> allWidgets = Utilities.getSavedWidgets(activity);
				for (int x = allWidgets.size() - 1; x >= 0; x--) {
					RankedIndex widgetEntry = allWidgets.get(x);
					if (widgetEntry.index == id) {
						allWidgets.remove(x);
						deleted = true;
					}
				}
				// Preferences are written only when the saved list actually lost an entry.
				if (deleted) {
					String savedWidgets = Utilities.serializeWidgets(allWidgets);
					Utilities.saveWidgets(activity, savedWidgets);
				}
				break;
			case R.id.bottom_menu_add_app_widget:
				if (activity == null) return;
				// Opening the widget picker is left to the launcher activity.
				activity.openWidgetPicker();
				break;
			case R.id.bottom_menu_sort_app_widgets:
				ActivitySort.startSortActivity(getActivity(), 101);
				break;
			case R.id.bottom_menu_rename_folder:
				if (boundItem == null || activity == null) return;
				FolderInfo folderItem = (FolderInfo) boundItem;
				FragmentManager fragmentManager = activity.getSupportFragmentManager();
				// The result listener is registered under the dialog's request key before the
				// dialog is shown, so the dialog's result reaches a FolderActionHandler built for
				// this folder.
				fragmentManager.setFragmentResultListener(NewAppFolderDialogFragment.REQUEST_KEY, activity, new FolderActionHandler(activity,
						0, folderItem));
				String name = activity.getString(R.string.folder_name);
				NewAppFolderDialogFragment renameDialog = new NewAppFolderDialogFragment();
				Bundle renameArgs = new Bundle();
				// The dialog takes its title from the "dialog_title" argument.
				renameArgs.putString("dialog_title", name);
				renameDialog.setArguments(renameArgs);
				renameDialog.show(activity.getSupportFragmentManager(), "fragment_new_app_folder");
				break;
			case R.id.bottom_menu_remove_folder:
				if (boundItem == null || activity == null) return;
				FolderInfo removedFolder = (FolderInfo) boundItem;
				// Removing the folder is left to the launcher activity.
				activity.removeFolder(removedFolder);
				break;
			default:
				// Any other id is a deep-shortcut row, whose tag holds a ShortcutEntry. Rows
				// without one are ignored.
				if (view.getTag() instanceof ShortcutEntry && activity != null) {
					ShortcutEntry entry = (ShortcutEntry) view.getTag();
					LauncherApps launcherApps =
							(LauncherApps)
									activity.getSystemService(Context.LAUNCHER_APPS_SERVICE);
					if (!Utilities.SUPPORTS_DEEP_SHORTCUTS) return;
					Snackbar deepShortcutSnackbar;
					// Starting a shortcut requires shortcut host permission. Without it, a
					// snackbar offers to change that. When no activity can be found for the
					// shortcut, an error snackbar is shown instead.
					if (launcherApps.hasShortcutHostPermission()) {
						try {
							ShortcutStarter.startShortcut(launcherApps, entry.shortcut);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
							deepShortcutSnackbar = Snackbar.make(activity.pagedWorkspace,
									R.string.cant_start_shortcut,
									Snackbar.LENGTH_LONG);
							deepShortcutSnackbar.show();
						}
					}
					else {
						deepShortcutSnackbar = Snackbar.make(activity.pagedWorkspace,
								R.string.deep_shortcuts_permission_non_granted, Snackbar.LENGTH_LONG);
						deepShortcutSnackbar.setAction(R.string.change,
								new SortListClickListener(this, 5, activity));
						deepShortcutSnackbar.show();
					}
				}
				break;
		}
	}

	@Override
	public final void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		// Cancels the shortcut task started in onResume and clears the field, so the next resume
		// starts a new one.
		if (iconLoadTask != null) {
			iconLoadTask.cancel();
			iconLoadTask = null;
		}
		// the root view is reused by onCreateView(), so detach it from its old parent
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}
}
