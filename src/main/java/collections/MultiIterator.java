/*
 * Iterates over one of three sources, chosen by a kind code: a SparseObjectArray's values, a
 * ViewGroup's children or an Object array. One cursor index serves every kind. Each call reads the
 * source live, so changes made during iteration are seen. Only the ViewGroup kind supports remove,
 * which deletes the child returned last.
 */
package collections;

import android.view.View;
import android.view.ViewGroup;

import checks.Preconditions;
import markers.Marker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MultiIterator implements Iterator, Marker {

    /**
     * Kind codes; any value other than 0 or 1 is treated as an array.
     */
    private static final int SPARSE_OBJECT_ARRAY = 0;
    private static final int VIEW_GROUP = 1;
    private static final int ARRAY = 2;

    public final Object source;
    public final int kind;
    public int index = 0;

    public MultiIterator(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }


    @Override public boolean hasNext() {
        //noinspection FeatureEnvy
        switch (kind) {
            // size() compacts the sparse array when needed, so the index counts live entries only.
            case SPARSE_OBJECT_ARRAY: return index < ((SparseObjectArray) source).size();
            case VIEW_GROUP: return index < ((ViewGroup) source).getChildCount();
            case ARRAY:
            default: return index < ((Object[]) source).length;
        }
    }

    @Override public Object next() {
        //noinspection FeatureEnvy
        switch (kind) {
            case SPARSE_OBJECT_ARRAY: return ((SparseObjectArray) source).valueAt(index++);
            case VIEW_GROUP: {
                View view = ((ViewGroup) source).getChildAt(index++);
                if (view == null) {
                    // getChildAt returns null past the last child, and that null is turned into an
                    // exception here.
                    throw new IndexOutOfBoundsException();
                }
                return view;
            }
            case ARRAY: 
            default: {
                try {
                    return ((Object[]) source)[index++];
                } catch (ArrayIndexOutOfBoundsException exception) {
                    // The index is stepped back so a failed next leaves the cursor where it was.
                    index--;
                    throw new NoSuchElementException(exception.getMessage());
                }
            }
        }
    }

    @Override public void remove() {
        //noinspection FeatureEnvy
        switch (kind) {
            case SPARSE_OBJECT_ARRAY: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            case VIEW_GROUP: {
                ((ViewGroup) source).removeViewAt(--index);
                return;
            }
            case ARRAY: 
            default: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
    }

    public MultiIterator(Object[] array) {
        kind = ARRAY;
        Preconditions.checkNotNull(array, "array");
        source = array;
    }
}
