package coordinator;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Passes child add and remove events on to the owner's delegate listener, when one is set.
 */
public final class HierarchyChangeForwarder implements ViewGroup.OnHierarchyChangeListener {

    public final CoordinatorLayout owner;

    public HierarchyChangeForwarder(CoordinatorLayout owner) {
        this.owner = owner;
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        ViewGroup.OnHierarchyChangeListener delegate = owner.s;
        if (delegate != null) {
            delegate.onChildViewAdded(parent, child);
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        // On removal, owner.p(2) runs before the delegate is told; additions skip that call.
        owner.p(2);
        ViewGroup.OnHierarchyChangeListener delegate = owner.s;
        if (delegate != null) {
            delegate.onChildViewRemoved(parent, child);
        }
    }
}
