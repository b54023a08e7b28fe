/*
 * Top-level settings screen. It loads settings_main and routes clicks on its entries through one
 * switch on the preference key. Those entries cover the upgrade, contacting the developer,
 * licences, about, sharing, a profile link and choosing the default launcher. The visibility of
 * the upgrade entry follows the billing state: it is set at creation and updated by the refresh
 * and hide callbacks from the base class's billing subscription. The profile entry is made visible
 * only when the app it targets is installed.
 */
package com.oblelix.zenit.settings;

import androidx.preference.Preference.OnPreferenceClickListener;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.oblelix.zenit.Application;
import com.oblelix.zenit.LauncherPickerActivity;
import com.oblelix.zenit.R;

import java.util.ArrayList;

import com.google.android.material.snackbar.Snackbar;

import app.billing.BillingManager;
import util.Utilities;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class MainPreferenceFragment extends CustomAdapterPreferenceFragment implements OnPreferenceClickListener {

	/**
	 * Built once when the class loads. setPackage binds the intent to one app, so resolveActivity
	 * returns null when that app is not installed.
	 */
	public static final Intent instagramIntent;

	static {
		Uri instaUri = Uri.parse("https://instagram.com/_u/example_account");
		instagramIntent = new Intent(Intent.ACTION_VIEW, instaUri);
		instagramIntent.setPackage("com.instagram.android");
	}

	public BillingManager appState;
	public Preference upgradePreference;
	public Snackbar snackbar;
	public View rootView;
	/**
	 * Counts taps on the about entry for this fragment instance, starting again from 0 each time
	 * the fragment is created.
	 */
	public int aboutTapCount = 0;

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rootView = view;
		Activity activity = getActivity();
		if (activity != null)
			activity.setTitle(R.string.launcher_settings);
	}

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.settings_main, rootKey);

		upgradePreference = findPreference("pref_key_upgrade_zenit");
		Preference contactDeveloperPreference = findPreference("pref_key_contact_developer");
		Preference licencesPreference = findPreference("pref_key_licences");
		Preference aboutPreference = findPreference("pref_key_about");
		Preference sharePreference = findPreference("pref_key_share");
		Preference instaPreference = findPreference("pref_key_instagram_link");
		Preference defaultPreference = findPreference("pref_key_default_launcher");
		if (upgradePreference != null)
			upgradePreference.setOnPreferenceClickListener(this);
		if (contactDeveloperPreference != null)
			contactDeveloperPreference.setOnPreferenceClickListener(this);
		if (licencesPreference != null)
			licencesPreference.setOnPreferenceClickListener(this);
		if (aboutPreference != null)
			aboutPreference.setOnPreferenceClickListener(this);
		if (sharePreference != null)
			sharePreference.setOnPreferenceClickListener(this);
		if (instaPreference != null)
			instaPreference.setOnPreferenceClickListener(this);
		if (defaultPreference != null)
			defaultPreference.setOnPreferenceClickListener(this);

		Context context = getActivity();
		if (context != null && instaPreference != null) {
			// This only ever makes the entry visible; when the app is missing, the entry keeps the
			// visibility set in the XML.
			if (context.getPackageManager().resolveActivity(instagramIntent, 0) != null) {
				instaPreference.setVisible(true);
			}
		}

		if (upgradePreference != null) {
			appState = Application.settingsManager;
			// The upgrade entry is shown only once a billing client exists and the upgrade is not
			// owned.
			boolean prepared = appState.billingClient != null;
			upgradePreference.setVisible(prepared && !appState.isUpgradePurchased());
		}
	}

	@Override
	public final void onRefresh() {
		super.onRefresh();
		// Unlike the check at creation, visibility here depends only on the purchase state.
		boolean purchased = appState.isUpgradePurchased();
		if (upgradePreference != null)
			upgradePreference.setVisible(!purchased);
	}

	@Override
	public final void onHide() {
		if (!appState.isUpgradePurchased() && upgradePreference != null)
			upgradePreference.setVisible(true);
	}

	@Override
	public final void onClear() {}


	@Override
	public final boolean onPreferenceClick(Preference preference) {
		switch (preference.getKey()) {
			case "pref_key_contact_developer":
				Utilities.contactDeveloper(getActivity(), rootView);
				return true;
			case "pref_key_default_launcher":
				LauncherPickerActivity.openLauncherSettings(getContext());
				return true;
			// Starts the purchase flow and then breaks, so the method returns false for this key.
			case "pref_key_upgrade_zenit":
				Application.settingsManager
						.launchPurchaseFlow(getActivity(), "zenit_upgrade");
				break;
			case "pref_key_licences":
				// The licences page is loaded from the bundled assets into a WebView built on the
				// application context and shown inside a dialog.
				WebView webView = new WebView(Application.instance);
				webView.loadUrl("file:///android_asset/licences.html");
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
				builder.setTitle(R.string.pref_summary_licences);
				builder.setView(webView);
				builder.show();
				return true;
			case "pref_key_about":
				aboutTapCount++;
				// From the third tap on, each tap dismisses any snackbar still showing and shows a
				// new one, so messages do not pile up.
				if (aboutTapCount >= 3) {
					if (snackbar != null)
						snackbar.dismiss();
					snackbar = Snackbar.make(rootView, R.string.super_settings_activated, Snackbar.LENGTH_SHORT);
					snackbar.show();
				}
				return true;
			case "pref_key_share":
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("*/*");
				shareIntent.putExtra(Intent.EXTRA_TEXT,
						getContext().getString(R.string.app_share_text_format,
								getContext().getString(R.string.play_store_link)));
				// If no activity handles the share intent, the exception is caught and logged
				// instead of closing the screen.
				try {
					startActivity(shareIntent);
				} catch (ActivityNotFoundException exc) {
					exc.printStackTrace();
				}
				return true;
			case "pref_key_instagram_link":

				try {
					startActivity(instagramIntent);
				} catch (ActivityNotFoundException exc) {
					exc.printStackTrace();
				}
				return true;
			default:
				break;
		}
		return false;
	}






	@Override
	public final void onItemsLoaded(ArrayList accounts) {

	}
}
