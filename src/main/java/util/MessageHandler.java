/*
 * Routes Handler messages by index. Index 0 keeps the AppFolderManager's per-package notification
 * counts in step with NotificationService, and index 1 marks a SwipeDetector touch as a held
 * press. For index 0 the model is reached through a weak reference, so once it is collected,
 * messages are consumed with no effect. A connect or disconnect message rebuilds the counts and
 * then posts a CallbackTask with index 2 to the model's main handler. Posted and removed messages
 * each adjust one notification that passes isNotifiable.
 */
package util;

import android.os.Handler;
import android.os.Message;
import android.service.notification.StatusBarNotification;

import com.oblelix.zenit.notification.NotificationService;

import java.lang.ref.WeakReference;

import app.launcher.AppFolderManager;
import app.launcher.CallbackTask;
import app.launcher.ui.SwipeDetector;

/**
 * Handler callbacks. 0: NotificationService worker; messages 1 (connect or disconnect), 2 (posted)
 * and 3 (removed) update the model's notification counters. 1: SwipeDetector's long-press timeout.
 */
public final class MessageHandler implements Handler.Callback {
    public final int index;
    public final Object target;

    public MessageHandler(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (index) {
            case 0: {
                WeakReference reference = NotificationService.modelRef;
                AppFolderManager model = reference == null ? null : (AppFolderManager) reference.get();
                // Returning true marks the message handled, so the Handler's own handleMessage is
                // skipped.
                if (model == null) return true;
                switch (msg.what) {
                    case 1: {
                        // Connect rebuilds all counters from the active notifications; disconnect
                        // (no running service) only clears them.
                        NotificationService service = NotificationService.instance;
                        StatusBarNotification[] active = null;
                        if (service != null) {
                            try {
                                // A RuntimeException here is swallowed, which leaves active null,
                                // so the counts are only cleared, as on disconnect.
                                active = service.getActiveNotifications();
                            } catch (RuntimeException ignored) {
                            }
                        }
                        // Only the clear runs under notificationLock; the addNotification calls
                        // below run outside this block.
                        synchronized (model.notificationLock) {
                            model.notificationsByPackage.clear();
                        }
                        if (active != null) {
                            for (StatusBarNotification sbn : active) {
                                // Null entries and notifications that isNotifiable rejects are
                                // skipped.
                                if (sbn != null && NotificationService.isNotifiable(sbn)) model.addNotification(sbn);
                            }
                        }
                        // Posted once after every rebuild, whether or not any notifications were
                        // found.
                        model.mainHandler.post(new CallbackTask(model, 2));
                        return true;
                    }
                    case 2: {
                        StatusBarNotification sbn = (StatusBarNotification) msg.obj;
                        if (NotificationService.isNotifiable(sbn)) model.addNotification(sbn);
                        return true;
                    }
                    case 3: {
                        StatusBarNotification sbn = (StatusBarNotification) msg.obj;
                        if (NotificationService.isNotifiable(sbn)) model.removeNotification(sbn);
                        return true;
                    }
                }
                // An unknown what value returns false, so the Handler still gets the message.
                return false;
            }
            case 1: {
                // Long-press timeout: the touch is held in place, so its up must not count as a
                // gesture.
                if (msg.what != 1) return false;
                ((SwipeDetector) target).ignoreUp = true;
                // Any what other than 1 returned false above, leaving ignoreUp untouched.
                return true;
            }
        }
        // An index other than 0 or 1 handles nothing.
        return false;
    }
}
