/*
 * Theme settings screen. It fills the icon pack list from the icon packs found through the package
 * manager. It applies a new night mode as soon as the theme value changes. On each resume it sets
 * the notification indicator switch to match whether NotificationService is connected.
 */
package com.oblelix.zenit.settings;

import androidx.preference.Preference.OnPreferenceChangeListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.oblelix.zenit.Application;
import com.oblelix.zenit.R;
import com.oblelix.zenit.notification.NotificationService;

import java.util.ArrayList;
import java.util.Objects;

import app.launcher.AppLoadTask;

import launcher.IconPack;

public class ThemePreferenceFragment extends CustomAdapterPreferenceFragment implements OnPreferenceChangeListener {

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Activity activity = getActivity();
		if (activity != null)
			activity.setTitle(R.string.pref_category_theme);
	}

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.settings_theme, rootKey);

		// installed icon packs fill the icon pack list
		ArrayList<IconPack> packs = AppLoadTask.findIconPacks(requireContext().getPackageManager(), null);
		ListPreference themePreference = findPreference(getString(R.string.pref_key_app_theme));
		ListPreference iconPackPreference = findPreference("pref_key_icon_pack");
		// requireNonNull throws right away if the theme preference is missing from the XML.
		Objects.requireNonNull(themePreference).setOnPreferenceChangeListener(this);

		int size = 0;
		if (getContext() != null && iconPackPreference != null) {
			if (packs != null) size = packs.size();
			// Slot 0 holds the "none" choice with the value "", so the packs shift up by one. With
			// 2 packs, both arrays have 3 entries; a null result leaves only "none".
			CharSequence[] names = new CharSequence[size + 1];
			CharSequence[] vals = new CharSequence[size + 1];
			names[0] = getContext().getString(R.string.none);
			vals[0] = "";
			for (int i = 0; i < size; i++) {
				names[i + 1] = packs.get(i).label;
				vals[i + 1] = packs.get(i).packageName;
			}

			iconPackPreference.setEntries(names);
			iconPackPreference.setEntryValues(vals);


			// The empty value makes "none" the default when nothing has been stored yet.
			iconPackPreference.setDefaultValue("");

		}
	}

	/**
	 * The theme value is a night mode (-1 follow system, 1 light, 2 dark). It is also stored as the
	 * int "night_mode" that Application reads at start.
	 */
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		int nightMode;
		try {
			// A value that is not an integer falls back to following the system setting.
			nightMode = Integer.parseInt(String.valueOf(newValue));
		} catch (NumberFormatException e) {
			nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
		}
		PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().putInt("night_mode", nightMode).apply();
		// The mode is saved before it is applied, so the stored and live modes match. Returning
		// true lets the ListPreference save its own value as well.
		AppCompatDelegate.setDefaultNightMode(nightMode);
		return true;
	}

	@Override
	public final void onResume() {
		super.onResume();
		SwitchPreference switchPreference =
				findPreference("pref_key_notification_indicators_enable");
		if (switchPreference != null) {
			// instance is non-null only while the listener is connected, so the switch shows the
			// live connection each time the screen resumes, whatever value it has stored.
			switchPreference.setChecked(NotificationService.instance != null);
		}
	}
}
