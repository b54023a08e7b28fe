package launcher;

import android.content.pm.PackageInfo;

import java.util.List;

/** One app's home-screen widgets, as a group of the widget picker. */
public final class WidgetGroup {
    public final PackageInfo packageInfo;
    public final String label;
    public final List<WidgetEntry> widgets;

    public WidgetGroup(PackageInfo packageInfo, String label, List<WidgetEntry> widgets) {
        this.packageInfo = packageInfo;
        this.label = label;
        this.widgets = widgets;
    }

    /** Groups are equal by package name. */
    @Override
    public boolean equals(Object o) {
        return o instanceof WidgetGroup && ((WidgetGroup) o).packageInfo.packageName.equals(packageInfo.packageName);
    }

    @Override
    public int hashCode() {
        return packageInfo.packageName.hashCode();
    }
}
