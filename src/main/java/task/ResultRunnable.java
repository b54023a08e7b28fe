package task;

import com.oblelix.zenit.view.CompoundTextView;

import icon.BitmapIcon;
import icon.IconLoadTask;

/**
 * Delivers a background result on the main thread, picked by index. 6: an IconLoadTask's icon for
 * its widget-group row, unless the task was cancelled meanwhile; the row then forgets the task.
 */
public final class ResultRunnable implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int d;

    public ResultRunnable(Object task, Object view, Object result, int index) {
        this.a = task;
        this.b = view;
        this.c = result;
        this.d = index;
    }

    @Override
    public final void run() {
        if (d == 6) {
            IconLoadTask task = (IconLoadTask) a;
            CompoundTextView view = (CompoundTextView) b;
            if (!task.cancelled) {
                view.setIcon((BitmapIcon) c);
            }
            if (view.loadTask == task) {
                view.loadTask = null;
            }
        }
    }
}
