package app.sort;

/** The host of AppWidgetSortAdapter: ActivitySort, which the adapter casts it to. */
public interface AppWidgetHostHolder {
}
