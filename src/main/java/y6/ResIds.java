package y6;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.TextView;

import common.AppUtils;

// The SDK's resources, found by type and name, and its text style.
public final class ResIds {

    private ResIds() {
    }

    /**
     * The arguments swap order here: name is passed on first, then type.
     */
    public static int id(String type, String name, Context context) {
        return AppUtils.resolveResourceId(name, type, context);
    }

    // Gives a text the theme's primary text colour, or its secondary one.
    public static void applyTheme(Context context, TextView view, boolean primary) {
        // Only one attribute is requested, so its value sits at index 0.
        TypedArray colors = context.obtainStyledAttributes(new int[]{
                primary ? android.R.attr.textColorPrimary : android.R.attr.textColorSecondary});
        try {
            // If the theme has no such colour, the view keeps the one it has.
            if (colors.hasValue(0)) {
                view.setTextColor(colors.getColorStateList(0));
            }
        } finally {
            // The TypedArray is recycled even when reading it throws.
            colors.recycle();
        }
    }
}
