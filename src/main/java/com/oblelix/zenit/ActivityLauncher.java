/*
 * Runs the launcher's home screen. It is a paged workspace holding an optional widget page (child
 * id 0) and the app drawer container with its hotseat (child id 1), all built in onCreate from
 * shared preferences. The activity registers itself through weak references with the shared app
 * model and the billing manager, and model callbacks such as onItemAdded, onItemRemoved and
 * onDockAppsChanged push changes into the drawer views. Preference edits arrive through
 * onSharedPreferenceChanged, which applies a few at once but mostly sets flags that onResume acts
 * on in one pass. App taps go through onItemClick, which launches either behind a circular reveal
 * or with options from makeLaunchOptions. Widget results flow from request 500 through
 * configureWidget and request 501 into addWidgetToDrawer.
 */
package com.oblelix.zenit;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import com.oblelix.zenit.drawer.AppDrawer;
import com.oblelix.zenit.drawer.DrawerContainer;
import com.oblelix.zenit.drawer.WidgetScrollView;
import com.oblelix.zenit.fragment.LauncherBottomMenu;
import com.oblelix.zenit.fragment.WidgetAddBottomMenu;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.sort.AppWidgetsAdapter;

import androidx.appcompat.app.AppCompatActivity;

import util.ActionConsumer;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import gestures.GestureActions;

import listeners.LaunchAnimationListener;

import com.google.android.material.snackbar.Snackbar;

import util.Utilities;

import widget.WidgetHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import app.workspace.ActivityClickListener;
import app.workspace.DialogClickHandler;
import app.workspace.WorkspaceMetrics;

import app.launcher.ModelListener;
import app.launcher.AppFolderManager;
import app.launcher.FolderStore;

import launcher.AppInfo;
import launcher.FolderInfo;
import launcher.ItemInfo;
import launcher.ItemModel;
import launcher.RankedIndex;

import app.billing.BillingManager;
import app.billing.ListCallback;

import app.launcher.ui.AppViewListener;
import app.launcher.ui.FolderCallbacks;
import app.launcher.ui.FolderDialog;
import app.launcher.ui.IconTextView;
import app.launcher.ui.LauncherCallbacks;
import app.launcher.ui.PagedWorkspace;
import app.launcher.ui.ShortcutView;
import app.launcher.ui.SwipeDetector;
import app.launcher.ui.SwipeListener;

import ui.WidgetAddListener;

/**
 * Implements the model, view, swipe, billing, folder and widget-add callback interfaces itself, so
 * each listener registration passes this activity.
 */
public class ActivityLauncher extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener, ModelListener, AppViewListener, LauncherCallbacks, SwipeListener, ListCallback, FolderCallbacks, WidgetAddListener {
    /**
     * The shared Application.appModel, assigned late in onCreate; it is null before that, which is
     * why updateHotseat and updateWidgetDrawer check it before reading widgets or dock apps.
     */
    public AppFolderManager workspaceModel;
    /**
     * The page with child id 1; its appDrawer field is the actual drawer view, which the model
     * callbacks cast to AppDrawer, and its hotseat is resynced after removals and request 100.
     */
    public DrawerContainer appDrawer;
    public PagedWorkspace pagedWorkspace;
    /**
     * The page with child id 0; it is null when widgets are unsupported or the widget drawer
     * preference is off, and the widget methods then return early.
     */
    public WidgetScrollView widgetDrawer;
    public boolean widgetsSupported;
    public WorkspaceMetrics gridSettings;
    public WidgetHost appWidgetHost;
    public AppWidgetManager appWidgetManager;
    public BillingManager upgradeController;
    public LauncherBottomMenu bottomMenu;
    public WidgetAddBottomMenu widgetAddMenu;
    /**
     * Stays -1 until applyLaunchAnimation stores the parsed preference; 0 means launch without
     * options, see makeLaunchOptions.
     */
    public int appLaunchAnimation = -1;
    /**
     * A full-screen view over the content used for the circular reveal; it is non-null only while
     * the circle reveal preference is on.
     */
    public View launchRevealView;
    /**
     * Enter and exit animation resources for coming back home; when both are 0, onResume does not
     * override the transition.
     */
    public final int[] homeLaunchAnimRes = new int[]{0, 0};
    /**
     * The shortcut held pressed by the last long click; the next long click on another shortcut
     * releases it.
     */
    public ShortcutView pressedView;
    /**
     * A reused buffer that onItemClick fills with the tapped view's screen position.
     */
    public final int[] screenLocation = new int[2];
    /**
     * A copy of the configuration last seen; it stays null when onCreate stopped early for the
     * intro, and onConfigurationChanged then does nothing beyond super.
     */
    public Configuration lastConfiguration;
    public final app.launcher.ui.AnimationEndActions deferredTask = new app.launcher.ui.AnimationEndActions(4, this);
    /**
     * Any preference change that is not bookkeeping sets preferencesChanged, which onResume
     * consumes; appearanceChanged and hiddenAppsChanged choose the kind of refresh done there.
     */
    public boolean preferencesChanged, appearanceChanged, hiddenAppsChanged, hideStatusBar, hideNavigationBar, backMovesHome;
    /**
     * Counts resumes of this activity instance only and is not saved, so the review threshold of
     * more than 30 resumes starts over with each new instance.
     */
    public int resumeCount;
    /**
     * Maps gesture ids 0 to 4 to the ActionConsumer built by loadGestureActions; it is empty when
     * touch gestures are disabled.
     */
    public final HashMap gestureActions = new HashMap(5);
    /**
     * Shortcuts kept pressed after successful launches from onItemClick, all released at once in
     * onResume.
     */
    public final ArrayList pressedViews = new ArrayList();

    /**
     * Unwraps the ContextWrapper chain by recursion until it reaches this activity; for example, a
     * themed wrapper around the activity returns the activity after one step. A context that is
     * neither the activity nor a wrapper ends the search with the exception.
     */
    public static ActivityLauncher getLauncher(Context context) {
        if (context instanceof ActivityLauncher) return ((ActivityLauncher) context);
        else if (context instanceof ContextWrapper)
            return getLauncher(((ContextWrapper) context).getBaseContext());
        else throw new IllegalArgumentException("Cannot find ActivityContext in parent tree");
    }

