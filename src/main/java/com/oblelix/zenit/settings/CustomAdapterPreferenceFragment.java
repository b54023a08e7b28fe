/*
 * Base class for the settings screens. It supplies a SettingsAdapter for the preference list and
 * subscribes to the billing state in Application.settingsManager, so subclasses can react to its
 * ListCallback events. The subscription is added in onCreate and removed in onDestroy. onRefresh
 * redraws the list, and the other callbacks do nothing unless a subclass overrides them.
 */
package com.oblelix.zenit.settings;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import androidx.recyclerview.widget.RecyclerView;

import com.oblelix.zenit.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import app.billing.BillingManager;
import app.billing.ListCallback;

public abstract class CustomAdapterPreferenceFragment extends PreferenceFragmentCompat implements ListCallback {
	/**
	 * Arrays.asList returns a fixed-size list, so adding or removing keys at run time throws.
	 */
	public static final List<Object> excludedPreferenceKeys = Arrays.asList(
			"pref_key_icon_pack",
			"pref_key_app_launch_circle_reveal",
			"pref_key_hidden_drawer_apps",
			"pref_key_hide_status_bar",
			"pref_key_hide_navigation_bar",
			"pref_key_notification_indicators_size",
			"pref_key_home_button_action"
	);
	public SettingsAdapter adapter;
	public BillingManager hostState;

	@Override
	public final RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
		// Keeps the adapter so onRefresh can redraw it; it stays null until the list is created.
		return adapter = new SettingsAdapter(getActivity(), preferenceScreen);
	}

	@Override
	public final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hostState = Application.settingsManager;
		// The manager holds this fragment only through a weak reference, so its listener entry
		// alone does not keep a destroyed fragment alive.
		hostState.listeners.add(new WeakReference<>(this));
	}

	@Override
	public void onRefresh() {
		// notifies the adapter's observers that the data changed
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onHide() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (hostState != null)
			hostState.removeListener(this);
	}

	@Override
	public void onItemsLoaded(ArrayList accounts) {

	}

	@Override
	public void onClear() {

	}


}
