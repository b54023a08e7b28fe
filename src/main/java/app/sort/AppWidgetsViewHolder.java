/*
 * Holds a widget group row's views: the label naming the group and the container whose children
 * the adapter fills with one preview view per widget.
 */
package app.sort;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oblelix.zenit.R;
import com.oblelix.zenit.view.CompoundTextView;

public final class AppWidgetsViewHolder extends RecyclerView.ViewHolder
{
	public final CompoundTextView label;
	public final ViewGroup widgetContainer;

	public AppWidgetsViewHolder(View itemView)
	{
		super(itemView);
		label = itemView.findViewById(R.id.listitem_app_widgets_app_label);
		widgetContainer = itemView.findViewById(R.id.listitem_app_widgets_widget_container);
	}
}