    public static void launchHome(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because the given context need not be an activity;
        // EXCLUDE_FROM_RECENTS keeps this launch out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_FORWARD_RESULT
                | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // An explicit component, so the intent always reaches this activity rather than a chooser
        // over all home apps.
        intent.setComponent(new ComponentName(context, ActivityLauncher.class));
        context.startActivity(intent);
    }

    @Override
    public final void onItemAdded(ItemInfo itemInfo, int slotId) {
        // The container or its current drawer view can be null, and the insertion is then skipped;
        // the cast assumes the drawer view is an AppDrawer.
        if (appDrawer != null) {
            ViewGroup drawer = appDrawer.appDrawer;
            if (drawer != null) ((AppDrawer) drawer).insertItem(itemInfo, slotId);
        }
    }

    public final void loadGestureActions() {
        // Clearing first means that turning gestures off leaves the map empty, so onGesture finds
        // nothing to run.
        gestureActions.clear();
        if (!Utilities.getPrefs(this).getBoolean("pref_key_touch_gestures_enabled", true)) return;
        // Key 0 is swipe up, 1 swipe down, 2 two fingers, 3 three fingers, and 4 the home button
        // action that onNewIntent triggers.
        gestureActions.put(0, GestureActions.fromName(Utilities.getPrefs(this).getString("pref_key_gesture_swipe_up_action", "none")));
        gestureActions.put(1, GestureActions.fromName(Utilities.getPrefs(this).getString("pref_key_gesture_swipe_down_action", "none")));
        gestureActions.put(2, GestureActions.fromName(Utilities.getPrefs(this).getString("pref_key_gesture_two_fingers_action", "none")));
        gestureActions.put(3, GestureActions.fromName(Utilities.getPrefs(this).getString("pref_key_gesture_three_fingers_action", "none")));
        gestureActions.put(4, GestureActions.fromName(Utilities.getPrefs(this).getString("pref_key_home_button_action", "none")));
    }

