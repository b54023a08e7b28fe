package ui;

import app.launcher.ui.AppViewListener;

/**
 * The host of the widget-add menu (ActivityLauncher). It is handed on to AppWidgetsAdapter, which
 * takes an AppViewListener and casts it back to ActivityLauncher.
 */
public interface WidgetAddListener extends AppViewListener {
}
