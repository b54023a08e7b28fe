package app.sort;

import android.view.View;

import recycler.RecyclerViewHolder;

/**
 * Common base, so header and app rows share one cast when binding.
 */
public abstract class SortViewHolder extends RecyclerViewHolder
{

	protected SortViewHolder(View itemView)
	{
		super(itemView);
	}

}
