/*
 * Holds an indicator view's position, count, label, mode, visibility and animating flag while view
 * state is saved and restored. writeToParcel writes these fields after the superclass state, and
 * the Parcel constructor reads them back in that same order, so the two must change together.
 */
package app.view.indicator;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class IndicatorSavedState extends View.BaseSavedState {
    /**
     * Android calls this creator to rebuild saved state from a Parcel.
     */
    public static final Parcelable.Creator<IndicatorSavedState> CREATOR = new Parcelable.Creator<IndicatorSavedState>() {
        @Override
        public IndicatorSavedState createFromParcel(Parcel in) {
            return new IndicatorSavedState(in);
        }

        @Override
        public IndicatorSavedState[] newArray(int size) {
            return new IndicatorSavedState[size];
        }
    };
    private final String label;
    private final int position;
    private final int count;
    private final boolean animating;
    private final int mode;
    private final boolean visible;

    IndicatorSavedState(Parcelable superState, int position, int count, String label, int mode, boolean visible, boolean animating) {
        super(superState);
        this.position = position;
        this.count = count;
        this.label = label;
        this.mode = mode;
        this.visible = visible;
        this.animating = animating;
    }

    /**
     * Constructor called from {@link #CREATOR}
     */
    private IndicatorSavedState(Parcel in) {
        super(in);

        position = in.readInt();
        count = in.readInt();
        label = in.readString();
        mode = in.readInt();
        // The booleans travel as boxed values through writeValue, so they are read back with
        // readValue and unboxed.
        visible = (Boolean) in.readValue(null);
        animating = (Boolean) in.readValue(null);
    }

    public int getPosition() {
        return position;
    }

    public int getCount() {
        return count;
    }

    public boolean isAnimating() {
        return animating;
    }

    public int getMode() {
        return mode;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Reports the visible field.
     */
    public boolean isEnabled() {
        return visible;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(position);
        dest.writeInt(count);
        dest.writeString(label);
        dest.writeInt(mode);
        dest.writeValue(visible);
        dest.writeValue(animating);
    }
}
