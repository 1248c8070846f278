/*
 * Draws ShadowRenderer's edge shadow into a 10 by 40 bitmap and checks that it goes from nearly
 * clear at the top to dark at the bottom.
 */
package app.shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric rasterize real pixels, which getPixel below reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowRendererTest {

    @Test
    public void edgeShadowDarkensTowardsTheBottom() {
        Bitmap bitmap = Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888);
        new ShadowRenderer(Color.BLACK).drawEdge(new Canvas(bitmap), new Matrix(), new RectF(0, 0, 10, 40), 0);

        int top = Color.alpha(bitmap.getPixel(5, 0));
        int bottom = Color.alpha(bitmap.getPixel(5, 39));
        // Alpha is read at the middle column: it must be below 10 at row 0 and above 50 at row 39.
        assertTrue("top " + top + " bottom " + bottom, top < 10 && bottom > 50);
        // For black, the fill paint's alpha is 68 out of 255.
        assertEquals(68, Color.alpha(new ShadowRenderer(Color.BLACK).getFillPaint().getColor()));
    }
}
