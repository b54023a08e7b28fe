/*
 * Parcelable saved state that maps child view ids to their own saved Parcelables, on top of the
 * parent's superState. writeToParcel writes superState, then a count, an id array and a state
 * array. The constructor lets the super constructor read first, then reads the count and the two
 * arrays in that same order. Pairs are rebuilt by matching array positions.
 */
package coordinator;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import state.SavedStateCreator;

import state.SavedState;

public final class CoordinatorSavedState extends SavedState {

    public static final Parcelable.Creator<CoordinatorSavedState> CREATOR =
            new SavedStateCreator(2);
    public SparseArray childStates;

    public CoordinatorSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // readIntArray needs an array of exactly the written length, so the count written first
        // sets its size.
        int size = source.readInt();
        int[] ids = new int[size];
        source.readIntArray(ids);
        Parcelable[] states = source.readParcelableArray(loader);
        childStates = new SparseArray(size);
        for (int i = 0; i < size; i++) {
            // The ids are appended in the order they were written, which is key order from the
            // SparseArray.
            childStates.append(ids[i], states[i]);
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeParcelable(superState, flags);
        // A null map is written as zero children and reads back as an empty SparseArray.
        int size = childStates != null ? childStates.size() : 0;
        out.writeInt(size);
        int[] ids = new int[size];
        Parcelable[] states = new Parcelable[size];
        for (int i = 0; i < size; i++) {
            ids[i] = childStates.keyAt(i);
            states[i] = (Parcelable) childStates.valueAt(i);
        }
        out.writeIntArray(ids);
        out.writeParcelableArray(states, flags);
    }
}
