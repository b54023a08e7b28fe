/*
 * Keeps a running total of notification counts, one entry per notification key. updateNotification
 * either adds a new key or replaces an existing key's count, and it returns true only when the
 * stored count changed. Nothing here removes entries.
 */
package launcher;

import android.service.notification.StatusBarNotification;

import java.util.HashMap;

public final class NotificationCounter {

    public final HashMap notificationCounts = new HashMap();
    public int count;

    public final boolean updateNotification(StatusBarNotification notification) {

        String key = notification.getKey();
        // A number of 0 or less still counts as 1.
        int newCount = Math.max(1, notification.getNotification().number);

        Integer oldCount = (Integer) this.notificationCounts.get(key);
        if (oldCount != null) {
            if (oldCount.intValue() == newCount) {
                return false;
            }
            // The old contribution is swapped for the new one. With a total of 7 and a key going
            // from 2 to 5, the total becomes 10.
            this.count = (this.count - oldCount.intValue()) + newCount;
            this.notificationCounts.put(key, newCount);
            return true;
        }

        this.notificationCounts.put(key, newCount);
        this.count += newCount;
        return true;
    }
}
