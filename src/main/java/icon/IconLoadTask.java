/*
 * Loads an application icon on the worker thread for a view that may disappear meanwhile, then
 * posts the result to that view's thread. The view is held weakly and the group strongly, and
 * cancel clears both. run checks for cancellation or thread interruption before and after the icon
 * load. It stops without reporting on either of those, or when the package has no application
 * info.
 */
package icon;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.oblelix.zenit.view.CompoundTextView;

import app.launcher.WorkerThread;

import launcher.WidgetGroup;

import java.lang.ref.WeakReference;

public final class IconLoadTask implements Runnable
{
    public final IconProvider loader;
    public WidgetGroup widgetGroup;
    /**
     * Weak, so a pending task does not keep a discarded view alive.
     */
    public final WeakReference viewRef;

    public boolean cancelled;

    public IconLoadTask(IconProvider iconCache, CompoundTextView view, WidgetGroup widgetGroup)
    {
        loader = iconCache;
        cancelled = false;
        viewRef = new WeakReference(view);
        this.widgetGroup = widgetGroup;
    }

    /**
     * Synchronized with checkCancelled, so the worker thread sees the flag set by another thread.
     */
    public synchronized void cancel()
    {
        cancelled = true;
        viewRef.clear();
        widgetGroup = null;
    }

    public synchronized void checkCancelled() throws InterruptedException
    {
        // Thread.interrupted also clears the interrupt flag, so a second check passes unless the
        // thread is interrupted again.
        if (Thread.interrupted() || cancelled) {
            throw new InterruptedException();
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        // Tasks compare by their group only, so two tasks for different views of the same group
        // count as equal.
        return (obj instanceof IconLoadTask) && ((IconLoadTask) obj).widgetGroup.equals(widgetGroup);
    }

    @Override
    public void run()
    {
        // Must run on the worker thread, because the icon load below does rendering work there.
        WorkerThread.checkWorkerThread();
        try {
            checkCancelled();
            // A cancel from another thread can clear the group after the check, so it is read once.
            WidgetGroup widgetGroup = this.widgetGroup;
            CompoundTextView appIconView = (CompoundTextView) viewRef.get();
            if (appIconView != null && widgetGroup != null) {
                ApplicationInfo applicationInfo = widgetGroup.packageInfo.applicationInfo;
                if (applicationInfo == null) {
                    throw new PackageManager.NameNotFoundException(
                            "The package " + widgetGroup.packageInfo.packageName + " does not contain ApplicationInfo");
                }
                checkCancelled();
                BitmapIcon iconInfo = IconProvider.applicationIcon(loader, applicationInfo);
                checkCancelled();
                // The view is fetched again because it may have been collected while the icon was
                // loading.
                CompoundTextView appIconView2 = (CompoundTextView) viewRef.get();
                if (appIconView2 != null) {
                    appIconView2.post(new task.ResultRunnable(this, appIconView2, iconInfo, 6));
                }
            }
        } catch (PackageManager.NameNotFoundException | InterruptedException ignored) {
        }
    }
}
