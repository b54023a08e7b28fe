/*
 * Bottom sheet that lists app widgets to add. The constructor builds the adapter around the given
 * listener, and onCreateView creates a vertical RecyclerView in code. onViewCreated then attaches
 * the adapter, which is kept in a final field and so lasts as long as the fragment instance.
 */
package com.oblelix.zenit.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sort.AppWidgetsAdapter;

import ui.WidgetAddListener;

public class WidgetAddBottomMenu extends BottomMenu {
	public RecyclerView recyclerView;
	public final AppWidgetsAdapter adapter;

	public WidgetAddBottomMenu(WidgetAddListener listener) {
		adapter = new AppWidgetsAdapter(listener);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Context context = getContext();
		// Without a context no view is created and null is returned.
		if (context == null) return null;
		recyclerView = new RecyclerView(context, null);
		recyclerView.setClipToPadding(false);
		recyclerView.setClipChildren(false);
		recyclerView.setHorizontalScrollBarEnabled(false);
		recyclerView.setVerticalScrollBarEnabled(false);
		// Fixed size lets the list skip re-measuring itself when adapter contents change.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
		return recyclerView;
	}

	@Override
	public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// The adapter is attached only after onCreateView has created the list.
		recyclerView.setAdapter(adapter);
	}
}
