package icon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import icon.IconShadow;

import launcher.IconPack;

import util.Utilities;

/**
 * The app's icon provider: renders app icons through one IconRenderer and holds the icon pack in
 * use. Rendering must run on the launcher worker thread.
 */
public final class IconProvider {
    public final Context context;
    public final IconRenderer renderer;
    /** Guards iconPack. */
    public final Object iconPackLock = new Object();
    /** The icon pack in use, or null for the apps' own icons. */
    public IconPack iconPack;

    public IconProvider(Context context) {
        this.context = context;
        this.renderer = new IconRenderer(context);
    }

    /** The fallback icon for an activity without one. */
    public static Drawable defaultActivityIcon(Context context) {
        return context.getPackageManager().getDefaultActivityIcon();
    }

    /** The application's own icon, rendered like app icons. */
    public static BitmapIcon applicationIcon(IconProvider provider, ApplicationInfo info) {
        Drawable icon = info.loadIcon(provider.context.getPackageManager());
        if (icon == null) {
            icon = defaultActivityIcon(provider.context);
        }
        IconRenderer renderer = provider.renderer;
        return new BitmapIcon(renderer.renderIcon(icon, renderer.iconSize, true, true, -1));
    }

    public final void setIconPack(IconPack pack) {
        synchronized (iconPackLock) {
            iconPack = pack;
        }
    }

    /** A folder background: the current icon shape filled with the colour, at the icon size. */
    public final BitmapIcon folderBackground(int color) {
        int size = renderer.iconSize;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        Path shape = Utilities.createShapePath(renderer.shape, size);
        Canvas canvas = new Canvas(bitmap);
        if (shape != null) {
            // Shrunk like the icons' shape mask, so folders and icons look the same size.
            float scale = IconShadow.shapeScale(shape, size);
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale, size / 2f, size / 2f);
            shape.transform(matrix);
            canvas.drawPath(shape, paint);
        } else {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        }
        return new BitmapIcon(bitmap);
    }

    public final BitmapIcon createFolderIcon(int color) {
        return folderBackground(color);
    }
}
