/*
 * Works in two halves: run() on a background thread asks LauncherApps for the app's shortcuts and
 * renders their icons into a list, then posts a Runnable to the main looper that rebuilds the
 * menu's container from that list. The volatile cancelled flag, set by cancel() from any thread,
 * is checked before the query, before each shortcut's icon and once more on the main thread before
 * any view is touched. A cancel after the last check has no effect.
 */
package shortcuts;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.LauncherApps;
import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.oblelix.zenit.Application;
import com.oblelix.zenit.R;
import com.oblelix.zenit.fragment.LauncherBottomMenu;
import com.oblelix.zenit.view.CompoundTextView;

import java.util.ArrayList;
import java.util.List;

import icon.BitmapIcon;
import icon.IconRenderer;

import launcher.AppInfo;
import launcher.ShortcutEntry;

/**
 * Loads the deep shortcuts of one app on the worker thread (API 25 and up) and, unless cancelled
 * meanwhile, adds one row per shortcut to the bottom menu on the main thread. Each row's tag is its
 * ShortcutEntry and its click goes to the menu.
 */
@TargetApi(25)
public final class IconLoadTask implements Runnable {
    public final Context context;
    public final LauncherBottomMenu menu;
    public final AppInfo app;
    public volatile boolean cancelled;

    public IconLoadTask(FragmentActivity activity, LauncherBottomMenu menu, AppInfo app) {
        // Only the application context is kept, so the background work holds no reference to the
        // activity.
        this.context = activity.getApplicationContext();
        this.menu = menu;
        this.app = app;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        if (cancelled) return;
        final ArrayList<ShortcutEntry> entries = new ArrayList<>();
        LauncherApps launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        List<ShortcutInfo> shortcuts = null;
        try {
            // With no service or no host permission, shortcuts stays null, and the posted step
            // then clears and hides the section.
            if (launcherApps != null && launcherApps.hasShortcutHostPermission()) {
                LauncherApps.ShortcutQuery query = new LauncherApps.ShortcutQuery();
                query.setPackage(app.packageName);
                query.setActivity(app.component);
                // Query flags come from the menu's shared constant, so both use the same shortcut
                // kinds.
                query.setQueryFlags(LauncherBottomMenu.SHORTCUT_QUERY_FLAGS);
                shortcuts = launcherApps.getShortcuts(query, Process.myUserHandle());
            }
        } catch (SecurityException | IllegalStateException e) {
            // Only the default home app (with an unlocked user) may read shortcuts.
            shortcuts = null;
        }
        if (shortcuts != null) {
            int density = context.getResources().getDisplayMetrics().densityDpi;
            for (ShortcutInfo shortcut : shortcuts) {
                if (cancelled) return;
                // Icons are requested at the display's density.
                Drawable drawable = launcherApps.getShortcutIconDrawable(shortcut, density);
                BitmapIcon icon = null;
                // With no drawable or no icon cache, the entry is still listed, with a null icon.
                if (drawable != null && Application.iconCache != null) {
                    IconRenderer renderer = Application.iconCache.renderer;
                    icon = new BitmapIcon(renderer.renderIcon(drawable, renderer.iconSize, true, true, -1));
                }
                entries.add(new ShortcutEntry(shortcut, icon));
            }
        }
        // Posted even when nothing was found, so the rows of an earlier load are removed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A cancel between posting and running drops the result here, as does a null
                // container.
                if (cancelled || menu.deepShortcutContainer == null) return;
                ViewGroup container = menu.deepShortcutContainer;
                // Old rows go first, so a repeated load does not duplicate them.
                container.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(container.getContext());
                for (ShortcutEntry entry : entries) {
                    // attachToRoot is false so the row gets the container's layout params but is
                    // added only by addView.
                    CompoundTextView row = (CompoundTextView) inflater.inflate(R.layout.bottom_menu_deep_shortcut, container, false);
                    row.setDrawableSize(container.getResources().getDimensionPixelSize(R.dimen.deep_shortcut_icon_size));
                    row.setText(entry.label);
                    row.setIcon(entry.icon);
                    // Every row shares the menu as click listener, so the tag is what tells the
                    // rows apart.
                    row.setTag(entry);
                    row.setOnClickListener(menu);
                    container.addView(row);
                }
                // An empty list hides the deep-shortcut section and any entry shows it.
                menu.setDeepShortcutsVisible(!entries.isEmpty());
            }
        });
    }
}
