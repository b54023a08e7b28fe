package com.oblelix.zenit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app's own entry in other launchers' app lists: it opens the launcher settings and closes. The
 * drawer leaves it out (AppLoadTask).
 */
public class ActivityShortcut extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, ActivitySettings.class));
        finish();
    }
}
