package palette;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Finds an icon's dominant colour. Reuses its buffers between calls, so one instance serves a
 * whole loading run on one thread.
 */
public final class DominantColorFinder {
    /** Hue histogram with bucketDegrees-wide buckets. */
    public final int bucketDegrees;
    public final float[] buckets;
    public final float[] hsv = new float[3];
    public int[] pixels;

    public DominantColorFinder(int bucketDegrees) {
        this.bucketDegrees = Math.max(1, bucketDegrees);
        this.buckets = new float[(360 + this.bucketDegrees - 1) / this.bucketDegrees];
    }

    /**
     * Samples about 20 x 20 pixels. Each fairly opaque pixel votes for its hue, weighted by its
     * saturation and brightness; the strongest vote of the winning hue bucket is returned. An icon
     * with no coloured pixel gives the average of its opaque pixels, and an empty one gives white.
     */
    public final int extractColor(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int step = Math.max(1, Math.max(width, height) / 20);
        int count = ((width + step - 1) / step) * ((height + step - 1) / step);
        if (pixels == null || pixels.length < count) {
            pixels = new int[count];
        }
        java.util.Arrays.fill(buckets, 0f);
        int n = 0;
        long r = 0, g = 0, b = 0;
        for (int y = 0; y < height; y += step) {
            for (int x = 0; x < width; x += step) {
                int color = bitmap.getPixel(x, y);
                if (Color.alpha(color) < 128) continue;
                pixels[n++] = color;
                r += Color.red(color);
                g += Color.green(color);
                b += Color.blue(color);
                Color.colorToHSV(color, hsv);
                buckets[Math.min(buckets.length - 1, (int) hsv[0] / bucketDegrees)] += hsv[1] * hsv[2];
            }
        }
        if (n == 0) {
            return Color.WHITE;
        }
        int best = 0;
        for (int i = 1; i < buckets.length; i++) {
            if (buckets[i] > buckets[best]) best = i;
        }
        if (buckets[best] <= 0f) {
            return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
        }
        int dominant = pixels[0];
        float strongest = -1f;
        for (int i = 0; i < n; i++) {
            Color.colorToHSV(pixels[i], hsv);
            if (Math.min(buckets.length - 1, (int) hsv[0] / bucketDegrees) != best) continue;
            float weight = hsv[1] * hsv[2];
            if (weight > strongest) {
                strongest = weight;
                dominant = pixels[i];
            }
        }
        return dominant | 0xFF000000;
    }
}