    /**
     * The preference is stored as a string; a missing or unparsable value leaves type 0, which
     * clears both resources. For example "5" selects the slide-up pair and "3" the vertical scale
     * pair.
     */
    public final void loadHomeLaunchAnimation() {
        int type = 0;
        try {
            type = Integer.parseInt(Utilities.getPrefs(this).getString("pref_key_home_launch_animation", null));
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        switch (type) {
            case 1:
                homeLaunchAnimRes[0] = R.anim.app_launch_zoom_in_enter;
                homeLaunchAnimRes[1] = R.anim.app_launch_zoom_in_exit;
                break;
            case 2:
                homeLaunchAnimRes[0] = R.anim.app_launch_zoom_out_enter;
                homeLaunchAnimRes[1] = R.anim.app_launch_zoom_out_exit;
                break;
            case 3:
                homeLaunchAnimRes[0] = R.anim.app_launch_scale_vertical_enter;
                homeLaunchAnimRes[1] = R.anim.app_launch_scale_vertical_exit;
                break;
            case 4:
                homeLaunchAnimRes[0] = R.anim.app_launch_scale_horizontal_enter;
                homeLaunchAnimRes[1] = R.anim.app_launch_scale_horizontal_exit;
                break;
            case 5:
                homeLaunchAnimRes[0] = R.anim.app_launch_slide_up_enter;
                homeLaunchAnimRes[1] = R.anim.app_launch_slide_up_exit;
                break;
            case 6:
                homeLaunchAnimRes[0] = R.anim.app_launch_slide_left_enter;
                homeLaunchAnimRes[1] = R.anim.app_launch_slide_left_exit;
                break;
            case 7:
                homeLaunchAnimRes[0] = R.anim.app_launch_slide_right_enter;
                homeLaunchAnimRes[1] = R.anim.app_launch_slide_right_exit;
                break;
            case 8:
                homeLaunchAnimRes[0] = R.anim.app_launch_slide_down_enter;
                homeLaunchAnimRes[1] = R.anim.app_launch_slide_down_exit;
                break;
            case 9:
                homeLaunchAnimRes[0] = R.anim.app_launch_drop_enter;
                homeLaunchAnimRes[1] = R.anim.app_launch_drop_exit;
                break;
            default:
                homeLaunchAnimRes[0] = 0;
                homeLaunchAnimRes[1] = 0;
        }
    }

    /**
     * Returns null for type 0 so the caller starts the app without options. Any unlisted value,
     * including the preference default 5, takes the default branch.
     */
    public final Bundle makeLaunchOptions(View view) {
        ActivityOptions options;
        switch (appLaunchAnimation) {
            case 0:
                return null;
            default:
                if (Build.VERSION.SDK_INT >= 23) {
                    // Clip reveal from the icon's square inside the view: x = (gridWidth -
                    // iconSize) / 2 centers the icon and y is labelGap. For example gridWidth 120
                    // and iconSize 48 start the reveal at (36, labelGap) with size 48 by 48.
                    options = ActivityOptions.makeClipRevealAnimation(view, (gridSettings.gridWidth() - gridSettings.iconSize) / 2, gridSettings.labelGap, gridSettings.iconSize, gridSettings.iconSize);
                    break;
                }
                // Older platforms fall back to the zoom-in animation
            case 1:
                options = ActivityOptions.makeCustomAnimation(this, R.anim.app_launch_zoom_in_enter, R.anim.app_launch_zoom_in_exit);
                break;
            case 2:
                options = ActivityOptions.makeCustomAnimation(this, R.anim.app_launch_zoom_out_enter, R.anim.app_launch_zoom_out_exit);
                break;
            case 3:
                options = ActivityOptions.makeCustomAnimation(this, R.anim.app_launch_scale_vertical_enter, R.anim.app_launch_scale_vertical_exit);
                break;
            case 4:
                options = ActivityOptions.makeCustomAnimation(this, R.anim.app_launch_scale_horizontal_enter, R.anim.app_launch_scale_horizontal_exit);
                break;
            // The numbering here differs from loadHomeLaunchAnimation: slide up is 6 here but 5
            // there, and 5 here means the clip reveal.
            case 6:
                options = ActivityOptions.makeCustomAnimation(this, R.anim.app_launch_slide_up_enter, R.anim.app_launch_slide_up_exit);
                break;
            case 7:
                options = ActivityOptions.makeCustomAnimation(this, R.anim.app_launch_slide_left_enter, R.anim.app_launch_slide_left_exit);
                break;
            case 8:
                options = ActivityOptions.makeCustomAnimation(this, R.anim.app_launch_slide_right_enter, R.anim.app_launch_slide_right_exit);
                break;
            case 9:
                options = ActivityOptions.makeCustomAnimation(this, R.anim.app_launch_slide_down_enter, R.anim.app_launch_slide_down_exit);
                break;
        }

        return options.toBundle();
    }

    /**
     * Reads both hotseat switches on every call. Dock apps and notifications are pushed only once
     * the model has a dock list, so the call from onCreate (model still null) applies just the
     * switches and onDockAppsChanged fills the hotseat later.
     */
    public final void updateHotseat() {
        appDrawer.setHotseatEnabled(Utilities.getPrefs(this).getBoolean("pref_key_hotseat_enabled", true));
        appDrawer.setHotseatBackgroundEnabled(Utilities.getPrefs(this).getBoolean("pref_key_hotseat_background_enabled", true));
        if (workspaceModel != null && workspaceModel.getDockApps() != null) {
            appDrawer.setHotseatApps(workspaceModel.getDockApps());
            appDrawer.setNotifications(workspaceModel.getNotificationsByPackage());
        }
    }

    public final void updateWidgetDrawer() {
        // Without the app widget feature, the page with id 0 is removed if present and no widget
        // view is created.
        if (!widgetsSupported) {
            int index = pagedWorkspace.indexOfChildWithId(0);
            if (index != -1) pagedWorkspace.removeViewAt(index);
            return;
        }
        boolean enabled = Utilities.getPrefs(this).getBoolean("pref_key_widget_drawer_enabled", true);
        if (enabled) {
            // The view is created once and reused across calls, so the preference pass in onResume
            // keeps its existing widget views.
            if (widgetDrawer == null) {
                widgetDrawer = new WidgetScrollView(this, appWidgetManager, appWidgetHost);
            }
            // Transitions are off while the page is swapped in and filled, so loading the widgets
            // does not animate each child; they are turned back on for later changes.
            widgetDrawer.setLayoutTransitionEnabled(false);
            pagedWorkspace.replaceChildWithId(widgetDrawer, 0);
            if (workspaceModel != null && workspaceModel.getAppWidgets() != null) {
                widgetDrawer.setAppWidgets(workspaceModel.getAppWidgets());
            }
            widgetDrawer.setLayoutTransitionEnabled(true);
        } else {
            // Disabling drops both the page and the reference, which makes addWidgetToDrawer,
            // onAppWidgetsChanged and onWidgetGroupsChanged no-ops.
            pagedWorkspace.replaceChildWithId(null, 0);
            widgetDrawer = null;
        }
    }

    /**
     * Model callbacks such as this one, beginChange, onClear, beginInsert, onSorted, beginRemove
     * and onRefresh need no work here; the drawer is updated through the item-level callbacks.
     */
    @Override
    public final void onBatchComplete() {
    }

    public final void onGesture(int gesture) {
        // Ids follow loadGestureActions; an unmapped id or a disabled gesture yields null, and
        // nothing runs.
        ActionConsumer action = (ActionConsumer) gestureActions.get(gesture);
        if (action != null) action.accept(this);
    }

    /**
     * If the provider declares a configure activity, it is started with request 501 and the widget
     * is added only when that result returns OK. Otherwise the widget is added at once. A failed
     * start shows the not-found snackbar and adds nothing.
     */
    public final void configureWidget(int id) {
        if (!widgetsSupported) return;
        AppWidgetProviderInfo widget = appWidgetManager.getAppWidgetInfo(id);
        if (widget.configure != null) {
            try {
                appWidgetHost.startAppWidgetConfigureActivityForResult(this, id, 0, 501, null);
            } catch (ActivityNotFoundException | SecurityException ex) {
                Snackbar.make(pagedWorkspace, R.string.app_not_found, Snackbar.LENGTH_SHORT).show();
            }
        } else {
            addWidgetToDrawer(id);
        }
    }

    @Override
    public final void beginChange() {
    }

    public final void addWidgetToDrawer(int id) {
        // Id -1 is what onActivityResult passes when the id extra is missing, so it is rejected
        // here.
        if (!widgetsSupported || widgetDrawer == null || id == -1) return;
        List widgetModel = workspaceModel.getAppWidgets();
        boolean alreadyAdded = false;
        // Duplicate check over the whole list by index; for example with saved ids [12, 15],
        // adding 15 changes nothing.
        for (int i = 0; i < widgetModel.size(); i++)
            if (((RankedIndex) widgetModel.get(i)).index == id)
                alreadyAdded = true;
        if (!alreadyAdded) {
            RankedIndex widget = new RankedIndex(id);
            widgetModel.add(widget);
            // A new id is appended at the end (position -1), then the whole list is serialized and
            // saved.
            widgetDrawer.addWidgetView(widget, -1);
            Utilities.saveWidgets(this, Utilities.serializeWidgets(widgetModel));
        }
    }

    @Override
    public final void onClear() {
    }

    /**
     * Apps launch; folders open a dialog or, when empty, are removed. Any other item type throws.
     */
    public final void onItemClick(View view, ItemInfo info) {
        if (info instanceof AppInfo) {
            AppInfo app = (AppInfo) info;
            boolean success = false;
            // In safe mode only system apps are launched; other apps get a snackbar, with no
            // launch and no pressed state.
            if (getPackageManager().isSafeMode() && !app.isSystemApp)
                Snackbar.make(pagedWorkspace, R.string.safe_mode_non_system_app, Snackbar.LENGTH_SHORT).show();
            else {
                try {
                    Intent intent = app.intent;
                    // These alpha options reach only the reveal listener; the non-reveal branch
                    // replaces them with makeLaunchOptions.
                    Bundle options = ActivityOptions.makeCustomAnimation(this, R.anim.app_launch_alpha_in_enter, R.anim.app_launch_alpha_in_exit).toBundle();
                    view.getLocationOnScreen(screenLocation);
                    // The source bounds are the view's rect on screen; for example location (100,
                    // 400) with a 96 by 120 view gives Rect(100, 400, 196, 520).
                    intent.setSourceBounds(new Rect(screenLocation[0], screenLocation[1], screenLocation[0] + view.getWidth(), screenLocation[1] + view.getHeight()));
                    if (launchRevealView != null) {
                        launchRevealView.setAlpha(1.0f);
                        launchRevealView.setVisibility(View.VISIBLE);
                        launchRevealView.setBackgroundColor(app.color);
                        // The circle is centered on the view, at (148, 460) in that example, and
                        // grows from 0 to screenDiagonal so it covers the whole screen from any
                        // starting point.
                        Animator animator = ViewAnimationUtils.createCircularReveal(launchRevealView, screenLocation[0] + view.getWidth() / 2, screenLocation[1] + view.getHeight() / 2, 0, gridSettings.screenDiagonal);
                        animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
                        animator.setInterpolator(new DecelerateInterpolator());
                        // The listener is given the intent and options; this branch does not call
                        // startActivity itself.
                        animator.addListener(new LaunchAnimationListener(this, intent, options, 2));
                        animator.start();
                    } else {
                        options = makeLaunchOptions(view);
                        if (options != null) startActivity(intent, options);
                        else startActivity(intent);
                    }
                    // Set only when the launch or the reveal started without throwing, so failed
                    // launches leave no shortcut pressed.
                    success = true;
                } catch (ActivityNotFoundException ex) {
                    Snackbar.make(pagedWorkspace, R.string.app_not_found, Snackbar.LENGTH_SHORT).show();
                    ex.printStackTrace();
                } catch (SecurityException ex) {
                    Snackbar message = Snackbar.make(pagedWorkspace, R.string.app_cant_launch, Snackbar.LENGTH_SHORT);
                    // The snackbar gets a report action, handled by ActivityClickListener with
                    // code 1.
                    message.setAction(R.string.report, new ActivityClickListener(this, 1));
                    message.show();
                    ex.printStackTrace();
                }
                // The shortcut stays pressed until onResume releases everything held in
                // pressedViews.
                if (success && view instanceof ShortcutView) {
                    ShortcutView shortcut = (ShortcutView) view;
                    shortcut.setStayPressed(true);
                    pressedViews.add(shortcut);
                }
            }
        } else if (info instanceof FolderInfo) {
            FolderInfo folder = (FolderInfo) info;
            // An empty folder is removed instead of opening an empty dialog.
            if (folder.contents.isEmpty()) removeFolder(folder);
            else new FolderDialog(this, view, folder, this).show();
        } else {
            throw new IllegalArgumentException("Unsupported WorkspaceItem type");
        }
    }

    @Override
    public final void onDataReset() {
        // Nothing is built when onCreate went to the intro, so the reset is skipped.
        if (pagedWorkspace == null) return;
        if (appDrawer != null) {
            AppFolderManager model = workspaceModel;
            ItemModel items;
            // The item model reference is read under stateLock, as in the hidden-apps path of
            // onResume.
            synchronized (model.stateLock) {
                items = model.itemModel;
            }
            appDrawer.setWorkspaceItems(items);
            appDrawer.setNotifications(workspaceModel.getNotificationsByPackage());
        }
    }

    public final void onItemLongClick(View view, ItemInfo info) {
        // Stops the parent scroll containers from intercepting the rest of the touch once the long
        // press fires.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        if (view instanceof ShortcutView) {
            ShortcutView shortcut = (ShortcutView) view;
            // Only one shortcut is held pressed by long clicks at a time; the previous one is
            // released first.
            if (pressedView != null && shortcut != pressedView) pressedView.setStayPressed(false);
            pressedView = shortcut;
            shortcut.setStayPressed(true);
        }
        // The menu is rebuilt only when its type changes: the app drawer mode for apps, the folder
        // mode for folders. Any other item type throws before the menu is shown.
        if (bottomMenu.boundItem != info || bottomMenu.menuMode != (info instanceof FolderInfo ?
                LauncherBottomMenu.MENU_MODE_HOMESCREEN_FOLDER : LauncherBottomMenu.MENU_MODE_APP_DRAWER)) {
            bottomMenu.boundItem = info;
            int menuId = LauncherBottomMenu.MENU_MODE_APP_DRAWER;
            if (info instanceof AppInfo) menuId = LauncherBottomMenu.MENU_MODE_APP_DRAWER;
            else if (info instanceof FolderInfo) menuId = LauncherBottomMenu.MENU_MODE_HOMESCREEN_FOLDER;
            else throw new IllegalArgumentException("Unsupported WorkspaceItem type");
            if (bottomMenu.menuMode != menuId) {
                bottomMenu.menuMode = menuId;
                bottomMenu.updateMenuVisibility();
            }
        }
        // The sheet is shown on every long click, whether or not its mode changed.
        bottomMenu.show(getSupportFragmentManager(), "fragment_bottom_menu");
    }

