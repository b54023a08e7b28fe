/*
 * Hosts app widgets for the launcher, giving each one a WidgetHostView with this host as its
 * long-click listener. When launcher callbacks are set, a long press switches the activity's
 * bottom menu to homescreen-widget mode, points it at the pressed widget, and shows it.
 */
package widget;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.view.View;

import callbacks.LauncherCallbacks;

import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.fragment.LauncherBottomMenu;

/**
 * The top-level host for widget views.
 */
public final class WidgetHost extends AppWidgetHost implements View.OnLongClickListener {
  /**
   * Long presses open the menu only while this is non-null, and it must then be an
   * ActivityLauncher because onLongClick casts it.
   */
  public LauncherCallbacks launcher;

  public WidgetHost(Context context) {
    super(context, 555);
  }

  @Override
  public final AppWidgetHostView onCreateView(Context context, int appWidgetId,
                                        AppWidgetProviderInfo appWidget) {
    WidgetHostView view = new WidgetHostView(context);
    view.setOnLongClickListener(this);
    return view;
  }

  @Override
  public final boolean onLongClick(View v) {
    if (launcher != null) {
      ActivityLauncher activity = (ActivityLauncher) launcher;
      // Stops the widget's parent from intercepting the rest of this gesture while the menu opens.
      v.getParent().requestDisallowInterceptTouchEvent(true);
      LauncherBottomMenu menu = activity.bottomMenu;
      AppWidgetHostView widgetView = (AppWidgetHostView) v;
      // point the menu at this widget in widget mode
      if (menu.appWidgetView != widgetView || menu.menuMode != LauncherBottomMenu.MENU_MODE_HOMESCREEN_WIDGET) {
        menu.appWidgetView = widgetView;
        if (menu.menuMode != LauncherBottomMenu.MENU_MODE_HOMESCREEN_WIDGET) {
          menu.menuMode = LauncherBottomMenu.MENU_MODE_HOMESCREEN_WIDGET;
          menu.updateMenuVisibility();
        }
        menu.updateMenuVisibility();
      }
      activity.bottomMenu.show(activity.getSupportFragmentManager(), "fragment_bottom_menu");
      // Returning true consumes the long click; the false below leaves it unhandled when no
      // launcher is attached.
      return true;
    }

    return false;
  }
}
