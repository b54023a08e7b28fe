/*
 * A widget provider paired with a display label. Two entries are equal when their provider
 * ComponentNames match, regardless of label.
 */
package launcher;

import android.appwidget.AppWidgetProviderInfo;

public final class WidgetEntry {
    public final AppWidgetProviderInfo info;
    public final String label;

    public WidgetEntry(AppWidgetProviderInfo info, String label) {
        this.info = info;
        this.label = label;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof WidgetEntry)) {
            return false;
        }

        WidgetEntry that = (WidgetEntry) object;
        return that.info.provider.equals(this.info.provider);
    }
}
