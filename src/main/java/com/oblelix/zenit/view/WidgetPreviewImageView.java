package com.oblelix.zenit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.oblelix.zenit.R;

import app.launcher.ui.WidgetPreviewTask;

/**
 * Image of a widget preview in the widget picker. The adapter recycles the bitmap and cancels the
 * loading task when the row is reused; the task sets both when it delivers.
 */
public class WidgetPreviewImageView extends AppCompatImageView {
    /** Square size in pixels that previews are rendered at. */
    public final int previewSize;
    public Bitmap bitmap;
    public WidgetPreviewTask previewTask;

    public WidgetPreviewImageView(Context context) {
        this(context, null);
    }

    public WidgetPreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewSize = context.getResources().getDimensionPixelSize(R.dimen.widget_preview_size);
    }
}
