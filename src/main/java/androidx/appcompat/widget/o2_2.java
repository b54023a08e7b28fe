package androidx.appcompat.widget;

import android.database.DataSetObserver;

import cursor.CursorAdapter;

/**
 * Data set observers picked by c. 1: keeps a CursorAdapter's dataValid flag in step with its
 * cursor and tells the adapter's own observers.
 */
public final class o2_2 extends DataSetObserver {

    public final int c;
    public final Object d;

    public o2_2(int index, Object target) {
        this.c = index;
        this.d = target;
    }

    @Override
    public final void onChanged() {
        switch (c) {
            case 1: {
                CursorAdapter adapter = (CursorAdapter) d;
                adapter.dataValid = true;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public final void onInvalidated() {
        switch (c) {
            case 1: {
                CursorAdapter adapter = (CursorAdapter) d;
                adapter.dataValid = false;
                adapter.notifyDataSetInvalidated();
                break;
            }
        }
    }
}
