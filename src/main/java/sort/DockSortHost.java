package sort;

import app.sort.SortHost;

/** ActivitySort as the host of the dock list (AppSortAdapter). */
public interface DockSortHost extends SortHost {
}
