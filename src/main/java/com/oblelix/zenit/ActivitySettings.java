package com.oblelix.zenit;

import preference.PreferenceCallback;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import compat.BaseActivity;

import common.AppState;

/**
 * Hosts the settings screens. A nested preference screen replaces the container fragment inside
 * its own transaction.
 */
public class ActivitySettings extends BaseActivity
        implements PreferenceCallback {


    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AppState actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Returning true tells the preference framework this navigation was handled here and needs no
     * default handling.
     */
    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat preferenceFragmentCompat,
                                                   Preference pref) {
        // Instantiate the new Fragment.
        final Bundle args = pref.d();
        final Fragment fragment = O().G().a(pref.p);
        // Arguments and the calling fragment are set on the new fragment before it is added in the
        // transaction below.
        fragment.b0(args);
        fragment.c0(preferenceFragmentCompat);

        // Replace the existing Fragment with the new Fragment.
        final FragmentManager fm = O();
        BackStackRecord fragmentTransaction = new BackStackRecord(fm);

        // Enter, exit and pop animations are set before the replace so they apply to this
        // transaction.
        fragmentTransaction.b = R.anim.fragment_intro_enter;
        fragmentTransaction.c = R.anim.fragment_intro_exit;
        fragmentTransaction.d = R.anim.fragment_intro_pop_enter;
        fragmentTransaction.e = R.anim.fragment_intro_pop_exit;
        fragmentTransaction.h(R.id.container, fragment);
        fragmentTransaction.c(null);
        fragmentTransaction.e(false);

        return true;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves exactly like the system Back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
