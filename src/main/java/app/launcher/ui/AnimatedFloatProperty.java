/*
 * Maps an index to one float field of a scrollbar, press-scale drawable or icon view, so an
 * ObjectAnimator can read and write it by name. get returns the stored field, and set stores the
 * new value and then asks for a redraw. The index fixed at construction decides which type the
 * target is cast to, so a target of another type throws ClassCastException.
 */
package app.launcher.ui;

import android.util.Property;

import com.oblelix.zenit.drawer.LineScrollbar;
import com.oblelix.zenit.drawer.ThumbScrollbar;

import icon.PressScaleDrawable;

/**
 * Float properties animated by ObjectAnimator, picked by index. Every setter redraws its target.
 */
public final class AnimatedFloatProperty extends Property<Object, Float> {
    /**
     * Only 8 to 12 select a field.
     */
    public final int index;

    public AnimatedFloatProperty(Class<Float> type, String name, int index) {
        super(type, name);
        this.index = index;
    }

    @Override
    public final Float get(Object target) {
        switch (index) {
            case 8:
                return ((LineScrollbar) target).drawnPageCount;
            case 9:
                return ((ThumbScrollbar) target).drawnPageCount;
            case 10:
                return ((PressScaleDrawable) target).scale;
            case 11:
                return ((AppIconView) target).dotScale;
            case 12:
                return ((ShortcutView) target).dotScale;
            // Any other index reads as 0.
            default:
                return 0f;
        }
    }

    @Override
    public final void set(Object target, Float value) {
        // Unboxing a null value throws NullPointerException.
        float v = value;
        // Any index outside 8 to 12 stores nothing and asks for no redraw.
        switch (index) {
            case 8:
                ((LineScrollbar) target).drawnPageCount = v;
                ((LineScrollbar) target).invalidate();
                break;
            case 9:
                ((ThumbScrollbar) target).drawnPageCount = v;
                ((ThumbScrollbar) target).invalidate();
                break;
            // A Drawable has no invalidate(), so invalidateSelf asks its callback to redraw it.
            case 10:
                ((PressScaleDrawable) target).scale = v;
                ((PressScaleDrawable) target).invalidateSelf();
                break;
            case 11:
                ((AppIconView) target).dotScale = v;
                ((AppIconView) target).invalidate();
                break;
            case 12:
                ((ShortcutView) target).dotScale = v;
                ((ShortcutView) target).invalidate();
                break;
        }
    }
}
