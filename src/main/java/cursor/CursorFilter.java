/*
 * Filters search suggestions for a SuggestionsAdapter. Filter runs performFiltering on its worker
 * thread; it queries the search manager for the typed text while the search view is showing.
 * publishResults then runs on the UI thread and hands any new cursor to the adapter.
 */
package cursor;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

public final class CursorFilter extends Filter {
    public final CursorFilterClient client;

    public CursorFilter(CursorFilterClient cursorFilterClient) {
        this.client = cursorFilterClient;
    }

    @Override
    public final CharSequence convertResultToString(Object obj) {
        return ((SuggestionsAdapter) this.client).suggestionText((Cursor) obj);
    }

    @Override
    public final FilterResults performFiltering(CharSequence charSequence) {
        SuggestionsAdapter adapter = (SuggestionsAdapter) this.client;
        String str;
        // A null constraint is treated as an empty query string.
        if (charSequence == null) {
            str = "";
        } else {
            str = charSequence.toString();
        }
        Cursor cursor = null;
        View view = adapter.searchView;
        // Queries only while the view and its window are visible; otherwise the result is empty.
        if (view.getVisibility() == View.VISIBLE && view.getWindowVisibility() == View.VISIBLE) {
            try {
                cursor = adapter.getSearchManagerSuggestions(adapter.searchable, str);
                if (cursor != null) {
                    // Counting inside the try means that a failure while reading the cursor is
                    // caught and logged here rather than escaping the worker.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                cursor = null;
            }
        }
        FilterResults filterResults = new FilterResults();
        // Count and values stay 0 and null when the view was hidden or the query failed or
        // returned nothing.
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override
    public final void publishResults(CharSequence charSequence, FilterResults filterResults) {
        CursorFilterClient cursorFilterClient = this.client;
        Cursor cursor = ((CursorAdapter) cursorFilterClient).cursor;
        Object obj = filterResults.values;
        // Nothing is shown for empty results, and the adapter is never handed the cursor it
        // already holds.
        if (obj != null && obj != cursor) {
            ((SuggestionsAdapter) cursorFilterClient).showSuggestions((Cursor) obj);
        }
    }
}
