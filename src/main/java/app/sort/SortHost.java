package app.sort;

/** The host of AppSortAdapter: ActivitySort, which the adapter casts it to. */
public interface SortHost {
}
