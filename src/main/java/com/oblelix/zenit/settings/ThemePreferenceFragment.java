package com.oblelix.zenit.settings;

import a1.j_2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.SwitchPreference;

import com.oblelix.zenit.Application;
import com.oblelix.zenit.R;
import com.oblelix.zenit.notification.NotificationService;

import java.util.ArrayList;
import java.util.Objects;

import launcher.IconPack;

/**
 * Theme settings. The icon pack list is filled from the installed packs.
 */
public class ThemePreferenceFragment extends CustomAdapterPreferenceFragment implements j_2 {

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Activity activity = getActivity();
		if (activity != null)
			activity.setTitle(R.string.pref_category_theme);
	}

	@Override
	public final void g0(String rootKey) {
		h0(rootKey, R.xml.settings_theme);

		// installed icon packs fill the icon pack list
		ArrayList<IconPack> packs = Application.model.getIconPacks();
		ListPreference themePreference = findPreference(getString(R.string.pref_key_app_theme));
		ListPreference iconPackPreference = findPreference("pref_key_icon_pack");
		// Throws at once if the theme preference is missing from the XML.
		Objects.requireNonNull(themePreference).g = this;

		int size = 0;
		if (getContext() != null && iconPackPreference != null) {
			// A null pack list leaves only the "none" entry.
			if (packs != null) size = packs.size();
			// Slot 0 is "none" with an empty value, and packs follow shifted by one. Two packs
			// give three entries.
			CharSequence[] names = new CharSequence[size + 1];
			CharSequence[] vals = new CharSequence[size + 1];
			names[0] = getContext().getString(R.string.none);
			vals[0] = "";
			for (int i = 0; i < size; i++) {
				names[i + 1] = packs.get(i).label;
				vals[i + 1] = packs.get(i).packageName;
			}

			iconPackPreference.setEntries(names);
			iconPackPreference.W = vals;


			iconPackPreference.v = "";

		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		SwitchPreference switchPreference =
				findPreference("pref_key_notification_indicators_enable");
		if (switchPreference != null) {
			// Checked only while the notification listener is connected. It is reread on each
			// resume because access can change outside the app.
			switchPreference.setChecked(NotificationService.instance != null);
		}
	}
}
