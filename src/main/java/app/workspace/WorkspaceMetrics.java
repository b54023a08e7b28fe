/*
 * Derives the pixel geometry of a grid of icon cells with labels, plus the dock capacity and badge
 * placement, from display metrics. The constructor reads orientation, theme colors and widget
 * padding, then calls recalculate. recalculate resets every size to its dp or sp base, fits the
 * row and column counts, scales the sizes to fill the space and derives the offsets. labelHeight
 * and gridWidth give the height and width of one cell, and both recalculate and setBadgeLocation
 * use them. After changing contentPadding, the override or locked counts, or landscape, callers
 * must call recalculate again; badge values are refreshed there only once badgeRenderer is set.
 */
package app.workspace;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import app.badge.BadgeRenderer;
import util.Utilities;

import com.oblelix.zenit.R;

public final class WorkspaceMetrics {
    /**
     * Order matters: the constructor reads indexes 0 to 3 as text, shadow, ambient shadow and deep
     * shortcut colors.
     */
    public static final int[] workspaceAttrs = {R.attr.workspaceTextColor, R.attr.workspaceShadowColor, R.attr.workspaceAmbientShadowColor, R.attr.deepShortcutBackgroundColor};
    public int gapBottom;
    public int gapLeft;
    public int gapRight;
    public int shadowPadding;
    public int shadowRadius;
    public int ambientShadowRadius;
    /**
     * Derived from the longer screen side, so it does not change with orientation; see the example
     * in recalculate.
     */
    public int maxRows;
    public int topInset;
    public int bottomInset;
    public int leftInset;
    public int rightInset;
    public int sidePadding;
    public int rows;
    public int columns;
    public BadgeRenderer badgeRenderer;
    public float drawerBadgeX;
    public float drawerBadgeY;
    public float dockBadgeX;
    public int screenDiagonal;
    public float dockBadgeY;
    /**
     * Set to the base 54dp icon size and never scaled, unlike iconSize.
     */
    public int cellSize;
    public int iconSize;
    public int textSize;
    public boolean showBadgeCount;
    public int cellSpacing;
    public int textPadding;
    public int labelGap;
    /**
     * Added on both sides of every column, so one column is cellSpacing plus twice this value.
     */
    public int gutter;
    public Typeface labelTypeface;
    public int minWidth;
    public int minHeight;
    /**
     * In landscape this is the top inset plus half of the scaled labelGap; in portrait it is a
     * fixed 8dp.
     */
    public int startOffset;
    public int endOffset;
    /**
     * In landscape this is a fixed 8dp; in portrait it is the margin that centers the icon in one
     * column, plus the side insets.
     */
    public int innerLeft;
    public int innerRight;
    /**
     * Starts at 54dp and is scaled by the row scale. It adds one extra band to the portrait row
     * fit and is the box that the dock badge coordinates are measured in.
     */
    public int cellExtra;
    public int itemSpacing;
    public int gapTop;
    /**
     * Most apps the dock holds: one per grid column in portrait (the dock is a row), one per grid
     * row in landscape (a column). Set by recalculate().
     */
    public int hotseatCapacity;
    public final Rect widgetPadding;
    /**
     * -1 means the display width is used; overrideHeight works the same way for the height.
     */
    public int overrideWidth = -1;
    public int overrideHeight = -1;
    /**
     * Written only when portrait fits the rows itself, so it keeps its old value in landscape or
     * when lockedRows is set; fittedColumns works the same way.
     */
    public int fittedRows = -1;
    public int fittedColumns = -1;
    /**
     * A value of 0 or less lets portrait search for the count; landscape ignores both locked
     * values.
     */
    public int lockedRows = -1;
    public int lockedColumns = -1;
    /**
     * -1 and any value other than 1 or 2 give the smallest badge.
     */
    public int badgeSize = -1;
    public int badgeLocation = -1;
    /**
     * Subtracted from the available width and height; changes only take effect on the next
     * recalculate.
     */
    public final Rect contentPadding = new Rect();
    public boolean landscape;
    /**
     * Subtracted from the width in landscape and from the height in portrait.
     */
    public final int scrollbarThumbHeight;
    public final int lineWidth;
    public final float ringWidth;
    public final int densityDpi;
    public final int defaultPadding;
    public final int textColor;
    public final int shadowColor;
    public final int ambientShadowColor;
    public final int deepShortcutColor;

