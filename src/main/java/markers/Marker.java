package markers;

/**
 * Marks a read-only view type; it declares nothing.
 */
public interface Marker {
}