    @Override
    public final void onWidgetGroupsChanged() {
        // Turns adding widgets back on after onCreate turned it off.
        if (widgetDrawer != null)
            widgetDrawer.setAddWidgetsAllowed(true);
    }

    /**
     * Removes the folder from the folder store, saves it and tells every model listener, including
     * this activity, which then updates the drawer through onItemRemoved.
     */
    public final void removeFolder(FolderInfo folder) {
        AppFolderManager model = workspaceModel;
        // The rank is read before removal so listeners receive the folder's former position.
        int rank = model.itemModel.getPosition(folder);
        FolderStore store;
        synchronized (model.stateLock) {
            store = model.folderStore;
        }
        boolean removed = store.folders.remove(folder);
        // Saving and notifying happen only when the store really held the folder; a second removal
        // of the same folder does nothing.
        if (removed) store.saveFolders();
        if (removed) {
            for (Object reference : model.listeners) {
                // Listeners are held through weak references; cleared ones are skipped.
                ModelListener listener = (ModelListener) ((WeakReference) reference).get();
                if (listener != null) listener.onItemRemoved(folder, rank);
            }
        }
    }

    /**
     * The values are ActivityInfo screen orientation constants; unspecified leaves rotation to the
     * system.
     */
    public final void applyOrientation() {
        // A missing value and any unknown string both leave rotation to the system.
        String pref = Utilities.getPrefs(this).getString("pref_key_launcher_orientation", "sys_default");
        int orientation;
        switch (pref) {
            case "portrait":
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case "landscape":
                // Sensor landscape allows both landscape directions.
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case "sys_default":
            default:
                orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
        }
        setRequestedOrientation(orientation);
    }

    @Override
    public final void onHide() {
    }

