package callbacks;

/** The launcher activity as the widget host sees it: the one that shows the widget menu. */
public interface LauncherCallbacks {
}
