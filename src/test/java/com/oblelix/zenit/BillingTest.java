/*
 * Runs the launcher and settings activities under Robolectric to check how the billing manager
 * behaves when its billing setup fails and nothing is bought, and how a purchase recorded in
 * preferences unlocks the premium paths. Every test starts from preferences with the intro and
 * settings tip marked done. Helpers find the Clock shortcut by package through a recursive view
 * walk, count billing log lines by prefix, hide Clock through its long-press menu, and find
 * preference rows in the settings list. Deadlines stored in milliseconds are compared with the
 * wall clock within a one-minute or one-second tolerance, and the main looper is idled so queued
 * retries and click handlers run.
 */
package com.oblelix.zenit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import app.billing.BillingManager;
import app.launcher.ui.ShortcutView;
import com.android.billingclient.api.Purchase;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the upgrade purchase with no Play Store (the stand-in answers unpaid) and the in-app review request. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BillingTest {
    /**
     * One hour in milliseconds (60 × 60 × 1000), so 5 * HOUR is 18,000,000 ms and 72 * HOUR is
     * three days.
     */
    private static final long HOUR = 3600000L;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The application's default preferences, the same store the tests later read deadlines and
        // cached purchases from.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit writes synchronously, so both flags are stored before any activity built in the
        // test reads them.
        prefs.edit().putBoolean("pref_key_intro_completed", true).putBoolean("pref_key_settings_tip_shown", true).commit();
    }

    private static ActivityController<ActivityLauncher> launch() throws InterruptedException {
        // setup() takes the activity through create, start and resume; the controller is returned
        // so tests can drive later pause/resume cycles.
        ActivityController<ActivityLauncher> controller = Robolectric.buildActivity(ActivityLauncher.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityLauncher.class)).setup();
        StartLauncher.settle();
        return controller;
    }

    /** The drawer's shortcut of the given app. */
    private static View shortcut(View view, String packageName) {
        // Depth-first: the view itself matches if it is a ShortcutView for that package, otherwise
        // each child is searched in order and the first hit wins; null means no shortcut for the
        // package anywhere in the tree, which is how tests show Clock was hidden.
        if (view instanceof ShortcutView && packageName.equals(((ShortcutView) view).getLauncherApp().packageName)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shortcut(((ViewGroup) view).getChildAt(i), packageName);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Counts accumulate over the whole test, so a prefix seen once after setup reads 1 and reads 2
     * after a retry.
     */
    private static int billingEvents(String event) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingLogger")) {
            if (item.msg.startsWith(event)) count++;
        }
        return count;
    }

    /** Long-clicks the Clock app in the drawer and clicks "Hide app" in its menu; returns whether the menu offered the upgrade. */
    private static boolean hideClock(ActivityLauncher launcher) throws InterruptedException {
        // The long-click must be consumed, or no menu opens and the rest of the helper would read
        // a stale view.
        assertTrue(shortcut(launcher.getWindow().getDecorView(), "com.example.clock").performLongClick());
        StartLauncher.settle();
        View menu = launcher.bottomMenu.getView();
        // Read before the hide click, from the menu the long-click just opened.
        boolean upgradeOffered = menu.findViewById(R.id.bottom_menu_upgrade_zenit).getVisibility() == View.VISIBLE;
        menu.findViewById(R.id.bottom_menu_app_hide).performClick();
        StartLauncher.settle();
        return upgradeOffered;
    }

    private static AlertDialog alertShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null both when no dialog was ever shown and when the latest one is dismissed, so
        // tests can assert that no alert is up.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /** Opens the settings as the host does and lets its screen settle. */
    private static ActivitySettings settings() throws InterruptedException {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        StartLauncher.settle();
        return settings;
    }

    /** The row of a preference on the settings screen shown, or null when the screen does not list it. */
    private static View row(ActivitySettings settings, String key) {
        // The fragment in R.id.container is whatever screen is current, so after opening "Other"
        // this finds rows of that sub screen.
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = screen.getListView();
        // A negative position means the key is not listed, e.g. the upgrade row once a purchase is
        // cached.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        if (position < 0) return null;
        // Scrolling and idling lets the list lay out the row; without it an off-screen position
        // has no view holder and itemView would fail.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the "Other" settings screen and clicks the premium switch for the launch reveal. */
    private static View clickLaunchReveal(ActivitySettings settings) throws InterruptedException {
        // The reveal row only exists on the "Other" screen, so it is looked up after that screen
        // has been opened and settled.
        row(settings, "pref_key_screen_other").performClick();
        StartLauncher.settle();
        View reveal = row(settings, "pref_key_app_launch_circle_reveal");
        reveal.performClick();
        StartLauncher.settle();
        // Returned so callers can check the row's alpha: 0.5 while locked, 1 once unlocked.
        return reveal;
    }

    @Test
    public void startConnectsAndRetriesOnItsTimerWhileUnpaid() throws Exception {
        // The application's shared billing manager, already started by the time the test body
        // runs.
        BillingManager billing = Application.settingsManager;
        // Setup found no billing service (41) and failed; the code's last word is a refresh in five hours.
        assertEquals(1, billingEvents("BillingEvent{reason=41, operation=6"));
        long wait = billing.nextRefreshMillis - System.currentTimeMillis();
        // Within one minute below five hours: 17,940,000 < wait ≤ 18,000,000 ms.
        assertTrue(wait > 5 * HOUR - 60000 && wait <= 5 * HOUR);
        // Advancing the main looper by five hours fires the scheduled refresh, which fails the
        // same way and logs a second setup failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(5));
        assertEquals(2, billingEvents("BillingEvent{reason=41, operation=6"));
        assertFalse(billing.isUpgradePurchased());
    }

    @Test
    public void hideAppOffersTheUpgradeWhichParksWithoutStore() throws Exception {
        ActivityLauncher launcher = launch().get();
        assertTrue(hideClock(launcher));
        AlertDialog dialog = alertShown();
        // No hidden-apps entry yet: without a purchase, hiding opened the upgrade alert instead of
        // hiding Clock.
        assertFalse(prefs.contains("pref_key_hidden_drawer_apps"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the button click before the parked product id is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zenit_upgrade", Application.settingsManager.pendingProductId);
    }

    @Test
    public void upgradeDialogComesThreeDaysOnThenDaily() throws Exception {
        ActivityController<ActivityLauncher> controller = launch();
        // -1 is only a default if launch stored no date; the next assert expects now plus 72 hours
        // within 60 s.
        long date = prefs.getLong("pref_key_upgrade_dialog_date", -1);
        assertEquals(System.currentTimeMillis() + 72 * HOUR, date, 60000);
        controller.pause().resume();
        // Resuming before the stored date shows no alert.
        assertNull(alertShown());
        // Moving the date back 72 hours makes it roughly now, so the next resume finds it due.
        prefs.edit().putLong("pref_key_upgrade_dialog_date", date - 72 * HOUR).commit(); // three days have passed
        controller.pause().resume();
        AlertDialog dialog = alertShown();
        // Showing the alert pushes the next date one day on.
        assertEquals(System.currentTimeMillis() + 24 * HOUR, prefs.getLong("pref_key_upgrade_dialog_date", -1), 60000);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("zenit_upgrade", Application.settingsManager.pendingProductId);
        // The parked request re-arms the connect at once; it fails again and nothing is bought.
        StartLauncher.settle();
        assertEquals(2, billingEvents("BillingEvent{reason=41, operation=6"));
        // Nothing was launched and no toast appeared, because the retried connection failed before
        // any purchase flow.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(Application.settingsManager.isUpgradePurchased());
    }

    @Test
    public void seededPurchaseOpensThePremiumPaths() throws Exception {
        ActivityController<ActivityLauncher> controller = launch();
        ActivityLauncher launcher = controller.get();
        // A purchase in state 0 for the upgrade product, with an empty signature.
        Purchase purchase = new Purchase("{\"productId\":\"zenit_upgrade\",\"purchaseState\":0,\"purchaseToken\":\"t\"}", "");
        Application.settingsManager.f(l1.o_2.i, Collections.singletonList(purchase));
        // The thank-you toast and the cached product id in appwidget_update show the purchase was
        // accepted.
        assertEquals(launcher.getString(R.string.zenit_upgrade_purchased), ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getStringSet("appwidget_update", null).contains("zenit_upgrade"));
        // false: the menu no longer offers the upgrade, and hiding now really hides Clock.
        assertFalse(hideClock(launcher));
        assertTrue(prefs.getString("pref_key_hidden_drawer_apps", "").contains("com.example.clock"));
        assertNull(shortcut(launcher.getWindow().getDecorView(), "com.example.clock"));
        assertNull(alertShown());
        // A date of 1 ms after the epoch is long overdue, yet no alert appears once the upgrade is
        // bought.
        prefs.edit().putLong("pref_key_upgrade_dialog_date", 1).commit();
        controller.pause().resume();
        assertNull(alertShown());
    }

    /** After three days and more than 30 resumes the review library is asked; without a store it fails and nothing is marked shown. */
    @Test
    public void reviewRequestFailsQuietlyWithoutStore() throws Exception {
        // Installed 73 hours ago: one hour past the three-day mark.
        prefs.edit().putLong("pref_key_install_date", System.currentTimeMillis() - 73 * HOUR).commit();
        ActivityController<ActivityLauncher> controller = launch();
        // setup() already resumed once, so after 29 more cycles there have been 30 resumes and no
        // review request yet.
        for (int i = 0; i < 29; i++) controller.pause().resume();
        StartLauncher.settle();
        assertTrue(ShadowLog.getLogsForTag("PlayCore").isEmpty());
        // The 31st resume is the first over 30 and triggers the request.
        controller.pause().resume();
        StartLauncher.settle();
        ArrayList<String> review = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) review.add(item.msg);
        // The log list is the assertion message, so a failure shows what PlayCore logged.
        assertTrue(review.toString(), review.get(0).contains("requestInAppReview"));
        assertFalse(prefs.getBoolean("pref_key_inapp_review_shown", false));
    }

    @Test
    public void settingsOfferTheUpgradeAndLockPremiumEntries() throws Exception {
        ActivitySettings settings = settings();
        // The upgrade row is listed while nothing is bought; clicking it parks the upgrade product
        // id.
        row(settings, "pref_key_upgrade_zenit").performClick();
        assertEquals("zenit_upgrade", Application.settingsManager.pendingProductId);
        View reveal = clickLaunchReveal(settings);
        // A locked premium row is drawn half transparent, and clicking it opens the upgrade alert
        // instead of toggling.
        assertEquals(0.5f, reveal.getAlpha(), 0f);
        assertEquals(settings.getString(R.string.dialog_title_upgrade_zenit),
                ((TextView) alertShown().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The switch stays off because the locked click does not store it.
        assertFalse(prefs.getBoolean("pref_key_app_launch_circle_reveal", false));
    }

    @Test
    public void cachedPurchaseUnlocksSettingsAfterRestart() throws Exception {
        // Seeding the cached purchase set before settings open stands in for a purchase made in an
        // earlier run.
        prefs.edit().putStringSet("appwidget_update", Collections.singleton("zenit_upgrade")).commit();
        ActivitySettings settings = settings();
        // null: the upgrade row is not listed once the upgrade is cached.
        assertNull(row(settings, "pref_key_upgrade_zenit"));
        // Fully opaque and toggled on, with no upgrade alert.
        assertEquals(1f, clickLaunchReveal(settings).getAlpha(), 0f);
        assertTrue(prefs.getBoolean("pref_key_app_launch_circle_reveal", false));
        assertNull(alertShown());
    }

    /** Failed product queries, as the client reports them, wait 0, 0, 10 s, 10 s, 1 h (five times), then 5 h; an answer resets the count. */
    @Test
    public void productQueryFailuresBackOffUntilAnAnswer() {
        BillingManager billing = Application.settingsManager;
        // Ten consecutive failures; each call is checked against now plus the wait at the same
        // index, within 1000 ms.
        long[] waits = {0, 0, 10000, 10000, HOUR, HOUR, HOUR, HOUR, HOUR, 5 * HOUR};
        for (long wait : waits) {
            billing.e(l1.o_2.k, new ArrayList());
            assertEquals(System.currentTimeMillis() + wait, billing.nextRefreshMillis, 1000);
        }
        // After the call with l1.o_2.i, the next failure waits 0 again, as the first one did.
        billing.e(l1.o_2.i, new ArrayList());
        billing.e(l1.o_2.k, new ArrayList());
        assertEquals(System.currentTimeMillis(), billing.nextRefreshMillis, 1000);
    }

    /** A purchases answer with only a pending purchase: no thanks, and the cached set is rewritten without the upgrade. */
    @Test
    public void pendingPurchaseOrAnswerWithoutUpgradeOpensNothing() throws Exception {
        // Cached as bought before launch, so isUpgradePurchased is true without any answer from
        // billing.
        prefs.edit().putStringSet("appwidget_update", Collections.singleton("zenit_upgrade")).commit();
        BillingManager billing = Application.settingsManager;
        assertTrue(billing.isUpgradePurchased());
        Purchase pending = new Purchase("{\"productId\":\"zenit_upgrade\",\"purchaseState\":4,\"purchaseToken\":\"t\"}", "");
        ActivityLauncher launcher = launch().get();
        // The answer lists only a purchase in state 4, which the class comment calls pending.
        billing.f(l1.o_2.i, Collections.singletonList(pending));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(billing.isUpgradePurchased());
        // The cached set is rewritten empty rather than left holding the product id.
        assertTrue(prefs.getStringSet("appwidget_update", null).isEmpty());
        // The menu offers the upgrade again.
        assertTrue(hideClock(launcher));
    }
}
