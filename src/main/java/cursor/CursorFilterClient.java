package cursor;

import android.database.Cursor;

/**
 * What a CursorFilter needs from its adapter.
 */
public interface CursorFilterClient {
    String convertToString(Cursor cursor);

    void changeCursor(Cursor cursor);
}
