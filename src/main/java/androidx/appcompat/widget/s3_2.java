package androidx.appcompat.widget;

import android.os.Parcel;
import android.os.Parcelable;

import coordinator.CoordinatorSavedState;
import state.SavedState;

/**
 * Parcel creators picked by c. 2: CoordinatorSavedState. 3: SavedState, whose parcel holds only a
 * null super state and gives back SavedState.EMPTY_STATE.
 */
public final class s3_2 implements Parcelable.ClassLoaderCreator {

    public final int c;

    public s3_2(int index) {
        this.c = index;
    }

    @Override
    public final Object createFromParcel(Parcel source, ClassLoader loader) {
        switch (c) {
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
        return createFromParcel(source, null);
    }

    @Override
    public final Object[] newArray(int size) {
        switch (c) {
            case 2:
                return new CoordinatorSavedState[size];
            default:
                return new SavedState[size];
        }
    }
}
