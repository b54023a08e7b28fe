/*
 * Maps a chip's view id to a boolean preference key and writes the new checked state at once, so
 * each toggle is stored without a separate save step.
 */
package listeners;

import android.widget.CompoundButton;

import com.oblelix.zenit.R;
import com.oblelix.zenit.intro.IntroFragmentMisc;

import util.Utilities;

/**
 * Checked-change listener of the intro's feature chips. Case 0 (IntroFragmentMisc) stores each
 * chip's state under the boolean preference it stands for.
 */
public final class ChipCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public ChipCheckedListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton chip, boolean isChecked) {
        // Any kind other than 0 does nothing.
        if (this.kind != 0) return;
        IntroFragmentMisc fragment = (IntroFragmentMisc) this.target;
        // A fragment without a context has no preferences to write, so the change is dropped.
        if (fragment.getContext() == null) return;
        String key;
        int id = chip.getId();
        // Chips with any other id fall through to the return and write nothing.
        if (id == R.id.fragment_misc_features_widgets) key = "pref_key_widget_drawer_enabled";
        else if (id == R.id.fragment_misc_features_hotseat) key = "pref_key_hotseat_enabled";
        else if (id == R.id.fragment_misc_features_hide_status_bar) key = "pref_key_hide_status_bar";
        else if (id == R.id.fragment_misc_features_hide_navigation_bar) key = "pref_key_hide_navigation_bar";
        else return;
        // apply() updates the in-memory value at once and writes to disk in the background.
        Utilities.getPrefs(fragment.getContext()).edit().putBoolean(key, isChecked).apply();
    }
}
