/*
 * Starts a single HandlerThread named "launcher_worker" when the class is first initialized and
 * exposes its looper and handler. Work posted there, such as package changes and app load tasks,
 * runs one item at a time in the order it was posted.
 */
package app.launcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

// Background thread on which launcher model work runs.
public abstract class WorkerThread {
    public static final Looper workerLooper;
    public static final Handler workerHandler;

    static {
        HandlerThread thread = new HandlerThread("launcher_worker");
        thread.start();
        workerLooper = thread.getLooper();
        workerHandler = new Handler(workerLooper);
    }

    /**
     * Throws IllegalStateException unless the caller's looper is the worker looper.
     */
    public static void checkWorkerThread() {
        if (Looper.myLooper() != workerLooper) {
            throw new IllegalStateException("This task should be run in Worker.WORKER_THREAD");
        }
    }
}
