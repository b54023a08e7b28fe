package sort;

import app.sort.AppWidgetHostHolder;

/** ActivitySort as the host of the widget-order list (AppWidgetSortAdapter). */
public interface WidgetSortHost extends AppWidgetHostHolder {
}
