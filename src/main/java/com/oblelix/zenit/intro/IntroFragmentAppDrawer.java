package com.oblelix.zenit.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.u_2;

import com.google.android.material.button.MaterialButtonToggleGroup;

import common.ArrayUtils;

import listeners.OptionToggleListener;

public class IntroFragmentAppDrawer extends u_2 {

    @Override
    public final View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.oblelix.zenit.R.layout.fragment_intro_appdrawer, container, false);
    }

    @Override
    public final void R(View view, Bundle savedInstanceState) {
        MaterialButtonToggleGroup buttonToggleGroup = view.findViewById(com.oblelix.zenit.R.id.button_toggle_group);
        final String PREF_KEY_DRAWER_STYLE = "pref_key_drawer_style";
        // Stored style 1 selects paged and 2 selects cards. 0 and any other value fall back to
        // vertical.
        final int CURRENT_MODE = ArrayUtils.getPreferences(m()).getInt(PREF_KEY_DRAWER_STYLE, 0);
        switch (CURRENT_MODE) {
            case 1: {
                buttonToggleGroup.b(com.oblelix.zenit.R.id.fragment_app_drawer_options_paged, true);
                break;
            }
            case 2: {
                buttonToggleGroup.b(com.oblelix.zenit.R.id.fragment_app_drawer_options_cards, true);
                break;
            }
            default: {
                buttonToggleGroup.b(com.oblelix.zenit.R.id.fragment_app_drawer_options_vertical, true);
                break;
            }
        }
        // Added after the initial selection, so restoring the saved style never reaches this
        // listener. This screen passes 0; the scroll bar screen passes 1.
        buttonToggleGroup.e.add(new OptionToggleListener(0, this));
    }
}
