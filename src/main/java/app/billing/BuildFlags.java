package app.billing;

/** The same helper as util.Utilities, under the name its callers use. */
public class BuildFlags extends util.Utilities {
}
