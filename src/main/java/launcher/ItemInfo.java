/*
 * Base for list items, with a selection flag that starts as false.
 */
package launcher;

public abstract class ItemInfo {
    public boolean selected = false;
}
