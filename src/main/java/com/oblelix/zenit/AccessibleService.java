/*
 * Publishes the running accessibility service through the static instance field. The field is set
 * when the service is created or connected and cleared on destroy, and accessibility events and
 * interrupts are ignored.
 */
package com.oblelix.zenit;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class AccessibleService extends AccessibilityService {

    /**
     * Null until an instance is created, and again after the last one is destroyed.
     */
    public static AccessibleService instance = null;

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {

    }

    @Override
    public final void onInterrupt() {

    }

    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
