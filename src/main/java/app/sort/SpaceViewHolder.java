package app.sort;

import android.widget.Space;

import recycler.RecyclerViewHolder;

/**
 * Holder for rows drawn as blank space.
 */
public final class SpaceViewHolder extends RecyclerViewHolder {

    public SpaceViewHolder(Space view) {
        super(view);
    }

}
