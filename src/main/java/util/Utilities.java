/*
 * Static helpers for preference access, the string encoding of saved app and widget lists, small
 * numeric utilities, a cached label typeface, icon shape paths and intents that open apps or
 * settings. Saved lists go through the default SharedPreferences and are written with apply, so
 * saves do not block. The typeface cache is static state guarded by the class lock of
 * loadLabelTypeface. Intent helpers go through startOrToast, which adds a new-task flag for
 * non-activity contexts and shows a toast instead of throwing when the start fails.
 */
package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.core.math.MathUtils;
import androidx.preference.PreferenceManager;

import com.google.android.material.snackbar.Snackbar;
import com.oblelix.zenit.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import launcher.AppInfo;
import launcher.RankedIndex;

/**
 * The app's static helpers.
 * Saved lists are stored as strings of entries joined by {@link #SEPARATOR}: components as
 * ComponentName.flattenToString, widgets as RankedIndex.toString ("id=weight").
 */
public class Utilities {
    /** Deep shortcuts need the LauncherApps shortcut API (25). */
    public static final boolean SUPPORTS_DEEP_SHORTCUTS = Build.VERSION.SDK_INT >= 25;
    /**
     * Layer insets are gated on API 23, adaptive icons on 26 and isAtLeastQ on 29.
     */
    public static final boolean SUPPORTS_LAYER_INSETS = Build.VERSION.SDK_INT >= 23;
    public static final boolean SUPPORTS_ADAPTIVE_ICONS = Build.VERSION.SDK_INT >= 26;
    public static final boolean isAtLeastQ = Build.VERSION.SDK_INT >= 29;
    /**
     * Work submitted here runs on the platform's shared AsyncTask pool.
     */
    public static final Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;
    /** Shared by label measuring on the main thread. */
    public static final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A single shared instance that each measurement overwrites, reused alongside textPaint
     * instead of being allocated per call.
     */
    public static final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    public static final String PREF_KEY_HIDDEN_DRAWER_APPS = "pref_key_hidden_drawer_apps";
    public static final String PREF_KEY_HOTSEAT_APPS = "pref_key_hotseat_apps";
    public static final String PREF_KEY_DRAWER_WIDGETS = "pref_key_drawer_widgets";
    /**
     * Entries are split back on this character, so it must not appear within an entry.
     */
    public static final String SEPARATOR = ";";

    /**
     * Cache key and value for loadLabelTypeface; they are read and written only inside that
     * synchronized method.
     */
    private static String typefaceFont;
    private static int typefaceStyle;
    private static Typeface typeface;

    // Preferences: the default file, the one PreferenceFragmentCompat writes.

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Same as getPrefs; both read the same default file.
     */
    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    // Component lists (hidden drawer apps, hotseat apps). Items are ComponentName or AppInfo.

