package model;

import android.service.notification.StatusBarNotification;

/** What the notification listener tells the app model. */
public interface AppModelCallback {
    void addNotification(StatusBarNotification notification);

    void removeNotification(StatusBarNotification notification);
}
