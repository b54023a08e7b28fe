/*
 * Caches the views of a swipeable app card row. Construction fails at once with
 * IllegalStateException when the content or action view is missing. The ripple, thumbnail, header
 * and subhead lookups are not checked and may yield null.
 */
package app.sort;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oblelix.zenit.R;
import com.google.android.material.card.MaterialCardView;

public final class CardViewHolder extends RecyclerView.ViewHolder {

    public final View contentView;
    public final View actionView;
    public final View rippleView;
    @SuppressWarnings("WeakerAccess")
    public final MaterialCardView card;
    public final ImageView thumbnail;
    public final TextView header;
    public final TextView subhead;


    public CardViewHolder(View itemView) {
        super(itemView);
        // Cache the important views for easy access later.
        contentView = itemView.findViewById(R.id.swipeable_view_content);
        if (contentView == null) {
            throw new IllegalStateException("The supplied view must contain a view with id R.id.swipeable_view_content");
        }
        actionView = itemView.findViewById(R.id.swipeable_view_action);
        if (actionView == null) {
            throw new IllegalStateException("The supplied view must contain a view with id R.id.swipeable_view_action");
        }
        rippleView = itemView.findViewById(R.id.swipeable_view_ripple);

        // card is the same view as contentView, looked up again as its card type, so the layout
        // must use a MaterialCardView for that id.
        card = itemView.findViewById(R.id.swipeable_view_content);
        thumbnail = itemView.findViewById(R.id.listitem_card_thumbnail);
        header = itemView.findViewById(R.id.listitem_card_header);
        subhead = itemView.findViewById(R.id.listitem_card_subhead);
    }

}
