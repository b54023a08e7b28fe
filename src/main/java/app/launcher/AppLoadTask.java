/*
 * Loads the launcher's data on a worker thread and hands each finished piece to the main thread
 * through host.mainHandler. run() first matches the saved icon-pack preference against the
 * installed packs. It then builds an AppInfo for every launchable activity with createAppItem,
 * derives the hotseat ranking, groups home-screen widget providers by package, and prunes saved
 * widgets whose ids no longer resolve. Stage results are posted as ModelUpdateTask objects with
 * the codes 0, 1, 2 and 3 in that order, and a DispatchRunnable and a CallbackTask are posted in
 * between. isActive() is checked between stages, so a cancelled run stops early and calls
 * host.setReady(false). createAppItem parses a pack's appfilter on first use and keeps the results
 * on the shared IconPack.
 */
package app.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;


import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.ActivityShortcut;
import com.oblelix.zenit.Application;

import dispatch.DispatchRunnable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import util.Utilities;

import app.billing.CancellableTask;

import palette.DominantColorFinder;

import graphics.ColorBlend;

import icon.BitmapIcon;
import icon.IconProvider;
import icon.IconRenderer;

import launcher.AppInfo;
import launcher.IconPack;
import launcher.WidgetGroup;
import launcher.RankedIndex;
import launcher.WidgetEntry;

import sort.WidgetGroupComparator;

/**
 * Cancellation comes from CancellableTask through isActive(), which run() polls between stages and
 * inside its longer loops.
 */
public final class AppLoadTask extends CancellableTask {

