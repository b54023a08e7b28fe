package com.oblelix.zenit.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.oblelix.zenit.Application;

import app.launcher.WorkerThread;

import icon.IconLoadTask;

import launcher.WidgetGroup;

/**
 * A text view with one icon beside its text. The direction is the side of the icon (0 start,
 * 1 top, 2 end, 3 bottom), the size its width and height in pixels (0 or less: the icon's own
 * size). For a widget group row the icon is the app's, loaded on the worker thread.
 */
public class CompoundTextView extends AppCompatTextView {
    public static final int DIRECTION_START = 0, DIRECTION_TOP = 1, DIRECTION_END = 2, DIRECTION_BOTTOM = 3;

    public int drawableDirection = DIRECTION_START;
    public int drawableSize;
    public Drawable icon;
    /** The icon load of setPackageWithWidgets still running, or null; cleared when it delivers. */
    public IconLoadTask loadTask;

    public CompoundTextView(Context context) {
        super(context);
    }

    public CompoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableDirection(int direction) {
        if (drawableDirection != direction) {
            drawableDirection = direction;
            applyIcon();
        }
    }

    public void setDrawableSize(int size) {
        if (drawableSize != size) {
            drawableSize = size;
            applyIcon();
        }
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
        applyIcon();
    }

    /** Shows the group's label and starts loading the app's icon for it. */
    public void setPackageWithWidgets(WidgetGroup iconSet) {
        setText(iconSet.label);
        if (loadTask != null) {
            loadTask.cancel();
            loadTask = null;
        }
        setIcon(null);
        if (Application.iconCache == null) return;
        loadTask = new IconLoadTask(Application.iconCache, this, iconSet);
        WorkerThread.workerHandler.post(loadTask);
    }

    public final void applyIcon() {
        Drawable drawable = icon;
        if (drawable != null) {
            int width = drawableSize > 0 ? drawableSize : drawable.getIntrinsicWidth();
            int height = drawableSize > 0 ? drawableSize : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
        }
        setCompoundDrawablesRelative(drawableDirection == DIRECTION_START ? drawable : null,
                drawableDirection == DIRECTION_TOP ? drawable : null,
                drawableDirection == DIRECTION_END ? drawable : null,
                drawableDirection == DIRECTION_BOTTOM ? drawable : null);
    }
}
