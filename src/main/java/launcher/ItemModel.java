package launcher;

import androidx.recyclerview.widget.SortedList;

import java.util.List;

/**
 * Positions list workspace items first, then app folders. With 4 workspace items, index 4 is the
 * first folder.
 */
public final class ItemModel {
    public SortedList<AppInfo> workspace;
    public List appFolders;

    public final ItemInfo getItem(int index) {
        if (index < 0 || index >= getCount()) {
            throw new IllegalArgumentException("Index i=" + index + " is out of bounds (size=" + getCount() + ")");
        }

        int workspaceItemCount = workspace != null ? workspace.size() : 0;
        if (index < workspaceItemCount) {
            return (ItemInfo) workspace.get(index);
        }

        if (appFolders == null) {
            throw new NullPointerException("App folder list is null");
        }

        try {
            return (ItemInfo) appFolders.get(index - workspaceItemCount);
        }
        catch (IndexOutOfBoundsException ignored) {
        }

        throw new RuntimeException("Exception");
    }

    public final int getCount() {
        int workspaceItemCount = workspace != null ? workspace.size() : 0;
        int appFolderCount = appFolders != null ? appFolders.size() : 0;
        return workspaceItemCount + appFolderCount;
    }

    /**
     * App positions come from the workspace. Folder positions are offset by the workspace item
     * count. Any other item type throws.
     */
    public final int getPosition(ItemInfo item) {
        if (item instanceof AppInfo) {
            return workspace != null ? workspace.indexOf((AppInfo) item) : -1;
        }

        if (item instanceof FolderInfo) {
            if (appFolders != null) {
                int workspaceItemCount = workspace != null ? workspace.size() : 0;
                int folderIndex = appFolders.indexOf(item);
                return folderIndex != -1 ? folderIndex + workspaceItemCount : -1;
            }

            return -1;
        }

        throw new IllegalArgumentException("Item is not a WorkspaceItem");
    }
}
