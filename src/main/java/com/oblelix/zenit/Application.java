/*
 * Builds the process-wide objects when the app starts: the shared app model, an icon provider, a
 * BillingManager that it connects, and widget objects when the device supports app widgets. It
 * then applies the saved night mode. These objects are exposed through static fields that the
 * activities read. As an activity lifecycle callback, it also keeps a weak reference to the latest
 * ActivityLauncher.
 */
package com.oblelix.zenit;

import preference.PrefFiles;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import icon.IconProvider;

import androidx.appcompat.app.AppCompatDelegate;

import java.lang.ref.WeakReference;

import app.workspace.WorkspaceMetrics;

import widget.WidgetHost;

import app.launcher.AppFolderManager;

import app.billing.BillingManager;

public class Application extends android.app.Application
        implements android.app.Application.ActivityLifecycleCallbacks {

    public static WorkspaceMetrics workspaceMetrics;
    public static IconProvider iconCache;
    public static BillingManager settingsManager;

    public static Application instance;
    public static AppFolderManager appModel;
    public AppWidgetManager appWidgetManager;
    public WidgetHost appWidgetHost;

    /**
     * Points to the most recently created ActivityLauncher, or is null once that launcher is
     * destroyed.
     */
    public WeakReference launcherRef;


    public static WorkspaceMetrics getWorkspaceMetrics(Context context) {
        // Metrics from a non-Activity context are built fresh on every call and never cached. The
        // first Activity context to ask fills the cache, and later calls reuse it whatever context
        // they pass.
        if (workspaceMetrics == null) {
            // only an Activity context gets cached
            if (!(context instanceof Activity)) {
                return new WorkspaceMetrics(context);
            }

            workspaceMetrics = new WorkspaceMetrics(context);
        }

        return workspaceMetrics;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);

        // Set first, since the night-mode lookup at the end of this method reads it.
        instance = this;
        appModel = new AppFolderManager(this);
        iconCache = new IconProvider(this);
        settingsManager = new BillingManager();
        settingsManager.connect();

        // Without the feature, both widget fields stay null.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS)) {
            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
            appWidgetHost = new WidgetHost(this);
        }


        // Night mode is read from the app's private preferences and follows the system when the
        // key is absent.
        Context context = Application.instance;
        AppCompatDelegate.setDefaultNightMode(
                context.getSharedPreferences(
                        PrefFiles.getPreferencesName(context),
                        Context.MODE_PRIVATE).getInt("night_mode", AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
    }


    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof ActivityLauncher) {
            if (launcherRef != null) {
                // Clearing the old reference means a launcher that is going away can no longer be
                // reached through it.
                launcherRef.clear();
            }
            launcherRef = new WeakReference<>(activity);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {

    }


    @Override
    public final void onActivityResumed(Activity activity) {

    }

    @Override
    public final void onActivityPaused(Activity activity) {

    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Only the launcher the reference holds clears it; an older instance destroyed after a
        // newer one has replaced it leaves the newer one.
        if (activity instanceof ActivityLauncher) {
            if (launcherRef != null && launcherRef.get() == activity) {
                launcherRef.clear();
                launcherRef = null;
            }
        }
    }
}
