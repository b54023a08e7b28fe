/*
 * Holds the icon and the hide and unhide buttons of a hidden-apps row, looked up once at
 * construction.
 */
package app.sort;

import android.view.View;
import android.widget.ImageButton;

import com.oblelix.zenit.R;
import com.oblelix.zenit.view.CompoundTextView;

public final class HiddenAppViewHolder extends BaseViewHolder {

    public final CompoundTextView appIcon;
    public final ImageButton hideButton;
    public final ImageButton unhideButton;

    public HiddenAppViewHolder(View itemView) {
        super(itemView);
        appIcon = itemView.findViewById(R.id.listitem_hidden_drawer_app_icon);
        hideButton = itemView.findViewById(R.id.listitem_hidden_drawer_app_hide);
        unhideButton = itemView.findViewById(R.id.listitem_hidden_drawer_app_unhide);
    }

}
