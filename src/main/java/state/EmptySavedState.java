package state;

/**
 * The single empty saved state: it stands for "no superclass state".
 */
public final class EmptySavedState extends SavedState {
}
