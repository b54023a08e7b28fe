package task;

import com.oblelix.zenit.view.CompoundTextView;

import icon.BitmapIcon;
import icon.IconLoadTask;

/**
 * Delivers a background result on the main thread, picked by index. 6: an IconLoadTask's icon for
 * its widget-group row, unless the task was cancelled meanwhile; the row then forgets the task.
 */
public final class ResultRunnable implements Runnable {
    public final Object task;
    public final Object view;
    public final Object result;
    public final int index;

    public ResultRunnable(Object task, Object view, Object result, int index) {
        this.task = task;
        this.view = view;
        this.result = result;
        this.index = index;
    }

    @Override
    public final void run() {
        if (index == 6) {
            IconLoadTask task = (IconLoadTask) this.task;
            CompoundTextView view = (CompoundTextView) this.view;
            if (!task.cancelled) {
                view.setIcon((BitmapIcon) result);
            }
            if (view.loadTask == task) {
                view.loadTask = null;
            }
        }
    }
}
