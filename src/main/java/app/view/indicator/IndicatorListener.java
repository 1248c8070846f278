package app.view.indicator;

import java.util.List;

/**
 * Defines the manipulation callbacks for an indicator.
 */
public interface IndicatorListener {
    void onStart();

    void onAdd(List<IndicatorItem> items);

    void onRemove(List<IndicatorItem> items);

    void onStop();
}