    public static String serializeComponents(List<?> items) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            // AppInfo items contribute their component; any other item is cast to ComponentName,
            // so another type throws ClassCastException.
            ComponentName cn = item instanceof AppInfo ? ((AppInfo) item).component : (ComponentName) item;
            if (cn == null) continue;
            // Null components are skipped and the separator goes only between written entries, so
            // two apps give "a/.A;b/.B" with no trailing separator.
            if (sb.length() > 0) sb.append(SEPARATOR);
            sb.append(cn.flattenToString());
        }
        return sb.toString();
    }

    /** Null when the list was never saved. */
    public static ArrayList<ComponentName> parseComponents(String value) {
        // Null means the list was never saved, while a saved empty string yields an empty list.
        if (value == null) return null;
        ArrayList<ComponentName> list = new ArrayList<>();
        for (String s : TextUtils.split(value, SEPARATOR)) {
            ComponentName cn = ComponentName.unflattenFromString(s.trim());
            // Entries are trimmed, unparseable ones are dropped, and duplicates keep only their
            // first position, so order survives.
            if (cn != null && !list.contains(cn)) list.add(cn);
        }
        return list;
    }

    /** The hidden drawer apps, or null when none were ever saved. */
    public static ArrayList<ComponentName> getHiddenDrawerApps(Context context) {
        return parseComponents(getPrefs(context).getString(PREF_KEY_HIDDEN_DRAWER_APPS, null));
    }

    public static void saveHiddenDrawerApps(Context context, String value) {
        getPrefs(context).edit().putString(PREF_KEY_HIDDEN_DRAWER_APPS, value).apply();
    }

    /** The hotseat apps in order, or null when never saved (the loader then picks defaults). */
    public static ArrayList<ComponentName> getHotseatApps(Context context) {
        return parseComponents(getPrefs(context).getString(PREF_KEY_HOTSEAT_APPS, null));
    }

    public static void saveHotseat(Context context, String value) {
        getPrefs(context).edit().putString(PREF_KEY_HOTSEAT_APPS, value).apply();
    }

    // Drawer widgets: RankedIndex entries (index = appWidgetId, weight = height in cells).

    public static String serializeWidgets(List<?> widgets) {
        // Relies on each element's toString; getSavedWidgets reverses this with RankedIndex.parse.
        return TextUtils.join(SEPARATOR, widgets);
    }

    /** Never null. */
    public static ArrayList<RankedIndex> getSavedWidgets(Context context) {
        ArrayList<RankedIndex> list = new ArrayList<>();
        // Defaulting to "" makes a never-saved list come back empty rather than null.
        String value = getPrefs(context).getString(PREF_KEY_DRAWER_WIDGETS, "");
        for (String s : TextUtils.split(value, SEPARATOR)) {
            RankedIndex index = RankedIndex.parse(s);
            // Entries that parse rejects with null are skipped, and so are later duplicates by
            // equals.
            if (index != null && !list.contains(index)) list.add(index);
        }
        return list;
    }

    public static void saveWidgets(Context context, String value) {
        getPrefs(context).edit().putString(PREF_KEY_DRAWER_WIDGETS, value).apply();
    }

    // Numbers and colours.

    public static int clamp(int value, int min, int max) {
        return MathUtils.clamp(value, min, max);
    }

    public static int dpToPx(float dp, DisplayMetrics metrics) {
        // Rounds to the nearest pixel: 10dp at density 2.625 gives 26.25, which becomes 26.
        return Math.round(dp * metrics.density);
    }

    public static int withAlpha(int color, int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    /** Same as keys in ContainerHelpers.binarySearch: the index, or ~insertion point. */
    public static int binarySearch(int size, int key, int[] keys) {
        // Searches keys[0..size-1], which must be ascending. A miss returns the complement of the
        // insertion point: with keys {2,5,9} and key 6, the loop ends with lo 2 and returns ~2 =
        // -3, and a caller gets back slot 2 with ~result.
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift halves lo + hi correctly even when the sum overflows int.
            int mid = (lo + hi) >>> 1;
            int v = keys[mid];
            if (v < key) lo = mid + 1;
            else if (v > key) hi = mid - 1;
            else return mid;
        }
        return ~lo;
    }

    // Label font: pref_key_label_font holds a family name ("" = default), pref_key_label_style a
    // Typeface style "0".."3". The same instance is returned while both stay unchanged.

    public static synchronized Typeface loadLabelTypeface(Context context) {
        SharedPreferences prefs = getPrefs(context);
        String font = prefs.getString("pref_key_label_font", "");
        int style = Typeface.NORMAL;
        try {
            // A non-numeric style leaves NORMAL, and numbers outside 0..3 are clamped, so "7"
            // becomes 3.
            style = clamp(Integer.parseInt(prefs.getString("pref_key_label_style", "0")), 0, 3);
        } catch (NumberFormatException ignored) {
        }
        // Guards the equals check below against a null stored value.
        if (font == null) font = "";
        // A new Typeface is built only on the first call or when the font or style changed;
        // otherwise the cached instance is returned.
        if (typeface == null || !font.equals(typefaceFont) || style != typefaceStyle) {
            typefaceFont = font;
            typefaceStyle = style;
            // An empty family passes null, which gives the default family in the chosen style.
            typeface = Typeface.create(font.isEmpty() ? null : font, style);
        }
        return typeface;
    }

    // Icon shapes (pref_key_icon_shape): 0 circle, 1 square, 2 squircle (default), 3 rounded
    // square, 4 teardrop. An unknown index gives the default.

    public static Path createShapePath(int shape, int size) {
        // Every shape fills a size-by-size square from the origin; h is both its centre and its
        // half-width.
        float s = size;
        float h = s / 2f;
        Path path = new Path();
        switch (shape) {
            case 0:
                path.addCircle(h, h, h, Path.Direction.CW);
                break;
            case 1:
                path.addRect(0f, 0f, s, s, Path.Direction.CW);
                break;
            case 3:
                // The corner radius is a fifth of the side, so 100 px gives 20 px corners.
                path.addRoundRect(0f, 0f, s, s, s / 5f, s / 5f, Path.Direction.CW);
                break;
            case 4: {
                float r = h;
                float c = s / 10f;
                // Radii come in x,y pairs for the top-left, top-right, bottom-right and
                // bottom-left corners, so only the bottom-right corner uses the tight s/10 radius
                // and the other three are fully round.
                path.addRoundRect(0f, 0f, s, s, new float[]{r, r, r, r, c, c, r, r}, Path.Direction.CW);
                break;
            }
            default:
                // Four cubic curves run from each edge midpoint to the next, with both control
                // points on the square's corner, giving a shape between circle and square.
                path.moveTo(0f, h);
                path.cubicTo(0f, 0f, 0f, 0f, h, 0f);
                path.cubicTo(s, 0f, s, 0f, s, h);
                path.cubicTo(s, s, s, s, h, s);
                path.cubicTo(0f, s, 0f, s, 0f, h);
                path.close();
                break;
        }
        return path;
    }

    // Actions.

    public static void openApp(Context context, AppInfo app) {
        // The app's own intent is used when present; otherwise a launcher intent for its component
        // starts in a new task that is reset if needed.
        Intent intent = app.intent != null ? app.intent : new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(app.component)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startOrToast(context, intent);
    }

    public static void openAppInfo(Context context, AppInfo app) {
        // The package URI names the app whose details screen opens.
        startOrToast(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", app.component.getPackageName(), null)));
    }

    public static void openWallpaperChooser(Context context) {
        startOrToast(context, Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), null));
    }

    /** Opens the notification access settings, where the notification listener is turned on. */
    public static void openNotificationAccessSettings(Activity activity) {
        // The listener settings action needs API 22; earlier versions open the general settings
        // screen.
        startOrToast(activity, new Intent(Build.VERSION.SDK_INT >= 22
                ? Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS : Settings.ACTION_SETTINGS));
    }

    /** An e-mail to the developer; a snackbar on view when no mail app handles it. */
    public static void contactDeveloper(Activity activity, View view) {
        if (activity == null) return;
        String version = "";
        try {
            // If the package is not found, version stays empty, so the subject is the app name
            // followed by a space.
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " " + version);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a view, a missing mail app gives no feedback.
            if (view != null) Snackbar.make(view, R.string.no_email_app, Snackbar.LENGTH_LONG).show();
        }
    }

    /** The intro is never skipped: a first start always shows it. */
    public static boolean isIntroSkippable(Context context) {
        return false;
    }

    private static void startOrToast(Context context, Intent intent) {
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; activities
        // keep their own task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            // A missing handler and a refused start both end in a short toast instead of an
            // exception.
            Toast.makeText(context, R.string.no_app_found, Toast.LENGTH_SHORT).show();
        }
    }
}
