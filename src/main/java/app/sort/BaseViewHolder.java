package app.sort;

import android.view.View;

import recycler.RecyclerViewHolder;

public abstract class BaseViewHolder extends RecyclerViewHolder {
    /**
     * Passes a null item view to the superclass.
     */
    protected BaseViewHolder() {
        super(null);
    }

    protected BaseViewHolder(View itemView) {
        super(itemView);
    }
}
