package com.oblelix.zenit.settings;

import a1.k_2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.oblelix.zenit.R;

import r3.ArrayUtils;

/**
 * Other settings. Clicking the wallpaper preference opens the wallpaper chooser.
 */
public class OtherPreferenceFragment extends CustomAdapterPreferenceFragment implements k_2 {

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Activity activity = getActivity();
		if (activity != null)
			activity.setTitle(R.string.pref_category_other);
	}

	@Override
	public final void g0(String rootKey) {
		h0(rootKey, R.xml.settings_other);
		Preference setWallpaperPreference = findPreference("pref_key_set_wallpaper");
		if (setWallpaperPreference != null) {
			setWallpaperPreference.h = this;
		}
	}


	@Override
	public final boolean e(Preference preference) {
		// Returns true for the wallpaper key even when there is no context and nothing opens.
		if ("pref_key_set_wallpaper".equals(preference.n)) {
			if (getContext() != null)
				ArrayUtils.openWallpaperChooser(getContext());
			return true;
		}
		return false;
	}
}