    public final void applyStatusBarFlags() {
        // The transparent preferences work in reverse on the translucent flags: true clears the
        // flag and false sets it.
        boolean enabledStatus = Utilities.getPrefs(this).getBoolean("pref_key_transparent_status_bar", true);
        boolean enabledNavigation = Utilities.getPrefs(this).getBoolean("pref_key_transparent_navigation_bar", true);
        Window window = getWindow();
        if (enabledStatus) window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        else window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (enabledNavigation)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        else window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    public final void applyLaunchAnimation() {
        // Defaults to 5 when the value is missing or unparsable, which makeLaunchOptions handles
        // in its default branch.
        int type = 5;
        try {
            type = Integer.parseInt(Utilities.getPrefs(this).getString("pref_key_app_launch_animation", null));
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        appLaunchAnimation = type;
        // When the content frame is null, no reveal view is attached; when the preference is off,
        // the reference is dropped either way.
        ViewGroup content = findViewById(android.R.id.content);
        // Add a fresh circular reveal view if enabled
        if (Utilities.getPrefs(this).getBoolean("pref_key_app_launch_circle_reveal", false)) {
            if (content != null) {
                // The view from an earlier call is replaced, not left behind.
                content.removeView(launchRevealView);
                // Starts invisible; onItemClick sets its alpha, color and visibility just before
                // each reveal.
                launchRevealView = new View(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                launchRevealView.setVisibility(View.INVISIBLE);
                // Added last, so it draws above the workspace.
                content.addView(launchRevealView, lp);
            }
        } else {
            // Remove if present
            if (content != null) {
                content.removeView(launchRevealView);
            }
            launchRevealView = null;
        }
    }

    @Override
    public final void onItemRemoved(ItemInfo info, int position) {
        if (appDrawer != null) {
            // Removes the view from the drawer and resyncs the hotseat, which may have shown the
            // same item.
            if (appDrawer.appDrawer != null) ((AppDrawer) appDrawer.appDrawer).removeItem(info, position);
            if (appDrawer.hotseat != null) appDrawer.hotseat.syncChildViews();
        }
        // A removed app is also dropped from the hidden-apps list, which is saved only if it held
        // the app, so the saved list loses entries for removed apps.
        if (info instanceof AppInfo) {
            AppInfo app = (AppInfo) info;
            ArrayList removedList = Utilities.getHiddenDrawerApps(this);
            if (removedList != null && removedList.remove(app.component))
                Utilities.saveHiddenDrawerApps(this, Utilities.serializeComponents(removedList));
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it; the upgrade button is handled by
     * DialogClickHandler with code 0.
     */
    public final void showUpgradeDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setIcon(R.drawable.ic_pref_zenit_upgrade);
        builder.setTitle(R.string.dialog_title_upgrade_zenit);
        builder.setMessage(R.string.dialog_message_zenit_upgrade_feature1);
        builder.setPositiveButton(R.string.dialog_button_upgrade_zenit, new DialogClickHandler(0, this));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * The picker is built once and filled with the model's widget groups; later calls reuse the
     * same fragment and adapter contents. While it is already added the call returns, so it is
     * never shown twice.
     */
    public final void openWidgetPicker() {
        if (widgetAddMenu == null) {
            widgetAddMenu = new WidgetAddBottomMenu(this);
            ArrayList allWidgets = workspaceModel.getWidgetGroups();
            AppWidgetsAdapter adapter = widgetAddMenu.adapter;
            adapter.widgets = allWidgets;
            adapter.notifyDataSetChanged();
        } else if (widgetAddMenu.isAdded()) {
            return;
        }
        widgetAddMenu.show(getSupportFragmentManager(), "TAG2?");
    }

    @Override
    public final void onReloadRequested() {
        // A full reload covers both appearance and hidden-app changes, so both flags are cleared.
        workspaceModel.scheduleReload(true);
        appearanceChanged = hiddenAppsChanged = false;
    }

    @Override
    public final void beginInsert() {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 400) {
            // The launcher finishes only when the intro returns RESULT_FIRST_USER and the intro is
            // still not marked completed. Every other result recreates the activity, this time
            // running the full setup.
            if (resultCode == RESULT_OK || resultCode != RESULT_FIRST_USER || Utilities.getPrefs(this).getBoolean("pref_key_intro_completed", false)) {
                // recreate runs onCreate again, which goes past the intro only if the intro marked
                // itself completed or is skippable; otherwise the intro starts again.
                recreate();
            } else {
                finish();
            }
            return;
        }
        // Request 500 is followed by the configure step, which may issue request 501. Request 501
        // adds the configured widget. Both require RESULT_OK and the id extra.
        if (widgetsSupported && requestCode == 500 && resultCode == RESULT_OK && data != null) {
            configureWidget(data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }
        if (widgetsSupported && requestCode == 501 && resultCode == RESULT_OK && data != null) {
            addWidgetToDrawer(data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        }
        // Request 100 with OK resyncs the hotseat views; request 101 with OK refreshes the widget
        // drawer.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if (appDrawer != null && appDrawer.hotseat != null) appDrawer.hotseat.syncChildViews();
        }
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (widgetDrawer != null) widgetDrawer.refreshWidgets();
        }
    }

    @Override
    public final void onBackPressed() {
        // super is never called, so back never finishes the launcher; with the preference off, it
        // does nothing at all.
        if (!backMovesHome) return;
        if (pagedWorkspace == null) return;
        // Page id 1 is the drawer container created in onCreate.
        int index = pagedWorkspace.indexOfChildWithId(1);
        if (index != -1) {
            // If the drawer page is not the next page, the workspace scrolls to it over 750 ms;
            // otherwise a paged drawer is scrolled back to its first page.
            if (pagedWorkspace.getNextPage() != index)
                pagedWorkspace.scrollToPage(index, 750);
            else {
                View child = pagedWorkspace.getChildAt(index);
                if (child instanceof DrawerContainer) {
                    ViewGroup drawer = ((DrawerContainer) child).appDrawer;
                    if (drawer instanceof com.oblelix.zenit.drawer.PagedWorkspace)
                        ((com.oblelix.zenit.drawer.PagedWorkspace) drawer).scrollToPage(0, 750);
                }
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Null when onCreate stopped for the intro.
        if (lastConfiguration == null) return;
        int diff = newConfig.diff(lastConfiguration);
        // Only orientation or screen size changes matter here; other changes, such as locale, just
        // update the stored copy.
        if ((diff & (ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE)) != 0) {
            // The grid is recalculated only when the landscape flag flips; a size change without
            // rotation, such as a window resize, just requests layout.
            if (gridSettings.landscape != (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                gridSettings.landscape = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
                gridSettings.recalculate(this, null);
            }
            pagedWorkspace.requestLayout();
        }
        // Copied in place, so the next diff compares against this configuration.
        lastConfiguration.setTo(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean introCompleted = Utilities.getPrefs(this).getBoolean("pref_key_intro_completed", false);
        // Until the intro is completed or can be skipped, the launcher starts the intro and waits
        // for request 400.
        if (!introCompleted && !Utilities.isIntroSkippable(this)) {
            startActivityForResult(new Intent(this, ActivityIntro.class), 400);
            // Returning here leaves the activity with no content view and null fields;
            // onActivityResult then finishes or recreates it.
            return;
        }
        applyOrientation();
        applyStatusBarFlags();
        // Without the application instance the process exits rather than build a launcher without
        // shared state.
        if (Application.instance == null) {
            System.exit(0);
            return;
        }
        gridSettings = Application.getWorkspaceMetrics(this);
        PackageManager pm = getPackageManager();
        widgetsSupported = pm.hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS);
        if (widgetsSupported) {
            appWidgetManager = Application.instance.appWidgetManager;
            appWidgetHost = Application.instance.appWidgetHost;
            // The host gets a back-reference to this activity, which onDestroy clears.
            appWidgetHost.launcher = this;
            appWidgetHost.startListening();
        }
        // The detector reports swipes back to this activity as its SwipeListener.
        SwipeDetector swipeTarget = new SwipeDetector(this, this);
        hideStatusBar = Utilities.getPrefs(this).getBoolean("pref_key_hide_status_bar", false);
        hideNavigationBar = Utilities.getPrefs(this).getBoolean("pref_key_hide_navigation_bar", false);
        pagedWorkspace = new PagedWorkspace(this, swipeTarget);
        pagedWorkspace.setSystemUiFlags(hideStatusBar, hideNavigationBar);
        // Pages are built in the order of PAGE_SCROLL_AXES: id 0 is the widget page and id 1 the
        // drawer container, created only once.
        for (int i = 0; i < 2; i++) {
            int page = PagedWorkspace.PAGE_SCROLL_AXES[i];
            switch (page) {
                case 0: // widgets
                    updateWidgetDrawer();
                    break;
                case 1: // the drawer
                    if (appDrawer == null) {
                        appDrawer = new DrawerContainer(this, this);
                        pagedWorkspace.replaceChildWithId(appDrawer, 1);
                    }
                    appDrawer.setAppDrawer(Utilities.getPrefs(this).getInt("pref_key_drawer_style", 0));
                    appDrawer.setScrollBar(Utilities.getPrefs(this).getInt("pref_key_scrollbar_style", 0));
                    appDrawer.setScrollBarVisibility(Utilities.getPrefs(this).getInt("pref_key_scrollbar_visibility", 0));
                    // workspaceModel is still null here, so updateHotseat only applies its two
                    // switches.
                    updateHotseat();
                    break;
            }
        }
        // Set after both pages are added to the workspace.
        setContentView(pagedWorkspace);
        // Runs after setContentView, so the content frame the reveal view attaches to is present.
        applyLaunchAnimation();
        loadHomeLaunchAnimation();
        loadGestureActions();
        bottomMenu = new LauncherBottomMenu();

        // A copy, so later configuration changes can be diffed against it.
        lastConfiguration = new Configuration(getResources().getConfiguration());
        gridSettings.labelTypeface = Utilities.loadLabelTypeface(this);
        int rows = Utilities.getPrefs(this).getInt("pref_key_drawer_custom_rows", -1);
        int columns = Utilities.getPrefs(this).getInt("pref_key_drawer_custom_columns", -1);
        // -1 means no custom size; the grid is recalculated only when the stored values differ
        // from those in the metrics.
        if (rows != gridSettings.lockedRows || columns != gridSettings.lockedColumns) {
            gridSettings.lockedRows = rows;
            gridSettings.lockedColumns = columns;
            gridSettings.recalculate(this, null);
        }

        // Initialize notification indicator preferences
        String locationStr = Utilities.getPrefs(this).getString("pref_key_notification_indicators_location", null);
        // Defaults are location 0, size 1 and shape 2 when a value is missing or unparsable;
        // onSharedPreferenceChanged parses with the same defaults, so both paths agree.
        int location = 0;
        try {
            location = Integer.parseInt(locationStr);
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        gridSettings.setBadgeLocation(location);

        String sizeStr = Utilities.getPrefs(this).getString("pref_key_notification_indicators_size", null);
        int size = 1;
        try {
            size = Integer.parseInt(sizeStr);
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        gridSettings.badgeSize = size;
        // The renderer is rebuilt after the size is set, and the count flag goes to both the
        // metrics and any existing renderer.
        gridSettings.updateBadgeRenderer(getResources().getDisplayMetrics());

        boolean showCount = Utilities.getPrefs(this).getBoolean("pref_key_notification_indicators_show_count", false);
        gridSettings.showBadgeCount = showCount;
        if (gridSettings.badgeRenderer != null) {
            gridSettings.badgeRenderer.showCount = showCount;
        }

        int shapeIndex = 2;
        String shape = Utilities.getPrefs(this).getString("pref_key_icon_shape", null);
        try {
            shapeIndex = Integer.parseInt(shape);
        } catch (NumberFormatException | NullPointerException ignored) {
        }
        Application.iconCache.renderer.setShape(shapeIndex);
        workspaceModel = Application.appModel;
        // Stale listener entries are purged before this activity registers. The model holds only a
        // weak reference to it, and onDestroy removes it.
        workspaceModel.purgeListeners();
        workspaceModel.listeners.add(new WeakReference(this));
        workspaceModel.scheduleReload(false);
        // Adding widgets stays off until the model reports visible apps through
        // onWidgetGroupsChanged.
        if (widgetDrawer != null) widgetDrawer.setAddWidgetsAllowed(false);
        upgradeController = Application.settingsManager;
        // Registers for billing results, which arrive through onItemsLoaded.
        upgradeController.listeners.add(new WeakReference(this));
        backMovesHome = Utilities.getPrefs(this).getBoolean("pref_key_back_moves_home", true);
        long now = System.currentTimeMillis();
        // The install date is written only once, on the first run, and feeds the review check in
        // onResume.
        if (Utilities.getPrefs(this).getLong("pref_key_install_date", -1) == -1)
            Utilities.getPrefs(this).edit().putLong("pref_key_install_date", now).apply();
        // Registered last, so the change handler finds gridSettings, appDrawer and the other
        // fields set; onDestroy unregisters it.
        Utilities.getPrefs(this).registerOnSharedPreferenceChangeListener(this);
        if (!Utilities.getPrefs(this).getBoolean("pref_key_settings_tip_shown", false)) {
            // Until the tip flag is set, the tip action is posted 2 seconds after each creation.
            new Handler().postDelayed(new ScheduledActions(15, this), 2000);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // These fields are null when onCreate went to the intro, hence the checks.
        if (upgradeController != null) upgradeController.removeListener(this);
        if (workspaceModel != null) workspaceModel.removeListener(this);
        Utilities.getPrefs(this).unregisterOnSharedPreferenceChangeListener(this);
        if (widgetsSupported) {
            try {
                appWidgetHost.launcher = null;
                // Failures while stopping the host are printed, not rethrown, so destruction
                // continues.
                appWidgetHost.stopListening();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Overridden only when loadHomeLaunchAnimation picked a pair.
        if (!(homeLaunchAnimRes[0] == 0 && homeLaunchAnimRes[1] == 0))
            overridePendingTransition(homeLaunchAnimRes[0], homeLaunchAnimRes[1]);
        resumeCount++;
        if (!Utilities.getPrefs(this).getBoolean("pref_key_inapp_review_shown", false)) {
            long installDate = Utilities.getPrefs(this).getLong("pref_key_install_date", -1L);
            // Ask for an in-app review after 3 days of use and more than 30 resumes
            if (System.currentTimeMillis() - installDate > 259200000L /*3 days*/ && resumeCount > 30) {
                Context context = getApplicationContext();
                // Falls back to the activity when the application context is null.
                context = context == null ? this : context;
                ReviewManager manager = ReviewManagerFactory.create(context);
                // On success the review flow is launched and not asked for again; a failed request
                // (for example without the Play Store) changes nothing.
                manager.requestReviewFlow().addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) return;
                    manager.launchReviewFlow(this, task.getResult());
                    Utilities.getPrefs(this).edit().putBoolean("pref_key_inapp_review_shown", true).apply();
                });
            }
        }
        // Pending preference edits are applied once here, so several changes made in settings
        // cause a single refresh. The model reload is scheduled in every case before the grid
        // check.
        if (preferencesChanged) {
            appDrawer.setAppDrawer(Utilities.getPrefs(this).getInt("pref_key_drawer_style", 0));
            workspaceModel.scheduleReload(false);
            appDrawer.setScrollBar(Utilities.getPrefs(this).getInt("pref_key_scrollbar_style", 0));
            appDrawer.setScrollBarVisibility(Utilities.getPrefs(this).getInt("pref_key_scrollbar_visibility", 0));
            updateWidgetDrawer();
            updateHotseat();
            hideStatusBar = Utilities.getPrefs(this).getBoolean("pref_key_hide_status_bar", false);
            hideNavigationBar = Utilities.getPrefs(this).getBoolean("pref_key_hide_navigation_bar", false);
            backMovesHome = Utilities.getPrefs(this).getBoolean("pref_key_back_moves_home", true);
            int rows = Utilities.getPrefs(this).getInt("pref_key_drawer_custom_rows", -1);
            int columns = Utilities.getPrefs(this).getInt("pref_key_drawer_custom_columns", -1);
            boolean gridSizeChanged;
            // The grid counts as changed only when the custom rows or columns differ from the
            // locked values.
            if (rows == gridSettings.lockedRows && columns == gridSettings.lockedColumns) {
                gridSizeChanged = false;
            } else {
                gridSettings.lockedRows = rows;
                gridSettings.lockedColumns = columns;
                gridSettings.recalculate(this, null);
                gridSizeChanged = true;
            }
            // Priority order: appearance gets a full reload, which also clears the hidden-apps
            // flag; otherwise hidden apps rebuild the drawer items; otherwise a grid change only
            // relayouts. With both flags set, only the reload runs.
            if (appearanceChanged) {
                onReloadRequested();
            } else if (hiddenAppsChanged) {
                if (appDrawer != null) {
                    AppFolderManager model = workspaceModel;
                    ItemModel items;
                    synchronized (model.stateLock) {
                        items = model.itemModel;
                    }
                    appDrawer.setWorkspaceItems(items);
                }
                hiddenAppsChanged = false;
            } else if (gridSizeChanged) pagedWorkspace.requestLayout();
            preferencesChanged = false;
        }
        if (pagedWorkspace != null) {
            // System UI flags are reapplied on every resume, using values that may have just been
            // refreshed above.
            pagedWorkspace.setSystemUiFlags(hideStatusBar, hideNavigationBar);
        }
        // Releases the shortcuts held pressed by launches made from onItemClick.
        if (!pressedViews.isEmpty()) {
            // Releases the shortcuts held pressed by launches made from onItemClick.
            for (int i = pressedViews.size() - 1; i >= 0; i--) {
                ((IconTextView) pressedViews.get(i)).setStayPressed(false);
            }
            pressedViews.clear();
        }
        // While the upgrade is not purchased, the first resume with no stored date schedules the
        // dialog 3 days out without showing it. A resume at or after that date shows it and moves
        // the next date 1 day ahead: day 0 stores day 3, day 3 shows it and stores day 4.
        if (upgradeController != null && !upgradeController.isUpgradePurchased()) {
            boolean showDialog = false;
            long now = Calendar.getInstance().getTime().getTime();
            long dateShow = Utilities.getPrefs(this).getLong("pref_key_upgrade_dialog_date", -1);
            if (dateShow == -1) {
                Utilities.getPrefs(this).edit().putLong("pref_key_upgrade_dialog_date", now + 259200000 /*3 days*/).apply();
            } else if (now >= dateShow) {
                Utilities.getPrefs(this).edit().putLong("pref_key_upgrade_dialog_date", now + 86400000 /*1 day*/).apply();
                showDialog = true;
            }
            if (showDialog) {
                showUpgradeDialog();
            }
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Bookkeeping keys written by this activity, and the gestures-supported flag, are ignored
        // so they never set preferencesChanged.
        if ("pref_key_settings_tip_shown".equals(key)) return;
        if ("pref_key_install_date".equals(key)) return;
        if ("pref_key_inapp_review_shown".equals(key)) return;
        if ("pref_key_upgrade_dialog_date".equals(key)) return;
        if ("pref_key_show_gestures_supported".equals(key))
            return;
        // Every other key marks a pending refresh for onResume; the checks below apply some keys
        // at once as well.
        preferencesChanged = true;
        // The shape goes to the renderer at once, and the icons are redrawn by the full reload
        // that appearanceChanged triggers in onResume.
        if (key.equals("pref_key_icon_shape")) {
            int shapeIndex = 2;
            String shape = Utilities.getPrefs(this).getString("pref_key_icon_shape", null);
            try {
                shapeIndex = Integer.parseInt(shape);
            } catch (NumberFormatException | NullPointerException ignored) {
            }
            Application.iconCache.renderer.setShape(shapeIndex);
            appearanceChanged = true;
        }
        if (key.equals("pref_key_icon_pack"))
            appearanceChanged = true;
        // The typefaces are compared by reference, so appearance counts as changed only when a
        // different object comes back.
        if ((key.equals("pref_key_label_font") || key.equals("pref_key_label_style"))
                && gridSettings.labelTypeface != Utilities.loadLabelTypeface(this)) {
            gridSettings.labelTypeface = Utilities.loadLabelTypeface(this);
            appearanceChanged = true;
        }
        if (key.equals("pref_key_hidden_drawer_apps")) {
            hiddenAppsChanged = true;
        }
        // Orientation, bar flags, hotseat background and both launch animations apply immediately.
        if (key.equals("pref_key_launcher_orientation")) applyOrientation();
        if (key.equals("pref_key_transparent_status_bar") || key.equals("pref_key_transparent_navigation_bar"))
            applyStatusBarFlags();
        if (key.equals("pref_key_hotseat_background_enabled")) {
            if (appDrawer != null) {
                appDrawer.setHotseatBackgroundEnabled(Utilities.getPrefs(this).getBoolean("pref_key_hotseat_background_enabled", true));
            }
        }
        if (key.equals("pref_key_app_launch_animation") || key.equals("pref_key_app_launch_circle_reveal"))
            applyLaunchAnimation();
        if (key.equals("pref_key_home_launch_animation")) loadHomeLaunchAnimation();

        // Handle notification indicator preferences
        if (key.equals("pref_key_notification_indicators_location")) {
            String locStr = Utilities.getPrefs(this).getString("pref_key_notification_indicators_location", null);
            int locVal = 0;
            try {
                locVal = Integer.parseInt(locStr);
            } catch (NumberFormatException | NullPointerException ignored) {
            }
            gridSettings.setBadgeLocation(locVal);
        }

        if (key.equals("pref_key_notification_indicators_size")) {
            String sizeStr = Utilities.getPrefs(this).getString("pref_key_notification_indicators_size", null);
            int sizeVal = 1;
            try {
                sizeVal = Integer.parseInt(sizeStr);
            } catch (NumberFormatException | NullPointerException ignored) {
            }
            gridSettings.badgeSize = sizeVal;
            gridSettings.updateBadgeRenderer(getResources().getDisplayMetrics());
        }

        if (key.equals("pref_key_notification_indicators_show_count")) {
            boolean showCount = Utilities.getPrefs(this).getBoolean("pref_key_notification_indicators_show_count", false);
            gridSettings.showBadgeCount = showCount;
            if (gridSettings.badgeRenderer != null) {
                gridSettings.badgeRenderer.showCount = showCount;
            }
        }

        // Any gesture key rebuilds the whole map.
        if (key.equals("pref_key_touch_gestures_enabled") || key.equals("pref_key_gesture_swipe_up_action") ||
                key.equals("pref_key_gesture_swipe_down_action") || key.equals("pref_key_gesture_two_fingers_action") ||
                key.equals("pref_key_gesture_three_fingers_action") || key.equals("pref_key_home_button_action"))
            loadGestureActions();
    }

    @Override
    public final void onItemUpdated(ItemInfo itemInfo, int position) {
        // Forwards the update to the drawer view when it exists.
        if (appDrawer != null && appDrawer.appDrawer != null)
            ((AppDrawer) appDrawer.appDrawer).changeItem(itemInfo, position);
    }

    @Override
    public final void onDockAppsChanged() {
        if (appDrawer != null) {
            // Replaces the hotseat apps and their notification data whenever the model reports new
            // dock apps.
            appDrawer.setHotseatApps(workspaceModel.getDockApps());
            appDrawer.setNotifications(workspaceModel.getNotificationsByPackage());
        }
    }

    @Override
    public final void onItemsLoaded(ArrayList skus) {
        // The toast appears only when the reported list holds the upgrade item.
        if (skus.contains("zenit_upgrade"))
            Toast.makeText(this, R.string.zenit_upgrade_purchased, Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onSorted() {

    }

    @Override
    public final void beginRemove() {
    }

    @Override
    public final void onAppWidgetsChanged() {
        // Skipped without widget support or with the widget drawer off; transitions are turned on
        // for later changes.
        if (widgetsSupported && widgetDrawer != null) {
            widgetDrawer.setAppWidgets(workspaceModel.getAppWidgets());
            widgetDrawer.setLayoutTransitionEnabled(true);
        }
    }

    @Override
    public final void onLayoutChanged() {
        if (workspaceModel != null) {
            // Only a non-null notification map is pushed to the drawer.
            HashMap notifications = workspaceModel.getNotificationsByPackage();
            if (notifications != null && appDrawer != null)
                appDrawer.setNotifications(notifications);
        }
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // A home intent delivered to the running launcher.
        if (Intent.ACTION_MAIN.equals(action)) {
            BottomSheetDialogFragment dialog = null;
            if (bottomMenu != null && bottomMenu.isAdded()) dialog = bottomMenu;
            else if (widgetAddMenu != null && widgetAddMenu.isAdded()) dialog = widgetAddMenu;
            // An open bottom sheet takes the home press: it is dismissed and nothing else happens.
            if (dialog != null) {
                dialog.dismiss();
                return;
            }
            // An unfocused window or an intent flagged BROUGHT_TO_FRONT skips the action;
            // otherwise the home button action (gesture 4) runs.
            boolean focused = hasWindowFocus() && ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            if (focused) onGesture(4);
        }
    }

    @Override
    public final void onPause() {
        // onPause and onStop only call super.
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /** Opens the system screen for choosing the default home app, or the settings app. */
    public static void openHomeSettings(Context context) {
        Intent intent = new Intent(android.provider.Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // The fallback to the general settings screen is not itself guarded against a missing
            // handler.
            context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
