/*
 * Shared base for this package's view holders; it passes the item view straight to
 * RecyclerView.ViewHolder.
 */
package app.sort;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    protected BaseViewHolder() {
        super(null);
    }

    protected BaseViewHolder(View itemView) {
        super(itemView);
    }
}
