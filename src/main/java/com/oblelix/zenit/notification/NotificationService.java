/*
 * Listens for status-bar notifications and passes each post, removal and connection change as a
 * message to a private worker thread. This lets the callbacks return at once while the work runs
 * in order on one looper. onListenerConnected creates the worker thread and handler. Until it
 * runs, and after onListenerDisconnected clears them, posts and removals are dropped. The static
 * instance is non-null only while the listener is connected, and the theme settings read it to
 * show whether notification access is live. isNotifiable is a separate filter for notifications
 * worth counting.
 */
package com.oblelix.zenit.notification;

import android.app.Notification;
import android.os.Handler;
import android.os.HandlerThread;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import util.MessageHandler;

@SuppressWarnings("FieldCanBeLocal")
public class NotificationService extends NotificationListenerService {
	/**
	 * Message codes (the what field) that the worker handler switches on; posted and removed
	 * messages carry the StatusBarNotification as obj.
	 */
	private static final int MESSAGE_CONNECTION_CHANGED = 1;
	private static final int MESSAGE_POSTED = 2;
	private static final int MESSAGE_REMOVED = 3;
	/** The app model whose notification counters the worker keeps up to date. */
	public static WeakReference<?> modelRef;
	public HandlerThread workerThread;
	public Handler workerHandler;
	public static NotificationService instance;

	/**
	 * Rejects group summaries and notifications with neither a title nor a text. For example, a
	 * summary with a title gives false, and so does a normal notification whose title is "" and
	 * whose text is null.
	 */
	public static boolean isNotifiable(StatusBarNotification statusBarNotification) {
		Notification notification = statusBarNotification.getNotification();
		CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
		CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);

		boolean hasNoText = TextUtils.isEmpty(title) && TextUtils.isEmpty(text);
		boolean isGroupSummary = (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0;
		return !isGroupSummary && !hasNoText;
	}

	@Override
	public final void onListenerConnected() {
		super.onListenerConnected();

		// A repeated connect quits the old worker first; quitSafely still runs the messages
		// already queued before the thread stops.
		if (workerThread != null) {
			workerThread.quitSafely();
		}
		workerThread = new HandlerThread("NotificationService_loader");
		workerThread.start();
		workerHandler = new Handler(workerThread.getLooper(), new MessageHandler(0, this));
		// instance is set before the connection message is queued, so it is already non-null when
		// the worker handles that message.
		instance = this;
		workerHandler.obtainMessage(MESSAGE_CONNECTION_CHANGED).sendToTarget();
	}


	@Override
	public final void onListenerDisconnected() {
		super.onListenerDisconnected();
		instance = null;
		if (workerHandler != null) {
			// The disconnect message is queued before quitSafely, so the worker still handles it
			// before its looper stops.
			workerHandler.obtainMessage(MESSAGE_CONNECTION_CHANGED).sendToTarget();
		}
		if (workerThread != null) {
			workerThread.quitSafely();
		}
		workerThread = null;
		workerHandler = null;
	}


	@Override
	public final void onNotificationPosted(StatusBarNotification sbn) {
		super.onNotificationPosted(sbn);
		// Events that arrive while no worker exists are dropped rather than queued.
		if (sbn == null || workerHandler == null) {
			return;
		}
		workerHandler.obtainMessage(MESSAGE_POSTED, sbn).sendToTarget();
	}

	@Override
	public final void onNotificationRemoved(StatusBarNotification statusBarNotification) {
		super.onNotificationRemoved(statusBarNotification);
		if (statusBarNotification == null || workerHandler == null) {
			return;
		}
		workerHandler.obtainMessage(MESSAGE_REMOVED, statusBarNotification).sendToTarget();
	}

}
