/*
 * Drives ActivityIntro under Robolectric on a fixed 360×640 dp xhdpi screen and checks what each
 * step shows and writes to the default SharedPreferences. Every test starts the intro through
 * start(), then moves with forward(), click() or choose(). Each of these calls
 * StartLauncher.settle after its action, so the asserts that follow read the state that action
 * left. Preferences are seeded with commit() before start() wherever a test needs a stored value
 * to show up on a step. The last two tests pair the intro with ActivityLauncher: they feed the
 * intro's recorded result code and intent back through the launcher's shadow and check what the
 * launcher does with a completed or an abandoned intro.
 */
package com.oblelix.zenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import androidx.preference.PreferenceManager;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;
import com.oblelix.zenit.drawer.DrawerContainer;
import com.oblelix.zenit.drawer.ThumbScrollbar;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.oblelix.zenit.drawer.PagedWorkspace;

/** The first-run intro: its four steps, the settings each step stores, and the return to the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IntroTest {

    /**
     * The intro's store: the application's default SharedPreferences, the same object the tests
     * seed before starting the activity and read back after each choice.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the activity through its full setup lifecycle with the given intent, then settles, so
     * the first navigation destination and the fab are in place before any assert.
     */
    private static ActivityIntro start(Intent intent) throws Exception {
        ActivityIntro intro = Robolectric.buildActivity(ActivityIntro.class, intent).setup().get();
        StartLauncher.settle();
        return intro;
    }

    /**
     * An explicit intent to ActivityIntro with no extras, used by every test that is not handed
     * its intent by the launcher.
     */
    private static ActivityIntro start() throws Exception {
        return start(new Intent(RuntimeEnvironment.getApplication(), ActivityIntro.class));
    }

    /**
     * Clicks the view with this id in the activity's hierarchy and settles; an id not in the
     * current layout gives findViewById a null, and performClick then throws NullPointerException.
     */
    private static void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        StartLauncher.settle();
    }

    /**
     * Id of the navigation destination now shown, compared with the intro_fragment ids to tell
     * which step is on screen.
     */
    private static int at(ActivityIntro intro) {
        return intro.navController.getCurrentDestination().getId();
    }

    /** Next from the welcome step onto the given step (1 app drawer, 2 scroll bar, 3 misc). */
    private static void forward(ActivityIntro intro, int steps) throws Exception {
        // Each pass presses the fab once, so from the welcome step 3 passes reach misc; one more
        // press there is Done, which is why the tests pass at most 3 and press the fab separately
        // to finish.
        for (int i = 0; i < steps; i++) click(intro, R.id.fab);
    }

    /**
     * Reads, through the drawable's shadow, the resource id it was inflated from, so the test can
     * tell ic_fab_next from ic_fab_done without comparing images.
     */
    private static int fabIcon(ActivityIntro intro) {
        return shadowOf(((ImageView) intro.findViewById(R.id.fab)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Same as click: a press on the option plus a settle, so the preference the option writes is
     * visible to the next getInt.
     */
    private static void choose(Activity activity, int buttonId) throws Exception {
        click(activity, buttonId);
    }

    // Job 1: next and back walk the four steps in order.
    @Test
    public void nextAndBackWalkTheSteps() throws Exception {
        ActivityIntro intro = start();
        View back = intro.findViewById(R.id.back);
        assertEquals(R.id.intro_fragment_welcome, at(intro));
        // The back button stays in the layout but is INVISIBLE on the welcome step, and turns
        // VISIBLE from the app-drawer step on.
        assertEquals(View.INVISIBLE, back.getVisibility());
        forward(intro, 1);
        assertEquals(R.id.intro_fragment_appdrawer, at(intro));
        assertEquals(View.VISIBLE, back.getVisibility());
        forward(intro, 1);
        assertEquals(R.id.intro_fragment_scrollbar, at(intro));
        forward(intro, 1);
        assertEquals(R.id.intro_fragment_misc, at(intro));
        assertEquals(0, intro.introStep);
        // On misc the fab shows the done icon; one step back to the scroll-bar step swaps it back
        // to the next icon.
        assertEquals(R.drawable.ic_fab_done, fabIcon(intro));
        click(intro, R.id.back);
        assertEquals(R.id.intro_fragment_scrollbar, at(intro));
        assertEquals(R.drawable.ic_fab_next, fabIcon(intro));
        click(intro, R.id.back);
        click(intro, R.id.back);
        assertEquals(R.id.intro_fragment_welcome, at(intro));
        assertEquals(View.INVISIBLE, back.getVisibility());
        // The on-screen back button only navigates: reaching the welcome step again does not
        // finish the activity, unlike the system back press in abandonedIntroFinishesTheLauncher.
        assertFalse(intro.isFinishing());
    }

    // Job 2a: the app-drawer step shows the stored style and stores the user's choice.
    @Test
    public void appDrawerStepStoresTheDrawerStyle() throws Exception {
        // Stored style 2 shows the cards button checked; choosing paged then stores 1 and vertical
        // stores 0, so the numbering is vertical 0, paged 1, cards 2.
        prefs().edit().putInt("pref_key_drawer_style", 2).commit();
        ActivityIntro intro = start();
        forward(intro, 1);
        MaterialButtonToggleGroup group = intro.findViewById(R.id.button_toggle_group);
        assertEquals(R.id.fragment_app_drawer_options_cards, group.getCheckedButtonId());
        choose(intro, R.id.fragment_app_drawer_options_paged);
        // The getInt default of -1 matches no style, so a key that was never written fails the
        // assert.
        assertEquals(1, prefs().getInt("pref_key_drawer_style", -1));
        choose(intro, R.id.fragment_app_drawer_options_vertical);
        assertEquals(0, prefs().getInt("pref_key_drawer_style", -1));
    }

    // Job 2b: the scroll-bar step stores the style in DrawerContainer's numbering, and "none" as visibility 2.
    @Test
    public void scrollBarStepStoresStyleAndVisibility() throws Exception {
        prefs().edit().putInt("pref_key_scrollbar_style", 1).commit();
        ActivityIntro intro = start();
        forward(intro, 2);
        MaterialButtonToggleGroup group = intro.findViewById(R.id.button_toggle_group);
        assertEquals(R.id.fragment_scrollbar_options_line, group.getCheckedButtonId());
        choose(intro, R.id.fragment_scrollbar_options_none);
        // Picking none writes visibility 2 but leaves the stored style at its seeded 1; picking
        // thumb then writes style 2 and resets visibility to 0, so the two keys are written
        // independently.
        assertEquals(2, prefs().getInt("pref_key_scrollbar_visibility", -1));
        assertEquals(1, prefs().getInt("pref_key_scrollbar_style", -1));
        choose(intro, R.id.fragment_scrollbar_options_thumb);
        assertEquals(2, prefs().getInt("pref_key_scrollbar_style", -1));
        assertEquals(0, prefs().getInt("pref_key_scrollbar_visibility", -1));
    }

    // The step shows what is stored: visibility 2 checks "none", whatever the style.
    @Test
    public void scrollBarStepShowsHiddenBarAsNone() throws Exception {
        // Both keys are seeded, style 2 being the number that thumb stores, so the check shows
        // that visibility 2 decides the checked button over the style.
        prefs().edit().putInt("pref_key_scrollbar_style", 2).putInt("pref_key_scrollbar_visibility", 2).commit();
        ActivityIntro intro = start();
        forward(intro, 2);
        MaterialButtonToggleGroup group = intro.findViewById(R.id.button_toggle_group);
        assertEquals(R.id.fragment_scrollbar_options_none, group.getCheckedButtonId());
    }

    // Job 3a: the misc step's chips show and store the four features.
    @Test
    public void miscStepChipsStoreTheFeatures() throws Exception {
        // Only the status-bar flag is seeded; the widgets chip still starts checked with no key
        // stored, so its shown default is on.
        prefs().edit().putBoolean("pref_key_hide_status_bar", true).commit();
        ActivityIntro intro = start();
        forward(intro, 3);
        Chip statusBar = intro.findViewById(R.id.fragment_misc_features_hide_status_bar);
        assertTrue(((Chip) intro.findViewById(R.id.fragment_misc_features_widgets)).isChecked());
        assertTrue(statusBar.isChecked());
        // Each click flips one chip: widgets and hotseat go from on to off, status bar from the
        // seeded true to false, navigation bar from off to on.
        click(intro, R.id.fragment_misc_features_widgets);
        click(intro, R.id.fragment_misc_features_hotseat);
        click(intro, R.id.fragment_misc_features_hide_status_bar);
        click(intro, R.id.fragment_misc_features_hide_navigation_bar);
        // Every getBoolean default is the opposite of the expected value, so a key that was never
        // written fails its assert.
        assertFalse(prefs().getBoolean("pref_key_widget_drawer_enabled", true));
        assertFalse(prefs().getBoolean("pref_key_hotseat_enabled", true));
        assertFalse(prefs().getBoolean("pref_key_hide_status_bar", true));
        assertTrue(prefs().getBoolean("pref_key_hide_navigation_bar", false));
    }

    // Job 3b: the notification-dots chip stays as the listener's state and leads to the listener settings.
    @Test
    public void notificationDotsChipLeadsToListenerSettings() throws Exception {
        ActivityIntro intro = start();
        forward(intro, 3);
        Chip dots = intro.findViewById(R.id.fragment_misc_features_notification_dots);
        assertFalse(dots.isChecked());
        // A click leaves the chip unchecked and opens a dialog instead; its positive button then
        // starts the system notification listener settings screen.
        click(intro, R.id.fragment_misc_features_notification_dots);
        assertFalse(dots.isChecked());
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartLauncher.settle();
        // The shadow reports the intent the activity passed to startActivity, so the check needs
        // no real settings screen.
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, started.getAction());
    }

    // Job 4: Done stores the flag, answers RESULT_OK and closes with the circular reveal.
    @Test
    public void doneCompletesTheIntro() throws Exception {
        ActivityIntro intro = start();
        forward(intro, 3);
        // On misc the fab acts as Done: one press writes pref_key_intro_completed and sets
        // RESULT_OK at once, before any looper time passes.
        click(intro, R.id.fab);
        assertTrue(prefs().getBoolean("pref_key_intro_completed", false));
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        // Advancing the main looper by 600 ms lets the closing reveal run; after that the activity
        // is finishing and its root layout is INVISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(intro.isFinishing());
        assertEquals(View.INVISIBLE, intro.rootLayout.getVisibility());
    }

    // Job 4, end to end: a fresh launcher starts the intro for 400; its result recreates the full home screen
    // with the chosen settings.
    @Test
    public void launcherRunsIntroThenAppliesTheChoices() throws Exception {
        // The launcher is built without pref_key_intro_completed, so its first start asks for the
        // intro with request code 400 and leaves appDrawer null.
        android.app.Application app = RuntimeEnvironment.getApplication();
        ActivityController<ActivityLauncher> controller =
                Robolectric.buildActivity(ActivityLauncher.class, new Intent(app, ActivityLauncher.class)).setup();
        StartLauncher.settle();
        ShadowActivity.IntentForResult request = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(400, request.requestCode);
        assertEquals(ActivityIntro.class.getName(), request.intent.getComponent().getClassName());
        assertNull(controller.get().appDrawer);

        // The intro receives the very intent the launcher asked with, as the system would deliver
        // it.
        ActivityIntro intro = start(request.intent);
        // Chooses the paged drawer and the thumb scroll bar and turns the hotseat chip off before
        // Done; these three choices are what the rebuilt launcher is checked for.
        forward(intro, 1);
        choose(intro, R.id.fragment_app_drawer_options_paged);
        forward(intro, 1);
        choose(intro, R.id.fragment_scrollbar_options_thumb);
        forward(intro, 1);
        click(intro, R.id.fragment_misc_features_hotseat);
        click(intro, R.id.fab);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(intro.isFinishing());

        // The intro's recorded result code and data reach the launcher as the activity result for
        // the same request intent.
        shadowOf(controller.get()).receiveResult(request.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        StartLauncher.settle();
        // Read again from the controller: the result recreates the activity, and the controller
        // then holds the new instance, whose drawer is built from the stored choices.
        ActivityLauncher launcher = controller.get();
        DrawerContainer drawer = launcher.appDrawer;
        assertTrue(drawer.appDrawer instanceof PagedWorkspace);
        assertTrue(drawer.scrollBar instanceof ThumbScrollbar);
        // With the hotseat turned off, the drawer container's hotseat field is null rather than an
        // empty view.
        assertNull(drawer.hotseat);
        assertFalse(launcher.isFinishing());
    }

    // An intro left without Done answers RESULT_FIRST_USER, and the launcher then finishes instead of recreating.
    @Test
    public void abandonedIntroFinishesTheLauncher() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // No intro flag is seeded, so this launcher also starts the intro for result.
        ActivityLauncher launcher =
                Robolectric.buildActivity(ActivityLauncher.class, new Intent(app, ActivityLauncher.class)).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(launcher).getNextStartedActivityForResult();
        ActivityIntro intro = start(request.intent);
        // A system back press on the welcome step ends the intro without going through Done.
        intro.getOnBackPressedDispatcher().onBackPressed();
        StartLauncher.settle();
        assertTrue(intro.isFinishing());
        shadowOf(launcher).receiveResult(request.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        // The launcher finishes on this result, and the completion flag was never written.
        assertTrue(launcher.isFinishing());
        assertFalse(prefs().getBoolean("pref_key_intro_completed", false));
    }
}
