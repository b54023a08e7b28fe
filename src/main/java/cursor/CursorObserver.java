/*
 * Content observer with two uses. For an adapter, it requeries the adapter's cursor when the
 * content changes. For a ContentReloader, it reloads on change notifications that carry a URI.
 */
package cursor;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

/**
 * Behaviour depends on kind: 0 serves a CursorAdapter, 1 serves a ContentReloader. The constructor
 * always sets kind 0.
 */
public final class CursorObserver extends ContentObserver {
    public final Object target;
    public final int kind;

    public CursorObserver(CursorAdapter adapter) {
        // new Handler() binds to the Looper of the constructing thread, so onChange runs there; it
        // throws on a thread that has no Looper.
        super(new Handler());
        this.kind = 0;
        this.target = adapter;
    }

    @Override
    public final boolean deliverSelfNotifications() {
        switch (this.kind) {
            case 0:
                // Kind 0 also receives changes made through this observer's own cursor.
                return true;
            default:
                return super.deliverSelfNotifications();
        }
    }

    @Override
    public final void onChange(boolean selfChange) {
        Cursor cursor;
        switch (this.kind) {
            case 0:
                CursorAdapter cursorAdapter = (CursorAdapter) this.target;
                // This step is skipped when autoRequery is off or the cursor is missing or closed.
                if (cursorAdapter.autoRequery && (cursor = cursorAdapter.cursor) != null && !cursor.isClosed()) {
                    // A failed requery sets dataValid to false, so getCount then reports 0 rows.
                    cursorAdapter.dataValid = cursorAdapter.cursor.requery();
                    return;
                }
                return;
            default:
                super.onChange(selfChange);
                return;
        }
    }

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        switch (this.kind) {
            case 1:
                ((ContentReloader) this.target).reload();
                return;
            default:
                super.onChange(selfChange, uri);
                return;
        }
    }
}
