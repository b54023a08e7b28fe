/*
 * Lets the user reorder saved widgets. Each item is a RankedIndex whose index is an app widget id,
 * shown as a row with the provider's label, a remove button and a drag handle. Drag events arrive
 * through the DragCallbacks methods: onItemMoved reorders the shared items list in place, and
 * onSortConfirmed serializes the whole list, saves it and sets the activity result to OK. The
 * callbacks object must be an ActivitySort, because onSortConfirmed casts it.
 */
package app.sort;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import com.oblelix.zenit.ActivitySort;
import com.oblelix.zenit.R;

import launcher.RankedIndex;

import java.util.List;
import java.util.WeakHashMap;

import util.Utilities;

public final class AppWidgetSortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragCallbacks {

    /**
     * Shared with the caller, so each move made here changes the caller's list directly.
     */
    public final List items;
    public final AppWidgetHostHolder callbacks;
    public final PackageManager packageManager;
    public final AppWidgetManager widgetManager;
    /**
     * Maps each RankedIndex to its label. Weak keys let an entry go once its RankedIndex is no
     * longer referenced elsewhere.
     */
    public final WeakHashMap labelCache;
    public final View.OnTouchListener touchListener;


    public AppWidgetSortAdapter(Context context, List items, AppWidgetHostHolder callbacks, View.OnTouchListener touchListener) {
        packageManager = context.getPackageManager();
        widgetManager = AppWidgetManager.getInstance(context);
        this.items = items;
        this.callbacks = callbacks;
        this.touchListener = touchListener;
        labelCache = new WeakHashMap(items.size());
    }


    @Override public void onSortConfirmed() {
        ActivitySort activity = (ActivitySort) callbacks;
        Utilities.saveWidgets(activity, Utilities.serializeWidgets(items));
        activity.setResult(Activity.RESULT_OK);
    }

    @Override
    public boolean canDrop(RecyclerView.ViewHolder dragged) {
        // Every widget row may be dragged and dropped over.
        return true;
    }

    @Override public void onItemMoved(RecyclerView.ViewHolder originalHolder, RecyclerView.ViewHolder targetHolder) {
        int fromPosition = originalHolder.getAdapterPosition();
        int toPosition = targetHolder.getAdapterPosition();

        //noinspection unchecked
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }


    @Override public int getItemCount() {
        return items.size();
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        AppWidgetSortViewHolder holder = (AppWidgetSortViewHolder) viewHolder;
        RankedIndex rankedIndex = (RankedIndex) items.get(position);

        // Widget labels are cached per entry so the provider is only queried once.
        String label = (String) labelCache.get(rankedIndex);
        if (label == null) {
            // The provider info is looked up with the widget id held in index.
            label = widgetManager.getAppWidgetInfo(rankedIndex.index).loadLabel(packageManager);
            labelCache.put(rankedIndex, label);
        }

        holder.label.setText(label);

        // A new listener is made on each bind, so the button acts on the entry currently bound to
        // this row.
        holder.removeButton.setOnClickListener(new SortListClickListener(this, 2, rankedIndex));
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_app_widget_sort, parent, false);
        AppWidgetSortViewHolder holder = new AppWidgetSortViewHolder(view);
        // Drags begin from the touch listener the caller attached to the handle.
        holder.dragHandle.setOnTouchListener(touchListener);
        return holder;
    }

}
