package app.launcher.ui;

import android.view.View;

import launcher.ItemInfo;

/** Receives clicks and long clicks on the launcher's app and folder views. */
public interface AppViewListener {
    void onItemClick(View view, ItemInfo item);

    void onItemLongClick(View view, ItemInfo item);
}
