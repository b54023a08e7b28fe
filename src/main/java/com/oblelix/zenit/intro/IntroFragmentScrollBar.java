/*
 * Intro page that shows the saved scroll bar choice in a toggle group. A hidden scroll bar checks
 * none; otherwise the saved style picks line, thumb or dots. Later changes go to an
 * OptionToggleListener.
 */
package com.oblelix.zenit.intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButtonToggleGroup;

import util.Utilities;


public class IntroFragmentScrollBar extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.oblelix.zenit.R.layout.fragment_intro_scrollbar, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        MaterialButtonToggleGroup buttonToggleGroup = view.findViewById(com.oblelix.zenit.R.id.button_toggle_group);
        // A visibility value of 2 means hidden and overrides the style. The default of 0 when
        // unset, and any other value, fall through to the style.
        int mode = Utilities.getPrefs(requireContext()).getInt("pref_key_scrollbar_visibility", 0);
        if (mode == 2) {
            buttonToggleGroup.check(com.oblelix.zenit.R.id.fragment_scrollbar_options_none);
        } else {
            // Otherwise style 1 selects line and 2 selects thumb (DrawerContainer's numbering). 0 or any other value falls back
            // to dots.
            mode = Utilities.getPrefs(requireContext()).getInt("pref_key_scrollbar_style", 0);
            switch (mode) {
                case 1: {
                    buttonToggleGroup.check(com.oblelix.zenit.R.id.fragment_scrollbar_options_line);
                    break;
                }
                case 2: {
                    buttonToggleGroup.check(com.oblelix.zenit.R.id.fragment_scrollbar_options_thumb);
                    break;
                }
                default: {
                    buttonToggleGroup.check(com.oblelix.zenit.R.id.fragment_scrollbar_options_dots);
                    break;
                }
            }
        }
        // The listener is added after the initial check, so restoring the saved choice does not
        // reach it; the 1 passed here differs from the 0 used by the app drawer page.
        buttonToggleGroup.addOnButtonCheckedListener(new OptionToggleListener(1, this));
    }
}
