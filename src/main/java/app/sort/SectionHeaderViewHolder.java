/*
 * Wraps a header row whose root view must itself be the TextView showing the section title.
 */
package app.sort;

import android.view.View;
import android.widget.TextView;

public final class SectionHeaderViewHolder extends SortViewHolder
{

	public final TextView title;

	public SectionHeaderViewHolder(View itemView)
	{
		super(itemView);
		title = (TextView) itemView;
	}

}
