/*
 * Settings screen for other options: it loads settings_other, sets the activity title, and handles
 * one click, on the set-wallpaper entry, by opening the wallpaper chooser through Utilities.
 */
package com.oblelix.zenit.settings;

import androidx.preference.Preference.OnPreferenceClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.oblelix.zenit.R;

import util.Utilities;

public class OtherPreferenceFragment extends CustomAdapterPreferenceFragment implements OnPreferenceClickListener {

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Activity activity = getActivity();
		if (activity != null)
			activity.setTitle(R.string.pref_category_other);
	}

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.settings_other, rootKey);
		Preference setWallpaperPreference = findPreference("pref_key_set_wallpaper");
		if (setWallpaperPreference != null) {
			setWallpaperPreference.setOnPreferenceClickListener(this);
		}
	}


	@Override
	public final boolean onPreferenceClick(Preference preference) {
		if ("pref_key_set_wallpaper".equals(preference.getKey())) {
			// With no attached context nothing opens, yet the click is still reported as handled.
			if (getContext() != null)
				Utilities.openWallpaperChooser(getContext());
			return true;
		}
		return false;
	}
}
