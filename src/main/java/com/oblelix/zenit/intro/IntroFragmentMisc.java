/*
 * Intro page with chips for optional launcher features. Four chips mirror boolean preferences and
 * share one ChipCheckedListener. The notification dots chip mirrors whether
 * NotificationService.instance exists and uses a click listener instead, and onResume refreshes it
 * once the view exists.
 */
package com.oblelix.zenit.intro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.oblelix.zenit.notification.NotificationService;
import com.google.android.material.chip.Chip;

import util.Utilities;

import listeners.ChipCheckedListener;
import listeners.ChipClickListener;

public class IntroFragmentMisc extends Fragment {
    /**
     * Assigned only in onViewCreated, so this stays null until onViewCreated has run.
     */
    public Chip notificationDotsChip;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.oblelix.zenit.R.layout.fragment_intro_misc, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (notificationDotsChip != null) {
            // Re-reads the service state each time the page resumes, so the chip matches it after
            // returning from elsewhere.
            notificationDotsChip.setChecked(NotificationService.instance != null);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Context context = requireContext();
        Chip widgetsChip = view.findViewById(com.oblelix.zenit.R.id.fragment_misc_features_widgets);
        // Defaults for unset preferences: widgets and hotseat on, hidden status and navigation
        // bars off.
        widgetsChip.setChecked(Utilities.getPrefs(context).getBoolean("pref_key_widget_drawer_enabled", true));
        Chip hotseatChip = view.findViewById(com.oblelix.zenit.R.id.fragment_misc_features_hotseat);
        hotseatChip.setChecked(Utilities.getPrefs(context).getBoolean("pref_key_hotseat_enabled", true));
        Chip hideStatusBarChip = view.findViewById(com.oblelix.zenit.R.id.fragment_misc_features_hide_status_bar);
        hideStatusBarChip.setChecked(Utilities.getPrefs(context).getBoolean("pref_key_hide_status_bar", false));
        Chip hideNavigationBarChip = view.findViewById(com.oblelix.zenit.R.id.fragment_misc_features_hide_navigation_bar);
        hideNavigationBarChip.setChecked(Utilities.getPrefs(context).getBoolean("pref_key_hide_navigation_bar", false));
        //Listeners
        ChipCheckedListener chipListener = new ChipCheckedListener(0, this);
        notificationDotsChip = view.findViewById(com.oblelix.zenit.R.id.fragment_misc_features_notification_dots);
        notificationDotsChip.setChecked(NotificationService.instance != null);
        // A click listener is used rather than a checked listener, so setting the chip's state
        // from the service in code does not trigger it.
        notificationDotsChip.setOnClickListener(new ChipClickListener(0, this));
        // Checked listeners are attached only after the chips have been set from preferences, so
        // that initial setup does not fire them.
        widgetsChip.setOnCheckedChangeListener(chipListener);
        hotseatChip.setOnCheckedChangeListener(chipListener);
        hideStatusBarChip.setOnCheckedChangeListener(chipListener);
        hideNavigationBarChip.setOnCheckedChangeListener(chipListener);
    }
}
