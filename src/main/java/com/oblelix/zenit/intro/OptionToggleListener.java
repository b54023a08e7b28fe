/*
 * Turns a toggle group's checked button into a stored setting. Cases 0 and 1 write to the default
 * shared preferences of the fragment held in target. Case 2 passes the button id to a
 * SelectionPreference. A button id that is not in a case's list writes nothing.
 */
package com.oblelix.zenit.intro;

import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.oblelix.zenit.R;
import com.oblelix.zenit.preference.SelectionPreference;

/**
 * Checked-button listeners. 0: intro app-drawer style; 1: intro scroll-bar style; 2:
 * SelectionPreference, which persists the checked button's index.
 */
public final class OptionToggleListener implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final int index;
    public final Object target;

    public OptionToggleListener(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // A toggle group reports the button turning off as well as the one turning on. Only the
        // second carries the new choice, so each pick is handled once.
        if (!isChecked) return;
        switch (index) {
            case 0: {
                // Drawer styles: 0 vertical grid, 1 paged, 2 cards.
                int style;
                if (checkedId == R.id.fragment_app_drawer_options_paged) style = 1;
                else if (checkedId == R.id.fragment_app_drawer_options_cards) style = 2;
                else if (checkedId == R.id.fragment_app_drawer_options_vertical) style = 0;
                else return;
                prefs().edit().putInt("pref_key_drawer_style", style).apply();
                return;
            }
            case 1: {
                // "None" hides the bar (visibility 2) and keeps the style. The others set the style
                // as DrawerContainer.setScrollBar reads it (0 dots, 1 line, 2 thumb) and show the
                // bar again if it was hidden.
                SharedPreferences prefs = prefs();
                SharedPreferences.Editor editor = prefs.edit();
                if (checkedId == R.id.fragment_scrollbar_options_none) {
                    // Hiding is applied by itself and returns before the stored style is touched,
                    // so picking a style later brings back the earlier one.
                    editor.putInt("pref_key_scrollbar_visibility", 2).apply();
                    return;
                }
                int style;
                if (checkedId == R.id.fragment_scrollbar_options_dots) style = 0;
                else if (checkedId == R.id.fragment_scrollbar_options_line) style = 1;
                else if (checkedId == R.id.fragment_scrollbar_options_thumb) style = 2;
                else return;
                editor.putInt("pref_key_scrollbar_style", style);
                // Visibility goes back to 0 only when it was 2. Any other stored visibility is
                // kept, and style and visibility are applied together.
                if (prefs.getInt("pref_key_scrollbar_visibility", 0) == 2)
                    editor.putInt("pref_key_scrollbar_visibility", 0);
                editor.apply();
                return;
            }
            case 2: {
                SelectionPreference preference = (SelectionPreference) target;
                // The id is stored only if the preference's change listener accepts it. A rejected
                // change leaves the stored value as it was.
                if (preference.callChangeListener(checkedId)) preference.persistSelection(checkedId);
                return;
            }
        }
    }

    /**
     * Cases 0 and 1 need target to be a Fragment attached to a context, because requireContext
     * throws otherwise.
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(((Fragment) target).requireContext());
    }
}
