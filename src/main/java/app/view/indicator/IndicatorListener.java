package app.view.indicator;

import java.util.List;

/**
 * Defines the manipulation callbacks for an indicator.
 */
public interface IndicatorListener {
    void onStart();

    void onAdd(List<IndicatorItemState> items);

    void onRemove(List<IndicatorItemState> items);

    void onStop();
}
