/*
 * Builds the scanning page's view, gives its icon and animated views to a new ScanTask, wires the
 * stop button to that same task and starts it. onDestroy cancels the task with interruption
 * allowed, so a scan does not outlive the fragment's destruction.
 */
package com.WellaVik.mVaccine.b2b2c.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;
import com.WellaVik.mVaccine.b2b2c.util.StringDecoderB;

// UiScanActivity's scanning page: the app being scanned, a turning sign and a stop button, over a ScanTask.
public final class UiScanningFragment extends Fragment {
    final String tag = UiScanningFragment.class.getSimpleName();
    ScanTask scanTask;

    /**
     * One full turn each second about the view's own centre (0.5, 0.5 relative to itself),
     * repeated without end at even speed, so the sign spins until the animation is cleared.
     */
    Animation createAnimation() {
        Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    /**
     * Resolves a resource id by type and name through the activity, so it needs the fragment
     * attached, as it is during onCreateView.
     */
    private int id(String type, String name) {
        return UiScanActivity.getResourceId(getActivity(), type, name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(id(StringDecoderB.decode(""), StringDecoderB.decode("")), container, false);
        // The views are set on the task before execute(), so they are in place when it starts; the
        // stop listener is given this same task object.
        scanTask = new ScanTask(this);
        scanTask.iconView = (ImageView) root.findViewById(id(StringDecoderB.decode(""), StringDecoderB.decode("")));
        scanTask.animView = root.findViewById(id(StringDecoderB.decode(""), StringDecoderB.decode("")));
        View stopButton = root.findViewById(id(StringDecoderB.decode(""), StringDecoderB.decode("")));
        // A layout without the stop view leaves the page with no way to stop the scan.
        if (stopButton != null) {
            stopButton.setOnClickListener(new StopScanClickListener(scanTask));
        }
        scanTask.execute();
        return root;
    }

    @Override
    public void onDestroy() {
        // scanTask is still null if the view was never created; cancel(true) also interrupts the
        // task's worker while it runs.
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        super.onDestroy();
    }
}
