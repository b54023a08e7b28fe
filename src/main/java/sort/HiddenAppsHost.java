package sort;

import app.sort.Callback;

/** ActivitySort as the host of the hidden-apps list (HiddenAppsAdapter). */
public interface HiddenAppsHost extends Callback {
}
