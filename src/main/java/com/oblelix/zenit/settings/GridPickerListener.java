/*
 * Positive-button handler of the drawer grid dialog; it stores the values of both number pickers
 * under the drawer rows and columns keys.
 */
package com.oblelix.zenit.settings;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import util.Utilities;

public final class GridPickerListener implements DialogInterface.OnClickListener {
	public final AppDrawerPreferenceFragment.NumberPickerDialogFragment fragment;
	public final NumberPicker rowsPicker;
	public final NumberPicker columnsPicker;

	public GridPickerListener(AppDrawerPreferenceFragment.NumberPickerDialogFragment fragment, NumberPicker rowsPicker, NumberPicker columnsPicker) {
		this.fragment = fragment;
		this.rowsPicker = rowsPicker;
		this.columnsPicker = columnsPicker;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Each key is written in its own applied edit, so AppDrawerPreferenceFragment's change
		// listener can fire once per key. The picker limits keep both values inside the dialog's
		// range.
		Utilities.getPrefs(fragment.getActivity()).edit().putInt("pref_key_drawer_custom_rows", rowsPicker.getValue()).apply();
		Utilities.getPrefs(fragment.getActivity()).edit().putInt("pref_key_drawer_custom_columns", columnsPicker.getValue()).apply();
	}
}
