package cursor;

import android.database.DataSetObserver;

/**
 * Data set observers picked by index. 1: keeps a CursorAdapter's dataValid flag in step with its
 * cursor and tells the adapter's own observers.
 */
public final class AdapterDataSetObserver extends DataSetObserver {

    public final int index;
    public final Object target;

    public AdapterDataSetObserver(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onChanged() {
        switch (index) {
            case 1: {
                CursorAdapter adapter = (CursorAdapter) target;
                adapter.dataValid = true;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public final void onInvalidated() {
        switch (index) {
            case 1: {
                CursorAdapter adapter = (CursorAdapter) target;
                adapter.dataValid = false;
                adapter.notifyDataSetInvalidated();
                break;
            }
        }
    }
}
