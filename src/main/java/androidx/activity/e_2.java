package androidx.activity;

import android.animation.Animator;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.a0_2;
import androidx.appcompat.widget.e2_2;
import androidx.lifecycle.b0_2;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

import assetpacks.PackLocation;
import assetpacks.PackLog;
import assetpacks.PackService;
import assetpacks.PackStorage;
import assetpacks.PackSyncTask;
import billing.BillingEvent;
import billing.BillingEvents;
import billing.ConnectionCallback;
import billing.Logger;
import callbacks.ExecutorCallback;
import com.oblelix.zenit.ActivityIntro;
import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import common.DialogClickListener;
import common.RefreshTask;
import dialog.AlertBuilder;
import drag.DragHelper;
import graphics.AnimatedDrawable;
import inject.LazyValue;
import listeners.ListenerQueue;
import logs.Preconditions;
import menu.OptionsMenu;
import model.LauncherModel;
import app.launcher.ModelListener;
import noop.NoOpCallback;
import scroll.EdgeAutoScroller;
import scroll.ListScroll;
import scroll.ScrollRamp;
import sheet.SettleRunnable;
import support.DialogParams;
import support.ToolbarAppBar;
import util.Utilities;
import viewcompat.ViewAnimationCompat;
import viewcompat.ViewCompatRegistry;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

import widget.WidgetHostView;

/**
 * Runs one action picked by c on the object d. d must match the cast in that case. Indices without
 * a case fall to the default and must be a PackSyncTask.
 */
public final class e_2 implements Runnable {

    public final int c;
    public final Object d;

    public e_2(int index, Object target) {
        this.c = index;
        this.d = target;
    }

