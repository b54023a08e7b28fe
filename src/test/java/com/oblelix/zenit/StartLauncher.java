package com.oblelix.zenit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.preference.PreferenceManager;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start command (README): runs the real Application and an activity under Robolectric, the host here, on a device
 * that has a few apps and widget providers installed and prints what the screen shows; with
 * -Drobolectric.graphicsMode=NATIVE (Robolectric's native graphics, which it ships for x86_64 Linux, not Arm) it also
 * writes a screenshot to target/screen-NAME.png. The device (Device.Phone, robolectric.properties) has its apps
 * installed before the app starts. Not a test: surefire's name patterns leave it out; it is started by name.
 * -Dactivity=launcher (default), intro, settings, sort, picker; -Dintro=done marks the first-run intro as completed;
 * -Daction=... the ActivitySort action (default its SORT_HOTSEAT action).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if ("done".equals(System.getProperty("intro"))) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_intro_completed", true).commit();
        }
        String name = System.getProperty("activity", "launcher");
        Class<? extends Activity> type;
        switch (name) {
            case "intro": type = ActivityIntro.class; break;
            case "settings": type = ActivitySettings.class; break;
            case "sort": type = ActivitySort.class; break;
            case "picker": type = LauncherPickerActivity.class; break;
            default: type = ActivityLauncher.class; break;
        }
        Intent intent = new Intent(app, type);
        if (type == ActivitySort.class) {
            intent.setAction(System.getProperty("action", "ActivitySort.action.SORT_HOTSEAT"));
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        settle();
        Activity activity = controller.get();
        System.out.println("== " + type.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
        ShadowActivity shadow = shadowOf(activity);
        Intent started;
        while ((started = shadow.getNextStartedActivity()) != null) {
            System.out.println("started: " + started);
        }
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String file = "target/screen-" + name + ".png";
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + file);
        }
    }

    /** Lets the model's worker threads and the main looper run until both are quiet. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dump(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                // generated id
            }
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        boolean group = view instanceof ViewGroup;
        if (!id.isEmpty() || (text != null && text.length() > 0) || group) {
            System.out.println(indent + view.getClass().getSimpleName() + id
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (group) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
