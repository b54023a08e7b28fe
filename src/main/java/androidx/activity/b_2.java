package androidx.activity;

import app.launcher.ui.PagedWorkspace;
import app.billing.BillingManager;


/**
 * Runs one action picked by c on the object d. d must be of the type that case casts to, or run()
 * throws ClassCastException.
 */
public final class b_2 implements Runnable{

    public final int c;
    public final Object d;

    public b_2(int index, Object target) {
        this.c = index;
        this.d = target;
    }

    @Override
    public final void run() {
        switch (c){
            case 4:((BillingManager)d).connect();break;
            case 5:((PagedWorkspace)d).requestLayout();break;
        }
    }
}
