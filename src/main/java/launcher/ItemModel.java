package launcher;

import androidx.recyclerview.widget.SortedList;

import java.util.List;

/**
 * Positions list apps first, then app folders. With 4 apps, index 4 is the first folder.
 */
public final class ItemModel {
    public SortedList<AppInfo> apps;
    public List appFolders;

    public final ItemInfo getItem(int index) {
        // Bounds come from getCount, where a null list counts as empty. With 4 apps and 2 folders,
        // the valid indexes are 0 to 5.
        if (index < 0 || index >= getCount()) {
            throw new IllegalArgumentException("Index i=" + index + " is out of bounds (size=" + getCount() + ")");
        }

        int appCount = apps != null ? apps.size() : 0;
        if (index < appCount) {
            return (ItemInfo) apps.get(index);
        }

        if (appFolders == null) {
            throw new NullPointerException("App folder list is null");
        }

        try {
            // With 4 apps, index 5 maps to folder list index 1.
            return (ItemInfo) appFolders.get(index - appCount);
        }
        catch (IndexOutOfBoundsException ignored) {
        }

        throw new RuntimeException("Exception");
    }

    public final int getCount() {
        int appCount = apps != null ? apps.size() : 0;
        int appFolderCount = appFolders != null ? appFolders.size() : 0;
        return appCount + appFolderCount;
    }

    /**
     * App positions come from apps. Folder positions are offset by the app count. Any other item
     * type throws.
     */
    public final int getPosition(ItemInfo item) {
        if (item instanceof AppInfo) {
            // SortedList.indexOf returns -1 when the app is absent, and a null apps list gives -1
            // too.
            return apps != null ? apps.indexOf((AppInfo) item) : -1;
        }

        if (item instanceof FolderInfo) {
            if (appFolders != null) {
                int appCount = apps != null ? apps.size() : 0;
                int folderIndex = appFolders.indexOf(item);
                // With 4 apps, a folder at list index 1 has position 5, which matches what getItem
                // expects.
                return folderIndex != -1 ? folderIndex + appCount : -1;
            }

            return -1;
        }

        throw new IllegalArgumentException("Item is not a WorkspaceItem");
    }
}
