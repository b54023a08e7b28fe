package state;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base class for saved state that wraps the state of a superclass.
 */
public abstract class SavedState implements Parcelable {
    /**
     * Marker for no superclass state: the constructor turns it into null, and unparceling turns a
     * null back into it.
     */
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();
    public static final Creator<SavedState> CREATOR = new SavedStateCreator(3);
    /**
     * The state of the superclass, or null if none was saved.
     */
    public final Parcelable superState;

    /**
     * @param superState The state of the superclass of this view
     */
    public SavedState(Parcelable superState) {
        // Callers pass EMPTY_STATE rather than null when there is nothing to wrap.
        if (superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        }
        this.superState = superState != EMPTY_STATE ? superState : null;
    }

    public SavedState() {
        this.superState = null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(superState, flags);
    }

    public SavedState(Parcel in, ClassLoader loader) {
        Parcelable superState = in.readParcelable(loader);
        // After unparceling, superState is never null.
        this.superState = superState != null ? superState : EMPTY_STATE;
    }
}
