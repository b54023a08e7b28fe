package app.launcher.ui;

import app.billing.BillingManager;


/**
 * Runs one action picked by index on the object target. target must be of the type that case
 * casts to, or run() throws ClassCastException.
 */
public final class PostedActions implements Runnable{

    public final int index;
    public final Object target;

    public PostedActions(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (index){
            case 4:((BillingManager)target).connect();break;
            case 5:((PagedWorkspace)target).requestLayout();break;
        }
    }
}
