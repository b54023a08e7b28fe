package app.sort;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Common base of the header and app rows.
 */
public abstract class SortViewHolder extends RecyclerView.ViewHolder
{

	protected SortViewHolder(View itemView)
	{
		super(itemView);
	}

}
