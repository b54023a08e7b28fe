package androidx.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;

import com.google.android.material.sidesheet.SideSheetBehavior;

import dispatch.DispatchRunnable;
import drag.DragHelper;
import endicon.ClearIconDelegate;
import endicon.DropdownIconDelegate;
import recreation.ActivityHelper;
import recreation.ActivityRelauncher;
import recreation.RelaunchCallbacks;
import sheet.SettleRunnable;
import tasks.TaskExecutor;
import app.launcher.ui.PagedWorkspace;
import util.PendingTask;
import work.WorkItem;

import java.lang.reflect.Method;

/**
 * Runs one action picked by c on the object d. d must be of the type that case casts to, or run()
 * throws ClassCastException.
 */
public final class b_2 implements Runnable{

    public final int c;
    public final Object d;

    public b_2(int index, Object target) {
        this.c = index;
        this.d = target;
    }

    @Override
    public final void run() {
        switch (c){
            case 0:((j_2)d).invalidateOptionsMenu();break;
            case 1:l_2.a((l_2)d);break;
            case 2:((r_2)d).b();break;
            case 3:{
                Activity activity = (Activity) d;
                Object lock = ActivityHelper.lock;
                if (!activity.isFinishing()) {
                    // Relaunch through the activity thread where possible, else fall back to recreate()
                    boolean relaunched = false;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 28 on, plain recreate() is always used.
                    if (sdkInt >= 28) {
                        Class threadClass = ActivityRelauncher.activityThreadClass;
                        activity.recreate();
                        relaunched = true;
                    } else {
                        Class threadClass = ActivityRelauncher.activityThreadClass;
                        boolean isOreo = sdkInt == 26 || sdkInt == 27;
                        Method relaunchMethod = ActivityRelauncher.relaunchMethod;
                        // The reflective path needs relaunchMethod on API 26 and 27, and at least
                        // one stop method on every level below 28. Otherwise it drops to the
                        // recreate() fallback.
                        if (!(isOreo && relaunchMethod == null
                                || ActivityRelauncher.stopMethodTwoArgs == null
                                && ActivityRelauncher.stopMethodThreeArgs == null)) {
                            try {
                                // If the token or the main thread read from the activity is null,
                                // relaunched stays false and recreate() runs below.
                                Object token = ActivityRelauncher.tokenField.get(activity);
                                if (token != null) {
                                    Object mainThread = ActivityRelauncher.mainThreadField.get(activity);
                                    if (mainThread != null) {
                                        Application application = activity.getApplication();
                                        RelaunchCallbacks callbacks = new RelaunchCallbacks(activity);
                                        // The callbacks are registered before the relaunch, and
                                        // their removal is posted in finally, so they are
                                        // unregistered even when invoke throws.
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        Handler mainHandler = ActivityRelauncher.mainHandler;
                                        mainHandler.post(new androidx.appcompat.widget.j_2(callbacks, token, 1));
                                        try {
                                            if (isOreo) {
                                                Boolean no = Boolean.FALSE;
                                                // Nine positional arguments for the reflective
                                                // relaunch: the token, then nulls, 0 and false
                                                // flags. The count and order must match the target
                                                // method, or invoke throws.
                                                Object[] args = new Object[9];
                                                args[0] = token;
                                                args[1] = null;
                                                args[2] = null;
                                                args[3] = 0;
                                                args[4] = no;
                                                args[5] = null;
                                                args[6] = null;
                                                args[7] = no;
                                                args[8] = no;
                                                relaunchMethod.invoke(mainThread, args);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            mainHandler.post(new androidx.appcompat.widget.j_2(application, callbacks, 2));
                                        }
                                        relaunched = true;
                                    }
                                }
                            } catch (Throwable e) {
                                // handled by the plain recreate below
                            }
                        }
                    }
                    if (!relaunched) {
                        activity.recreate();
                    }
                }
                break;
            }
            case 4:((PendingTask)d).execute();break;
            case 5:((PagedWorkspace)d).requestLayout();break;
            case 6:{
                WorkItem workItem = (WorkItem) d;
                // The work item is wrapped and handed to its own task executor.
                DispatchRunnable task = new DispatchRunnable(5, workItem);
                ((TaskExecutor) workItem.taskExecutor).execute(task);
                break;
            }
            case 8:{
                SettleRunnable settle = (SettleRunnable) d;
                // The flag is cleared first, before continueSettling runs.
                settle.posted = false;
                SideSheetBehavior behavior = (SideSheetBehavior) settle.behavior;
                DragHelper dragHelper = behavior.i;
                // While dragHelper.settle() returns true, settling continues toward targetState.
                // Otherwise targetState is applied only when behavior.h equals 2.
                if (dragHelper != null && dragHelper.settle()) {
                    settle.continueSettling(settle.targetState);
                } else if (behavior.h == 2) {
                    behavior.s(settle.targetState);
                }
                break;
            }
            case 9:((ClearIconDelegate)d).animateIcon(true);break;
            // Every index not matched above ends up here and must carry a DropdownIconDelegate.
            default:{
                DropdownIconDelegate delegate = (DropdownIconDelegate) d;
                // The popup state is read once and written to both the checked state and
                // popupShowing, so the two agree.
                boolean popupShowing = delegate.autoCompleteView.isPopupShowing();
                delegate.setChecked(popupShowing);
                delegate.popupShowing = popupShowing;
                break;
            }
        }
    }
}
