/*
 * Icon pack identified by its package name. It holds that package's Resources, parsed mapping and
 * mask images, and scratch drawing objects for composing icons. loadDrawable finds drawables by
 * name and returns null until resources has been assigned. Two packs are equal when their package
 * names match; the label is ignored.
 */
package launcher;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

public final class IconPack {
    public final String label;
    public final String packageName;

    public Resources resources;
    public ArrayList pending;
    public HashMap cache;
    public Bitmap bitmap;
    public Paint paint;
    public Canvas canvas;
    public Drawable placeholder;
    public Drawable badge;
    /** The parsed appfilter (component to drawable name) and its iconback, iconmask and iconupon images. */
    public HashMap<String, String> componentDrawables;
    public ArrayList<Drawable> backImages;
    public Drawable maskImage;
    public Drawable frontImage;
    /** The mask drawn at the last icon size, and the paint that cuts it out. */
    public Bitmap maskBitmap;
    public Paint maskPaint;

    public IconPack(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public final Drawable loadDrawable(String name) {
        // Before resources is set, every lookup returns null.
        if (resources == null) {
            return null;
        }

        // getIdentifier returns 0 when no such drawable exists, which is why the check is for a
        // value greater than zero.
        int resId = resources.getIdentifier(name, "drawable", packageName);
        if (resId > 0) {
            try {
                // If the id resolves but the resource cannot be loaded, the exception is swallowed
                // and null is returned.
                return resources.getDrawable(resId);
            }
            catch (Resources.NotFoundException ignored) {
            }
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;

        if (this == o) {
            result = true;
        }
        else if (!(o instanceof IconPack)) {
            result = false;
        }
        else {
            String packageName = ((IconPack) o).packageName;
            result = this.packageName.equals(packageName);
        }

        return result;
    }
}
