package coordinator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Layout params of a coordinated child; a behavior is told when it is attached to them.
 */
public class ChildLayoutParams extends CoordinatorLayout.LayoutParams {

    public ChildLayoutParams(int width, int height) {
        super(width, height);
    }
}
