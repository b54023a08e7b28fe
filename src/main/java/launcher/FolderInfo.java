/*
 * Folder item with a fixed position, a list of contents and an icon. The title is the only field
 * that is not final, so it alone can change after construction.
 */
package launcher;

import android.graphics.drawable.Drawable;

import icon.BitmapIcon;

import java.util.List;

public final class FolderInfo extends ItemInfo {

    public final int position;

    public final List contents;

    public final Drawable icon;

    public String title;

    public FolderInfo(int position, String title, List contents, BitmapIcon icon) {
        this.position = position;
        this.title = title;
        this.contents = contents;
        this.icon = icon;
    }
}
