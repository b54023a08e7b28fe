/*
 * Shows a folder as a labelled icon. setAppFolder keeps the FolderInfo, sets its title as the
 * label, builds a MultiIconDrawable from the folder and its icon, and puts the folder in the tag,
 * which the grid's click handlers read back.
 */
package app.launcher.ui;

import android.content.Context;

import icon.MultiIconDrawable;
import launcher.FolderInfo;

public final class FolderIcon extends IconTextView {
    public FolderInfo appFolder;

    protected FolderIcon(Context context) {
        super(context);
    }

    public FolderInfo getAppFolder() {
        return appFolder;
    }

    public void setAppFolder(FolderInfo appFolder) {
        this.appFolder = appFolder;

        setText(appFolder.title);
        setIcon(new MultiIconDrawable(appFolder.icon, appFolder));
        setTag(appFolder);
    }
}
