/*
 * Renders a widget's preview image into a bitmap of the requested size on a background thread and
 * hands it to a preview image view. doInBackground creates the bitmap, loads the provider's
 * preview drawable, scales it down to the width if needed and draws it centered horizontally at
 * the top. onPostExecute sets the bitmap on the view, fades it in and clears the view's
 * previewTask. A cancelled task recycles its bitmap, and a CancellationSignal can cancel the task
 * through onCancel.
 */
package app.launcher.ui;

import android.appwidget.AppWidgetProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.CancellationSignal;

import com.oblelix.zenit.Application;
import com.oblelix.zenit.view.WidgetPreviewImageView;

import launcher.WidgetEntry;

import java.lang.ref.WeakReference;

public final class WidgetPreviewTask extends AsyncTask implements CancellationSignal.OnCancelListener {
    public final Application application;
    /**
     * Held weakly; if the view has been collected by the time the task finishes, onPostExecute
     * does nothing.
     */
    public final WeakReference<WidgetPreviewImageView> viewRef;
    public final WidgetEntry info;
    public final int height;
    public final int width;

    public WidgetPreviewTask(WidgetPreviewImageView view, WidgetEntry widgetEntry, int width, int height) {
        this.application = Application.instance;
        this.viewRef = new WeakReference<>(view);
        this.info = widgetEntry;
        this.height = height;
        this.width = width;
    }

    @Override  // android.os.AsyncTask
    public final Object doInBackground(Object[] params) {
        Bitmap bitmap = null;
        // Cancellation is checked before and after the allocation; a cancel before the first check
        // returns null.
        if (!this.isCancelled()) {
            int height = this.height;
            int width = this.width;
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (!this.isCancelled()) {
                AppWidgetProviderInfo providerInfo = this.info.info;
                Drawable preview = null;
                // A previewImage of 0 means the provider declared no preview, so preview stays
                // null and the bitmap stays blank.
                if (providerInfo.previewImage != 0) {
                    try {
                        preview = providerInfo.loadPreviewImage(this.application, 0);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        this.info.info.provider.getPackageName();
                    }
                }
                int previewWidth;
                int previewHeight;
                // A preview with no positive intrinsic size gets 0×0 bounds and draws nothing
                // visible.
                if (preview != null && preview.getIntrinsicWidth() > 0 && preview.getIntrinsicHeight() > 0) {
                    previewWidth = preview.getIntrinsicWidth();
                    previewHeight = preview.getIntrinsicHeight();
                } else {
                    previewWidth = 0;
                    previewHeight = 0;
                }
                // Scale the preview down so it fits the requested width
                float scale;
                if (previewWidth > width) {
                    scale = (float) width / previewWidth;
                } else {
                    scale = 1.0F;
                }
                // Example: width 300 and a 600×400 preview give a scale of 0.5 and a 300×200
                // preview; the max with 1 keeps each side at least 1 px.
                if (scale != 1.0F) {
                    previewWidth = Math.max((int) (previewWidth * scale), 1);
                    previewHeight = Math.max((int) (scale * previewHeight), 1);
                }
                Canvas canvas = new Canvas();
                canvas.setBitmap(bitmap);
                // Centers horizontally, e.g. bitmap 300 and preview 200 give left 50; the preview
                // is pinned to the top, and anything taller than the bitmap is clipped.
                int left = (bitmap.getWidth() - previewWidth) / 2;
                if (preview != null) {
                    preview.setBounds(left, 0, previewWidth + left, previewHeight);
                    preview.draw(canvas);
                }
            }
        }
        return bitmap;
    }

    @Override  // android.os.AsyncTask
    public final void onCancelled(Object object) {
        // Recycles the bitmap produced by a cancelled run, since no view will show it.
        Bitmap bitmap = (Bitmap) object;
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override  // android.os.AsyncTask
    public final void onPostExecute(Object object) {
        Bitmap bitmap = (Bitmap) object;
        if (this.viewRef.get() != null) {
            WidgetPreviewImageView widgetPreviewImageView = this.viewRef.get();
            widgetPreviewImageView.setImageBitmap(bitmap);
            widgetPreviewImageView.bitmap = bitmap;
            if (bitmap != null) {
                // Fades in from transparent over 90 ms; a null result just restores full alpha.
                widgetPreviewImageView.setAlpha(0.0f);
                widgetPreviewImageView.animate().alpha(1.0f).setDuration(90L);
            } else {
                widgetPreviewImageView.setAlpha(1.0f);
            }
            // Clears the view's reference to this task once its result has been delivered.
            widgetPreviewImageView.previewTask = null;
        }
    }

    @Override  // android.os.CancellationSignal$OnCancelListener
    public final void onCancel() {
        // Passing true interrupts the background thread if it is running.
        this.cancel(true);
    }
}
