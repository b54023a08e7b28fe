/*
 * Renders drawables into square icon bitmaps on the worker thread, drawing everything through one
 * shared canvas. When renderIcon normalizes on a platform with adaptive icons, it places a
 * non-adaptive drawable in a reusable adaptive wrapper. The wrapper gets a given background color
 * or one taken from the icon's dominant color; without adaptive support the scaler's factor is
 * applied instead. drawIcon does the drawing, cutting adaptive icons with a shape mask that is
 * cached per size, and shaped adaptive icons then get a shadow pass. setShape clears the cached
 * mask and the shadow helper's outline, so the next draw rebuilds them.
 */
package icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.oblelix.zenit.Application;
import com.oblelix.zenit.R;
import com.oblelix.zenit.graphics.FixedScaleDrawable;

import graphic.IconRenderHelpers;

import util.Utilities;


import app.launcher.WorkerThread;

public class IconRenderer
{
    public Drawable adaptiveWrapper; // mutable instance for reuse
    public IconShadow blurHelper;
    public palette.DominantColorFinder colorCache;
    public final Context context;
    public final Canvas canvas;
    /**
     * Alpha mask for the current size and shape; null forces a rebuild on the next adaptive draw.
     */
    public Bitmap maskBitmap;
    /**
     * Path scale from the last mask build; renderIcon caps the icon scale by it, and 1 means no
     * cap.
     */
    public float maskScale = 1f;
    public Paint maskPaint;
    public final int iconSize;
    public IconScaler scaler;
    public int shape;

    public IconRenderer(Context context)
    {
        this.context = context;
        iconSize = Application.getWorkspaceMetrics(Application.instance).iconSize;
        canvas = new Canvas();
        // The filter clears dithering and turns on bitmap filtering for every draw on the shared
        // canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
        setShape(2);
    }

    /**
     * Multiplies each layer's four insets by the ratio of the target size to the layer drawable's
     * intrinsic size. Example: an intrinsic width of 108 and a width of 216 double a left inset of
     * 10 to 20. The insets are changed in place, so they are scaled again on every call. Nothing
     * happens where layer insets are not supported.
     */
    public static void scaleLayerInsets(LayerDrawable layerDrawable, int width, int height)
    {
        if (Utilities.SUPPORTS_LAYER_INSETS) {
            int numberOfLayers = layerDrawable.getNumberOfLayers();
            float intrinsicWidth = ((float) width) / ((float) layerDrawable.getIntrinsicWidth());
            float intrinsicHeight = ((float) height) / ((float) layerDrawable.getIntrinsicHeight());
            for (int layer = 0; layer < numberOfLayers; layer++) {
                layerDrawable.setLayerInset(layer, (int) (intrinsicWidth * ((float) layerDrawable.getLayerInsetLeft(layer))), (int) (intrinsicHeight * ((float) layerDrawable.getLayerInsetTop(layer))), (int) (intrinsicWidth * ((float) layerDrawable.getLayerInsetRight(layer))), (int) (intrinsicHeight * ((float) layerDrawable.getLayerInsetBottom(layer))));
            }
        }
    }

