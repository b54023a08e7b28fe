/*
 * Lets the base adapter bind each preference row, then adjusts that row. A locked row is dimmed,
 * and its click opens an upgrade dialog whose positive button is handled by UpgradeClickListener.
 * The notification dots row gets a click that opens a dialog leading on through
 * DialogClickHandler. Every other row stays as the base bound it, but at full opacity.
 */
package com.oblelix.zenit.settings;

import android.app.Activity;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.oblelix.zenit.Application;
import com.oblelix.zenit.R;

import app.workspace.DialogClickHandler;

import upgrade.UpgradeClickListener;

/**
 * The settings list adapter. Premium preferences (CustomAdapterPreferenceFragment
 * .excludedPreferenceKeys) show dimmed while the upgrade is not bought, and a click on them offers
 * the upgrade instead of changing them. The notification dots switch leads to the system's
 * notification access screen, where the listener is turned on or off.
 */
public class SettingsAdapter extends PreferenceGroupAdapter {
    public final Activity activity;

    public SettingsAdapter(Activity activity, PreferenceScreen preferenceScreen) {
        super(preferenceScreen);
        this.activity = activity;
    }

    /**
     * A missing settingsManager counts as not bought, so premium rows stay locked until it exists.
     */
    public static boolean isLocked(Preference preference) {
        return CustomAdapterPreferenceFragment.excludedPreferenceKeys.contains(preference.getKey())
                && (Application.settingsManager == null || !Application.settingsManager.isUpgradePurchased());
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder, int position) {
        // The base binding runs first and sets the row's own click listener on every bind. The
        // listeners below replace it, and recycled rows get a fresh one.
        super.onBindViewHolder(holder, position);
        final Preference preference = getItem(position);
        // When no preference is found for the position, the row is left as the base bound it.
        if (preference == null) return;
        if (isLocked(preference)) {
            holder.itemView.setAlpha(0.5f);
            // Replacing the row's click listener keeps the tap from reaching the preference, so
            // its value does not change.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialAlertDialogBuilder(activity)
                            .setTitle(R.string.dialog_title_upgrade_zenit)
                            .setMessage(R.string.dialog_message_zenit_upgrade_feature)
                            .setPositiveButton(R.string.dialog_button_upgrade_zenit, new UpgradeClickListener(2, activity))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            });
        } else {
            // Rows are recycled, so opacity is reset here. Otherwise a row once bound to a locked
            // preference would stay dimmed.
            holder.itemView.setAlpha(1f);
            if ("pref_key_notification_indicators_enable".equals(preference.getKey())) {
                // This listener replaces the switch's own toggle, so a tap opens the dialog
                // instead of flipping the stored value.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new MaterialAlertDialogBuilder(activity)
                                .setTitle(R.string.dialog_title_notification_access)
                                .setMessage(R.string.dialog_message_notification_access)
                                .setPositiveButton(R.string.open_settings, new DialogClickHandler(2, SettingsAdapter.this))
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    }
                });
            }
        }
    }
}
