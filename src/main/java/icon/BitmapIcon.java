/*
 * Wraps one bitmap as a press-scaling drawable whose bounds start at the bitmap's own size.
 * Drawing stretches the whole bitmap into the current bounds through one shared paint, so alpha
 * and filtering set on that paint apply to every draw. The intrinsic size always reports the
 * bitmap's size, while the minimum size follows whatever bounds were last set.
 */
package icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class BitmapIcon extends PressScaleDrawable
{
    /**
     * Mirrors the paint's alpha so that setAlpha can skip repeat values without touching the paint
     * or invalidating; it starts at 255, fully opaque, to match a new paint.
     */
    public int alpha = 255;

    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapIcon(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        setBounds(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
    }

    @Override
    public void drawContent(Canvas canvas)
    {
        // A null source rect takes the entire bitmap, which is then scaled to fill the bounds.
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha)
    {
        // Setting the alpha it already holds does nothing, so no redraw is requested.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public ColorFilter getColorFilter()
    {
        return paint.getColorFilter();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
    }

    @Override
    public int getMinimumWidth()
    {
        // The bounds can differ from the bitmap size once a caller resizes the icon, so the
        // minimum size follows that resize.
        return getBounds().width();
    }

    @Override
    public int getMinimumHeight()
    {
        return getBounds().height();
    }

    @Override
    public int getIntrinsicWidth()
    {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight()
    {
        return bitmap.getHeight();
    }

    @Override
    public Drawable.ConstantState getConstantState()
    {
        return new state.BitmapConstantState(1, bitmap);
    }

    @Override
    public void setFilterBitmap(boolean filter)
    {
        paint.setFilterBitmap(filter);
        // Antialiasing is switched together with filtering, so turning filtering off also turns
        // off edge smoothing.
        paint.setAntiAlias(filter);
    }
}
