package util;

/** util.ArrayUtils: the same helper as util.Utilities. */
public class ArrayUtils extends Utilities {
}
