/*
 * Holds five static int arrays of resource attribute ids, each under its own field. There is no
 * logic here, only literal values kept in a fixed order.
 */
package norberio;

public abstract class StyleableIds {

    public static final int[] idAttrs = new int[]{16842960, 2130968962, 2130969025, 2130969038, 2130969224, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508, 2130969553};

    public static final int[] nameValueAttrs = new int[]{16842755, 16843245, 2130968640, 2130969458};

    public static final int[] autoVerifyAttrs = new int[]{16844014, 2130968578, 2130969387, 2130969860};

    public static final int[] singleAttr = new int[]{2130969636};

    public static final int[] labelIdAttrs = new int[]{16842753, 16842960, 2130969559};
}
