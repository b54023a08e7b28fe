package app.badge;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.core.graphics.ColorUtils;

/**
 * Draws the notification badge of an icon: a filled circle (a pill for long counts) of the app's
 * badge colour, with the count in it when counts are shown, and a soft shadow, centred on a given
 * point and scaled there.
 */
public final class BadgeRenderer {
    /** Badge radius in px. */
    public final int radius;
    public final int textSize;
    /**
     * Shows the count in the dot: the launcher sets it from pref_key_notification_indicators_show_count
     * (through WorkspaceMetrics).
     */
    public boolean showCount;
    /** The blurred circle drawn as the badge's shadow, made on first use. */
    public Bitmap shadowBitmap;
    public final int shadowBlur;
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final RectF rect = new RectF();

    public BadgeRenderer(int radius, int textSize) {
        this.radius = radius;
        this.textSize = textSize;
        this.shadowBlur = Math.max(1, radius / 4);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        shadowPaint.setAlpha(60);
    }

    public final void draw(Canvas canvas, int color, float x, float y, float scale, int count) {
        if (scale <= 0f) return;
        int fill = color | 0xFF000000;
        String text = showCount && count > 0 ? String.valueOf(count) : "";
        float halfWidth = Math.max(radius, textPaint.measureText(text) / 2f + radius * 0.5f);
        canvas.save();
        canvas.scale(scale, scale, x, y);
        if (shadowBitmap == null || shadowBitmap.isRecycled()) {
            int side = radius * 2 + shadowBlur * 2;
            Bitmap circle = Bitmap.createBitmap(side, side, Bitmap.Config.ALPHA_8);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setMaskFilter(new BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL));
            new Canvas(circle).drawCircle(side / 2f, side / 2f, radius, paint);
            shadowBitmap = circle;
        }
        rect.set(x - halfWidth - shadowBlur, y - radius - shadowBlur + shadowBlur / 2f, x + halfWidth + shadowBlur, y + radius + shadowBlur + shadowBlur / 2f);
        canvas.drawBitmap(shadowBitmap, null, rect, shadowPaint);
        fillPaint.setColor(fill);
        rect.set(x - halfWidth, y - radius, x + halfWidth, y + radius);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (!text.isEmpty()) {
            textPaint.setColor(ColorUtils.calculateLuminance(fill) > 0.5 ? Color.BLACK : Color.WHITE);
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2f, textPaint);
        }
        canvas.restore();
    }
}
