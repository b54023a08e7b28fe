package androidx.appcompat.widget;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import cursor.CursorAdapter;

/**
 * Search suggestions adapter: m is the search view, n what it searches, l inflates drop-down rows
 * from layout k.
 */
public abstract class x3_2 extends CursorAdapter {
    public final LayoutInflater l;
    public final int k;
    public final View m;
    public final SearchableInfo n;

    public x3_2(Context context, View searchView, SearchableInfo searchable, int dropDownLayout) {
        super(context);
        this.l = LayoutInflater.from(context);
        this.k = dropDownLayout;
        this.m = searchView;
        this.n = searchable;
    }

    /**
     * Asks the searchable's suggestion provider for rows matching query; the query goes in as a
     * selection argument or as the last path segment, never into the selection text.
     */
    public final Cursor g(SearchableInfo searchable, String query) {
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
        return m.getContext().getContentResolver().query(builder.build(), null, selection, selectionArgs, null);
    }

    /** The text a suggestion row puts into the search box. */
    public final CharSequence c(Cursor cursor) {
        return convertToString(cursor);
    }

    /** Shows the rows of a new suggestions cursor. */
    public final void b(Cursor cursor) {
        changeCursor(cursor);
    }
}
