/*
 * Wraps an empty Space view for list rows that draw nothing.
 */
package app.sort;

import android.widget.Space;

import androidx.recyclerview.widget.RecyclerView;

public final class SpaceViewHolder extends RecyclerView.ViewHolder {

    public SpaceViewHolder(Space view) {
        super(view);
    }

}
