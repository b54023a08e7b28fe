/*
 * Holds a row whose whole item view is its label, so the view must be a TextView.
 */
package app.sort;

import android.view.View;
import android.widget.TextView;

public final class TextViewHolder extends BaseViewHolder {
    public final TextView label;

    public TextViewHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView;
    }
}
