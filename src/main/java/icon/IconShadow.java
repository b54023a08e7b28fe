package icon;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;

/**
 * Draws the soft shadow under shaped icons and measures how far an icon shape must shrink so that
 * every shape looks about as large as the others.
 */
public final class IconShadow {
    /** Default blur for the shadow, scaled to the icon size. */
    public final BlurMaskFilter defaultBlur;
    /**
     * The blurred outline of the current shape, shared by every shaped icon of one size. Dropped
     * (and recycled by IconRenderer.setShape) when the shape changes.
     */
    public Bitmap outline;
    public final Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public IconShadow(int iconSize) {
        this.defaultBlur = new BlurMaskFilter(Math.max(1f, iconSize * 0.035f), BlurMaskFilter.Blur.NORMAL);
    }

    /**
     * Scale of at most 1 for the shape's outline at the given size: the filled area is measured and
     * weighed like an icon's visible area (see IconScaler.scaleForArea).
     */
    public static float shapeScale(Path shape, int size) {
        Region region = new Region();
        region.setPath(shape, new Region(0, 0, size, size));
        RegionIterator it = new RegionIterator(region);
        Rect r = new Rect();
        float area = 0f;
        while (it.next(r)) {
            area += r.width() * r.height();
        }
        if (area <= 0f) {
            return 1f;
        }
        return IconScaler.scaleForArea(area, area, (float) (size * size));
    }

    /** Side of the icon the cached outline was made for, and the outline's offset. */
    public int shadowSize;
    public final int[] shadowOffset = new int[2];

    /**
     * Draws an ambient shadow and a lower key shadow of the icon's outline, then the icon itself,
     * onto out.
     */
    public final void drawWithShadow(Bitmap icon, BlurMaskFilter blur, Canvas out) {
        if (outline == null || outline.isRecycled() || shadowSize != icon.getWidth()) {
            blurPaint.setMaskFilter(blur);
            outline = icon.extractAlpha(blurPaint, shadowOffset);
            shadowSize = icon.getWidth();
        }
        drawPaint.setAlpha(30);
        out.drawBitmap(outline, shadowOffset[0], shadowOffset[1], drawPaint);
        drawPaint.setAlpha(60);
        out.drawBitmap(outline, shadowOffset[0], shadowOffset[1] + icon.getHeight() * 0.02f, drawPaint);
        drawPaint.setAlpha(255);
        out.drawBitmap(icon, 0f, 0f, drawPaint);
    }
}
