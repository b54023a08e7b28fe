/*
 * Draws a base drawable over the bounds, then up to four app icons from a folder's contents in a
 * ring around the centre. Each icon is shrunk and placed by its index. Slots are spaced evenly by
 * angle, and the four-icon layout swaps its last two slots. During each icon's draw, that icon's
 * own alpha is replaced with this drawable's alpha and then restored.
 */
package icon;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import launcher.AppInfo;
import launcher.FolderInfo;

public final class MultiIconDrawable extends PressScaleDrawable
{
    public int alpha = 255;
    public final Drawable base;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Scratch space for each icon's computed translation, reused on every draw.
     */
    public final float[] positions = new float[2];
    public final FolderInfo folder;

    public MultiIconDrawable(Drawable drawable, FolderInfo folder)
    {
        base = drawable;
        this.folder = folder;
        paint.setColor(Color.GRAY);
    }

    @Override
    public void drawContent(Canvas canvas)
    {
        int gridSize;
        int maxIcons = 4;
        Rect rect = getBounds();
        base.setBounds(rect);
        base.draw(canvas);
        int numContents = Math.min(folder.contents.size(), maxIcons);
        // Canvas scale for each icon: 0.51 with up to three icons, 0.44 with four.
        float iconSize = numContents <= 3 ? 0.510f : 0.440f;
        int i = 0;
        while (i < numContents) {
            Drawable drawable = ((AppInfo) folder.contents.get(i)).copyIcon();

            if (drawable != null) {
                canvas.save();
                if (numContents > 4) {
                    throw new IllegalStateException("Current item count cannot be bigger thant 4. Passed " + numContents);
                }
                if (i >= numContents || i < 0) {
                    throw new IllegalStateException("Invalid icon index. Should be between 0 and 3");
                }
                // At least 2, so a single icon takes the first slot of a two-slot ring.
                maxIcons = Math.max(numContents, 2);
                gridSize = maxIcons;
                // Slot angles start at the left for two slots, the top for three and the upper
                // left for four. Each step goes back by a full turn divided by the slot count.
                // With four slots that gives upper left, upper right, lower right and lower left,
                // and the swap below sends icons 2 and 3 to lower left and lower right, in reading
                // order.
                double initialAngle = Math.PI;
                if (gridSize == 3) {
                    initialAngle -= 1.5707963267948966;
                } else if (gridSize == 4) {
                    initialAngle -= 0.7853981633974483;
                }
                // With four icons the last two positions are swapped
                int j = i;
                if (gridSize == 4) {
                    if (j == 3) {
                        j = 2;
                    } else if (j == 2) {
                        j = 3;
                    }
                }
                Rect rect2 = getBounds();
                float itemWidth = Math.min(rect2.width(), rect2.height());
                // gapCoeff is 1, 1.125 or 1.25 for two, three or four slots. Example: with a side
                // of 100 and four icons, the gap is 71.875 and the icon side 44, so the upper-left
                // slot's top-left corner is about (2.6, 2.6).
                float gapCoeff = ((gridSize - 2) * 0.25f / 2.0f) + 1.0f;
                float gap = gapCoeff * (1.15f * itemWidth / 2.0f);
                float fIndex = (float) j;
                double angle = initialAngle - ((Math.PI * 2.0) / gridSize) * (double) fIndex;
                float multiplier = gridSize <= 3 ? 0.510f : 0.440f;
                float iconSideLength = multiplier * itemWidth;
                float subtractIconLength = iconSideLength / 2.0f;
                // The sine is negated because screen y grows downward. Positions are relative to
                // the canvas origin, not to the bounds' left and top.
                float y = (itemWidth / 2.0f) + ((float) ((-gap) * Math.sin(angle) / 2.0)) - subtractIconLength;
                float x = (itemWidth / 2.0f) + ((float) (gap * Math.cos(angle) / 2.0)) - subtractIconLength;
                positions[0] = x;
                positions[1] = y;
                canvas.translate(positions[0], positions[1]);
                canvas.scale(iconSize, iconSize);

                int theAlpha = drawable.getAlpha();
                // The icon's own alpha is restored afterwards, so the shared copy is left as it
                // was.
                drawable.setAlpha(alpha);
                drawable.draw(canvas);
                drawable.setAlpha(theAlpha);
                canvas.restore();
            }
            i++;
        }
    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int i)
    {
        alpha = i;
        paint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void setBounds(Rect rect)
    {
        // Keeps the base drawable's bounds in step, although drawContent also resets them before
        // each draw.
        super.setBounds(rect);
        base.setBounds(rect);
    }
}
