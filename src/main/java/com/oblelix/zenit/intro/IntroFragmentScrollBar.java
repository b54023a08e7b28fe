package com.oblelix.zenit.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.u_2;

import com.google.android.material.button.MaterialButtonToggleGroup;

import common.ArrayUtils;

import listeners.OptionToggleListener;

public class IntroFragmentScrollBar extends u_2 {

    @Override
    public final View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.oblelix.zenit.R.layout.fragment_intro_scrollbar, container, false);
    }

    @Override
    public final void R(View view, Bundle savedInstanceState) {
        MaterialButtonToggleGroup buttonToggleGroup = view.findViewById(com.oblelix.zenit.R.id.button_toggle_group);
        int mode = ArrayUtils.getPreferences(m()).getInt("pref_key_scrollbar_visibility", 0);
        // Visibility 2 selects "none" and ignores the stored style.
        if (mode == 2) {
            buttonToggleGroup.b(com.oblelix.zenit.R.id.fragment_scrollbar_options_none, true);
        } else {
            // Otherwise style 1 selects thumb and 2 selects line. 0 or any other value falls back
            // to dots.
            mode = ArrayUtils.getPreferences(m()).getInt("pref_key_scrollbar_style", 0);
            switch (mode) {
                case 1: {
                    buttonToggleGroup.b(com.oblelix.zenit.R.id.fragment_scrollbar_options_thumb, true);
                    break;
                }
                case 2: {
                    buttonToggleGroup.b(com.oblelix.zenit.R.id.fragment_scrollbar_options_line, true);
                    break;
                }
                default: {
                    buttonToggleGroup.b(com.oblelix.zenit.R.id.fragment_scrollbar_options_dots, true);
                    break;
                }
            }
        }
        // Added after the initial selection, so it does not see that restore. This screen passes
        // 1.
        buttonToggleGroup.e.add(new OptionToggleListener(1, this));
    }
}
