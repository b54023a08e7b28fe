package app.launcher;

import collection.BatchingCallback;
import collection.ItemCatalog;
import collection.ListCallback;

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
     * Selects the branch in run(): 0 rebuilds appList, 1 replaces allApps, 2 replaces visibleApps,
     * 3 replaces pendingNotifications, 4 adds, 5 removes and 6 updates apps. Any other value
     * removes pending notifications.
     */
    public final int opType;
    public final AppFolderManager owner;
    /**
     * The element type follows opType: AppInfo for 0, 4, 5 and 6, and RankedIndex for the default
     * branch.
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
            // The catalog is emptied with a single onRemoved for the whole old range before the
            // new items are merged in.
            case 0:
                ItemCatalog currentCatalog = manager.appList;
                currentCatalog.checkNotMutating();
                int clearedSize = currentCatalog.size;
                if (clearedSize != 0) {
                    // Nulls the vacated slots so the backing array no longer holds the old items.
                    Arrays.fill(currentCatalog.items, 0, clearedSize, null);
                    currentCatalog.size = 0;
                    currentCatalog.callback.onRemoved(0, clearedSize);
                }
                ItemCatalog itemCatalog = manager.appList;
                itemCatalog.getClass();
                List list = this.items;
                // Sized exactly to the list, so toArray fills this typed AppInfo array rather than
                // allocating another.
                Object[] array = list.toArray((Object[]) Array.newInstance(AppInfo.class, list.size()));
                itemCatalog.checkNotMutating();
                // With no new items, nothing is inserted, but listeners below still receive
                // onDataReset.
                if (array.length != 0 && array.length >= 1) {
                    // Sort and drop duplicates: uniqueCount first marks where the current group of
                    // equally ranked items starts, then holds the number of items kept.
                    int uniqueCount;
                    if (array.length == 0) {
                        uniqueCount = 0;
                    } else {
                        // Sorting with the callback's comparator puts equally ranked items next to
                        // each other. The dedup below searches only the current equal-rank group,
                        // from uniqueCount up to writeIndex.
                        Arrays.sort(array, itemCatalog.callback);
                        uniqueCount = 0;
                        int writeIndex = 1;
                        for (int readIndex = 1; readIndex < array.length; readIndex++) {
                            Object item = array[readIndex];
                            // Example: sorted [A, A2, B], where A2 ranks equal to A and
                            // areItemsSame(A, A2) holds. A2 overwrites slot 0, B goes to slot 1,
                            // and uniqueCount ends at 2. If the two were not the same item, both
                            // would be kept.
                            if (itemCatalog.callback.compare(array[uniqueCount], item) == 0) {
                                int match = -1;
                                int k = uniqueCount;
                                while (true) {
                                    if (k >= writeIndex) {
                                        break;
                                    } else if (itemCatalog.callback.areItemsSame(array[k], item)) {
                                        match = k;
                                        break;
                                    } else {
                                        k++;
                                    }
                                }
                                // A later duplicate replaces the earlier one in place, so the last
                                // occurrence wins and the kept count does not grow.
                                if (match != -1) {
                                    array[match] = item;
                                } else {
                                    if (writeIndex != readIndex) {
                                        array[writeIndex] = item;
                                    }
                                    writeIndex++;
                                }
                            } else {
                                if (writeIndex != readIndex) {
                                    array[writeIndex] = item;
                                }
                                uniqueCount = writeIndex;
                                writeIndex++;
                            }
                        }
                        // Only array[0, uniqueCount) is meaningful from here on. Slots past it
                        // hold leftovers of the compaction.
                        uniqueCount = writeIndex;
                    }
                    Object[] target;
                    if (itemCatalog.size != 0) {
                        // While the merge runs, the catalog's callback is swapped for a
                        // BatchingCallback so that the per-item notifications are coalesced. The
                        // swap happens only if batching is not already active, and it is undone
                        // after the merge.
                        boolean wrapCallback = !(itemCatalog.callback instanceof BatchingCallback);
                        if (wrapCallback) {
                            itemCatalog.checkNotMutating();
                            ListCallback currentCallback = itemCatalog.callback;
                            if (!(currentCallback instanceof BatchingCallback)) {
                                if (itemCatalog.batchingCallback == null) {
                                    itemCatalog.batchingCallback = new BatchingCallback(currentCallback);
                                }
                                itemCatalog.callback = itemCatalog.batchingCallback;
                            }
                        }
                        itemCatalog.oldItems = itemCatalog.items;
                        itemCatalog.oldStart = 0;
                        int previousSize = itemCatalog.size;
                        itemCatalog.oldSize = previousSize;
                        // This leaves room for every old item to be kept and every new item to be
                        // inserted. For example, 5 old and 3 new items give 5 + 3 + 10 = 18 slots.
                        itemCatalog.items = (Object[]) Array.newInstance(AppInfo.class, previousSize + uniqueCount + 10);
                        itemCatalog.newStart = 0;
                        while (true) {
                            // Two-way merge of the sorted runs oldItems[oldStart, oldSize) and
                            // array[i, uniqueCount) into items, with newStart as the write cursor.
                            if (itemCatalog.oldStart >= itemCatalog.oldSize && i >= uniqueCount) {
                                break;
                            } else if (itemCatalog.oldStart == itemCatalog.oldSize) {
                                // Old run exhausted: the remaining new items are copied in one
                                // block and reported with a single onInserted.
                                int remaining = uniqueCount - i;
                                System.arraycopy(array, i, itemCatalog.items, itemCatalog.newStart, remaining);
                                itemCatalog.newStart += remaining;
                                itemCatalog.size += remaining;
                                itemCatalog.callback.onInserted(itemCatalog.newStart - remaining, remaining);
                                break;
                            } else {
                                if (i == uniqueCount) {
                                    // New run exhausted: the remaining old items are copied over
                                    // without a callback, and size is unchanged because they were
                                    // already counted.
                                    int remainingOld = itemCatalog.oldSize - itemCatalog.oldStart;
                                    System.arraycopy(itemCatalog.oldItems, itemCatalog.oldStart, itemCatalog.items, itemCatalog.newStart, remainingOld);
                                    itemCatalog.newStart += remainingOld;
                                    break;
                                }
                                Object oldItem = itemCatalog.oldItems[itemCatalog.oldStart];
                                Object newItem = array[i];
                                int compare = itemCatalog.callback.compare(oldItem, newItem);
                                // The old item sorts after the new one, so the new item is
                                // inserted first. Its final position is newStart - 1 after the
                                // cursor advances.
                                if (compare > 0) {
                                    Object[] insertTarget = itemCatalog.items;
                                    int insertAt = itemCatalog.newStart;
                                    itemCatalog.newStart = insertAt + 1;
                                    insertTarget[insertAt] = newItem;
                                    itemCatalog.size++;
                                    i++;
                                    itemCatalog.callback.onInserted(itemCatalog.newStart - 1, 1);
                                } else if (compare == 0 && itemCatalog.callback.areItemsSame(oldItem, newItem)) {
                                    target = itemCatalog.items;
                                    int writeAt = itemCatalog.newStart;
                                    itemCatalog.newStart = writeAt + 1;
                                    target[writeAt] = newItem;
                                    i++;
                                    itemCatalog.oldStart++;
                                    if (!itemCatalog.callback.areContentsSame(oldItem, newItem)) {
                                        itemCatalog.callback.onChanged(itemCatalog.newStart - 1, 1, itemCatalog.callback.getChangePayload(oldItem, newItem));
                                    }
                                } else {
                                    target = itemCatalog.items;
                                    int keepAt = itemCatalog.newStart;
                                    itemCatalog.newStart = keepAt + 1;
                                    target[keepAt] = oldItem;
                                    itemCatalog.oldStart++;
                                }
                            }
                        }
                        // Drops the reference to the previous backing array.
                        itemCatalog.oldItems = null;
                        // The batched notifications are flushed before the original callback is
                        // restored. The original is restored only if the batching callback is
                        // still the one installed.
                        if (wrapCallback) {
                            itemCatalog.checkNotMutating();
                            Object activeCallback = itemCatalog.callback;
                            if (activeCallback instanceof BatchingCallback) {
                                ((BatchingCallback) activeCallback).batcher.flush();
                            }
                            ListCallback installedCallback = itemCatalog.callback;
                            BatchingCallback batchingCallback = itemCatalog.batchingCallback;
                            if (installedCallback == batchingCallback) {
                                itemCatalog.callback = batchingCallback.wrapped;
                            }
                        }
                    } else {
                        // The catalog was empty, so the deduplicated array is adopted directly.
                        // Its slots past uniqueCount lie outside size.
                        itemCatalog.items = array;
                        itemCatalog.size = uniqueCount;
                        itemCatalog.callback.onInserted(0, uniqueCount);
                    }
                }
                // Listeners are held weakly. Cleared references are skipped here, not removed.
                for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                    ModelListener listener = (ModelListener) weakReference.get();
                    if (listener != null) {
                        listener.onDataReset();
                    }
                }
                break;
            case 1:
                manager.allApps.clear();
                manager.allApps.addAll(this.items);
                for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                    ModelListener listener = (ModelListener) weakReference.get();
                    if (listener != null) {
                        listener.onAllAppsChanged();
                    }
                }
                break;
            case 2:
                manager.visibleApps.clear();
                manager.visibleApps.addAll(this.items);
                for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                    ModelListener listener = (ModelListener) weakReference.get();
                    if (listener != null) {
                        listener.onVisibleAppsChanged();
                    }
                }
                break;
            case 3:
                // An existing list is cleared and reused rather than replaced.
                if (manager.pendingNotifications == null) {
                    manager.pendingNotifications = new ArrayList(this.items.size());
                } else {
                    manager.pendingNotifications.clear();
                }
                manager.pendingNotifications.addAll(this.items);
                for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                    ModelListener listener = (ModelListener) weakReference.get();
                    if (listener != null) {
                        listener.onNotificationsChanged();
                    }
                }
                break;
            case 4:
                Iterator addedIterator = this.items.iterator();
                while (addedIterator.hasNext()) {
                    AppInfo appInfo = (AppInfo) addedIterator.next();
                    // Apps already in the catalog are skipped. Listeners are notified only when
                    // add returns an index other than -1.
                    if (manager.appList.indexOf(appInfo) == -1) {
                        ItemCatalog catalog = manager.appList;
                        catalog.checkNotMutating();
                        if (catalog.add(appInfo, true) != -1) {
                            for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                                ModelListener listener = (ModelListener) weakReference.get();
                                if (listener != null) {
                                    listener.beginInsert();
                                    listener.onItemAdded(appInfo, manager.rankTracker.getPosition(appInfo));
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
                    manager.allApps.remove(appInfo);
                    ItemCatalog catalog = manager.appList;
                    int index = catalog.indexOf(appInfo);
                    // The rank is read before removal, so listeners receive the position the app
                    // had.
                    int position = manager.rankTracker.getPosition(appInfo);
                    if (index != -1) {
                        catalog.checkNotMutating();
                        Object removed = catalog.get(index);
                        catalog.removeAt(index, true);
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
                    // Iterates backwards because removeFromFolder drops a folder from this list
                    // once it becomes empty.
                    for (int k = folders.size() - 1; k >= 0; k--) {
                        manager.removeFromFolder((FolderInfo) folders.get(k), appInfo);
                    }
                }
                break;
            case 6:
                boolean foldersChanged = false;
                for (AppInfo appInfo : (List<AppInfo>) this.items) {
                    ItemCatalog catalog = manager.appList;
                    int index = catalog.indexOf(appInfo);
                    int position = manager.rankTracker.getPosition(appInfo);
                    FolderStore folderStore = manager.folderStore;
                    boolean inFolder = false;
                    for (FolderInfo folderInfo : (ArrayList<FolderInfo>) folderStore.folders) {
                        if (folderInfo.contents.contains(appInfo)) {
                            List contents = folderInfo.contents;
                            // Swaps in the new instance at the same index, keeping the app's place
                            // inside the folder.
                            contents.set(contents.indexOf(appInfo), appInfo);
                            inFolder = true;
                        }
                    }
                    if (inFolder) {
                        folderStore.saveFolders();
                    }
                    foldersChanged |= inFolder;
                    if (index != -1) {
                        catalog.checkNotMutating();
                        Object existing = catalog.get(index);
                        // The same instance is always treated as changed, because comparing it
                        // with itself cannot reveal a difference.
                        boolean contentsChanged = existing == appInfo || !catalog.callback.areContentsSame(existing, appInfo);
                        // If the rank changed, or the instance is the same, the app is removed and
                        // re-added to find its sorted slot, and onMoved is reported when the index
                        // differs. Otherwise the slot is overwritten in place.
                        if (existing == appInfo || catalog.callback.compare(existing, appInfo) != 0) {
                            if (contentsChanged) {
                                catalog.callback.onChanged(index, 1, catalog.callback.getChangePayload(existing, appInfo));
                            }
                            catalog.removeAt(index, false);
                            int newIndex = catalog.add(appInfo, false);
                            if (index != newIndex) {
                                catalog.callback.onMoved(index, newIndex);
                            }
                        } else {
                            catalog.items[index] = appInfo;
                            if (contentsChanged) {
                                catalog.callback.onChanged(index, 1, catalog.callback.getChangePayload(existing, appInfo));
                            }
                        }
                        for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                            ModelListener listener = (ModelListener) weakReference.get();
                            if (listener != null) {
                                listener.beginChange();
                                listener.onItemUpdated(appInfo, position);
                            }
                        }
                    }
                }
                // Each folder is reported once after the whole batch, not once per updated app.
                if (foldersChanged) {
                    for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                        ModelListener listener = (ModelListener) weakReference.get();
                        if (listener != null) {
                            for (FolderInfo folderInfo : (ArrayList<FolderInfo>) manager.folderStore.folders) {
                                listener.onItemUpdated(folderInfo, manager.rankTracker.getPosition(folderInfo));
                            }
                        }
                    }
                    break;
                }
                break;
            default:
                boolean removedAny = false;
                for (RankedIndex rankedIndex : (List<RankedIndex>) this.items) {
                    // Iterates backwards so that removing an entry does not shift any unvisited
                    // one. Every entry with a matching index is removed.
                    for (int k = manager.pendingNotifications.size() - 1; k >= 0; k--) {
                        if (((RankedIndex) manager.pendingNotifications.get(k)).index == rankedIndex.index) {
                            manager.pendingNotifications.remove(k);
                            removedAny = true;
                        }
                    }
                }
                if (removedAny) {
                    for (WeakReference weakReference : (ArrayList<WeakReference>) manager.listeners) {
                        ModelListener listener = (ModelListener) weakReference.get();
                        if (listener != null) {
                            listener.onNotificationsChanged();
                        }
                    }
                    break;
                }
                break;
        }
    }
}