    /**
     * These intents are used only when no hotseat is saved: the default dialer, browser, music
     * player and still-image camera become the initial ranking, in this order.
     */
    public static final List<Intent> launchIntents = Arrays.asList(
            new Intent(Intent.ACTION_DIAL),
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_BROWSER),
            new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MUSIC),
            new Intent("android.media.action.STILL_IMAGE_CAMERA")
    );

    /**
     * Intent actions that icon-pack apps declare; findIconPacks queries each of them and merges
     * the resolved activities.
     */
    public static final List<String> iconPackActions = Arrays.asList(
        "org.adw.launcher.THEMES",
        "com.gau.go.launcherex.theme",
        "com.teslacoilsw.launcher.THEME",
        "com.lge.launcher2.THEME",
        "com.novalauncher.THEME",
        "ch.deletescape.lawnchair.ICONPACK",
        "com.sonymobile.home.ICON_PACK",
        "com.anddoes.launcher.THEME",
        "com.fede.launcher.THEME_ICONPACK",
        "com.zeroteam.zerolauncher.theme",
        "com.dlto.atom.launcher.THEME",
        "com.gtp.nextlauncher.theme",
        "com.gridappsinc.launcher.theme.apk_action"
    );

    /**
     * Receives every result: its stateLock guards the paused and ready flags, and its mainHandler
     * runs the posted update tasks.
     */
    public final AppFolderManager host;

    public final Application app;

    public AppLoadTask(AppFolderManager host) {
        this.host = host;
        this.app = Application.instance;
    }

    @Override
    public final void run() {
        // The thread starts at default priority here; the widget stages further down lower it to
        // background.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        // Marks the host paused and not ready before any loading starts; every exit path below
        // ends in setReady(true) or setReady(false).
        synchronized (host.stateLock) {
            host.paused = true;
            host.ready = false;
        }

        PackageManager pm = app.getPackageManager();
        IconProvider iconCache = Application.iconCache;
        long nanoTime = System.nanoTime();
        // A null package name queries every installed package for icon-pack activities.
        ArrayList<IconPack> iconPacks = findIconPacks(pm, null);
        final String iconPackName = Utilities.getPrefs(app).getString("pref_key_icon_pack", "");
        IconPack pack = null;
        // The loop does not break, so if several candidates share the saved package name, the last
        // one wins.
        for (IconPack candidate : iconPacks) {
            if (iconPackName.equals(candidate.packageName)) {
                pack = candidate;
            }
        }
        iconCache.setIconPack(pack);
        // When the saved pack is no longer installed, the icon cache gets null and the preference
        // is reset to its default, so later runs do not look the pack up again.
        if (pack == null) {
            Utilities.getPrefs(app).edit().putString("pref_key_icon_pack", "").apply();
        }
        nanoTime = (System.nanoTime() - nanoTime) / 1_000_000L;
        // The discovered pack list is posted to the main thread before the app stage, even when no
        // pack is selected.
        host.mainHandler.post(new DispatchRunnable(host, 6, iconPacks));

        if (!isActive()) {
            host.setReady(false);
            return;
        }
        nanoTime = System.nanoTime();
        LauncherApps launcherApps = (LauncherApps) app.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        UserHandle userHandle = Process.myUserHandle();
        // A null package name lists the launchable activities of all packages for the current
        // user.
        List<LauncherActivityInfo> launcherActivityInfoList = launcherApps.getActivityList(null, userHandle);
        if (launcherActivityInfoList == null || launcherActivityInfoList.isEmpty()) {
            // Without any launchable activity, the run aborts with this exception rather than
            // posting an empty model.
            throw new NullPointerException("Null LauncherActivityInfo list. What to do now?");
        }
        ArrayList<AppInfo> tempList = new ArrayList<>(launcherActivityInfoList.size());
        // The workspace density decides which icon resolution info.getIcon returns in
        // createAppItem.
        int iconDpi = Application.getWorkspaceMetrics(Application.instance).densityDpi;
        // One DominantColorFinder is shared by every createAppItem call of this run.
        DominantColorFinder cache = new DominantColorFinder(8);
        final List<ComponentName> launcherHiddenApps = Utilities.getHiddenDrawerApps(app);
        for (LauncherActivityInfo info : launcherActivityInfoList) {
            if (!isActive()) {
                host.setReady(false);
                return;
            }
            AppInfo infoObj = createAppItem(pm, info, iconCache, userHandle, iconDpi, cache);
            // An app is marked selected when its component is in the saved hidden-drawer list; a
            // null list marks none.
            infoObj.selected = launcherHiddenApps != null && launcherHiddenApps.contains(infoObj.component);
            tempList.add(infoObj);
        }
        long millis = (System.nanoTime() - nanoTime) / 1_000_000L;
        // These removals drop entries equal to AppInfo objects built from the launcher's own two
        // activities, so they do not appear among the apps.
        tempList.remove(new AppInfo(new ComponentName(app, ActivityLauncher.class)));
        tempList.remove(new AppInfo(new ComponentName(app, ActivityShortcut.class)));
        if (!isActive()) {
            host.setReady(false);
            return;
        }
        // Code 0 carries the full app list to the main thread.
        host.mainHandler.post(new ModelUpdateTask(host, tempList, 0));

        nanoTime = System.nanoTime();
        millis = (System.nanoTime() - nanoTime) / 1_000_000L;
        if (!isActive()) {
            host.setReady(false);
            return;
        }
        // The folders are read on the main thread, after the app list they look their apps up in.
        host.mainHandler.post(new DispatchRunnable(host, 5, app));
        // Posted after the folder DispatchRunnable on the same handler, so ON_RESET runs after the
        // folders are read and then publishes them.
        host.mainHandler.post(new CallbackTask(host, CallbackTask.ON_RESET));

        nanoTime = System.nanoTime();
        // A null result means no hotseat was ever saved; that case falls through to the default
        // intents below.
        final ArrayList<ComponentName> rankedPacks = Utilities.getHotseatApps(app);
        final ArrayList<AppInfo> mainRank = new ArrayList<>(10);
        boolean invalidEntryFound = false;
        if (rankedPacks != null) {
            final int sz1 = tempList.size();
            // Saved components are mapped to their AppInfo in saved order. A component that is no
            // longer installed is dropped and flags the list for saving. For example, saved [A, B,
            // C] with B uninstalled gives mainRank [A, C], which is written back.
            for (ComponentName cn : rankedPacks) {
                if (!isActive()) {
                    host.setReady(false);
                    return;
                }
                boolean found = false;
                for (int j = 0; j < sz1; j++) {
                    if (tempList.get(j).component.equals(cn)) {
                        mainRank.add(tempList.get(j));
                        found = true;
                        break;
                    }
                }
                if (!found){
                    if (!invalidEntryFound) {
                        invalidEntryFound = true;
                    }
                }
            }
        } else {
            for (Intent intent : launchIntents) {
                // primaryHandler is the resolved default; allHandlers are every activity that can
                // handle the intent.
                ResolveInfo primaryHandler = pm.resolveActivity(intent, 0);
                List<ResolveInfo> allHandlers = pm.queryIntentActivities(intent, 0);
                if (!allHandlers.isEmpty()) {
                    boolean listed = false;
                    for (ResolveInfo handler : allHandlers) {
                        // Each query makes new ResolveInfo objects, so the activities are compared.
                        if (primaryHandler != null && handler.activityInfo.packageName.equals(primaryHandler.activityInfo.packageName)
                                && handler.activityInfo.name.equals(primaryHandler.activityInfo.name)) {
                            listed = true;
                            break;
                        }
                    }
                    // The resolved default is not among the candidates: prefer a system app, else the first one
                    if (!listed) {
                        ResolveInfo systemApp = null;
                        for (ResolveInfo handler : allHandlers) {
                            try {
                                ApplicationInfo ai = pm.getApplicationInfo(handler.activityInfo.packageName, 0);
                                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                                    systemApp = handler;
                                    break;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                        // Example: two browsers and no default set; the first one flagged
                        // FLAG_SYSTEM is used, and if neither is flagged, the first query result
                        // is used.
                        primaryHandler = systemApp != null ? systemApp : allHandlers.get(0);
                    }
                } else {
                    // An intent with no handler at all contributes nothing to the hotseat.
                    primaryHandler = null;
                }
                if (primaryHandler == null) continue;
                ActivityInfo ai = primaryHandler.activityInfo;
                // Only handlers whose component matches an entry of the loaded app list are
                // ranked; other handlers are skipped.
                int appIndex = tempList.indexOf(new AppInfo(new ComponentName(ai.applicationInfo.packageName, ai.name)));
                if (appIndex != -1) {
                    mainRank.add(tempList.get(appIndex));
                }
            }
            // Setting the flag always saves the default ranking, so the next run takes the
            // saved-hotseat branch.
            invalidEntryFound = true;
        }
        if (invalidEntryFound) {
            Utilities.saveHotseat(app, Utilities.serializeComponents(mainRank));
        }
        millis = (System.nanoTime() - nanoTime) / 1_000_000L;
        if (!isActive()) {
            host.setReady(false);
            return;
        }
        // Code 1 carries the hotseat ranking.
        host.mainHandler.post(new ModelUpdateTask(host, mainRank, 1));

        // Devices without the app-widget feature finish here as ready and skip both widget stages.
        if (!app.getPackageManager().hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS)) {
            host.setReady(true);
            return;
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        nanoTime = System.nanoTime();

        final AppWidgetManager manager = AppWidgetManager.getInstance(app);
        final List<AppWidgetProviderInfo> installedWidgetProviders =
                manager.getInstalledProvidersForProfile(userHandle);

        // Providers are grouped by the package that owns the provider component.
        final Map<String, List<WidgetEntry>> widgetsMap = new HashMap<>(installedWidgetProviders.size());

        String packageName;
        for (int j = 0, size = installedWidgetProviders.size(); j < size; ++j) {
            final AppWidgetProviderInfo info = installedWidgetProviders.get(j);
            packageName = info.provider.getPackageName();
            // Providers from AppFolderManager.weatherPackages are skipped entirely.
            if (AppFolderManager.weatherPackages.contains(packageName)) continue;
            final WidgetEntry entry = new WidgetEntry(info, info.loadLabel(pm));

            // Only providers that allow the home-screen category are kept; an entry built for any
            // other provider is discarded.
            if ((info.widgetCategory & AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN) != 0) {
                List<WidgetEntry> list = widgetsMap.get(packageName);
                if (list == null) {
                    list = new ArrayList<>();
                    widgetsMap.put(packageName, list);
                }
                list.add(entry);
            }
        }
        final ArrayList<WidgetGroup> widgetEntries = new ArrayList<>(widgetsMap.size());
        // Each package becomes one WidgetGroup labelled with its application label. A package
        // whose info cannot be loaded is logged and left out, together with its widgets.
        for (Map.Entry<String, List<WidgetEntry>> entry : widgetsMap.entrySet()) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(entry.getKey(), 0);
                PackageItemInfo info = packageInfo.applicationInfo;
                if (info != null) {
                    String label = info.loadLabel(pm).toString();
                    widgetEntries.add(new WidgetGroup(packageInfo, label, entry.getValue()));
                } else throw new PackageManager.NameNotFoundException("ApplicationInfo is null");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // WidgetGroupComparator decides the final order of the groups.
        Collections.sort(widgetEntries, new WidgetGroupComparator());
        millis = (System.nanoTime() - nanoTime) / 1_000_000L;

        if (!isActive()) {
            host.setReady(false);
            return;
        }
        // Code 2 carries the sorted widget groups.
        host.mainHandler.post(new ModelUpdateTask(host, widgetEntries, 2));

        if (!isActive()) {
            host.setReady(false);
            return;
        }
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        nanoTime = System.nanoTime();

        // Each saved RankedIndex holds a widget id in index; the id is checked against
        // AppWidgetManager below.
        final ArrayList<RankedIndex> savedWidgets = Utilities.getSavedWidgets(app);
        int savedSize = savedWidgets.size();
        if (savedSize > 0) {
            boolean changed = false;
            // Remove invalid entries
            for (int i = savedSize - 1; i >= 0; i--) {
                RankedIndex entry = savedWidgets.get(i);
                if (manager.getAppWidgetInfo(entry.index) == null) {
                    savedWidgets.remove(i);
                    changed = true;
                }
            }
            // Storage is rewritten only when at least one stale id was removed.
            if (changed) {
                Utilities.saveWidgets(app, Utilities.serializeWidgets(savedWidgets));
            }
        }
        millis = (System.nanoTime() - nanoTime) / 1_000_000L;

        if (!isActive()) {
            host.setReady(false);
            return;
        }
        // Code 3 carries the pruned saved widgets, and the host is marked ready only after that
        // post.
        host.mainHandler.post(new ModelUpdateTask(host, savedWidgets, 3));
        host.setReady(true);
    }

    /**
     * Builds one AppInfo: its label, the user-badged label, an icon taken from the selected pack
     * or from the activity, and colors derived from that icon. It must run on the worker thread,
     * which checkWorkerThread enforces. run() shares one DominantColorFinder across all calls.
     */
    public static AppInfo createAppItem(PackageManager pm, LauncherActivityInfo info,
                                        IconProvider iconCache, UserHandle userHandle, int iconDpi,
                                        DominantColorFinder cache
    ) {
        WorkerThread.checkWorkerThread();
        String label = info.getLabel().toString();
        String userLabel = pm.getUserBadgedLabel(label, userHandle).toString();
        WorkerThread.checkWorkerThread();
        IconPack pack;
        // The pack reference is read under iconPackLock, the lock that guards iconCache.iconPack.
        synchronized (iconCache.iconPackLock) {
            pack = iconCache.iconPack;
        }
        BitmapIcon bitmapIcon = null;
        if (pack != null) {
            ComponentName componentName = info.getComponentName();
            // The pack's appfilter is read once and cached on the pack
            if (pack.componentDrawables == null) {
                String packName = pack.packageName;
                PackageManager packageManager = Application.instance.getPackageManager();
                XmlPullParser xml = null;
                try {
                    // Resources come from the pack app. appfilter is read from its res/xml when
                    // present, otherwise from assets/appfilter.xml.
                    pack.resources = packageManager.getResourcesForApplication(
                            packageManager.getApplicationInfo(packName, 0));
                    int identifier = pack.resources.getIdentifier("appfilter", "xml", packName);
                    // getIdentifier returns 0 when no such resource exists, which selects the
                    // assets fallback.
                    if (identifier > 0) {
                        xml = pack.resources.getXml(identifier);
                    } else {
                        InputStream stream = pack.resources.getAssets().open("appfilter.xml");
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        xml = factory.newPullParser();
                        xml.setInput(stream, "utf-8");
                    }
                } catch (PackageManager.NameNotFoundException | IOException | XmlPullParserException e) {
                    e.printStackTrace();
                }
                // The map is set even when loading failed, so parsing is not retried. In that case
                // the map stays empty, and if resources also failed to load, the pack.resources
                // check below skips pack icons.
                pack.componentDrawables = new HashMap<>();
                if (xml != null) {
                    try {
                        for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT;
                             eventType = xml.next()) {
                            if (eventType == XmlPullParser.START_TAG) {
                                switch (xml.getName()) {
                                    // Every attribute whose name starts with "img" adds a
                                    // background. backImages is created on the first match even if
                                    // no drawable loads, and a non-null list is enough to trigger
                                    // composition below.
                                    case "iconback": {
                                        int attributeCount = xml.getAttributeCount();
                                        for (int j = 0; j < attributeCount; j++) {
                                            if (xml.getAttributeName(j).startsWith("img")) {
                                                Drawable back = pack.loadDrawable(xml.getAttributeValue(j));
                                                if (pack.backImages == null) {
                                                    pack.backImages = new ArrayList<>();
                                                }
                                                if (back != null) {
                                                    pack.backImages.add(back);
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    case "iconmask":
                                        // Only a first attribute named img1 is read for the mask;
                                        // the same rule applies to iconupon.
                                        if (xml.getAttributeCount() > 0 && xml.getAttributeName(0).equals("img1")) {
                                            pack.maskImage = pack.loadDrawable(xml.getAttributeValue(0));
                                        }
                                        break;
                                    case "iconupon":
                                        if (xml.getAttributeCount() > 0 && xml.getAttributeName(0).equals("img1")) {
                                            pack.frontImage = pack.loadDrawable(xml.getAttributeValue(0));
                                        }
                                        break;
                                    case "item": {
                                        int attributeCount = xml.getAttributeCount();
                                        String component = null;
                                        String drawableName = null;
                                        for (int j = 0; j < attributeCount; j++) {
                                            if (xml.getAttributeName(j).equals("component")) {
                                                component = xml.getAttributeValue(j);
                                            } else if (xml.getAttributeName(j).equals("drawable")) {
                                                drawableName = xml.getAttributeValue(j);
                                            }
                                        }
                                        // When several items name the same component, the first
                                        // mapping is kept.
                                        if (!pack.componentDrawables.containsKey(component)) {
                                            pack.componentDrawables.put(component, drawableName);
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }
                    } catch (IOException | XmlPullParserException e) {
                        e.printStackTrace();
                    }
                }
            }
            Drawable packIcon = null;
            if (pack.resources != null) {
                // Keys are looked up in the form ComponentName.toString() produces, so appfilter
                // entries must match that form.
                String drawableName = pack.componentDrawables.get(componentName.toString());
                if (!TextUtils.isEmpty(drawableName)) {
                    packIcon = pack.loadDrawable(drawableName);
                }
                if (packIcon == null) {
                    // Fallback drawable name: package, underscore, class, lowercased, with dots
                    // turned into underscores. For example, com.example with com.example.Main
                    // gives com_example_com_example_main.
                    packIcon = pack.loadDrawable((componentName.getPackageName() + "_" + componentName.getClassName())
                            .toLowerCase(Locale.getDefault()).replace(".", "_"));
                }
                // Draw the pack's backgrounds, the icon, the foreground and cut out the mask
                if (packIcon != null && (pack.backImages != null || pack.frontImage != null)) {
                    // The composed bitmap takes the pack icon's intrinsic size; backgrounds,
                    // foreground and mask are all stretched to it.
                    int width = packIcon.getIntrinsicWidth();
                    int height = packIcon.getIntrinsicHeight();
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    // One Canvas per pack is reused for every composed icon.
                    if (pack.canvas == null) {
                        pack.canvas = new Canvas();
                    }
                    pack.canvas.setBitmap(bitmap);
                    if (pack.backImages != null) {
                        for (int j = 0; j < pack.backImages.size(); j++) {
                            Drawable back = pack.backImages.get(j);
                            back.setBounds(0, 0, width, height);
                            back.draw(pack.canvas);
                        }
                    }
                    packIcon.setBounds(0, 0, width, height);
                    packIcon.draw(pack.canvas);
                    Drawable front = pack.frontImage;
                    if (front != null) {
                        front.setBounds(0, 0, width, height);
                        pack.frontImage.draw(pack.canvas);
                    }
                    if (pack.maskImage != null) {
                        // The mask bitmap is cached at the size of the last icon. For example, a
                        // cached 192×192 mask is recycled and redrawn when the next icon is
                        // 144×144.
                        Bitmap maskBitmap = pack.maskBitmap;
                        if (maskBitmap != null
                                && (maskBitmap.getWidth() != width || pack.maskBitmap.getHeight() != height)) {
                            if (!pack.maskBitmap.isRecycled()) {
                                pack.maskBitmap.recycle();
                            }
                            pack.maskBitmap = null;
                        }
                        if (pack.maskBitmap == null) {
                            pack.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(pack.maskBitmap);
                            pack.maskImage.setBounds(0, 0, width, height);
                            pack.maskImage.draw(canvas);
                        }
                        if (pack.maskPaint == null) {
                            pack.maskPaint = new Paint();
                            // DST_OUT erases the composed icon wherever the mask is opaque.
                            pack.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                        }
                        pack.canvas.drawBitmap(pack.maskBitmap, 0.0F, 0.0F, pack.maskPaint);
                    }
                    // The composed bitmap replaces the drawable. Without background or foreground
                    // images, the pack drawable is used as is, and the mask is not applied.
                    packIcon = new BitmapDrawable(pack.resources, bitmap);
                }
            }
            if (packIcon != null) {
                IconRenderer renderer = iconCache.renderer;
                // Pack icons and activity icons differ only in the third renderIcon
                // argument.
                Bitmap bitmap = renderer.renderIcon(packIcon, renderer.iconSize, false, true, -1);
                bitmapIcon = new BitmapIcon(bitmap);
            }
        }
        // The activity icon is used when there is no pack, no matching drawable, or the pack's
        // resources could not be loaded.
        if (bitmapIcon == null) {
            Drawable icon = info.getIcon(iconDpi);
            // A null activity icon is replaced by the default activity icon.
            Drawable drawable = icon == null ? IconProvider.defaultActivityIcon(iconCache.context) : icon;
            IconRenderer renderer = iconCache.renderer;
            Bitmap bitmap = renderer.renderIcon(drawable, renderer.iconSize, true, true, -1);
            bitmapIcon = new BitmapIcon(bitmap);
        }
        int color = cache.extractColor(bitmapIcon.bitmap);
        // Text color is white at alpha 137 laid over the icon's dominant color; the icon counts as
        // light when that color's luminance exceeds 0.5.
        int textColor = ColorBlend.compositeColors(Utilities.withAlpha(Color.WHITE, 137), color);
        boolean isColorLight = ColorBlend.calculateLuminance(color) > 0.5;
        return new AppInfo(info, label, bitmapIcon, color, textColor, isColorLight, userLabel);
    }

    /**
     * Returns the icon packs, across all packages or only the given one. An action whose query
     * throws is logged and skipped, and so is a package whose application info cannot be found.
     * Duplicates are filtered with IconPack's equality through contains.
     */
    public static ArrayList<IconPack> findIconPacks(PackageManager pm, String packageName) {
        ArrayList<IconPack> packList = new ArrayList<>();
        ArrayList<ResolveInfo> packInfoList = new ArrayList<>();

        for (String action : iconPackActions) {
            try {
                Intent intent = new Intent(action);
                if (packageName != null)
                    intent.setPackage(packageName);
                packInfoList.addAll(pm.queryIntentActivities(intent, 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (ResolveInfo packInfo : packInfoList) {
            ActivityInfo activityInfo;
            if ((activityInfo = packInfo.activityInfo) != null) {
                String packName = activityInfo.packageName;
                final String label;
                try {
                    label = pm.getApplicationInfo(packName, 0).loadLabel(pm).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    continue;
                }
                IconPack pack = new IconPack(packName, label);
                if (!packList.contains(pack)) {
                    packList.add(pack);
                }
            }
        }

        return packList;
    }
}