    /**
     * Renderer sizes depend on badgeSize: 1 gives 8dp and 10sp, 2 gives 10dp and 13sp, anything else
     * gives 6dp and 8sp.
     */
    public final void updateBadgeRenderer(DisplayMetrics displayMetrics) {
        int style = this.badgeSize;
        float badgeSizeDp = 8.0f;
        float badgeTextSp = 10.0f;
        if (style != 1) {
            if (style != 2) {
                badgeSizeDp = 6.0f;
                badgeTextSp = 8.0f;
            } else {
                badgeSizeDp = 10.0f;
                badgeTextSp = 13.0f;
            }
        }
        int size = Utilities.dpToPx(badgeSizeDp, displayMetrics);
        // Sp units, so badge text follows the user's font scale.
        int badgeTextSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, badgeTextSp, displayMetrics));
        BadgeRenderer renderer = this.badgeRenderer;
        // The old shadow bitmap is recycled only when the pixel radius changes; the isRecycled
        // check stops a second recycle of the same bitmap.
        if (renderer != null && renderer.radius != size) {
            Bitmap bitmap = renderer.shadowBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        this.badgeRenderer = new BadgeRenderer(size, badgeTextSize);
        // A new renderer starts without the show-count flag, so copy it over.
        this.badgeRenderer.showCount = this.showBadgeCount;
    }

    /**
     * Every scaled size is reset to its base value at the start, so repeated calls do not compound
     * the scaling. Null metrics mean the real size of the default display is read.
     */
    public final void recalculate(Context context, DisplayMetrics displayMetrics) {
        DisplayMetrics metrics;
        if (displayMetrics == null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = displayMetrics;
        }
        int widthPixels = metrics.widthPixels;
        int heightPixels = metrics.heightPixels;
        // For example, 1080 by 1920 gives the square root of 4852800, about 2202.9, rounded up to
        // 2203.
        this.screenDiagonal = (int) Math.ceil(Math.sqrt(heightPixels * heightPixels + widthPixels * widthPixels));
        this.cellSize = this.iconSize = Utilities.dpToPx(54.0f, metrics);
        this.minWidth = Utilities.dpToPx(48.0f, metrics);
        this.minHeight = Utilities.dpToPx(40.0f, metrics);
        this.textSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f, metrics));
        // Column width is in sp, so the column count also follows the font scale.
        this.cellSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 80.0f, metrics));
        this.textPadding = Utilities.dpToPx(8.0f, metrics);
        this.labelGap = Utilities.dpToPx(16.0f, metrics);
        this.gutter = Utilities.dpToPx(4.0f, metrics);
        this.cellExtra = Utilities.dpToPx(54.0f, metrics);
        this.itemSpacing = Utilities.dpToPx(20.0f, metrics);
        this.shadowPadding = Utilities.dpToPx(16.0f, metrics);
        this.shadowRadius = Utilities.dpToPx(12.0f, metrics);
        float columnScale = 0.0f;
        this.ambientShadowRadius = Utilities.dpToPx(8.0f, metrics);
        int maxDimension = Math.max(metrics.widthPixels, metrics.heightPixels);
        Rect padding = this.contentPadding;
        // Converts the longer side, minus vertical padding and one cell, to dp, then to cells,
        // minus one. For example, 1920 px at 480 dpi with no padding: (1920 - 162) / 3 = 586 dp,
        // then ceil(586 / 105) = 6, so maxRows is 5.
        this.maxRows = dpToCells((int) ((maxDimension - padding.top - padding.bottom - this.cellSize) / (metrics.densityDpi / 160.0f))) - 1;
        this.sidePadding = Utilities.dpToPx(24.0f, metrics);
        boolean isLandscape = this.landscape;
        int thumbHeight = this.scrollbarThumbHeight;
        if (isLandscape) {
            int width = this.overrideWidth;
            if (width == -1) {
                width = metrics.widthPixels;
            }
            int requestedHeight = this.overrideHeight;
            int height = requestedHeight == -1 ? metrics.heightPixels : requestedHeight;
            this.topInset = this.bottomInset = Utilities.dpToPx(8.0f, metrics);
            this.leftInset = Utilities.dpToPx(4.0f, metrics);
            this.rightInset = Utilities.dpToPx(0.0f, metrics);
            this.gapTop = this.gapBottom = Utilities.dpToPx(8.0f, metrics);
            this.gapLeft = Utilities.dpToPx(8.0f, metrics);
            this.gapRight = Utilities.dpToPx(8.0f, metrics);
            this.innerLeft = Utilities.dpToPx(8.0f, metrics);
            this.innerRight = Utilities.dpToPx(8.0f, metrics);
            // Uses the unscaled text, icon, padding and gap sizes, because the row scale is
            // derived from this height.
            int cellHeight = labelHeight();
            float availableHeight = (float) height - padding.top - padding.bottom - this.topInset - this.bottomInset;
            // Pick the row count whose scale factor is closest to 1.
            int rowCount = 0;
            float bestRowError = Integer.MAX_VALUE;
            float rowScale = 0.0f;
            // The scale falls as the count rises, so the error drops and then rises; the loop
            // stops at the first rise and steps back. For example, with 1000 px available and a
            // 297 px cell, 3 rows give a scale of 1.12 (error 0.12) and 4 rows give 0.84 (error
            // 0.16), so the result is 3. The first try always beats the start value, and the count
            // can reach at most 21.
            while (rowCount <= 20) {
                rowCount++;
                float scale = availableHeight / ((float) cellHeight * rowCount);
                float error = Math.abs(scale - 1.0f);
                if (!(error < bestRowError)) {
                    rowCount--;
                    break;
                }
                rowScale = scale;
                bestRowError = error;
            }
            // Scaling by rowScale makes the chosen rows fill the available height. cellExtra is
            // truncated rather than rounded.
            this.iconSize = Math.round(this.iconSize * rowScale);
            this.textSize = Math.round(this.textSize * rowScale);
            this.textPadding = Math.round(this.textPadding * rowScale);
            int gap = this.labelGap = Math.round(this.labelGap * rowScale);
            this.cellExtra = (int) (this.cellExtra * rowScale);
            int top = this.topInset;
            // For example, a scaled gap of 42 puts 21 px above the first row and 21 px below the
            // last, on top of the insets.
            int halfGap = gap / 2;
            this.startOffset = top + halfGap;
            this.endOffset = halfGap + this.bottomInset;
            // Pick the column count whose scale factor is closest to 1.
            float landscapeColumnScale = 0.0f;
            float bestColumnError = Integer.MAX_VALUE;
            int columnCount = 0;
            while (columnCount <= 20) {
                columnCount++;
                // Uses the already scaled cellExtra, so the row pass must run first. The width
                // loses padding, the thumb, the insets, the gaps, one cellExtra strip and two
                // gutters per column.
                float scale = ((float) width - padding.left - padding.right - thumbHeight - this.innerLeft - this.innerRight - this.leftInset - this.rightInset - this.gapLeft - this.gapRight - this.cellExtra - this.gutter * 2 * columnCount)
                        / ((float) columnCount * this.cellSpacing);
                float error = Math.abs(scale - 1.0f);
                if (!(error < bestColumnError)) {
                    columnCount--;
                    break;
                }
                landscapeColumnScale = scale;
                bestColumnError = error;
            }
            this.rows = rowCount;
            this.columns = columnCount;
            // The final width per column; gridWidth and setBadgeLocation read this value.
            this.cellSpacing = (int) (this.cellSpacing * landscapeColumnScale);
        } else {
            int width = this.overrideWidth;
            if (width == -1) {
                width = metrics.widthPixels;
            }
            int requestedHeight = this.overrideHeight;
            int height = requestedHeight == -1 ? metrics.heightPixels : requestedHeight;
            this.topInset = Utilities.dpToPx(4.0f, metrics);
            this.bottomInset = Utilities.dpToPx(0.0f, metrics);
            this.leftInset = this.rightInset = Utilities.dpToPx(8.0f, metrics);
            this.gapTop = Utilities.dpToPx(8.0f, metrics);
            this.gapBottom = Utilities.dpToPx(8.0f, metrics);
            this.gapLeft = this.gapRight = Utilities.dpToPx(8.0f, metrics);
            this.startOffset = Utilities.dpToPx(8.0f, metrics);
            this.endOffset = Utilities.dpToPx(8.0f, metrics);
            int cellHeight = labelHeight();
            // Unlike landscape, portrait also subtracts the thumb, the offsets and the gaps from
            // the height.
            float availableHeight = (float) height - padding.top - padding.bottom - thumbHeight - this.endOffset - this.startOffset - this.topInset - this.bottomInset - this.gapTop - this.gapBottom;
            int rowCount = this.lockedRows;
            float rowScale;
            if (rowCount <= 0) {
                // No fixed row count: pick the one whose scale factor is closest to 1.
                rowScale = 0.0f;
                rowCount = 0;
                float bestRowError = Integer.MAX_VALUE;
                while (rowCount <= 20) {
                    rowCount++;
                    float scale = availableHeight / ((float) cellHeight * rowCount + this.cellExtra);
                    float error = Math.abs(scale - 1.0f);
                    if (!(error < bestRowError)) {
                        // Records the searched count so callers can tell what fits without a
                        // locked value.
                        rowCount = this.fittedRows = rowCount - 1;
                        break;
                    }
                    rowScale = scale;
                    bestRowError = error;
                }
            } else {
                // A locked count takes whatever scale fits, even far from 1. For example, 4 rows
                // in 1400 px with a 297 px cell and a 162 px cellExtra give 1400 / 1350, about
                // 1.037.
                rowScale = availableHeight / ((float) cellHeight * rowCount + this.cellExtra);
            }
            this.iconSize = Math.round(this.iconSize * rowScale);
            this.textSize = Math.round(this.textSize * rowScale);
            this.textPadding = Math.round(this.textPadding * rowScale);
            this.labelGap = Math.round(this.labelGap * rowScale);
            this.cellExtra = (int) (this.cellExtra * rowScale);
            int columnCount = this.lockedColumns;
            if (columnCount <= 0) {
                // No fixed column count: pick the one whose scale factor is closest to 1.
                columnCount = 0;
                float bestColumnError = Integer.MAX_VALUE;
                while (columnCount <= 20) {
                    columnCount++;
                    // Portrait width loses only the side insets and two gutters per column.
                    float scale = ((float) width - this.leftInset - this.rightInset - this.gutter * 2 * columnCount) / ((float) columnCount * this.cellSpacing);
                    float error = Math.abs(scale - 1.0f);
                    if (!(error < bestColumnError)) {
                        columnCount--;
                        this.fittedColumns = columnCount;
                        break;
                    }
                    columnScale = scale;
                    bestColumnError = error;
                }
            } else {
                columnScale = ((float) width - this.leftInset - this.rightInset - this.gutter * 2 * columnCount) / ((float) columnCount * this.cellSpacing);
            }
            this.rows = rowCount;
            this.columns = columnCount;
            this.cellSpacing = (int) (this.cellSpacing * columnScale);
            int horizontalInsets = this.leftInset + this.rightInset;
            // Needs the scaled iconSize and cellSpacing, so it must come last. For example, gutter
            // 12 and spacing 240 give a 264 px column; (264 - 150) / 2 = 57, plus two 24 px
            // insets, gives 105.
            this.innerLeft = this.innerRight = (gridWidth() - this.iconSize) / 2 + horizontalInsets;
        }
        // Skipped until a renderer exists. The stored badgeLocation is reapplied so the
        // coordinates follow the new sizes.
        if (this.badgeRenderer != null) {
            updateBadgeRenderer(metrics);
            setBadgeLocation(this.badgeLocation);
        }
        int side = this.sidePadding;
        // The base 24dp is widened by the larger side padding; for example, 72 px plus a right
        // padding of 126 gives 198. Negative padding is ignored.
        this.sidePadding = Math.max(0, Math.max(padding.left, padding.right)) + side;
        this.hotseatCapacity = Math.max(1, this.landscape ? this.rows : this.columns);
    }

    /**
     * inset is about 5% of the icon, so 7.5 px for a 150 px icon. Positions: 1 bottom-right, 2
     * bottom-left, 3 top-left, 4 top-center, 5 middle-right, 6 bottom-center, 7 middle-left, any
     * other value top-right.
     */
    public final void setBadgeLocation(int position) {
        // Drawer coordinates are relative to one cell: the icon spans (gridWidth - iconSize) / 2
        // to (gridWidth + iconSize) / 2 across, and labelGap to labelGap + iconSize down. Dock
        // coordinates are relative to a cellExtra square.
        this.badgeLocation = position;
        float inset = this.iconSize * 0.050000012f;
        if (position != 1) {
            if (position != 2) {
                if (position != 3) {
                    if (position != 4) {
                        if (position != 5) {
                            if (position != 6) {
                                if (position != 7) {
                                    // For example, with a 264 px column, a 150 px icon and a 7.5
                                    // px inset, X is 414 / 2 - 7.5 = 199.5.
                                    this.drawerBadgeX = (gridWidth() + this.iconSize) * 0.5f - inset;
                                    this.drawerBadgeY = this.labelGap + inset;
                                    float negativeInset = -inset;
                                    this.dockBadgeX = this.cellExtra + negativeInset;
                                    this.dockBadgeY = inset;
                                    return;
                                }
                                this.drawerBadgeX = ((gridWidth() - this.iconSize) * 0.5f) + inset;
                                this.drawerBadgeY = (this.iconSize * 0.5f) + this.labelGap;
                                this.dockBadgeX = inset;
                                this.dockBadgeY = this.cellExtra * 0.5f;
                                return;
                            }
                            // Half of gridWidth is the horizontal center of the cell.
                            this.drawerBadgeX = gridWidth() * 0.5f;
                            this.drawerBadgeY = this.labelGap + this.iconSize;
                            this.dockBadgeX = this.cellExtra * 0.5f;
                            this.dockBadgeY = this.cellExtra - inset;
                            return;
                        }
                        this.drawerBadgeX = (gridWidth() + this.iconSize) * 0.5f - inset;
                        this.drawerBadgeY = (this.iconSize * 0.5f) + this.labelGap;
                        this.dockBadgeX = this.cellExtra - inset;
                        this.dockBadgeY = this.cellExtra * 0.5f;
                        return;
                    }
                    this.drawerBadgeX = gridWidth() * 0.5f;
                    this.drawerBadgeY = this.labelGap + inset;
                    this.dockBadgeX = this.cellExtra * 0.5f;
                    this.dockBadgeY = inset;
                    return;
                }
                this.drawerBadgeX = ((gridWidth() - this.iconSize) * 0.5f) + inset;
                this.drawerBadgeY = this.labelGap + inset;
                this.dockBadgeX = inset;
                this.dockBadgeY = inset;
                return;
            }
            this.drawerBadgeX = ((gridWidth() - this.iconSize) * 0.5f) + inset;
            this.drawerBadgeY = this.labelGap + this.iconSize - inset;
            this.dockBadgeX = inset;
            this.dockBadgeY = this.cellExtra - inset;
            return;
        }
        this.drawerBadgeX = ((gridWidth() + this.iconSize) * 0.5f) - inset;
        this.drawerBadgeY = this.labelGap + this.iconSize - inset;
        this.dockBadgeX = this.cellExtra - inset;
        this.dockBadgeY = this.cellExtra - inset;
    }

    public WorkspaceMetrics(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Real metrics include areas the system bars cover.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        Resources resources = context.getResources();
        // landscape and scrollbarThumbHeight must be set before recalculate() reads them.
        this.landscape = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.scrollbarThumbHeight = resources.getDimensionPixelSize(R.dimen.scrollbar_thumb_height);
        this.lineWidth = Utilities.dpToPx(2.0f, displayMetrics);
        // dpToPx returns a whole pixel count, so this float holds a rounded value.
        this.ringWidth = Utilities.dpToPx(2.25f, displayMetrics);
        this.densityDpi = displayMetrics.densityDpi;
        this.defaultPadding = Utilities.dpToPx(24.0f, displayMetrics);
        TypedArray attributes = context.obtainStyledAttributes(workspaceAttrs);
        // Without a theme value, text is black, both shadows are transparent and the deep shortcut
        // color is white; the TypedArray must be recycled after use.
        this.textColor = attributes.getColor(0, Color.BLACK);
        this.shadowColor = attributes.getColor(1, 0);
        this.ambientShadowColor = attributes.getColor(2, 0);
        this.deepShortcutColor = attributes.getColor(3, Color.WHITE);
        attributes.recycle();
        this.widgetPadding = new Rect();
        // Writes the platform's default widget padding into widgetPadding in place.
        AppWidgetHostView.getDefaultPaddingForWidget(context, new ComponentName(context.getPackageName(), ""), this.widgetPadding);
        // badgeRenderer is still null here, so the badge and label update inside is skipped.
        recalculate(context, displayMetrics);
    }

    public static int dpToCells(int dp) {
        // Rounds up and never returns less than 1, so 0 or negative input gives 1; for example,
        // 586 gives 6.
        return Math.max((int) Math.ceil(dp / 105.0f), 1);
    }

    /**
     * Not an exact inverse: dpToCells(860) is 9, which maps back to 945.
     */
    public static int cellsToDp(int cells) {
        return (int) (cells * 105.0f);
    }

    public final int gridWidth() {
        // For example, a spacing of 240 and a gutter of 12 give 264.
        return (this.gutter * 2) + this.cellSpacing;
    }

    /**
     * Sets the text size on the shared Utilities paint as a side effect. For example, an icon of
     * 142, a text line of 50, padding of 21 and a gap of 42 on each side give 297.
     */
    public final int labelHeight() {
        Paint paint = Utilities.textPaint;
        paint.setTextSize(this.textSize);
        Paint.FontMetrics fontMetrics = Utilities.fontMetrics;
        paint.getFontMetrics(fontMetrics);
        // Bottom minus top spans the full glyph extent, and the ceiling rounds it up to whole
        // pixels.
        int height = ((int) Math.ceil(fontMetrics.bottom - fontMetrics.top)) + this.iconSize + this.textPadding;
        // The label gap is counted both above and below the cell.
        return (this.labelGap * 2) + height;
    }
}
