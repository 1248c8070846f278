/*
 * Declares what a host offers: taking four padding values and a Drawable, and answering whether it
 * is enabled.
 */
package app.shadow;

import android.graphics.drawable.Drawable;

public interface ShadowCallback {

    void setPadding(int left, int top, int right, int bottom);

    void setDrawable(Drawable drawable);

    boolean isEnabled();
}
