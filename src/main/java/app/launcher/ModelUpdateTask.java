/*
 * A Runnable carrying an item list and an operation code. run mutates the owner's collections
 * directly, without taking any of its locks, then calls the matching method on each listener whose
 * weak reference is still live. Removals and updates also touch the folders and save them through
 * FolderStore.
 */
package app.launcher;

import androidx.recyclerview.widget.SortedList;

import launcher.AppInfo;
import launcher.FolderInfo;
import launcher.RankedIndex;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

// Applies one kind of model update, selected by opType, and notifies the registered listeners.
public final class ModelUpdateTask implements Runnable {
    /**
     * Selects the branch in run(): 0 rebuilds appList, 1 replaces dockApps, 2 replaces
     * widgetGroups, 3 replaces appWidgets, 4 adds, 5 removes and 6 updates apps. Any other value
     * removes entries from appWidgets.
     */
    public final int opType;
    public final AppFolderManager owner;
    /**
     * The element type depends on opType: AppInfo for 0, 4, 5 and 6, and RankedIndex for the
     * default branch. The reference is stored, not copied.
     */
    public final List items;

    public ModelUpdateTask(AppFolderManager owner, ArrayList items, int opType) {
        this.opType = opType;
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final void run() {
        AppFolderManager manager = this.owner;
        int i = 0;
        switch (this.opType) {
            case 0:
                // The whole list is replaced, and listeners get a single onSorted rather than
                // per-item events.
                manager.appList.clear();
                SortedList<AppInfo> itemCatalog = manager.appList;
                itemCatalog.getClass();
                List list = this.items;
                // SortedList.addAll takes an E[], so an AppInfo[] of the exact size is created to
                // receive the items.
                Object[] array = list.toArray((Object[]) Array.newInstance(AppInfo.class, list.size()));
                // With no new items, nothing is inserted, but listeners below still receive
                // onSorted.
                if (array.length != 0 && array.length >= 1) {
                    // Passing true lets SortedList sort and deduplicate this array in place
                    // instead of copying it first.
                    itemCatalog.addAll((AppInfo[]) array, true);
                }
                for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                    ModelListener listener = (ModelListener) weakReference.get();
                    if (listener != null) {
                        listener.onSorted();
                    }
                }
                break;
            case 1:
                // dockApps is replaced, not merged.
                manager.dockApps.clear();
                manager.dockApps.addAll(this.items);
                for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                    ModelListener listener = (ModelListener) weakReference.get();
                    if (listener != null) {
                        listener.onDockAppsChanged();
                    }
                }
                break;
            case 2:
                manager.widgetGroups.clear();
                manager.widgetGroups.addAll(this.items);
                for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                    ModelListener listener = (ModelListener) weakReference.get();
                    if (listener != null) {
                        listener.onWidgetGroupsChanged();
                    }
                }
                break;
            case 3:
                // A null list is replaced by a new one sized to the incoming items.
                if (manager.appWidgets == null) {
                    manager.appWidgets = new ArrayList(this.items.size());
                } else {
                    manager.appWidgets.clear();
                }
                manager.appWidgets.addAll(this.items);
                for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                    ModelListener listener = (ModelListener) weakReference.get();
                    if (listener != null) {
                        listener.onAppWidgetsChanged();
                    }
                }
                break;
            case 4:
                Iterator addedIterator = this.items.iterator();
                while (addedIterator.hasNext()) {
                    AppInfo appInfo = (AppInfo) addedIterator.next();
                    // Apps already present, as judged by the list's callback, are skipped.
                    // Listeners are told only when add returns a valid index, using the position
                    // itemModel reports after insertion.
                    if (manager.appList.indexOf(appInfo) == -1) {
                        SortedList<AppInfo> catalog = manager.appList;
                        if (catalog.add(appInfo) != -1) {
                            for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                                ModelListener listener = (ModelListener) weakReference.get();
                                if (listener != null) {
                                    listener.beginInsert();
                                    listener.onItemAdded(appInfo, manager.itemModel.getPosition(appInfo));
                                }
                            }
                        }
                    }
                }
                break;
            case 5:
                Iterator removedIterator = this.items.iterator();
                while (removedIterator.hasNext()) {
                    AppInfo appInfo = (AppInfo) removedIterator.next();
                    // The app is removed from the dock by equals, even when it is not in appList.
                    manager.dockApps.remove(appInfo);
                    SortedList<AppInfo> catalog = manager.appList;
                    int index = catalog.indexOf(appInfo);
                    // Read before removal, so listeners get the slot the app occupied.
                    int position = manager.itemModel.getPosition(appInfo);
                    if (index != -1) {
                        Object removed = catalog.get(index);
                        catalog.removeItemAt(index);
                        if (removed != null) {
                            for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                                ModelListener listener = (ModelListener) weakReference.get();
                                if (listener != null) {
                                    listener.beginRemove();
                                    listener.onItemRemoved(appInfo, position);
                                }
                            }
                        }
                    }
                    ArrayList folders = manager.folderStore.folders;
                    // Every folder is passed to removeFromFolder, walking backwards because that
                    // call may delete a folder from this same list. Folders that did not contain
                    // the app are still saved and reported as updated.
                    for (int k = folders.size() - 1; k >= 0; k--) {
                        manager.removeFromFolder((FolderInfo) folders.get(k), appInfo);
                    }
                }
                break;
            case 6:
                boolean foldersChanged = false;
                for (AppInfo appInfo : (List<AppInfo>) this.items) {
                    SortedList<AppInfo> catalog = manager.appList;
                    int index = catalog.indexOf(appInfo);
                    int position = manager.itemModel.getPosition(appInfo);
                    FolderStore folderStore = manager.folderStore;
                    boolean inFolder = false;
                    // Each folder holding an equal app has its first matching entry replaced with
                    // the new instance, so folders reference the updated object.
                    for (FolderInfo folderInfo : (ArrayList<FolderInfo>) folderStore.folders) {
                        if (folderInfo.contents.contains(appInfo)) {
                            List contents = folderInfo.contents;
                            contents.set(contents.indexOf(appInfo), appInfo);
                            inFolder = true;
                        }
                    }
                    if (inFolder) {
                        // Folders are saved once for each updated app that appeared in any folder.
                        folderStore.saveFolders();
                    }
                    foldersChanged |= inFolder;
                    if (index != -1) {
                        // The same instance is always treated as changed, because comparing it
                        // with itself cannot reveal a difference.
                        // If the rank changed, or the instance is the same, the app is removed and
                        // re-added to find its sorted slot, and onMoved is reported when the index
                        // differs. Otherwise the slot is overwritten in place.
                        catalog.updateItemAt(index, appInfo);
                        // Listeners get the position read before updateItemAt moved the item.
                        for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                            ModelListener listener = (ModelListener) weakReference.get();
                            if (listener != null) {
                                listener.beginChange();
                                listener.onItemUpdated(appInfo, position);
                            }
                        }
                    }
                }
                // After all apps are processed, every folder is reported as updated to each
                // listener, not only the folders that changed.
                if (foldersChanged) {
                    for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                        ModelListener listener = (ModelListener) weakReference.get();
                        if (listener != null) {
                            for (FolderInfo folderInfo : (ArrayList<FolderInfo>) manager.folderStore.folders) {
                                listener.onItemUpdated(folderInfo, manager.itemModel.getPosition(folderInfo));
                            }
                        }
                    }
                    break;
                }
                break;
            default:
                boolean removedAny = false;
                // Removes every appWidgets entry whose index matches any incoming RankedIndex,
                // scanning backwards so remove(k) skips nothing. For example, indexes [3, 5, 3]
                // with items [3] become [5]. Listeners are told once, and only if something was
                // removed.
                for (RankedIndex rankedIndex : (List<RankedIndex>) this.items) {
                    for (int k = manager.appWidgets.size() - 1; k >= 0; k--) {
                        if (((RankedIndex) manager.appWidgets.get(k)).index == rankedIndex.index) {
                            manager.appWidgets.remove(k);
                            removedAny = true;
                        }
                    }
                }
                if (removedAny) {
                    for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                        ModelListener listener = (ModelListener) weakReference.get();
                        if (listener != null) {
                            listener.onAppWidgetsChanged();
                        }
                    }
                    break;
                }
                break;
        }
    }
}
