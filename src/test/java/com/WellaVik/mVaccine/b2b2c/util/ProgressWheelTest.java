/*
 * Draws a ProgressWheel at 90 into a 200 by 200 bitmap and checks which side of the ring the bar
 * covers.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressWheelTest {

    @Test
    public void barCoversTheSetProgressFromTwelveOClock() {
        ProgressWheel wheel = new ProgressWheel(RuntimeEnvironment.getApplication());
        // An empty text keeps text pixels out of the sampled points.
        wheel.setText("");
        wheel.layout(0, 0, 200, 200);
        wheel.setProgress(90);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(bitmap));

        // a quarter turn clockwise from the top: the bar is drawn at 1:30 and not at 7:30
        int onBar = bitmap.getPixel(155, 45);
        // From the centre at 100,100, point 155,45 lies at +55,-55, which is 45 degrees clockwise
        // from the top and inside the bar. Point 45,155 lies at 225 degrees, outside it.
        int offBar = bitmap.getPixel(45, 155);
        // Off the bar only the rim shows, with alpha 0xAA; on the bar the alpha is higher and the
        // red is lower.
        assertEquals(0xAA, Color.alpha(offBar));
        assertTrue(Color.alpha(onBar) > 0xAA && Color.red(onBar) < Color.red(offBar));
    }
}
