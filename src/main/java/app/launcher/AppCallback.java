package app.launcher;

import androidx.recyclerview.widget.SortedList;

import java.util.Objects;

import launcher.AppInfo;

/**
 * Orders the app list by label, ignoring case, with the component as tie-breaker. The list change
 * callbacks do nothing: ModelUpdateTask tells the ModelListeners itself after each change.
 */
public final class AppCallback extends SortedList.Callback<AppInfo> {
    @Override
    public final int compare(AppInfo a, AppInfo b) {
        String ta = a.title == null ? "" : a.title;
        String tb = b.title == null ? "" : b.title;
        int c = ta.compareToIgnoreCase(tb);
        if (c == 0) c = ta.compareTo(tb);
        return c != 0 ? c : a.component.compareTo(b.component);
    }

    @Override
    public final boolean areItemsTheSame(AppInfo a, AppInfo b) {
        return a.component.equals(b.component);
    }

    @Override
    public final boolean areContentsTheSame(AppInfo a, AppInfo b) {
        return Objects.equals(a.title, b.title) && Objects.equals(a.description, b.description) && a.icon == b.icon;
    }

    @Override
    public final void onInserted(int position, int count) {
    }

    @Override
    public final void onRemoved(int position, int count) {
    }

    @Override
    public final void onMoved(int fromPosition, int toPosition) {
    }

    @Override
    public final void onChanged(int position, int count) {
    }
}
