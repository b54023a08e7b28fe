/*
 * Neutral-button handler of the drawer grid dialog; it writes -1 to both grid keys.
 */
package com.oblelix.zenit.settings;

import android.content.DialogInterface;

import util.Utilities;

public final class ResetGridListener implements DialogInterface.OnClickListener {
	public final AppDrawerPreferenceFragment.NumberPickerDialogFragment fragment;

	public ResetGridListener(AppDrawerPreferenceFragment.NumberPickerDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Values of 0 or less count as unset, so the dialog then shows its defaults and the
		// summary shows the fitted grid size.
		Utilities.getPrefs(fragment.getActivity()).edit().putInt("pref_key_drawer_custom_rows", -1).apply();
		Utilities.getPrefs(fragment.getActivity()).edit().putInt("pref_key_drawer_custom_columns", -1).apply();
	}
}
