package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/** AppCompatTextView, the base of the launcher's icon labels. */
public class j1_2 extends AppCompatTextView {
    public j1_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
