/*
 * Drives one list with a dock header at position 0, the docked apps at 1 through n, an all-apps
 * header at n + 1, then every app from the sorted list, where n is dockedApps.size(). Docked rows
 * can be dragged and reordered through canDrop and onItemMoved, or removed; all-apps rows offer an
 * add button. Every position mapping is recomputed from dockedApps.size(), so that list must
 * change before the matching notify call. onSortConfirmed stores the final dock order as the
 * hotseat and marks the host's result as OK.
 */
package app.sort;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SortedList;

import com.oblelix.zenit.ActivitySort;
import com.oblelix.zenit.R;
import com.oblelix.zenit.view.CompoundTextView;

import java.util.ArrayList;
import java.util.List;

import launcher.AppInfo;
import util.Utilities;

public final class AppSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragCallbacks
{
	private static final int TYPE_DOCK_APP = 0, TYPE_HEADER = 1;
	/**
	 * Partial-bind marker: passing it as a payload refreshes only the add button of an all-apps
	 * row instead of rebinding the whole row.
	 */
	public static final Object DOCK_PAYLOAD = new Object();

	public final SortHost activity;
	public final SortedList allApps;
	public final List<AppInfo> dockedApps;
	public final View.OnTouchListener dragTouchListener;

	public AppSortAdapter(SortedList allApps, ArrayList<AppInfo> dockedApps, SortHost activity,
				   View.OnTouchListener dragTouchListener)
	{
		this.allApps = allApps;
		this.dockedApps = dockedApps;
		this.activity = activity;
		this.dragTouchListener = dragTouchListener;
	}

	@Override
	public void onSortConfirmed()
	{
		final ActivitySort activitySort = (ActivitySort) activity;

		Utilities.saveHotseat(activitySort, Utilities.serializeComponents(dockedApps));
		activitySort.setResult(Activity.RESULT_OK);
	}

	@Override
	public boolean canDrop(RecyclerView.ViewHolder vholder)
	{
		final int position = vholder.getAdapterPosition();
		// Only docked rows accept a drop; with 3 docked apps, positions 1 to 3 qualify, while the
		// headers at 0 and 4 and the all-apps rows do not.
		return position >= 1 && position <= dockedApps.size();
	}

	@Override
	public void onItemMoved(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder)
	{
		// Subtracting 1 turns adapter positions into dockedApps indices by skipping the dock
		// header at 0.
		final int from = fromHolder.getAdapterPosition() - 1;
		final int to = toHolder.getAdapterPosition() - 1;

		if (from > dockedApps.size() || to > dockedApps.size())
			return;

		// Removing first and then inserting at to leaves the item at index to: moving from 0 to 2
		// in [A, B, C] gives [B, C], then [B, C, A].
		final AppInfo removed = dockedApps.remove(from);
		dockedApps.add(to, removed);
		notifyItemMoved(from + 1, to + 1);
	}

	@Override
	public int getItemCount()
	{
		return 2 + dockedApps.size() + allApps.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return position == 0 || position == dockedApps.size() + 1 ? TYPE_HEADER : TYPE_DOCK_APP;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (position == 0)
		{
			((SectionHeaderViewHolder) holder).title.setText(R.string.list_section_dock);
			return;
		}

		if (position == dockedApps.size() + 1)
		{
			((SectionHeaderViewHolder) holder).title.setText(R.string.list_section_all_apps);
			return;
		}

		if (position >= 1 && position <= dockedApps.size())
		{
			final AppInfo app = dockedApps.get(position - 1);
			final AppSortViewHolder appHolder = (AppSortViewHolder) holder;
			appHolder.label.setText(app.title);
			appHolder.label.setIcon(app.copyIcon());

			appHolder.addButton.setVisibility(View.GONE);
			appHolder.removeButton.setVisibility(View.VISIBLE);
			appHolder.dragThumb.setVisibility(View.VISIBLE);

			// Holders are recycled between docked and all-apps rows, so the unused button's
			// listener is cleared to drop any left from an earlier row.
			appHolder.addButton.setOnClickListener(null);
			appHolder.removeButton.setOnClickListener(new SortListClickListener(this, 4, app));
			return;
		}

		// Maps to an allApps index by skipping both headers and the docked rows: with 3 docked
		// apps, position 6 becomes 6 - 2 - 3 = 1.
		position = position - 2 - dockedApps.size();
		final AppInfo app = (AppInfo) allApps.get(position);
		final AppSortViewHolder appHolder = (AppSortViewHolder) holder;
		appHolder.label.setText(app.title);
		appHolder.label.setIcon(app.copyIcon());

		// INVISIBLE rather than GONE hides the add button of an already docked app while keeping
		// its space in the row.
		appHolder.addButton.setVisibility(dockedApps.contains(app) ? View.INVISIBLE : View.VISIBLE);
		appHolder.removeButton.setVisibility(View.GONE);
		appHolder.dragThumb.setVisibility(View.GONE);

		appHolder.removeButton.setOnClickListener(null);
		appHolder.addButton.setOnClickListener(new AppRowClickListener(this, app, appHolder, 2));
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
		// Only the first payload is examined; headers, docked rows and any bind without
		// DOCK_PAYLOAD fall back to a full bind.
		if (position <= dockedApps.size() + 1 || payload == null || !payload.equals(DOCK_PAYLOAD))
		{
			onBindViewHolder(vholder, position);
			return;
		}

		// The payload only refreshes the add button of an app in the all apps section
		position = position - 2 - dockedApps.size();
		final AppInfo app = (AppInfo) allApps.get(position);
		final AppSortViewHolder appHolder = (AppSortViewHolder) vholder;
		appHolder.addButton.setVisibility(dockedApps.contains(app) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		switch (viewType)
		{
			// Docked and all-apps rows share this view type; the drag thumb's listener is attached
			// once here, and binding decides whether the thumb is shown.
			case TYPE_DOCK_APP:
			{
				final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				final AppSortViewHolder vholder = new AppSortViewHolder(
					inflater.inflate(R.layout.listitem_app_sort, parent, false));
				vholder.label.setDrawableDirection(CompoundTextView.DIRECTION_START);
				vholder.label.setDrawableSize(80);
				vholder.dragThumb.setOnTouchListener(dragTouchListener);
				return vholder;
			}

			case TYPE_HEADER:
			{
				final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
				return new SectionHeaderViewHolder(
					inflater.inflate(R.layout.listitem_section_header, parent, false));
			}
		}
		throw new IllegalArgumentException("Unsupported view type");
	}
}
