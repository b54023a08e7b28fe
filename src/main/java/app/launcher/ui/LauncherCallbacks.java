package app.launcher.ui;

/** The launcher activity's side of the widget host (callbacks.LauncherCallbacks). */
public interface LauncherCallbacks extends callbacks.LauncherCallbacks {
}
