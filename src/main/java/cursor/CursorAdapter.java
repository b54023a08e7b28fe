/*
 * Base list adapter that shows the rows of a database Cursor and supports filtering. changeCursor
 * swaps in a cursor, moves the content and data-set observers from the old cursor to the new one,
 * and closes the old one. dataValid and idColumn record whether a usable cursor is held.
 * Subclasses supply row views through newView and bindView, which run after the cursor is moved to
 * the requested position. getFilter lazily creates a single CursorFilter bound to this adapter.
 */
package cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

public abstract class CursorAdapter extends BaseAdapter implements Filterable, CursorFilterClient {
    public CursorObserver changeObserver = new CursorObserver(this);
    public boolean autoRequery = true;
    public Cursor cursor = null;
    public AdapterDataSetObserver dataSetObserver = new AdapterDataSetObserver(1, this);
    public boolean dataValid = false;
    public CursorFilter filter;
    /**
     * Column index of _id in the current cursor, or -1 when none is held.
     */
    public int idColumn = -1;

    public CursorAdapter(Context applicationContext) {
    }

    public abstract View newView(ViewGroup viewGroup);

    public abstract void bindView(View view, Cursor cursor);

    public abstract String convertToString(Cursor cursor);

    public void changeCursor(Cursor cursor) {
        Cursor cursor2 = this.cursor;
        // Passing the cursor that is already held does nothing, and nothing is closed, since
        // cursor2 is cleared.
        if (cursor == cursor2) {
            cursor2 = null;
        } else {
            if (cursor2 != null) {
                CursorObserver cursorObserver = this.changeObserver;
                if (cursorObserver != null) {
                    cursor2.unregisterContentObserver(cursorObserver);
                }
                AdapterDataSetObserver observer = this.dataSetObserver;
                if (observer != null) {
                    cursor2.unregisterDataSetObserver(observer);
                }
            }
            this.cursor = cursor;
            if (cursor != null) {
                CursorObserver cursorObserver2 = this.changeObserver;
                if (cursorObserver2 != null) {
                    cursor.registerContentObserver(cursorObserver2);
                }
                AdapterDataSetObserver observer2 = this.dataSetObserver;
                if (observer2 != null) {
                    cursor.registerDataSetObserver(observer2);
                }
                // The new cursor must have an _id column, or getColumnIndexOrThrow throws.
                this.idColumn = cursor.getColumnIndexOrThrow("_id");
                this.dataValid = true;
                notifyDataSetChanged();
            } else {
                this.idColumn = -1;
                this.dataValid = false;
                // With a null cursor the adapter reports no rows: getCount returns 0 and getItem
                // returns null.
                notifyDataSetInvalidated();
            }
        }
        // Close the replaced cursor, if any
        if (cursor2 != null) {
            // The old cursor is closed only after the new one is installed and observers have been
            // notified.
            cursor2.close();
        }
    }

    @Override
    public final int getCount() {
        Cursor cursor;
        if (this.dataValid && (cursor = this.cursor) != null) {
            return cursor.getCount();
        }
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup viewGroup) {
        if (!this.dataValid) {
            return null;
        }
        // Recycled views are rebound, and new ones are inflated from the SuggestionsAdapter's
        // dropDownLayout.
        this.cursor.moveToPosition(position);
        if (convertView == null) {
            SuggestionsAdapter adapter = (SuggestionsAdapter) this;
            convertView = adapter.inflater.inflate(adapter.dropDownLayout, viewGroup, false);
        }
        bindView(convertView, this.cursor);
        return convertView;
    }

    @Override
    public final Filter getFilter() {
        if (this.filter == null) {
            this.filter = new CursorFilter(this);
        }
        return this.filter;
    }

    @Override
    public final Object getItem(int position) {
        Cursor cursor;
        if (this.dataValid && (cursor = this.cursor) != null) {
            // The item returned is the cursor itself, moved to the row, so it reflects that row
            // only until the cursor moves again.
            cursor.moveToPosition(position);
            return this.cursor;
        }
        return null;
    }

    @Override
    public final long getItemId(int position) {
        Cursor cursor;
        // Returns 0 when no valid cursor is held or the position is out of range; for example,
        // position 5 on a 5-row cursor fails moveToPosition.
        if (this.dataValid && (cursor = this.cursor) != null && cursor.moveToPosition(position)) {
            return this.cursor.getLong(this.idColumn);
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        if (!this.dataValid) {
            // Unlike getCount, getView throws, so callers must ask only for positions below
            // getCount.
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (this.cursor.moveToPosition(position)) {
            if (convertView == null) {
                convertView = newView(viewGroup);
            }
            bindView(convertView, this.cursor);
            return convertView;
        } else {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
    }
}
