/*
 * Runs a first-launch intro as a navigation graph hosted in a fragment, with a fab that advances
 * and a back button that pops the current screen. onCreate navigates to the start destination and
 * registers an IntroNavigator as destination listener, while the public introStep field decides
 * what the fab does. When the fab is pressed at step 0, the completion flag is written to
 * preferences, the result becomes RESULT_OK and finishRunnable is posted; onDestroy removes that
 * posted callback.
 */
package com.oblelix.zenit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;


import app.workspace.IntroNavigator;

import util.Utilities;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public class ActivityIntro extends AppCompatActivity
        implements View.OnClickListener {

    public NavController navController;
    public ViewGroup rootLayout;
    public FloatingActionButton fabButton;
    /**
     * A positive value is the id the fab navigates to, zero marks the final step, and negative
     * values, including the initial -1, make the fab do nothing.
     */
    public int introStep = -1;

    public final ScheduledActions finishRunnable = new ScheduledActions(14, this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reported if the activity finishes before the intro is completed; replaced by RESULT_OK
        // on completion.
        setResult(RESULT_FIRST_USER);
        setContentView(R.layout.activity_intro);

        rootLayout = findViewById(R.id.root_layout);
        // Lets content draw under the status and navigation bars.
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        fabButton = findViewById(R.id.fab);
        ImageButton backButton = findViewById(R.id.back);
        fabButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController controller = navHostFragment.getNavController();
        if (controller == null) {
            throw new IllegalStateException("NavController is not available before onCreate()");
        }
        navController = controller;

        navController.navigate(R.id.nav_to_start_destination);
        IntroNavigator listener = new IntroNavigator(this, backButton);
        // Also tells the new listener about the current destination.
        navController.addOnDestinationChangedListener(listener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (navController.getCurrentDestination() != null) {
                    NavDestination destination = navController.getCurrentDestination();
                    // The inclusive pop removes the current destination itself, returning to the
                    // one beneath it.
                    navController.popBackStack(destination.getId(), true);
                }
                break;

            case R.id.fab:
                if (introStep > 0) {
                    navController.navigate(introStep);
                } else if (introStep == 0) {
                    // commit() writes synchronously, so the flag is stored before the runnable is
                    // queued.
                    Utilities.getPrefs(this).edit()
                            .putBoolean("pref_key_intro_completed", true).commit();
                    setResult(RESULT_OK);
                    // Posting defers the runnable until after this click handler returns.
                    rootLayout.post(finishRunnable);
                }

                break;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (rootLayout != null) {
            // Drops the runnable if it is still queued when the activity goes away.
            rootLayout.removeCallbacks(finishRunnable);
        }
    }
}
