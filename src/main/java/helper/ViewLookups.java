package helper;

import android.content.Context;
import android.view.View;

import com.google.android.material.color.MaterialColors;

/** Lookups of views and theme colours. */
public final class ViewLookups {
    private ViewLookups() {
    }

    /** The theme's colour for the attribute, or the default when the theme has none. */
    public static int resolveColor(Context context, int attr, int defaultColor) {
        return MaterialColors.getColor(context, attr, defaultColor);
    }

    /** The view with the id inside root, or null; callers report a missing view themselves. */
    public static View findView(View root, int id) {
        return root.findViewById(id);
    }
}