    @Override
    public final void run() {
        switch (c){
            case 0:{
                try {
                    j_2.C((j_2) d);
                } catch (IllegalStateException e) {
                    // Only the state-loss error with exactly this message is swallowed. Any other
                    // IllegalStateException is rethrown.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                }
                break;
            }
            case 1:{
                Window.Callback callback = ((ToolbarAppBar) d).windowCallback;
                Menu menu = ((ToolbarAppBar) d).getMenu();
                OptionsMenu optionsMenu = null;
                if (menu instanceof OptionsMenu) {
                    optionsMenu = (OptionsMenu) menu;
                }
                if (optionsMenu != null) {
                    // Updates are suspended while the menu is rebuilt. The finally block resumes
                    // them, so an exception from a callback cannot leave them suspended.
                    optionsMenu.suspendUpdates();
                }
                try {
                    menu.clear();
                    // Uses panel id 0 and a null view. If either callback declines, the menu is
                    // cleared again so no partly built items remain.
                    if (!callback.onCreatePanelMenu(0, menu) ||
                            !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (optionsMenu != null) {
                        optionsMenu.resumeUpdates();
                    }
                }
                break;
            }
            case 2:{
                AnimatedDrawable drawable = (AnimatedDrawable) d;
                drawable.update(true);
                drawable.invalidateSelf();
                break;
            }
            case 3:{
                e2_2 view = (e2_2) d;
                view.n = null;
                view.drawableStateChanged();
                break;
            }
            case 4:{
                ActionMenuView menuView = ((Toolbar)d).c_3;
                if (menuView != null) {
                    androidx.appcompat.widget.m_2 actionMenuPresenter = menuView.v;
                    if (actionMenuPresenter != null) {
                        actionMenuPresenter.l();
                    }
                }
                break;
            }
            case 5: {
                EdgeAutoScroller helper = (EdgeAutoScroller)d;
                if (helper.animating) {
                    // A restart re-seeds the ramp at the current time. stopTime -1 can never pass
                    // the stopTime > 0 check below, and setting deltaTime to now keeps the first
                    // delta near zero.
                    if (helper.needsReset) {
                        helper.needsReset = false;
                        ScrollRamp scroller = helper.scroller;
                        long currentTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scroller.startTime = currentTimeMillis;
                        scroller.stopTime = -1L;
                        scroller.deltaTime = currentTimeMillis;
                        scroller.stopValue = 0.5f;
                    }
                    ScrollRamp scroller = helper.scroller;
                    boolean finished = false;
                    // The scroll ends once the ramp-down after stopTime has fully elapsed. For
                    // example, with stopTime 1000 and rampDownDuration 500 it finishes after 1500.
                    if (scroller.stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration) {
                        finished = true;
                    }
                    if (!finished && helper.shouldAnimate()) {
                        if (helper.needsCancel) {
                            // One ACTION_CANCEL (action 3) is sent once, so the target drops any
                            // touch gesture it is tracking before scrolling moves its content.
                            helper.needsCancel = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            helper.target.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        // deltaTime 0 means the ramp was never seeded.
                        if (scroller.deltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.valueAt(currentTimeMillis2);
                        long elapsed = currentTimeMillis2 - scroller.deltaTime;
                        scroller.deltaTime = currentTimeMillis2;
                        // The factor 4v - 4v² is 0 at v 0 and 1 and peaks at 1 when v is 0.5. For
                        // example, elapsed 16, value 0.5 and targetVelocity 2 give 16 × 1 × 2 =
                        // 32. The int cast truncates toward zero.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.targetVelocity);
                        ListScroll.scrollListBy(helper.listTarget, delta);
                        View target = helper.target;
                        WeakHashMap viewMap = ViewCompatRegistry.viewMap;
                        // Reposts itself for the next animation frame, so scrolling repeats until
                        // the ramp finishes or shouldAnimate() returns false.
                        ViewAnimationCompat.postOnAnimation(target, this);
                    } else {
                        // With animating cleared, any later run of this runnable does nothing.
                        helper.animating = false;
                    }
                }
                break;
            }
            case 6:((DragHelper) d).setDragState(0);break;
            case 8:{
                b0_2 owner = (b0_2) d;
                if (owner.d == 0) {
                    owner.e = true;
                    owner.h.i(androidx.lifecycle.l_2.ON_PAUSE);
                }
                if (owner.c == 0 && owner.e) {
                    owner.h.i(androidx.lifecycle.l_2.ON_STOP);
                    owner.f = true;
                }
                break;
            }
            case 9:{
                ((EditTextPreferenceDialogFragmentCompat)d).p0();
                break;
            }
            case 10:{
                PreferenceFragmentCompat preferenceFragmentCompat = (PreferenceFragmentCompat) d;
                ViewGroup viewGroup = preferenceFragmentCompat.Z;
                viewGroup.focusableViewAvailable(viewGroup);
                break;
            }
            case 12:{
                ((RefreshTask) d).refresh();
                break;
            }
            case 13:{
                ConnectionCallback connection = (ConnectionCallback) d;
                // The client state and service are reset before the timeout is logged and
                // reported, so onResult already sees the reset client.
                connection.client.state = 0;
                connection.client.service = null;

                a0_2 logger = connection.client.logger;
                BillingEvent event = BillingEvents.SERVICE_TIMEOUT;
                logger.p(Preconditions.buildEntry(24, 6, event));
                connection.onResult(event);
                break;
            }
            case 14:{
                float r;
                ActivityIntro ai = (ActivityIntro) d;
                // Without a root layout the activity finishes with no animation.
                if (ai.rootLayout == null) {
                    ai.finish();
                }else{
                    // The circle shrinks from 1.1 times the longer side down to 0. For example, a
                    // 1080 × 1920 layout starts at radius 2112.
                    r = (float) (Math.max(ai.rootLayout.getWidth(), ai.rootLayout.getHeight()) * 1.1);
                    View fab = ai.fabButton;
                    boolean atLeastQ = Utilities.isAtLeastQ;
                    // reveal centre is the middle of the button
                    Point point = null;
                    if (fab != null) {
                        int centerX = (int) fab.getX() + fab.getWidth() / 2;
                        int centerY = (int) fab.getY() + fab.getHeight() / 2;
                        point = new Point(centerX, centerY);
                    }

                    Animator circularReveal = ViewAnimationUtils.createCircularReveal(ai.rootLayout, point.x, point.y, r, 0.0f);
                    circularReveal.setDuration(400L);
                    circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
                    circularReveal.addListener(new androidx.appcompat.widget.d_2(3, this));
                    circularReveal.start();
                }
                break;
            }
            case 15:{
                ActivityLauncher launcher = (ActivityLauncher) d;
                AlertBuilder builder = new AlertBuilder(launcher);
                builder.setTitle(R.string.tip);
                builder.setMessage(R.string.dialog_message_access_settings_tip);
                builder.setPositiveButton(R.string.got_it, new DialogClickListener(1, this));
                ((DialogParams) builder.params).cancelable = false;
                builder.show();
                break;
            }
            case 16:{
                WidgetHostView hostView = (WidgetHostView) d;
                // Fires only while attached and focused, and at most once, because
                // longPressHandled blocks any further long click from this runnable.
                if (hostView.getParent() != null && hostView.hasWindowFocus() && !hostView.longPressHandled) {
                    hostView.requestDisallowInterceptTouchEvent(false);
                    hostView.performLongClick();
                    hostView.setPressed(false);
                    hostView.longPressHandled = true;
                }
                break;
            }
            case 17:{
                // Listeners are held weakly, and cleared references are skipped. Each live
                // listener refreshes all six sections in this fixed order.
                for (WeakReference reference : (ArrayList<WeakReference>) ((LauncherModel) d).listeners) {
                    ModelListener listener = (ModelListener) reference.get();
                    if (listener != null) {
                        listener.refreshApps();
                        listener.refreshFolders();
                        listener.refreshWidgets();
                        listener.refreshShortcuts();
                        listener.refreshDock();
                        listener.refreshWorkspace();
                    }
                }
                break;
            }
            case 18:{
                // Exceptions from the wrapped task are logged and not rethrown. Errors are not
                // caught and still propagate.
                try {
                    ((Runnable) d).run();
                } catch (Exception e) {
                    PackLog.error("Executor", "Background execution failure.", e);
                }
                break;
            }
            case 19:{
                SettleRunnable settle = (SettleRunnable) d;
                // The flag is cleared before continueSettling runs.
                settle.posted = false;

                DragHelper dragHelper = ((BottomSheetBehavior) settle.behavior).M;
                // While dragHelper.settle() returns true, settling continues. Otherwise
                // targetState is applied only when behavior.L equals 2.
                if (dragHelper != null && dragHelper.settle()) {
                    settle.continueSettling(settle.targetState);
                } else {
                    BottomSheetBehavior behavior = (BottomSheetBehavior) settle.behavior;
                    if (behavior.L == 2) {
                        behavior.F(settle.targetState);
                    }
                }
                break;
            }
            case 20:{
                // "input_method" is the input method service name. Flag 1 is SHOW_IMPLICIT.
                View view = (View) d;
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 1);
                break;
            }
            case 21:{
                PackStorage storage = (PackStorage) d;
                for (File file : (ArrayList<File>) storage.packDirectories()) {
                    // listFiles() returns null for a non-directory or on an I/O error, and such
                    // entries are skipped.
                    if (file.listFiles() != null) {
                        PackStorage.pruneVersions(file);
                        long latest = PackStorage.latestVersion(file, false);
                        // When the newest version on disk is not the current one, a stale.tmp
                        // marker is created inside that newest version's directory. A failure to
                        // write it is only logged.
                        if (storage.versionInfo.currentVersion() != latest) {
                            File versionDir = new File(file, String.valueOf(latest));
                            File marker = new File(versionDir, "stale.tmp");
                            try {
                                marker.createNewFile();
                            } catch (IOException e) {
                                PackStorage.LOG.log("Could not write staleness marker.", new Object[0]);
                            }
                        }
                        File[] children = file.listFiles();
                        for (File child : children) {
                            PackStorage.pruneVersions(child);
                        }
                    }
                }
                break;
            }
            default:{
                PackSyncTask task = (PackSyncTask) d;
                PackService service = (PackService) ((LazyValue) task.serviceProvider).get();
                PackStorage storage = task.storage;
                HashMap packStates = new HashMap<>();
                Logger log = PackStorage.LOG;
                HashMap locations = new HashMap<>();
                // The try wraps the whole loop, so one IOException from getCanonicalPath stops the
                // scan. Packs found before it are still synced.
                try {
                    for (File file : (ArrayList<File>) storage.packDirectories()) {
                        String path = storage.packPath(file.getName());
                        PackLocation location;
                        // Packs with no path, or with no assets directory, are left out of
                        // locations and get no state entry.
                        if (path != null) {
                            File assets = new File(path, "assets");
                            if (assets.isDirectory()) {
                                location = new PackLocation(path, assets.getCanonicalPath());
                            } else {
                                log.log("Failed to find assets directory: %s", assets);
                                location = null;
                            }
                        } else {
                            location = null;
                        }
                        if (location != null) {
                            locations.put(file.getName(), location);
                        }
                    }
                } catch (IOException e) {
                    log.log("Could not process directory while scanning installed packs: %s", e);
                }
                // Only packs that were located get a state entry.
                for (String name : (Set<String>) locations.keySet()) {
                    packStates.put(name, storage.packState(name));
                }

                androidx.emoji2.text.s_2 result = service.syncPacks(packStates);
                LazyValue executorProvider = (LazyValue) task.executorProvider;
                // Each of the two callbacks gets the executor that executorProvider returns at the
                // moment it is added.
                Executor executor = (Executor) executorProvider.get();
                com.google.android.material.datepicker.k_2 listener = new com.google.android.material.datepicker.k_2(7,
                        storage);
                ((ListenerQueue) result.c).add(new ExecutorCallback(executor, listener));
                result.h();

                Executor executor2 = (Executor) executorProvider.get();
                NoOpCallback noOp = NoOpCallback.INSTANCE;
                ((ListenerQueue) result.c).add(new ExecutorCallback(executor2, noOp));
                result.h();
                break;
            }
        }
    }
}
