/*
 * Checks that OPLifeCycleObsever reports true to its consumer exactly once across a start followed
 * by a stop. The events are driven through the adapter that the lifecycle library itself uses.
 */
package com.dalleria.common.lifecycle;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OPLifeCycleObseverTest {

    @Test
    public void goingToTheBackgroundIsToldOnStopOnly() {
        List<Boolean> told = new ArrayList<>();
        OPLifeCycleObsever observer = new OPLifeCycleObsever(told::add);
        // A minimal owner whose lifecycle is null, since only the events matter here.
        LifecycleOwner owner = () -> null;

        Lifecycling.lifecycleEventObserver(observer).onStateChanged(owner, Lifecycle.Event.ON_START);
        Lifecycling.lifecycleEventObserver(observer).onStateChanged(owner, Lifecycle.Event.ON_STOP);

        assertEquals(List.of(true), told);
    }
}
