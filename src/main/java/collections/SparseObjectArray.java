/*
 * Maps int keys to objects in two parallel arrays kept sorted by key, with binary search for
 * lookups. A slot holding the shared TOMBSTONE marker counts as empty. garbagePending records that
 * such slots may exist, and compact squeezes them out lazily, before size, valueAt and any growth
 * in put or append. Capacity starts at 13 slots and grows through buckets of 2^k - 12 bytes at
 * four bytes per slot, giving 29, 61 and so on. append is a fast path for keys above every
 * existing key and otherwise falls back to put.
 */
package collections;

import util.Utilities;

public final class SparseObjectArray implements Cloneable {

    /**
     * Marker for an empty slot, compared by identity; put may reuse such a slot in place.
     */
    public static final Object TOMBSTONE = new Object();

    /**
     * True when tombstones may sit among the first size slots.
     */
    public boolean garbagePending = false;

    public int[] keys;

    public Object[] values;

    /**
     * Count of used slots, tombstones included, until compact runs.
     */
    public int size;

    public SparseObjectArray() {
        // Finds the smallest 2^exponent - 12 bucket holding at least 40 bytes: 2^6 - 12 = 52, so
        // 52 / 4 gives 13 slots.
        int exponent = 4;
        int bytesNeeded = 40;
        int dataCount;
        while (exponent < 32) {
            int bucket = (1 << exponent) - 12;
            if (40 <= bucket) {
                bytesNeeded = bucket;
                break;
            }
            exponent++;
        }
        dataCount = bytesNeeded / 4;

        keys = new int[dataCount];
        values = new Object[dataCount];
    }

    public void append(int key, Object value) {
        // A key not above the last one cannot go at the end without breaking the sort order, so
        // put places it instead.
        if (size != 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }
        if (garbagePending && size >= keys.length) {
            compact();
        }

        int pos = size;
        if (pos >= keys.length) {
            // Over allocated
            int n = (pos + 1) * 4;
            for (int exponent = 4; exponent < 32; exponent++) {
                int bucket = (1 << exponent) - 12;
                if (n <= bucket) {
                    n = bucket;
                    break;
                }
            }
            n = n / 4;
            int[] nkeys = new int[n];
            Object[] nvalues = new Object[n];

            System.arraycopy(keys, 0, nkeys, 0, keys.length);
            System.arraycopy(values, 0, nvalues, 0, values.length);

            keys = nkeys;
            values = nvalues;
        }

        keys[pos] = key;
        values[pos] = value;
        size = pos + 1;
    }

    @Override
    public SparseObjectArray clone() {
        try {
            SparseObjectArray clone = (SparseObjectArray) super.clone();
            // The arrays are copied so writes to the clone do not touch this map, though both
            // still share the value objects.
            clone.keys = keys.clone();
            clone.values = values.clone();
            return clone;
        } catch (CloneNotSupportedException cnse) {
            // Cannot happen
            throw new AssertionError(cnse);
        }
    }

    public void compact() {
        int size = this.size;
        int[] keys = this.keys;
        Object[] values = this.values;
        int liveCount = 0;
        for (int i = 0; i < size; ++i) {
            Object val = values[i];
            if (val != TOMBSTONE) {
                // Live entries slide down in their original order, so the keys stay sorted;
                // vacated slots are nulled to drop their references.
                if (i != liveCount) {
                    keys[liveCount] = keys[i];
                    values[liveCount] = val;
                    values[i] = null;
                }
                ++liveCount;
            }
        }
        garbagePending = false;
        this.size = liveCount;
    }

    public Object getOrDefault(int key, Integer fallback) {
        int i = Utilities.binarySearch(size, key, keys);
        // A match at a tombstone counts as absent, so the fallback is returned.
        if (i >= 0 && values[i] != TOMBSTONE) {
            return values[i];
        }
        return fallback;
    }

    public void put(int key, Object value) {
        int i = Utilities.binarySearch(size, key, keys);

        if (i >= 0) {
            values[i] = value;
        } else {
            // A negative search result is read as the complement of the insertion point, which ~
            // turns back into the index.
            i = ~i;
            // A tombstone at the insertion point can take the new key without shifting, because
            // the key still sorts between its neighbours.
            if (i < size && values[i] == TOMBSTONE) {
                keys[i] = key;
                values[i] = value;
                return;
            }
            if (garbagePending && size >= keys.length) {
                // Compacting first may free room and avoid growing the arrays.
                compact();

                // Search again because indices may have changed.
                i = ~Utilities.binarySearch(size, key, keys);
            }
            int pos = size;
            if (pos >= keys.length) {
                int n = (pos + 1) * 4;
                for (int exponent = 4; exponent < 32; exponent++) {
                    int bucket = (1 << exponent) - 12;
                    if (n <= bucket) {
                        n = bucket;
                        break;
                    }
                }
                n = n / 4;

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            if (size - i != 0) {
                // Entries from the insertion point onward move up one slot to open a gap. For
                // example, inserting 7 into keys [2, 5, 9] at index 2 gives [2, 5, 7, 9].
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    public int size() {
        if (garbagePending) {
            compact();
        }

        return size;
    }

    public Object valueAt(int index) {
        if (garbagePending) {
            compact();
        }
        return values[index];
    }

    @Override public String toString() {
        if (size() <= 0) {
            return "{}";
        }
        // The buffer starts at 28 characters per entry and still grows if it needs more.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i=0; i<size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            if (garbagePending) {
                compact();
            }
            int key = keys[i];
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // A map that holds itself is printed as a placeholder instead of recursing without
            // end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }
}
