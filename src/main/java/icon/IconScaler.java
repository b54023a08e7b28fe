/*
 * Works out how much to shrink an icon so that its visible area matches a target fill. For
 * adaptive icons the platform icon mask is turned into a region, and its area is measured once and
 * reused for every later adaptive icon. Other drawables are drawn into an alpha buffer twice the
 * icon size, and each row's leftmost and rightmost pixels above alpha 40 are found. Both edges are
 * then made convex, and the enclosed area is compared with the bounding box and the full drawn
 * area. scaleForArea turns those areas into a factor of at most 1.
 */
package icon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.RegionIterator;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;

import graphic.IconRenderHelpers;

import java.nio.ByteBuffer;

import util.Utilities;

import app.launcher.WorkerThread;

public class IconScaler
{
    public final Bitmap buffer;
    public final Canvas canvas;
    /**
     * 0 means not yet computed; the first adaptive icon's result is then reused for every later
     * adaptive icon.
     */
    public float cachedScale;
    public final int size;
    /**
     * Copy of the buffer, one byte per pixel; the scan below assumes a row stride of exactly size
     * bytes.
     */
    public final byte[] pixels;
    /**
     * Per-row left edge, or -1 where the row has no visible pixel; rightEdges holds the right
     * edges the same way.
     */
    public final float[] leftEdges;
    public final float[] rightEdges;
    /**
     * Bounding box from the last non-adaptive scan, with right and bottom inclusive.
     */
    public final Rect bounds;

    public IconScaler(int iconSize)
    {
        // The work area is twice the icon size.
        size = iconSize * 2;
        buffer = Bitmap.createBitmap(size, size, Bitmap.Config.ALPHA_8);
        canvas = new Canvas(buffer);
        pixels = new byte[size * size];
        leftEdges = new float[size];
        rightEdges = new float[size];
        bounds = new Rect();
        cachedScale = 0f;
    }

    // Turns the edge between the given rows into a convex outline; direction is 1 for the left edge, -1 for the right.
    public static void fitEdges(float[] edges, int direction, int firstRow, int lastRow) {
        // Walks the rows that have an edge, keeping the slope from the previous kept point. When a
        // new slope turns the wrong way for the given direction, it backs up to an earlier point
        // and rewrites the rows between on a straight line. shift records each rewritten row's
        // slope for that backtracking. Example: left edges 10, 8, 2 on rows 0 to 2 give slopes -2
        // then -6; the turn backs up to row 0, and row 1 becomes 6 on the line from 10 to 2.
        float[] shift = new float[edges.length - 1];
        float out = Float.MAX_VALUE;
        int prevUp = -1;
        for (int y = firstRow + 1; y <= lastRow; y++) {
            if (edges[y] > -1.0f) {
                if (out == Float.MAX_VALUE)
                    prevUp = firstRow;
                else if (((edges[y] - edges[prevUp]) / ((float)(y - prevUp)) - out) * ((float) direction) < 0.0F) {
                    while (true) {
                        if (prevUp <= firstRow)
                            break;
                        prevUp--;
                        if (((edges[y] - edges[prevUp]) / ((float)(y - prevUp)) - shift[prevUp]) * ((float) direction) >= 0.0F)
                            break;
                    }
                }
                out = (edges[y] - edges[prevUp]) / ((float)(y - prevUp));
                for (int k = prevUp; k < y; k++) {
                    shift[k] = out;
                    edges[k] = edges[prevUp] + out * (k - prevUp);
                }
                prevUp = y;
            }
        }
    }

    public static float scaleForArea(float area, float boundsArea, float fullArea)
    {
        float fillAreaRatio = area / boundsArea;
        // A fill ratio below the threshold uses a fixed target; otherwise linearStep gives one.
        // Area scales with the square of the side, hence the square root. Example: with the target
        // 0.6597222 and an icon area ratio of 0.8, the scale is sqrt(0.8247) ≈ 0.908; a ratio at
        // or below the target gives 1.
        float desiredScale = (fillAreaRatio < 0.7853982f) ? 0.6597222f : util.SharedHelpers.linearStep(1.0f, fillAreaRatio, 0.040449437f, 0.6510417f);
        float iconAreaRatio = area / fullArea;
        return iconAreaRatio > desiredScale ? (float)Math.sqrt(desiredScale / iconAreaRatio) : 1f;
    }

