package app.launcher;

import launcher.ItemInfo;

// Receives change notifications from AppFolderManager.
public interface ModelListener {
    /**
     * beginChange, beginInsert and beginRemove are called just before onItemUpdated, onItemAdded
     * and onItemRemoved.
     */
    void beginChange();

    void beginInsert();

    void beginRemove();

    void onDockAppsChanged();

    void onBatchComplete();

    void onDataReset();

    void onItemAdded(ItemInfo item, int position);

    void onItemRemoved(ItemInfo item, int position);

    void onItemUpdated(ItemInfo item, int position);

    void onLayoutChanged();

    void onAppWidgetsChanged();

    void onRefresh();

    /** A full reload was asked for (CallbackTask.ON_REFRESH). */
    default void onReloadRequested() {
    }

    /** Closes a beginChange; nothing sends it yet. */
    default void endChange() {
    }

    void onSorted();

    void onWidgetGroupsChanged();
}
