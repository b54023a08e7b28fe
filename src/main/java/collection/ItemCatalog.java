package collection;

import androidx.recyclerview.widget.SortedList;

import launcher.AppInfo;

/** The model's sorted app list: a SortedList of AppInfo kept in the callback's order. */
public class ItemCatalog extends SortedList<AppInfo> {
    public ItemCatalog(SortedList.Callback<AppInfo> callback) {
        super(AppInfo.class, callback);
    }
}
