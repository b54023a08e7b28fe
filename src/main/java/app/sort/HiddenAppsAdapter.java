/*
 * Lays out one list as a hidden-apps header at position 0, the hidden apps at 1 through n, an
 * all-apps header at n + 1, then every app from the sorted list, where n is hiddenApps.size(). An
 * app's selected flag marks it as hidden: the constructor seeds hiddenApps with the selected apps
 * in sorted order, and all-apps rows show a hide or an unhide button based on that flag. Binding
 * with VISIBILITY_PAYLOAD refreshes only those two buttons.
 */
package app.sort;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SortedList;

import com.oblelix.zenit.R;
import com.oblelix.zenit.view.CompoundTextView;

import java.util.ArrayList;
import java.util.List;

import launcher.AppInfo;

public final class HiddenAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private static final int TYPE_APP = 0, TYPE_HEADER = 1;
	public static final Object VISIBILITY_PAYLOAD = new Object();

	public final Callback callback;
	/**
	 * Initial capacity of 10; the list grows past it as needed.
	 */
	public final ArrayList<AppInfo> hiddenApps = new ArrayList<>(10);
	public final SortedList allApps;

	public HiddenAppsAdapter(SortedList allApps, Callback callback)
	{
		this.allApps = allApps;
		this.callback = callback;

		final int size = allApps.size();
		for (int i = 0; i < size; i++)
		{
			final AppInfo app = (AppInfo) allApps.get(i);
			if (app.selected)
				hiddenApps.add(app);
		}
	}

	@Override
	public int getItemCount()
	{
		// Two extra items account for the two section headers.
		return 2 + hiddenApps.size() + allApps.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return position == 0 || position == hiddenApps.size() + 1 ? TYPE_HEADER : TYPE_APP;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (position == 0)
		{
			((TextViewHolder) holder).label.setText(R.string.list_section_hidden_drawer_apps);
			return;
		}

		if (position == hiddenApps.size() + 1)
		{
			((TextViewHolder) holder).label.setText(R.string.list_section_all_apps);
			return;
		}

		if (position >= 1 && position <= hiddenApps.size())
		{
			// Rows in the hidden section show only the unhide button; the hide button is gone and
			// its listener cleared so a recycled holder keeps none from an all-apps row.
			final AppInfo app = hiddenApps.get(position - 1);
			final HiddenAppViewHolder appHolder = (HiddenAppViewHolder) holder;
			appHolder.appIcon.setText(app.title);
			appHolder.appIcon.setIcon(app.copyIcon());

			appHolder.hideButton.setVisibility(View.GONE);
			appHolder.unhideButton.setVisibility(View.VISIBLE);

			appHolder.hideButton.setOnClickListener(null);
			appHolder.unhideButton.setOnClickListener(new SortListClickListener(this, 3, app));

			return;
		}

		// With 2 hidden apps, position 4 maps to allApps index 4 - 2 - 2 = 0.
		position = position - 2 - hiddenApps.size();
		final AppInfo app = (AppInfo) allApps.get(position);
		final HiddenAppViewHolder appHolder = (HiddenAppViewHolder) holder;
		appHolder.appIcon.setText(app.title);
		appHolder.appIcon.setIcon(app.copyIcon());

		appHolder.hideButton.setVisibility(app.selected ? View.GONE : View.VISIBLE);
		appHolder.unhideButton.setVisibility(app.selected ? View.VISIBLE : View.GONE);

		// Both buttons get a listener because either may be visible, depending on the app's
		// selected flag.
		appHolder.hideButton.setOnClickListener(new AppRowClickListener(this, app, appHolder, 0));
		appHolder.unhideButton.setOnClickListener(new AppRowClickListener(this, app, appHolder, 1));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position,
								 List payloads)
	{
		final Object payload;
		if (payloads.size() > 0)
		{
			payload = payloads.get(0);
		}
		else
		{
			payload = null;
		}
		// Only the first payload is checked; headers, hidden-section rows and binds without
		// VISIBILITY_PAYLOAD get a full bind.
		if (position <= hiddenApps.size() + 1 || payload == null ||
			!payload.equals(VISIBILITY_PAYLOAD))
		{
			onBindViewHolder(vholder, position);
			return;
		}

		// The payload only refreshes the buttons of an app in the all apps section
		position = position - 2 - hiddenApps.size();
		final AppInfo app = (AppInfo) allApps.get(position);
		final HiddenAppViewHolder appHolder = (HiddenAppViewHolder) vholder;
		appHolder.hideButton.setVisibility(app.selected ? View.GONE : View.VISIBLE);
		appHolder.unhideButton.setVisibility(app.selected ? View.VISIBLE : View.GONE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		switch (viewType)
		{
			// Hidden and all-apps rows share this view type and layout; binding decides which
			// buttons are shown.
			case TYPE_APP:
			{
				final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				final HiddenAppViewHolder vholder = new HiddenAppViewHolder(
					inflater.inflate(R.layout.listitem_hidden_drawer_app, parent, false));
				vholder.appIcon.setDrawableDirection(CompoundTextView.DIRECTION_START);
				vholder.appIcon.setDrawableSize(80);

				return vholder;
			}

			case TYPE_HEADER:
			{
				final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				return new TextViewHolder(
					inflater.inflate(R.layout.listitem_section_header, parent, false));
			}
		}
		throw new IllegalArgumentException("Unsupported view type");
	}
}
