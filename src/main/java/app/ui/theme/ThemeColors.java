/*
 * Theme color helpers that resolve attributes through b_2 and blend colors with ColorUtils.
 * blendViewColors resolves two attributes on a view, scales the second one's alpha and composites
 * it over the first.
 */
package app.ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import p2.b_2;

public class ThemeColors {

    public static int resolveAttrData(Context context, int attr, int fallback) {
        TypedValue value = b_2.resolve(context, attr);
        // A null lookup result yields the fallback instead of throwing.
        return value != null ? value.data : fallback;
    }

    public static int resolveAttrByName(Context context, int resid, String attrName) {
        return b_2.resolveOrThrow(context, resid, attrName);
    }

    public static int getViewColor(View view, int attr) {
        return b_2.getColor(view, attr);
    }

    public static int resolveViewAttr(View view, int attr, int fallback) {
        return resolveAttrData(view.getContext(), attr, fallback);
    }

    public static int compositeOver(int background, int foreground) {
        // ColorUtils takes the foreground first, so the arguments are swapped here.
        return androidx.core.graphics.ColorUtils.compositeColors(foreground, background);
    }

    public static int multiplyAlpha(int base, int eff, float factor) {
        // Alpha 200 with factor 0.5 becomes 100 before compositing; a product above 255 makes
        // setAlphaComponent throw IllegalArgumentException.
        return compositeOver(base, androidx.core.graphics.ColorUtils.setAlphaComponent(eff, Math.round(Color.alpha(eff) * factor)));
    }

    public static int blendViewColors(View view, int baseAttr, int eff, float factor) {
        return multiplyAlpha(getViewColor(view, baseAttr), getViewColor(view, eff), factor);
    }

}
