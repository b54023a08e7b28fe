/*
 * Launchable app entry. It is built from a LauncherActivityInfo together with a label, icon and
 * colours, and it builds its launch intent up front. A second constructor makes a bare lookup key
 * that holds only the component. Equality compares the component alone, so a lookup key matches a
 * full entry. copyIcon gives out independent Drawable instances of the stored icon.
 */
package launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.graphics.drawable.Drawable;

import icon.BitmapIcon;

public final class AppInfo extends ItemInfo {
    public final Intent intent;
    public final String description;
    public final Drawable icon;
    public final boolean isColorLight;
    public final int color;
    public final int textColor;
    public final ComponentName component;
    public final String packageName;
    public final String title;
    public boolean isSystemApp;

    public AppInfo(LauncherActivityInfo activityInfo, String label, BitmapIcon icon, int color, int textColor, boolean isColorLight, String description) {
        super();
        this.title = label;
        this.description = description;
        this.component = activityInfo.getComponentName();
        this.packageName = component.getPackageName();
        // The app counts as a system app when the FLAG_SYSTEM bit is set in its application flags.
        this.isSystemApp = (activityInfo.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0;

        ComponentName componentName = activityInfo.getComponentName();
        // A MAIN/LAUNCHER intent aimed at exactly this activity. setFlags replaces any earlier
        // flags, so only NEW_TASK and RESET_TASK_IF_NEEDED are set.
        this.intent = new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        // BitmapIcon is assigned to a Drawable field, so it is a Drawable type.
        this.icon = icon;
        this.color = color;
        this.textColor = textColor;
        this.isColorLight = isColorLight;
    }

    /**
     * Lookup instance: only component and packageName are set, both colours are -1, and title, intent and
     * icon are null. Since equality uses the component alone, it still matches a full entry.
     */
    public AppInfo(ComponentName component) {
        super();

        this.title = null;
        this.description = null;
        this.intent = null;
        this.icon = null;
        this.component = component;
        this.packageName = component.getPackageName();
        this.color = -1;
        this.textColor = -1;
        this.isColorLight = true;
    }

    /**
     * Returns a new Drawable built from the icon's constant state, so it shares the loaded image
     * but is a separate object from the stored icon. It returns null when there is no icon or the
     * icon has no constant state.
     */
    public final Drawable copyIcon() {
        if (icon != null) {
            Drawable.ConstantState constantState = icon.getConstantState();
            if (constantState != null) {
                return constantState.newDrawable();
            }
            return null;
        }
        return null;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof AppInfo)) {
            return false;
        }

        AppInfo that = (AppInfo) object;
        // Equal by component only; title, icon and colours do not count.
        return that.component.equals(this.component);
    }
}
