/*
 * Settings screen for the app drawer, where one preference opens a dialog for choosing a custom
 * drawer grid of rows and columns. The dialog saves its picks through GridPickerListener, or -1
 * for both through ResetGridListener, under the two drawer grid keys. The fragment watches those
 * keys and rewrites the preference summary whenever they change. The watcher is registered in
 * onViewCreated and removed in onDestroy. onCreatePreferences fills the summary once by calling
 * the change handler directly.
 */
package com.oblelix.zenit.settings;

import androidx.preference.Preference.OnPreferenceClickListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;

import com.oblelix.zenit.Application;
import com.oblelix.zenit.R;



import app.workspace.WorkspaceMetrics;


import util.Utilities;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class AppDrawerPreferenceFragment extends CustomAdapterPreferenceFragment implements OnPreferenceClickListener,
		SharedPreferences.OnSharedPreferenceChangeListener {
	public Preference gridPreference;

	/**
	 * Builds the grid picker from the fitted workspace metrics and the stored values each time the
	 * dialog is created.
	 */
	public static class NumberPickerDialogFragment extends DialogFragment {
		@Override
		public final Dialog onCreateDialog(Bundle savedInstanceState) {
			final Context context = getActivity();
			int savedRows, savedCols;
			int defaultRows, defaultCols;

			WorkspaceMetrics helper = Application.getWorkspaceMetrics(Application.instance);
			savedRows = Utilities.getPrefs(getActivity()).getInt("pref_key_drawer_custom_rows", -1);
			savedCols = Utilities.getPrefs(getActivity()).getInt("pref_key_drawer_custom_columns", -1);

			// Falls back to 5 rows and 4 columns when the metrics report no fitted size.
			defaultRows = helper.fittedRows > 0 ? helper.fittedRows : 5;
			defaultCols = helper.fittedColumns > 0 ? helper.fittedColumns : 4;

			// Each picker allows two steps either way around the default and never goes below 0.
			// For example, fittedRows 6 gives rows 4 to 8, and fittedRows 1 gives 0 to 3.
			int minRow = Math.max(0, defaultRows - 2);
			int maxRow = defaultRows + 2;
			int minCol = Math.max(0, defaultCols - 2);
			int maxCol = defaultCols + 2;

			// A stored value of 0 or less, including a missing value or the -1 written on reset,
			// counts as unset and shows the default. Any other value is clamped into range, so a
			// stored 10 with a range of 4 to 8 shows 8.
			savedRows = savedRows > 0 ? Utilities.clamp(savedRows, minRow, maxRow) : defaultRows;
			savedCols = savedCols > 0 ? Utilities.clamp(savedCols, minCol, maxCol) : defaultCols;


			@SuppressLint("InflateParams")
			ViewGroup dialogView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_drawer_grid_picker, null);
			TextView defaultsText = dialogView.findViewById(R.id.dialog_drawer_grid_picker_default_config);
			defaultsText.setText(context.getString(R.string.default_drawer_grid,
					defaultRows, defaultCols));
			NumberPicker rowsPicker = dialogView.findViewById(R.id.dialog_drawer_grid_picker_rows_picker);
			NumberPicker colsPicker = dialogView.findViewById(R.id.dialog_drawer_grid_picker_columns_picker);

			// Wrapping is off, so scrolling stops at the ends of the range instead of jumping from
			// max to min.
			rowsPicker.setWrapSelectorWheel(false);
			rowsPicker.setMinValue(minRow);
			rowsPicker.setMaxValue(maxRow);
			colsPicker.setWrapSelectorWheel(false);
			colsPicker.setMinValue(minCol);
			colsPicker.setMaxValue(maxCol);
			// The bounds are set before setValue because NumberPicker clamps a new value to its
			// current min and max.
			rowsPicker.setValue(savedRows);
			colsPicker.setValue(savedCols);

			MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);
			dialogBuilder.setTitle(R.string.pref_title_drawer_grid_size);
			dialogBuilder.setPositiveButton(R.string.done, new GridPickerListener(this, rowsPicker, colsPicker));
			// Cancel has no listener, so closing the dialog leaves the stored grid unchanged.
			dialogBuilder.setNegativeButton(android.R.string.cancel, null);
			// neutral button resets the grid to the defaults
			dialogBuilder.setNeutralButton(R.string.text_default, new ResetGridListener(this));
			dialogBuilder.setView(dialogView);

			return dialogBuilder.create();
		}
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		// Returning true marks the click as handled; other keys return false so the default
		// handling runs.
		if ("pref_key_drawer_custom_grid".equals(preference.getKey())) {
			new NumberPickerDialogFragment()
					.show(getParentFragmentManager(), "grid_size_fragment");
			return true;
		}
		return false;
	}


	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.settings_app_drawer, rootKey);
		gridPreference = findPreference("pref_key_drawer_custom_grid");
		if (gridPreference != null) {
			gridPreference.setOnPreferenceClickListener(this);
			// A null SharedPreferences works here because the handler rereads both values through
			// Utilities.getPrefs. This call fills the summary before any change arrives.
			onSharedPreferenceChanged(null, "pref_key_drawer_custom_rows");
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		Utilities.getPrefs(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Either key triggers a reread of both values.
		if ("pref_key_drawer_custom_rows".equals(key) ||
				"pref_key_drawer_custom_columns".equals(key)) {
			int rows, cols;

			WorkspaceMetrics helper = Application.getWorkspaceMetrics(Application.instance);
			Context context = getActivity();
			rows = Utilities.getPrefs(context).getInt("pref_key_drawer_custom_rows", -1);
			cols = Utilities.getPrefs(context).getInt("pref_key_drawer_custom_columns", -1);

			// Unset values show the fitted metrics here, not the 5 and 4 fallbacks the dialog
			// uses.
			rows = rows > 0 ? rows : helper.fittedRows;
			cols = cols > 0 ? cols : helper.fittedColumns;

			gridPreference.setSummary(context.getString(R.string.pref_summary_drawer_grid_size,
					rows, cols));
		}
	}

	@Override
	public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Activity activity = getActivity();
		if (activity != null)
			activity.setTitle(R.string.pref_category_app_drawer);
		Utilities.getPrefs(getActivity()).registerOnSharedPreferenceChangeListener(this);
	}
}
