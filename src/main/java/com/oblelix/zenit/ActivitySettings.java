/*
 * Hosts the settings screens: a toolbar with an Up arrow, and a container whose preference
 * fragment is swapped when a preference names a sub-screen. onPreferenceStartFragment builds that
 * fragment and pushes it on the back stack, and the Up arrow calls onBackPressed, so both Up and
 * Back return to the previous screen.
 */
package com.oblelix.zenit;

import androidx.appcompat.app.ActionBar;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import androidx.appcompat.app.AppCompatActivity;


public class ActivitySettings extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat preferenceFragmentCompat,
                                                   Preference pref) {
        // Instantiate the new Fragment.
        final Bundle args = pref.getExtras();
        // The class named by the preference is built through the fragment manager's factory, then
        // given the preference's extras as arguments and the calling fragment as target.
        final Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), pref.getFragment());
        fragment.setArguments(args);
        fragment.setTargetFragment(preferenceFragmentCompat, 0);

        // Replace the existing Fragment with the new Fragment.
        final FragmentManager fm = getSupportFragmentManager();

        // Adding to the back stack lets Back reverse the replace, playing the pop animations.
        fm.beginTransaction()
                .setCustomAnimations(R.anim.fragment_intro_enter, R.anim.fragment_intro_exit,
                        R.anim.fragment_intro_pop_enter, R.anim.fragment_intro_pop_exit)
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();

        // True tells the preference library that the navigation was handled here.
        return true;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
