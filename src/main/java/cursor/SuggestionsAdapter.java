package cursor;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Search suggestions adapter: searchView is the search view, searchable what it searches, inflater
 * inflates drop-down rows from dropDownLayout.
 */
public abstract class SuggestionsAdapter extends CursorAdapter {
    public final LayoutInflater inflater;
    public final int dropDownLayout;
    public final View searchView;
    public final SearchableInfo searchable;

    public SuggestionsAdapter(Context context, View searchView, SearchableInfo searchable, int dropDownLayout) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.dropDownLayout = dropDownLayout;
        this.searchView = searchView;
        this.searchable = searchable;
    }

    /**
     * Asks the searchable's suggestion provider for rows matching query; the query goes in as a
     * selection argument or as the last path segment, never into the selection text.
     */
    public final Cursor getSearchManagerSuggestions(SearchableInfo searchable, String query) {
        if (searchable == null || searchable.getSuggestAuthority() == null) {
            return null;
        }
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(searchable.getSuggestAuthority());
        String path = searchable.getSuggestPath();
        if (path != null) {
            builder.appendEncodedPath(path);
        }
        builder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        String selection = searchable.getSuggestSelection();
        String[] selectionArgs = null;
        if (selection != null) {
            selectionArgs = new String[]{query};
        } else {
            builder.appendPath(query);
        }
        return searchView.getContext().getContentResolver().query(builder.build(), null, selection, selectionArgs, null);
    }

    /** The text a suggestion row puts into the search box. */
    public final CharSequence suggestionText(Cursor cursor) {
        return convertToString(cursor);
    }

    /** Shows the rows of a new suggestions cursor. */
    public final void showSuggestions(Cursor cursor) {
        changeCursor(cursor);
    }
}
