package androidx.appcompat.widget;

import android.content.Context;

/** AppCompatImageView, the base of the dock's app icons. */
public class e0_2 extends AppCompatImageView {
    public e0_2(Context context) {
        super(context);
    }
}
