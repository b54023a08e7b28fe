package coordinator;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Passes child add and remove events on to the owner's delegate listener, when one is set.
 */
public final class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {

    public final CoordinatorLayout owner;

    /** The listener child add and remove events are passed on to; null for none. */
    public ViewGroup.OnHierarchyChangeListener delegate;

    public HierarchyChangeForwarder(CoordinatorLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (delegate != null) {
            delegate.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        // The owner updates its own children on removal; the delegate is only told.
        if (delegate != null) {
            delegate.onChildViewRemoved(parent, child);
        }
    }
}