    public static float scaleForIconMask(AdaptiveIconDrawable adaptiveIconDrawable, int size)
    {
        // The mask path depends on the bounds, so they are saved here and restored after
        // measuring.
        Rect oldBounds = new Rect(adaptiveIconDrawable.getBounds());
        IconRenderHelpers.setBoundsToSize(adaptiveIconDrawable, size, size);
        Path iconMask = adaptiveIconDrawable.getIconMask();
        Region region = new Region();
        Region clip = new Region(0, 0, size, size);
        region.setPath(iconMask, clip);
        RegionIterator it = new RegionIterator(region);
        int count = 0;
        Rect r = new Rect();
        // Counts the pixels inside the mask by summing the areas of the region's rectangles,
        // clipped to the square.
        while (it.next(r)) {
            count += r.width() * r.height();
        }
        adaptiveIconDrawable.setBounds(oldBounds);
        float area = count;
        // The mask area is passed as both area and bounds area, so its fill ratio is 1.
        return scaleForArea(area, area, (float)(size * size));
    }

    /**
     * Synchronized because the buffer, pixel array and edge arrays are reused on every call.
     */
    public synchronized float computeScale(Drawable drawable)
    {
        WorkerThread.checkWorkerThread();
        if (Utilities.SUPPORTS_ADAPTIVE_ICONS && (drawable instanceof AdaptiveIconDrawable)) {
            if (cachedScale == 0f) {
                cachedScale = scaleForIconMask((AdaptiveIconDrawable) drawable, size);
            }
            return cachedScale;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width > 0 && height > 0) {
            // Oversized drawables shrink to fit and keep their aspect ratio, using integer
            // division; for example, 400×200 with a size of 192 becomes 192×96.
            if (width > size || height > size) {
                int max = Math.max(width, height);
                width = (width * size) / max;
                height = (size * height) / max;
            }
        } else {
            // An unknown or oversized dimension fills the buffer on that axis.
            if (width <= 0 || width > size) {
                width = size;
            }
            if (height <= 0 || height > size) {
                height = size;
            }
        }
        buffer.eraseColor(0);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        ByteBuffer bytes = ByteBuffer.wrap(pixels);
        bytes.rewind();
        buffer.copyPixelsToBuffer(bytes);
        int left = size + 1;
        // Skips the undrawn rest of each buffer row, so index lands at the start of the next row.
        int rowPadding = size - width;
        int top = -1;
        int right = -1;
        int bottom = -1;
        int index = 0;
        for (int y = 0; y < height; y++) {
            int first = -1;
            int last = -1;
            for (int x = 0; x < width; x++) {
                // The mask of 255 reads the byte as unsigned; an alpha above 40 counts as visible.
                if ((pixels[index] & 255) > 40) {
                    if (first == -1) {
                        first = x;
                    }
                    last = x;
                }
                index++;
            }
            index += rowPadding;
            leftEdges[y] = first;
            rightEdges[y] = last;
            if (first != -1) {
                if (top == -1) {
                    top = y;
                }
                left = Math.min(left, first);
                right = Math.max(right, last);
                bottom = y;
            }
        }
        // Nothing visible means nothing to shrink.
        if (top == -1 || right == -1) {
            return 1f;
        }
        fitEdges(leftEdges, 1, top, bottom);
        fitEdges(rightEdges, -1, top, bottom);
        float area = 0f;
        for (int y = 0; y < height; y++) {
            // Rows still at -1 after fitting had no edge and are skipped; the +1 counts both end
            // pixels.
            if (!(leftEdges[y] <= -1.0f)) {
                area += (rightEdges[y] - leftEdges[y]) + 1.0f;
            }
        }
        bounds.left = left;
        bounds.right = right;
        bounds.top = top;
        bounds.bottom = bottom;
        // The bounding box is inclusive; the full area is only the drawn width times height, not
        // the whole buffer.
        return scaleForArea(area, (float)((right + 1 - left) * (bottom + 1 - top)), (float)(width * height));
    }
}
