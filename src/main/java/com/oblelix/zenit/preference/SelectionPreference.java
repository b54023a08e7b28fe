/*
 * Shows a preference as a row of outlined toggle buttons, one per entry, and stores the index of
 * the checked button as an int. init reads the entries from the first attribute in
 * GridAttrs.attrs. onBindViewHolder grows or trims the button group to match the entries and
 * labels each button. It then checks the stored index and attaches a listener that reports changes
 * through persistSelection.
 */
package com.oblelix.zenit.preference;

import androidx.preference.PreferenceViewHolder;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.oblelix.zenit.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;


import app.workspace.GridAttrs;

import com.oblelix.zenit.intro.OptionToggleListener;

@SuppressWarnings("unused")
public class SelectionPreference extends Preference {
	public CharSequence[] entries;

	/**
	 * Does not run init, so entries stays null and binding leaves the group with no buttons.
	 */
	public SelectionPreference(@NonNull Context context) {
		super(context, null);
	}

	public SelectionPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0, 0);
	}

	public SelectionPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr, 0);
		init(context, attrs, defStyleAttr, 0);
	}

	public SelectionPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr, defStyleRes);
	}

	public final void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		setLayoutResource(R.layout.preference_selection);
		// Index 0 in getTextArray is the first attribute of GridAttrs.attrs; the TypedArray is
		// recycled right after that one read.
		TypedArray attributes = context.obtainStyledAttributes(attrs, GridAttrs.attrs, defStyleAttr, defStyleRes);
		entries = attributes.getTextArray(0);
		attributes.recycle();
	}

	@Override
	public final void onBindViewHolder(PreferenceViewHolder holder) {
		super.onBindViewHolder(holder);
		holder.itemView.setBackground(null);

		MaterialButtonToggleGroup materialButtonToggleGroup = holder.itemView.findViewById(R.id.preference_selection_button_group);
		// With selection required, the user cannot uncheck the last checked button, so one value
		// always stays chosen.
		materialButtonToggleGroup.setSelectionRequired(true);

		int numEntries = entries == null ? 0 : entries.length;
		int numViews = materialButtonToggleGroup.getChildCount();
		// A recycled row may still hold buttons built for another list. For example, 3 entries
		// over 5 old buttons removes indices 4 and then 3; removing from the end keeps the lower
		// indices valid.
		if (numEntries > numViews) {
			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			for (; numViews < numEntries; numViews++) {
				materialButtonToggleGroup.addView(
						new MaterialButton(
								getContext(),
								null,
								R.attr.materialButtonOutlinedStyle),
						buttonLayoutParams);
			}
		} else if (numEntries < numViews) {
			for (int i = numViews - 1; i >= numEntries; i--) {
				materialButtonToggleGroup.removeViewAt(i);
			}
		}


		for (int i = 0; i < numEntries; i++) {
			MaterialButton button = (MaterialButton) materialButtonToggleGroup.getChildAt(i);
			// Using the index as the view id lets check(getPersistedInt(0)) select by position. A
			// stored 2 checks the third button, and no stored value checks the first.
			button.setId(i);
			button.setText(entries[i]);
		}

		// A recycled row still holds the listener of the preference it was bound to before.
		materialButtonToggleGroup.clearOnButtonCheckedListeners();
		// check runs before the new listener is attached, so restoring the stored value does not
		// write it back.
		materialButtonToggleGroup.check(getPersistedInt(0));
		OptionToggleListener listener = new OptionToggleListener(2, this);
		materialButtonToggleGroup.addOnButtonCheckedListener(listener);
	}

	/** Called by the toggle group's checked-button listener. */
	public final void persistSelection(int value) {
		persistInt(value);
	}
}
