/*
 * Intro page that shows the saved app drawer style as the checked button of a toggle group and
 * hands later changes to an OptionToggleListener.
 */
package com.oblelix.zenit.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButtonToggleGroup;

import util.Utilities;


public class IntroFragmentAppDrawer extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.oblelix.zenit.R.layout.fragment_intro_appdrawer, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        MaterialButtonToggleGroup buttonToggleGroup = view.findViewById(com.oblelix.zenit.R.id.button_toggle_group);
        final String prefKeyDrawerStyle = "pref_key_drawer_style";
        final int currentMode = Utilities.getPrefs(requireContext()).getInt(prefKeyDrawerStyle, 0);
        // A stored value of 1 checks paged and 2 checks cards. The default of 0 when unset, and
        // any other value, check vertical.
        switch (currentMode) {
            case 1: {
                buttonToggleGroup.check(com.oblelix.zenit.R.id.fragment_app_drawer_options_paged);
                break;
            }
            case 2: {
                buttonToggleGroup.check(com.oblelix.zenit.R.id.fragment_app_drawer_options_cards);
                break;
            }
            default: {
                buttonToggleGroup.check(com.oblelix.zenit.R.id.fragment_app_drawer_options_vertical);
                break;
            }
        }
        // The listener is registered after the initial check, so restoring the saved choice does
        // not reach it.
        buttonToggleGroup.addOnButtonCheckedListener(new OptionToggleListener(0, this));
    }
}
