/*
 * Seeds Robolectric's package manager, LauncherApps and AppWidgetManager with a fixed set of apps,
 * so the launcher under test finds real entries to list, dock and offer as widgets. Phone and
 * PhoneWithoutWidgets call seed from attachBaseContext, before the Application's own onCreate
 * runs. seed clears the app's cached statics and sets the widget feature flag. It then passes each
 * row of APPS to install and, with the feature on, registers three providers built by widget.
 * install registers the package, a launcher activity with an optional role filter, and a
 * reflectively built LauncherActivityInfo for the current user; tests may also call it to add
 * further apps.
 */
package com.oblelix.zenit;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserHandle;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part, for the start command and the tests: what the phone has installed. A few launchable apps, one for
 * each default role the dock looks for (dialer, browser, music, camera) and two more, and widget providers of two apps.
 */
public final class Device {
    /** package, label, role intent action, role category. */
    public static final String[][] APPS = {
            {"com.example.phone", "Phone", Intent.ACTION_DIAL, null},
            {"com.example.browser", "Browser", Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER},
            {"com.example.music", "Music", Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC},
            {"com.example.camera", "Camera", "android.media.action.STILL_IMAGE_CAMERA", null},
            {"com.example.clock", "Clock", null, null},
            {"com.example.notes", "Notes", null, null},
    };

    /**
     * Holds only static members and nested Application classes, so it is never instantiated.
     */
    private Device() {
    }

    /** The phone boots with its apps installed before the launcher's Application starts (robolectric.properties). */
    public static class Phone extends Application {
        @Override
        protected void attachBaseContext(Context base) {
            // The base context has to be attached first: seed calls getPackageManager and
            // getSystemService on this Application.
            super.attachBaseContext(base);
            seed(this, true);
        }
    }

    /** A phone without the app-widget feature. */
    public static class PhoneWithoutWidgets extends Application {
        /**
         * Same boot path as Phone, but the feature flag is set off and no widget provider is
         * registered.
         */
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            seed(this, false);
        }
    }

    /**
     * Gives the activity install registers for row app of APPS: the package plus ".Main", e.g.
     * component(4) is com.example.clock/com.example.clock.Main; an index outside 0 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ComponentName component(int app) {
        return new ComponentName(APPS[app][0], APPS[app][0] + ".Main");
    }

    /** Installs the apps and, where the device has the app-widget feature, the widget providers. */
    static void seed(Context context, boolean widgetFeature) {
        // A new process: the app's lazily cached statics start empty (Robolectric keeps them between tests).
        Application.workspaceMetrics = null;
        settings.AppPrefs.appFolders = null;
        AccessibleService.instance = null;
        com.oblelix.zenit.notification.NotificationService.instance = null;
        // The flag is set before anything is installed, so any code asking the package manager
        // afterwards sees the feature as configured for this boot.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_APP_WIDGETS, widgetFeature);
        // Rows with a null action (Clock, Notes) get only the launcher filter; the other four also
        // answer their role intent.
        for (int i = 0; i < APPS.length; i++) {
            install(context, APPS[i][0], APPS[i][1], APPS[i][2], APPS[i][3]);
        }
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        // The manager is null-checked before its shadow is used; indexes 4 and 5 are Clock and
        // Notes, so Clock gets two providers and Notes one.
        if (widgetFeature && widgets != null) {
            for (AppWidgetProviderInfo info : new AppWidgetProviderInfo[] {
                    widget(context, component(4), "ClockWidget", "Clock", 110, 110),
                    widget(context, component(4), "WorldClock", "World clock", 250, 110),
                    widget(context, component(5), "NoteWidget", "Note", 180, 180)}) {
                // Each provider goes into both the global list and the current user's profile
                // list, so either lookup returns the same three.
                shadowOf(widgets).addInstalledProvider(info);
                shadowOf(widgets).addInstalledProvidersForProfile(Process.myUserHandle(), info);
            }
        }
    }

    /** Installs one launchable app whose activity also answers the given role intent. */
    public static ComponentName install(Context context, String pkg, String label, String action, String category) {
        // The class name matches component(), so a test can refer to an installed app by its APPS
        // index.
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = pkg;
        app.name = label;
        app.nonLocalizedLabel = label;
        app.enabled = true;
        // FLAG_INSTALLED marks the package as present for package manager queries.
        app.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = app;
        pm.installPackage(info);
        // Returns the ActivityInfo registered for cn, which is then given the label and
        // application and made exported and enabled.
        ActivityInfo activity = pm.addActivityIfNotPresent(cn);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = app;
        activity.exported = true;
        activity.enabled = true;
        // Every app answers MAIN with LAUNCHER, the query a launcher makes to list its apps.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(cn, launcher);
        if (action != null) {
            // CATEGORY_DEFAULT is needed for implicit intents to match; Browser, for example, gets
            // MAIN with DEFAULT and APP_BROWSER, and Phone gets ACTION_DIAL with DEFAULT.
            IntentFilter role = new IntentFilter(action);
            role.addCategory(Intent.CATEGORY_DEFAULT);
            if (category != null) {
                role.addCategory(category);
            }
            pm.addIntentFilterForActivity(cn, role);
        }
        UserHandle user = Process.myUserHandle();
        // LauncherActivityInfo has no public constructor, so its internal holder is built by
        // reflection from the activity, a null incremental-states info and the user, then handed
        // with the context to LauncherActivityInfo's own constructor.
        Object internal = ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(Device.class.getClassLoader(), "android.content.pm.LauncherActivityInfoInternal"),
                ClassParameter.from(ActivityInfo.class, activity),
                ClassParameter.from(ReflectionHelpers.loadClass(Device.class.getClassLoader(),
                        "android.content.pm.IncrementalStatesInfo"), null),
                ClassParameter.from(UserHandle.class, user));
        LauncherActivityInfo launcherInfo = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, context),
                ClassParameter.from(internal.getClass(), internal));
        // Registered under the same user handle the widget profile list uses, so LauncherApps
        // returns it for this process's user.
        shadowOf((LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE)).addActivity(user, launcherInfo);
        return cn;
    }

    /**
     * Builds a home-screen provider for receiver name in app's package. The dp sizes are
     * multiplied by the display density and cut to int, because AppWidgetProviderInfo holds
     * pixels: at density 2.0, 110 dp gives 220 px and the 40 dp minimum resize height gives 80 px.
     * Only vertical resizing is allowed.
     */
    private static AppWidgetProviderInfo widget(Context context, ComponentName app, String name, String label,
            int minWidthDp, int minHeightDp) {
        float density = context.getResources().getDisplayMetrics().density;
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app.getPackageName(), app.getPackageName() + "." + name);
        info.label = label;
        info.minWidth = (int) (minWidthDp * density);
        info.minHeight = (int) (minHeightDp * density);
        info.minResizeHeight = (int) (40 * density);
        info.resizeMode = AppWidgetProviderInfo.RESIZE_VERTICAL;
        info.widgetCategory = AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN;
        // The receiver's ActivityInfo goes into providerInfo, from which AppWidgetProviderInfo
        // reads the provider's package and label.
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = app.getPackageName();
        receiver.name = info.provider.getClassName();
        receiver.nonLocalizedLabel = label;
        receiver.applicationInfo = new ApplicationInfo();
        receiver.applicationInfo.packageName = app.getPackageName();
        info.providerInfo = receiver;
        return info;
    }
}
