/*
 * Holds a widget sort row's label, remove button and drag handle, looked up once when the holder
 * is built so binding never searches the view tree again.
 */
package app.sort;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblelix.zenit.R;

public final class AppWidgetSortViewHolder extends RecyclerView.ViewHolder {

    public final View dragHandle;
    public final ImageButton removeButton;
    public final TextView label;

    public AppWidgetSortViewHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.listitem_app_widget_sort_label);
        removeButton = itemView.findViewById(R.id.listitem_app_widget_sort_remove);
        dragHandle = itemView.findViewById(R.id.listitem_app_widget_sort_drag_thumb);
    }

}