    /**
     * normalize turns on normalisation, plus adaptive wrapping where it is supported. applyShape
     * turns on the shape mask for adaptive icons. size is the output side, and backgroundColor is
     * the wrapper background color, with -1 meaning the color is taken from the icon.
     */
    public final Bitmap renderIcon(Drawable drawable, int size, boolean normalize, boolean applyShape, int backgroundColor)
    {
        // Stays 1 unless the non-adaptive normalize branch sets it, so the drawable is otherwise
        // drawn at full scale.
        float iconScale = 1f;
        WorkerThread.checkWorkerThread();
        if (Utilities.SUPPORTS_ADAPTIVE_ICONS && normalize) {
            // Always 0.5 here, since this branch requires normalize.
            float wrapperScale = normalize ? 0.5F : 1f;
            if (!(drawable instanceof AdaptiveIconDrawable)) {
                if (adaptiveWrapper == null) {
                    // Inflated once and mutated, so later changes to it do not reach other
                    // drawables built from the same resource.
                    adaptiveWrapper = context.getDrawable(R.drawable.adaptive_icon_drawable_wrapper).mutate();
                }
                AdaptiveIconDrawable wrapper = (AdaptiveIconDrawable) adaptiveWrapper;
                IconRenderHelpers.checkNotNull(wrapper);
                // The wrapper resource must have a FixedScaleDrawable foreground and a
                // ColorDrawable background, or these casts fail.
                FixedScaleDrawable fsd = (FixedScaleDrawable) wrapper.getForeground();
                fsd.setDrawable(drawable);
                if (scaler == null) {
                    scaler = new IconScaler(iconSize);
                }
                float scale = scaler.computeScale(drawable);
                float originalWidth = fsd.getIntrinsicWidth();
                float originalHeight = fsd.getIntrinsicHeight();
                fsd.scaleX = wrapperScale * scale;
                fsd.scaleY = fsd.scaleX;
                // Shrinks the scale of the longer side by the ratio of the sides, so non-square
                // drawables keep their proportions; a zero side leaves both scales equal.
                if (originalWidth > originalHeight && originalHeight > 0.0f) {
                    // Example: with originalWidth 200 and originalHeight 100, scaleX ends up
                    // half of scaleY.
                    fsd.scaleX = (originalHeight / originalWidth) * fsd.scaleX;
                } else if (originalHeight > originalWidth && originalWidth > 0.0f) {
                    fsd.scaleY = (originalWidth / originalHeight) * fsd.scaleY;
                }
                if (backgroundColor == -1) {
                    if (colorCache == null) {
                        colorCache = new palette.DominantColorFinder(8);
                    }
                    // Draws the unwrapped drawable at the scaler's size only to sample its
                    // dominant color; that bitmap is used for nothing else.
                    final Bitmap originalIcon = drawIcon(drawable, scale, (int) (((float) iconSize) * scale));
                    backgroundColor = colorCache.extractColor(originalIcon);
                }
                ((ColorDrawable) wrapper.getBackground()).setColor(backgroundColor);
                // From here on the wrapper is drawn in place of the original, so the shaped
                // adaptive path below applies to it.
                drawable = wrapper;
            }
        } else if (normalize) {
            if (scaler == null) {
                scaler = new IconScaler(iconSize);
            }
            iconScale = scaler.computeScale(drawable);
        }
        // Everything other than a shaped adaptive icon is drawn in a single pass with scale
        // iconScale.
        if (!Utilities.SUPPORTS_ADAPTIVE_ICONS || !normalize || !applyShape || !(drawable instanceof AdaptiveIconDrawable)) {
            return drawIcon(drawable, iconScale, size);
        }
        // On the adaptive path iconScale is still 1, so this yields maskScale whenever that is
        // below 1; for example, a maskScale of 0.92 gives 0.92.
        float cappedScale = iconScale <= maskScale ? iconScale : maskScale;
        final Bitmap iconBitmap = drawIcon(drawable, cappedScale, size);
        Canvas canvas = this.canvas;
        canvas.setBitmap(iconBitmap);
        IconShadow blurHelper = getBlurHelper();
        // The shadow is drawn onto a canvas that targets iconBitmap itself, so a separate copy
        // serves as the source.
        Bitmap bitmapCopy = Bitmap.createBitmap(iconBitmap);
        // Holds the helper's lock for the whole shadow draw, so other code locking on the same
        // helper waits for it.
        synchronized (blurHelper) {
            blurHelper.drawWithShadow(bitmapCopy, blurHelper.defaultBlur, canvas);
        }
        // Detaches the bitmap so the shared canvas keeps no reference to the returned icon.
        canvas.setBitmap(null);
        return iconBitmap;
    }

