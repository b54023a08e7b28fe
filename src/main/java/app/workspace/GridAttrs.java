/*
 * Holds a one-element attribute id array naming the entries attribute.
 */
package app.workspace;

public abstract class GridAttrs {
    public static final int[] attrs = {com.oblelix.zenit.R.attr.entries};
}
