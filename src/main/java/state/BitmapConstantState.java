package state;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import icon.BitmapIcon;

/**
 * Drawable constant states, picked by index. 1: a BitmapIcon's state; every new drawable shares
 * the bitmap but has its own bounds and press state.
 */
public final class BitmapConstantState extends Drawable.ConstantState {
    public final int index;
    public final Object target;

    public BitmapConstantState(int index, Object arg) {
        this.index = index;
        this.target = arg;
    }

    @Override
    public final Drawable newDrawable() {
        return new BitmapIcon((Bitmap) target);
    }

    @Override
    public final int getChangingConfigurations() {
        return 0;
    }
}
