/*
 * Static wrappers for StaticLayout.Builder settings and for LayerDrawable layer gravity and size,
 * calls that exist only on newer Android API levels. Each builder setter changes the builder
 * passed in, so a caller gets one from obtainBuilder, applies the setters it needs, then builds
 * the layout itself.
 */
package compat.layout;

import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;

public abstract class TextLayoutCompat {

    public static void setBuilderIncludePad(StaticLayout.Builder builder, boolean value) {
        builder.setIncludePad(value);
    }

    public static void setBuilderEllipsize(StaticLayout.Builder builder, TextUtils.TruncateAt value) {
        builder.setEllipsize(value);
    }

    public static void setBuilderTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDir) {
        builder.setTextDirection(textDir);
    }

    public static StaticLayout.Builder obtainBuilder(CharSequence text, int end, TextPaint paint, int width) {
        // The text always starts at index 0; end is exclusive and width is the layout width in
        // pixels.
        return StaticLayout.Builder.obtain(text, 0, end, paint, width);
    }

    public static void setSecondLayerGravityCenter(LayerDrawable layerDrawable) {
        // Index 1 is the second layer, so the drawable must have at least two layers.
        layerDrawable.setLayerGravity(1, Gravity.CENTER);
    }

    public static void setSecondLayerSize(LayerDrawable layerDrawable, int width, int height) {
        // Gives the second layer a fixed pixel size instead of letting it fill the drawable's
        // bounds.
        layerDrawable.setLayerSize(1, width, height);
    }

    public static void setBuilderHyphenationFrequency(StaticLayout.Builder result, int hyphenationFrequency) {
        result.setHyphenationFrequency(hyphenationFrequency);
    }

    public static void setBuilderAlignment(StaticLayout.Builder result, Layout.Alignment align) {
        result.setAlignment(align);
    }

    public static void setBuilderLineSpacing(StaticLayout.Builder result, float spacingAdd, float spacingMult)  {
        // Each line's height is multiplied by spacingMult and then spacingAdd is added: a 20 px
        // line with mult 1.5 and add 2 becomes 32 px.
        result.setLineSpacing(spacingAdd, spacingMult);
    }

    public static void setBuilderMaxLines(StaticLayout.Builder result, int maxLines)  {
        result.setMaxLines(maxLines);
    }
}
