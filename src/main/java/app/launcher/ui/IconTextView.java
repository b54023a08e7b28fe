/*
 * Base label view with an icon, whose text size, shadow, padding, typeface and icon size all come
 * from the launcher's shared WorkspaceMetrics. applyStyle copies those values onto the view and
 * runs again on every measure, so a change to the metrics shows up at the next layout pass. The
 * icon is drawn as the top compound drawable at iconSize. The view can be held in a pressed look
 * through stayPressed, and it suppresses layout requests while an existing icon is being replaced.
 */
package app.launcher.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.oblelix.zenit.ActivityLauncher;

import app.workspace.Stylable;
import app.workspace.WorkspaceMetrics;
import util.Utilities;

public abstract class IconTextView extends AppCompatTextView implements Stylable {
    /**
     * Merged into the drawable state while stayPressed is set.
     */
    public static final int[] PRESSED_STATE = new int[]{android.R.attr.state_pressed};
    public Drawable icon;
    public int iconSize;
    /**
     * While true, requestLayout is swallowed; setIcon sets it only when it swaps out an existing
     * icon.
     */
    public boolean ignoreLayout;
    public boolean stayPressed;
    /**
     * Set during onKeyUp, so state refreshes fired inside the key handling are skipped.
     */
    public boolean ignoreRefresh;
    public boolean blurDisabled;
    public WorkspaceMetrics style;
    public int textColor;

    public IconTextView(Context context) {
        super(context, null);
        this.style = ActivityLauncher.getLauncher(context).gridSettings;
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.setFocusable(true);
        this.setLines(1);
        this.setTypeface(Typeface.SANS_SERIF);
        this.setEllipsize(TextUtils.TruncateAt.END);
        // Also stores the metrics' text color in the field, because onDraw reads its alpha.
        this.setTextColor(this.textColor = this.style.textColor);
        this.applyStyle();
    }

    public final void applyStyle() {
        this.setTextSize(0, this.style.textSize);
        // With blur disabled the shadow radius is zero, which removes the text shadow.
        this.setShadowLayer(this.blurDisabled ? 0.0F : 2.0F, 0.0F, 0.0F, this.style.shadowColor);
        this.setCompoundDrawablePadding(this.style.labelGap);
        WorkspaceMetrics metrics = this.style;
        int horizontalPadding = metrics.gutter;
        int verticalPadding = metrics.textPadding;
        this.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        Typeface typeface = this.getTypeface();
        metrics = this.style;
        // Compared by reference against the metrics' label typeface.
        if (typeface != metrics.labelTypeface) {
            this.setTypeface(metrics.labelTypeface);
        }
        this.iconSize = this.style.iconSize;
        Drawable currentIcon = this.icon;
        // Reapplies the current icon so its bounds follow a changed iconSize.
        if (currentIcon != null) {
            setIcon(currentIcon);
        }
    }

    @Override  // android.view.View
    public final int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot so the pressed state can be merged without overflowing the
        // array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (this.stayPressed) {
            mergeDrawableStates(state, PRESSED_STATE);
        }

        return state;
    }

    @Override  // android.widget.TextView, android.view.View
    public void onDraw(Canvas canvas) {
        if (!this.blurDisabled) {
            // The ambient shadow uses ringWidth as its radius and the text color's alpha, so a
            // fully opaque label gets the shadow at alpha 255. A transparent label or a
            // transparent ambient shadow color clears the shadow instead.
            if (Color.alpha(this.textColor) != 0 && Color.alpha(this.style.ambientShadowColor) != 0) {
                this.getPaint().setShadowLayer(this.style.ringWidth, 0.0F, 0.0F, Utilities.withAlpha(this.style.ambientShadowColor, Color.alpha(this.textColor)));
            } else {
                this.getPaint().clearShadowLayer();
                super.onDraw(canvas);
                return;
            }
        }

        super.onDraw(canvas);
    }

    @Override  // android.widget.TextView, android.view.View
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // While focused, the label scrolls as a marquee so the full text can be read; otherwise it
        // is cut with an ellipsis.
        this.setEllipsize(focused ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override  // android.view.View
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Blocks the state refreshes triggered inside super.onKeyUp, then refreshes once after the
        // flag is cleared.
        this.ignoreRefresh = true;
        boolean handled = super.onKeyUp(keyCode, event);
        this.ignoreRefresh = false;
        this.refreshDrawableState();
        return handled;
    }

    @Override  // android.widget.TextView, android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Restyling on every measure keeps the view in step with metrics that may have been
        // recalculated.
        this.applyStyle();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override  // android.view.View
    public final void refreshDrawableState() {
        if (!this.ignoreRefresh) {
            super.refreshDrawableState();
        }
    }

    public void setBlurDisabled(boolean blurDisabled) {
        this.blurDisabled = blurDisabled;
        this.invalidate();
    }

    public void setIcon(Drawable icon) {
        // Layout is suppressed only when an icon is being replaced, because the new icon gets the
        // same iconSize bounds; setting the first icon still requests layout.
        this.ignoreLayout = this.icon != null;
        this.icon = icon;
        // A null icon throws NullPointerException here.
        this.icon.setBounds(0, 0, this.iconSize, this.iconSize);
        this.setCompoundDrawables(null, this.icon, null, null);
        this.ignoreLayout = false;
    }

    public void setStayPressed(boolean stayPressed) {
        this.stayPressed = stayPressed;
        this.refreshDrawableState();
    }

    @Override  // android.view.View
    public final void requestLayout() {
        if (!this.ignoreLayout) {
            super.requestLayout();
        }
    }
}
