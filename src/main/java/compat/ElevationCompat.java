/*
 * Static helpers that read and set a view's elevation via ViewCompat; the private constructor
 * blocks instances.
 */
package compat;

import android.view.View;

import androidx.core.view.ViewCompat;

/** View elevation, read and written through ViewCompat. */
public final class ElevationCompat {
    private ElevationCompat() {
    }

    public static float getElevation(View view) {
        return ViewCompat.getElevation(view);
    }

    public static void setElevation(View view, float elevation) {
        ViewCompat.setElevation(view, elevation);
    }
}