    /**
     * Draws into a new size×size ARGB bitmap. The drawable's bounds are saved first and restored
     * at the end.
     */
    public final Bitmap drawIcon(Drawable drawable, float scale, int size)
    {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = this.canvas;
        canvas.setBitmap(bitmap);
        Rect rect = drawable.getBounds();
        // Reuses the shared tmpBounds as the backup, so a nested drawIcon call on the same
        // renderer would overwrite it.
        Rect drawableBoundsBackup = tmpBounds;
        drawableBoundsBackup.set(rect);
        if (Utilities.SUPPORTS_ADAPTIVE_ICONS && (drawable instanceof AdaptiveIconDrawable)) {
            AdaptiveIconDrawable adaptiveIconDrawable = (AdaptiveIconDrawable) drawable;
            // Example: with size = 192 and scale = 0.9, the offset is round(9.6) = 10, so the icon
            // fills 10..182.
            int offset = Math.round(((1f - scale) * ((float) size)) / 2.0f);
            canvas.save();
            float offsetF = (float) offset;
            canvas.translate(offsetF, offsetF);
            Drawable background = adaptiveIconDrawable.getBackground();
            // Layer insets in the background and the foreground are rescaled to the output size
            // before drawing. The foreground may be a FixedScaleDrawable wrapping a layer
            // drawable, which is checked on its own.
            if (background instanceof LayerDrawable) {
                scaleLayerInsets((LayerDrawable) background, size, size);
            }
            background = adaptiveIconDrawable.getForeground();
            if (background instanceof FixedScaleDrawable) {
                if (((FixedScaleDrawable) background).getDrawable() instanceof LayerDrawable) {
                    scaleLayerInsets((LayerDrawable) ((FixedScaleDrawable) background).getDrawable(), size, size);
                }
            }
            if (background instanceof LayerDrawable) {
                scaleLayerInsets((LayerDrawable) background, size, size);
            }
            drawable.setBounds(offset, offset, size - offset, size - offset);
            // The layers are drawn directly, background first, so the platform's own mask is not
            // applied; the shape comes from maskBitmap below.
            background = adaptiveIconDrawable.getBackground();
            if (background != null) {
                background.draw(canvas);
            }
            background = adaptiveIconDrawable.getForeground();
            if (background != null) {
                background.draw(canvas);
            }
            canvas.restore();
            // The shape mask is rebuilt only when the size changes
            if (maskBitmap == null || maskBitmap.getWidth() != size || maskBitmap.getHeight() != size) {
                // The mask starts fully opaque. The shape path is then drawn with DST_OUT, which
                // clears the inside of the shape and leaves only the outside opaque.
                maskBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
                maskBitmap.eraseColor(Color.BLACK);
                Canvas drawMaskCanvas = new Canvas(maskBitmap);
                maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                Path shapePath = Utilities.createShapePath(shape, size);
                if (shapePath != null) {
                    getBlurHelper();
                    float pathScale = IconShadow.shapeScale(shapePath, size);
                    maskScale = pathScale;
                    if (pathScale != 1f) {
                        Matrix matrix = new Matrix();
                        // Scales the path about the centre; size >> 1 is size / 2.
                        matrix.postScale(maskScale, maskScale, (float) (size >> 1), (float) (size >> 1));
                        shapePath.transform(matrix);
                    }
                    drawMaskCanvas.drawPath(shapePath, maskPaint);
                } else {
                    maskScale = 1f;
                }
            }
            // Drawing the mask with DST_OUT erases the icon wherever the mask is opaque, which is
            // everywhere outside the shape.
            canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, maskPaint);
        } else {

            if (drawable instanceof BitmapDrawable)
            {
                BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
                Bitmap b = bitmapDrawable.getBitmap();

                // Bitmaps without a density get the display density for correct scaling.
                if(b != null && b.getDensity() == Bitmap.DENSITY_NONE) {
                    bitmapDrawable.setTargetDensity(context.getResources().getDisplayMetrics());
                }
            }

            if (drawable instanceof LayerDrawable) {
                scaleLayerInsets((LayerDrawable) drawable, size, size);
            }
            // Fits the drawable into the square while keeping its aspect ratio. Example: an
            // intrinsic 200×100 drawable with size = 192 becomes 192×96, placed at y 48. Unknown
            // sizes fill the whole square.
            int intrinsicWidth = drawable.getIntrinsicWidth();
            int intrinsicHeight = drawable.getIntrinsicHeight();
            int bitmapWidth = size;
            // Computed before the zero check; with a zero height it is infinite or NaN, but it is
            // then unused.
            float aspectRatio = ((float) intrinsicWidth) / ((float) intrinsicHeight);
            int bitmapHeight = size;
            if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
            } else if (intrinsicWidth > intrinsicHeight) {
                bitmapHeight = (int) (((float) size) / aspectRatio);
            } else if (intrinsicHeight > intrinsicWidth) {
                bitmapWidth = (int) (((float) size) * aspectRatio);
            }

            // Centres the fitted rectangle, with integer halves; for example (192 - 96) / 2 gives
            // a top of 48.
            int left = (size - bitmapWidth) / 2;
            int top = (size - bitmapHeight) / 2;
            drawable.setBounds(left, top, bitmapWidth + left, bitmapHeight + top);
            canvas.save();
            float drawOffset = (float) (size / 2);
            // Scaling about the centre shrinks or grows the drawing while keeping it centred in
            // the square.
            canvas.scale(scale, scale, drawOffset, drawOffset);
            drawable.draw(canvas);
            canvas.restore();
        }
        // Puts back the caller's bounds, so rendering here does not change where the drawable is
        // drawn elsewhere.
        drawable.setBounds(drawableBoundsBackup);
        canvas.setBitmap(null);

        return bitmap;
    }

    /**
     * Scratch rectangle that drawIcon reuses to back up each drawable's bounds.
     */
    public final Rect tmpBounds = new Rect();

    public IconShadow getBlurHelper()
    {
        if (blurHelper == null) {
            blurHelper = new IconShadow(iconSize);
        }
        return blurHelper;
    }

    /**
     * Drops the cached mask so the next adaptive draw rebuilds it for the new shape. It also
     * discards the shadow helper's outline bitmap, recycling it first if it is still live.
     */
    public void setShape(int shape)
    {
        this.shape = shape;
        maskBitmap = null;
        maskScale = 1f;
        IconShadow helper = getBlurHelper();
        Bitmap bitmap = helper.outline;

        if (bitmap != null && !bitmap.isRecycled()) {
            helper.outline.recycle();
        }
        helper.outline = null;
    }
}
