/*
 * Settings screen for gestures and buttons: it loads settings_gestures and sets the activity title
 * once the view exists, while the base class supplies the adapter and billing callbacks.
 */
package com.oblelix.zenit.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblelix.zenit.R;

public class GesturesPreferenceFragment extends CustomAdapterPreferenceFragment {
	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Activity activity = getActivity();
		if (activity != null)
			activity.setTitle(R.string.pref_category_gestures_and_buttons);
	}

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.settings_gestures, rootKey);
	}
}
