/*
 * Holds the views of one app row in the sort list: a label showing icon and title, add and remove
 * buttons, and a drag thumb, each looked up once by id when the holder is created.
 */
package app.sort;

import android.view.View;
import android.widget.ImageButton;

import com.oblelix.zenit.R;
import com.oblelix.zenit.view.CompoundTextView;

public final class AppSortViewHolder extends SortViewHolder
{
	public final CompoundTextView label;
	public final ImageButton addButton, removeButton;
	public final View dragThumb;

	public AppSortViewHolder(View itemView)
	{
		super(itemView);
		label = itemView.findViewById(R.id.listitem_app_sort_icon);
		addButton = itemView.findViewById(R.id.listitem_app_sort_add_hotseat);
		removeButton = itemView.findViewById(R.id.listitem_app_sort_remove_hotseat);
		dragThumb = itemView.findViewById(R.id.listitem_app_sort_drag_thumb);
	}
}
