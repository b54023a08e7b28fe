package state;

/**
 * The single empty saved state: it stands for "no superclass state".
 */
public final class AppWidgetHostHolder extends SavedState {
}
