/*
 * Shows one row per widget group, each holding a container of child views, one per widget entry,
 * that is reused and resized across binds. Binding a child clears its old preview, cancels a
 * preview task still loading for another widget, and starts a new WidgetPreviewTask on the shared
 * worker executor. A click reads the entry from the child's tag and dismisses the widget menu. If
 * the launcher supports widgets, it then allocates an id and either binds and configures it
 * directly or asks the user through the system bind activity.
 */
package app.sort;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.oblelix.zenit.ActivityLauncher;
import com.oblelix.zenit.R;
import com.oblelix.zenit.view.WidgetPreviewImageView;

import java.util.List;

import app.launcher.model.Workers;
import app.launcher.ui.AppViewListener;
import app.launcher.ui.WidgetPreviewTask;
import launcher.WidgetGroup;
import launcher.WidgetEntry;

/**
 * One row per WidgetGroup in widgets. Clicking a widget child starts adding that widget.
 */
public final class AppWidgetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{
	public final AppViewListener listener;
	/**
	 * Set from outside; while null the adapter reports no rows.
	 */
	public List<WidgetGroup> widgets;
	/**
	 * Captured in onCreateViewHolder, which runs before a holder is bound, and reused to inflate
	 * child views.
	 */
	public LayoutInflater inflater;

	public AppWidgetsAdapter(AppViewListener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getItemCount()
	{
		return widgets != null ? widgets.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position)
	{
		final AppWidgetsViewHolder holder = (AppWidgetsViewHolder) vholder;
		if (widgets != null)
		{
			final WidgetGroup iconSet = widgets.get(position);

			final List<WidgetEntry> widgetsList = iconSet.widgets;
			// Reuse the child views, adding the missing ones and hiding the extra ones
			int missing = widgetsList.size() - holder.widgetContainer.getChildCount();
			// With 5 children and 3 entries, missing is -2 and children 3 and 4 are hidden; with 7
			// entries, two children are inflated.
			if (missing > 0)
			{
				for (int i = 0; i < missing; i++)
					holder.widgetContainer.addView(inflater
						.inflate(R.layout.listitem_app_widget, holder.widgetContainer, false));
			}
			else if (missing < 0)
			{
				for (int i = widgetsList.size(); i < holder.widgetContainer.getChildCount(); i++)
					holder.widgetContainer.getChildAt(i).setVisibility(View.GONE);
			}

			holder.label.setPackageWithWidgets(iconSet);

			missing = widgetsList.size();
			for (int i = 0; i < missing; i++)
			{
				final ViewGroup vg = (ViewGroup) holder.widgetContainer.getChildAt(i);
				final WidgetEntry info = widgetsList.get(i);

				final WidgetPreviewImageView widgetPreview = vg
					.findViewById(R.id.listitem_app_widget_widget_preview);
				// The image is cleared before the old bitmap is recycled so the view no longer
				// draws it.
				widgetPreview.setImageBitmap(null);

				final Bitmap bitmap = widgetPreview.bitmap;
				if (bitmap != null && !bitmap.isRecycled())
				{
					widgetPreview.bitmap.recycle();
					widgetPreview.bitmap = null;
				}

				// Cancel a preview that is still loading for another widget
				final WidgetPreviewTask task = widgetPreview.previewTask;
				if (task != null && !info.equals(task.info))
				{
					task.cancel(true);
					widgetPreview.previewTask = null;
				}

				final int previewSize = widgetPreview.previewSize;
				// Previews are requested as squares of the view's previewSize.
				widgetPreview.previewTask = new WidgetPreviewTask(widgetPreview, info, previewSize, previewSize);
				widgetPreview.previewTask.executeOnExecutor(Workers.executor);

				((TextView) vg.findViewById(R.id.listitem_app_widget_widget_description))
					.setText(info.label);
				// Children hidden for a smaller group earlier are made visible again when reused.
				vg.setVisibility(View.VISIBLE);
				// onClick reads the entry back from this tag.
				vg.setTag(info);
				vg.setOnClickListener(this);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		inflater = LayoutInflater.from(parent.getContext());
		View itemView = inflater.inflate(R.layout.listitem_app_widgets, parent, false);
		return new AppWidgetsViewHolder(itemView);
	}

	@Override
	public void onClick(View v)
	{
		if (listener == null)
			return;

		final WidgetEntry widget = (WidgetEntry) v.getTag();
		// The listener must be an ActivityLauncher, whose menu, widget host and manager are used
		// directly.
		final ActivityLauncher launcher = (ActivityLauncher) listener;
		launcher.widgetAddMenu.dismiss();
		// When widgets are not supported, the click only dismisses the menu.
		if (launcher.widgetsSupported)
		{
			final int appWidgetId = launcher.appWidgetHost.allocateAppWidgetId();
			if (!launcher.appWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, widget.info.provider))
			{
				// Ask the user for permission to bind the widget
				launcher.startActivityForResult(new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, widget.info.provider)
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER_PROFILE, android.os.Process.myUserHandle()), 500);
			}
			else
			{
				launcher.configureWidget(appWidgetId);
			}
		}
	}
}
