/*
 * Rebuilds saved states from a Parcel for the platform's Parcelable machinery, and index chooses
 * the type. Index 2 reads a CoordinatorSavedState with the given class loader. Every other index
 * expects a parcel holding only a null super state and returns the shared SavedState.EMPTY_STATE
 * instead of making a new instance. newArray follows the same split.
 */
package state;

import android.os.Parcel;
import android.os.Parcelable;

import coordinator.CoordinatorSavedState;

/**
 * Parcel creators picked by index. 2: CoordinatorSavedState. 3: SavedState, whose parcel holds only a
 * null super state and gives back SavedState.EMPTY_STATE.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {

    public final int index;

    public SavedStateCreator(int index) {
        this.index = index;
    }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (index) {
            case 2:
                return new CoordinatorSavedState(source, loader);
            default:
                if (source.readParcelable(loader) != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return SavedState.EMPTY_STATE;
        }
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        // Passes a null loader through to readParcelable, which then uses the default class
        // loader.
        return createFromParcel(source, null);
    }

    @Override
    public final Object[] newArray(int size) {
        switch (index) {
            case 2:
                return new CoordinatorSavedState[size];
            default:
                return new SavedState[size];
        }
    }
}
