package com.WellaVik.mVaccine.b2b2c;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.WellaVik.mVaccine.b2b2c.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The app's start under Robolectric, its Android host here: launches the launcher screen through its lifecycle and
// prints the views on the screen, or what stops it. A runner, not a test: it asserts nothing, and `mvn test` leaves
// it out (README: the start command).
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        try {
            // setup runs create, start and resume, so a failure in any of them is reported below.
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            System.out.println("MainActivity started; its screen:");
            print(activity.getWindow().getDecorView(), "  ");
        } catch (Throwable stop) {
            System.out.println("MainActivity stopped: " + stop);
            for (Throwable cause = stop.getCause(); cause != null; cause = cause.getCause()) {
                System.out.println("  caused by: " + cause);
            }
            for (StackTraceElement frame : stop.getStackTrace()) {
                // Only frames from the app's own packages are printed, to keep the output short.
                if (frame.getClassName().startsWith("com.WellaVik.")) {
                    System.out.println("  at " + frame);
                }
            }
        }
    }

    /**
     * Prints depth first, indenting two more spaces per level. The id is shown only when one is
     * set.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view.getId() != View.NO_ID ? " #" + view.getId() : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
