package storage;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import upload.EventFailure;

/**
 * An event store: the database holding the events, and the drop counts recorded against it (kept in
 * memory).
 */
public final class EventDatabase {
    private final SQLiteDatabase database;
    public final ArrayList<EventFailure> failures = new ArrayList<>();

    public EventDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public void addFailure(EventFailure failure) {
        synchronized (failures) {
            failures.add(failure);
        }
    }

    /**
     * The row ids as an SQL list, e.g. "(3,7)". Only numbers are accepted, so nothing but digits,
     * signs and commas reaches the statement.
     */
    public static String toInClause(Iterable ids) {
        StringBuilder sb = new StringBuilder("(");
        for (Object id : ids) {
            if (!(id instanceof Long) && !(id instanceof Integer)) {
                throw new IllegalArgumentException("Row ids must be numbers: " + id);
            }
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(((Number) id).longValue());
        }
        return sb.append(')').toString();
    }
}
