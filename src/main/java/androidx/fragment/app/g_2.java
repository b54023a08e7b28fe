package androidx.fragment.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import icon.IconShadow;

import icon.BitmapIcon;
import icon.IconRenderer;

import launcher.IconPack;

import util.Utilities;

/**
 * The app's icon provider: renders app icons through one IconRenderer and holds the icon pack in
 * use. Rendering must run on the launcher worker thread.
 */
public final class g_2 {
    public final Context c;
    public final IconRenderer e;
    /** Guards g. */
    public final Object f = new Object();
    /** The icon pack in use, or null for the apps' own icons. */
    public IconPack g;

    public g_2(Context context) {
        this.c = context;
        this.e = new IconRenderer(context);
    }

    /** The fallback icon for an activity without one. */
    public static Drawable d(Context context) {
        return context.getPackageManager().getDefaultActivityIcon();
    }

    /** The application's own icon, rendered like app icons. */
    public static BitmapIcon a(g_2 provider, ApplicationInfo info) {
        Drawable icon = info.loadIcon(provider.c.getPackageManager());
        if (icon == null) {
            icon = d(provider.c);
        }
        IconRenderer renderer = provider.e;
        return new BitmapIcon(renderer.renderIcon(icon, renderer.iconSize, true, true, -1));
    }

    public final void h(IconPack pack) {
        synchronized (f) {
            g = pack;
        }
    }

    /** A folder background: the current icon shape filled with the colour, at the icon size. */
    public final BitmapIcon b(int color) {
        IconRenderer renderer = e;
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
        return b(color);
    }
}
