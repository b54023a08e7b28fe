package app.sort;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base, so header and app rows share one cast when binding.
 */
public abstract class SortViewHolder extends RecyclerView.ViewHolder
{

	protected SortViewHolder(View itemView)
	{
		super(itemView);
	}

}
