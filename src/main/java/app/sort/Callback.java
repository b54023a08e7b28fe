package app.sort;

/** The host of HiddenAppsAdapter: ActivitySort, which the click handlers cast it to. */
public interface Callback {
}
