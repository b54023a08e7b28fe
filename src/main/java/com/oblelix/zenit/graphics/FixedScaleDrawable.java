/*
 * Draws a wrapped drawable scaled by scaleX and scaleY about the centre of its bounds. It starts
 * from an empty ColorDrawable and ignores any XML attributes passed to inflate.
 */
package com.oblelix.zenit.graphics;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.DrawableWrapper;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

public class FixedScaleDrawable extends DrawableWrapper {
    public float scaleX = 0.5f;
    public float scaleY = 0.5f;

    public FixedScaleDrawable() {
        super(new ColorDrawable());
    }

    @Override
    public final void inflate(Resources res, XmlPullParser parser, AttributeSet attrs) {
    }

    @Override
    public final void inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) {
    }

    @Override
    public final void draw(Canvas canvas) {
        final int saveCount = canvas.save();
        // Scaling about the centre of the bounds keeps the content centred: with bounds 0 to 100
        // and a scale of 0.5, it is drawn over 25 to 75.
        canvas.scale(scaleX, scaleY, getBounds().exactCenterX(), getBounds().exactCenterY());
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
