/*
 * Pairs a shortcut with its display label and icon. The label is the short label if present,
 * otherwise the long label, otherwise "...".
 */
package launcher;

import android.content.pm.ShortcutInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import icon.BitmapIcon;

public final class ShortcutEntry {
    public final ShortcutInfo shortcut;
    public final String label;
    public final Drawable icon;

    public ShortcutEntry(ShortcutInfo shortcut, BitmapIcon icon) {
        this.shortcut = shortcut;
        CharSequence label = shortcut.getShortLabel();
        // TextUtils.isEmpty is true for both null and zero-length text.
        if (TextUtils.isEmpty(label)) {
            label = shortcut.getLongLabel();
        }
        if (TextUtils.isEmpty(label)) {
            label = "...";
        }
        this.label = label.toString();
        this.icon = icon;
    }
}
