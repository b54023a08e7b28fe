package androidx.appcompat.widget;

import android.util.Property;

import com.oblelix.zenit.drawer.LineScrollbar;
import com.oblelix.zenit.drawer.ThumbScrollbar;

import app.launcher.ui.AppIconView;
import app.launcher.ui.ShortcutView;

import icon.PressScaleDrawable;

/**
 * Float properties animated by ObjectAnimator, picked by index. Every setter redraws its target.
 */
public final class y3_2 extends Property<Object, Float> {
    public final int a;

    public y3_2(Class<Float> type, String name, int index) {
        super(type, name);
        this.a = index;
    }

    @Override
    public final Float get(Object target) {
        switch (a) {
            case 8:
                return ((LineScrollbar) target).drawnPageCount;
            case 9:
                return ((ThumbScrollbar) target).drawnPageCount;
            case 10:
                return ((PressScaleDrawable) target).scale;
            case 11:
                return ((AppIconView) target).pendingDotScale;
            case 12:
                return ((ShortcutView) target).dotScaleValue;
            default:
                return 0f;
        }
    }

    @Override
    public final void set(Object target, Float value) {
        float v = value;
        switch (a) {
            case 8:
                ((LineScrollbar) target).drawnPageCount = v;
                ((LineScrollbar) target).invalidate();
                break;
            case 9:
                ((ThumbScrollbar) target).drawnPageCount = v;
                ((ThumbScrollbar) target).invalidate();
                break;
            case 10:
                ((PressScaleDrawable) target).scale = v;
                ((PressScaleDrawable) target).invalidateSelf();
                break;
            case 11:
                ((AppIconView) target).pendingDotScale = v;
                ((AppIconView) target).invalidate();
                break;
            case 12:
                ((ShortcutView) target).dotScaleValue = v;
                ((ShortcutView) target).invalidate();
                break;
        }
    }
}
