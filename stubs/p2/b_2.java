// Stand-in for the material library's attribute resolver (obfuscated as p2.b_2; served only by Google's Maven
// repository): resolves a theme attribute, as app.ui.theme.ThemeColors calls it.
package p2;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public final class b_2 {

    private b_2() {
    }

    // The attribute's value in the context's theme, or null when the theme does not set it.
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    // The attribute's data; a theme that does not set it is an error naming the asking component.
    public static int resolveOrThrow(Context context, int attr, String component) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(component + " requires a value for the attribute " + attr + " in the theme");
        }
        return value.data;
    }

    // The colour that the view's theme gives the attribute.
    public static int getColor(View view, int attr) {
        TypedValue value = resolve(view.getContext(), attr);
        if (value == null) {
            throw new IllegalArgumentException(view.getClass().getName() + " requires a value for the attribute " + attr + " in the theme");
        }
        return value.resourceId != 0 ? view.getContext().getColor(value.resourceId) : value.data;
    }
}
