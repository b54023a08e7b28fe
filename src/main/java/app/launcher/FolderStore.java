/*
 * Rebuilds the app folders at construction from a JSON array stored under "pref_key_app_folders"
 * in the "app_folders" preferences, matching each stored component string against the owner's
 * current appList. The result is written back at once, so entries that no longer resolve disappear
 * from storage. saveFolders serializes the current folders list and is called by AppFolderManager
 * and ModelUpdateTask after they edit folders. If appList is still empty at construction, every
 * folder is dropped and the empty list is saved over the stored data.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.oblelix.zenit.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import launcher.AppInfo;
import launcher.FolderInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.AppPrefs;

// Loads and saves the app folders, stored as JSON in the "app_folders" preferences.
public final class FolderStore {
    /**
     * Passed to the icon provider's folderBackground for every loaded folder.
     */
    public static final int folderColor = Color.parseColor("#464746");
    public final Context context;
    /**
     * Owned by this store and edited directly by AppFolderManager and ModelUpdateTask, which must
     * call saveFolders afterwards to persist.
     */
    public final ArrayList folders;

    public FolderStore(Application application, AppFolderManager owner) {
        this.context = application;
        ArrayList folders = new ArrayList();
        if (AppPrefs.appFolders == null) {
            AppPrefs.appFolders = application.getSharedPreferences("app_folders", Context.MODE_PRIVATE);
        }
        // A missing key yields null, so the store starts with no folders.
        String jsonString = AppPrefs.appFolders.getString("pref_key_app_folders", null);
        JSONArray foldersArray;
        if (jsonString == null) {
            foldersArray = new JSONArray();
        } else {
            try {
                foldersArray = new JSONArray(jsonString);
            } catch (JSONException ignored) {
                foldersArray = new JSONArray();
                if (AppPrefs.appFolders == null) {
                    AppPrefs.appFolders = application.getSharedPreferences("app_folders", Context.MODE_PRIVATE);
                }
                AppPrefs.appFolders.edit().remove("pref_key_app_folders").apply();
            }
        }
        int foldersCount = foldersArray.length();
        Application.instance.getClass();
        icon.IconProvider iconSource = Application.iconCache;
        for (int i = 0; i < foldersCount; i++) {
            // Each folder is parsed on its own. A missing "id", "name" or "items" field throws
            // JSONException, which is logged and skips only that folder.
            try {
                JSONObject folderObject = foldersArray.getJSONObject(i);
                int id = folderObject.getInt("id");
                String name = folderObject.getString("name");
                JSONArray folderItemsStringArray = folderObject.getJSONArray("items");
                int itemsCount = folderItemsStringArray.length();
                ArrayList folderItems = new ArrayList(itemsCount);
                for (int j = 0; j < itemsCount; j++) {
                    String itemString = folderItemsStringArray.getString(j);
                    AppInfo foundItem;
                    // A linear scan of appList under the owner's stateLock, where the first
                    // component match wins. A malformed string unflattens to null, which no
                    // component equals, so that item is skipped.
                    synchronized (owner.stateLock) {
                        int count = owner.appList.size();
                        foundItem = null;
                        ComponentName itemComponent = ComponentName.unflattenFromString(itemString);
                        for (int k = 0; k < count; k++) {
                            AppInfo appInfo = (AppInfo) owner.appList.get(k);
                            if (appInfo.component.equals(itemComponent)) {
                                foundItem = appInfo;
                                break;
                            }
                        }
                    }
                    if (foundItem != null) {
                        folderItems.add(foundItem);
                    }
                }
                // Folders whose apps are all gone are not kept.
                if (!folderItems.isEmpty()) {
                    folders.add(new FolderInfo(id, name, folderItems, iconSource.folderBackground(folderColor)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        this.folders = folders;
        // The lines below save right away, so stale items and dropped folders are removed from
        // preferences.
        saveFolders();
    }

    /**
     * Writes position as "id" and each app as a flattened component name, which are the fields and
     * format the constructor reads back. apply() commits asynchronously.
     */
    public final void saveFolders() {
        JSONArray foldersArray = new JSONArray();
        Iterator iterator = this.folders.iterator();
        while (iterator.hasNext()) {
            FolderInfo folderInfo = (FolderInfo) iterator.next();
            try {
                JSONObject folderObject = new JSONObject();
                folderObject.put("id", folderInfo.position);
                folderObject.put("name", folderInfo.title);
                JSONArray itemsArray = new JSONArray();
                for (AppInfo appInfo : (List<AppInfo>) folderInfo.contents) {
                    itemsArray.put(appInfo.component.flattenToString());
                }
                folderObject.put("items", itemsArray);
                foldersArray.put(folderObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (AppPrefs.appFolders == null) {
            AppPrefs.appFolders = this.context.getSharedPreferences("app_folders", Context.MODE_PRIVATE);
        }
        AppPrefs.appFolders.edit().putString("pref_key_app_folders", foldersArray.toString()).apply();
    }
}
