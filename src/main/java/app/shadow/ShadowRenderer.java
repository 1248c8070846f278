/*
 * Paints soft shadows from one base color at three alpha levels. drawCorner fills a corner with a
 * radial gradient, and drawEdge fills a strip with a vertical linear gradient. Both apply the
 * caller's Matrix only between save and restore. drawEdge always changes the RectF it receives in
 * place, and drawCorner does so for a non-negative sweep. The constructors call setBaseColor, so
 * the colors are set before any drawing.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
    private int darkColor;
    private int midColor;
    private int lightColor;
    private final Path cornerPath = new Path();

    /**
     * These arrays are static, so every instance rewrites the same arrays just before it builds
     * each gradient.
     */
    private static final int[] cornerColors = new int[4];
    private static final int[] edgeColors = new int[3];
    private static final float[] cornerStops = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    private static final float[] edgeStops = new float[]{0.0F, 0.5F, 1.0F};

    private Paint clipPaint;
    private final Paint fillPaint;
    private final Paint cornerPaint;
    private final Paint edgePaint;

    public ShadowRenderer() {
        // -16777216 is 0xFF000000, which is opaque black.
        this(-16777216);
    }

    public ShadowRenderer(int color) {
        this.clipPaint = new Paint();
        this.fillPaint = new Paint();
        // fillPaint must already exist here, because setBaseColor sets its color.
        this.setBaseColor(color);
        // Color 0 is fully transparent.
        this.clipPaint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG; edgePaint then copies this paint's flags and fill style.
        this.cornerPaint = new Paint(4);
        this.cornerPaint.setStyle(Paint.Style.FILL);
        this.edgePaint = new Paint(this.cornerPaint);
    }

    public void drawCorner(Canvas canvas, Matrix matrix, RectF rectF, int cornerRadius, float startAngle, float sweepAngle) {
        boolean flipEdges = sweepAngle < 0.0F;
        Path corner = this.cornerPath;
        int[] colors;
        // A negative sweep reverses the gradient; otherwise the wedge is cut out and the bounds grow by the radius.
        if (flipEdges) {
            colors = cornerColors;
            colors[0] = 0;
            colors[1] = this.lightColor;
            colors[2] = this.midColor;
            colors[3] = this.darkColor;
        } else {
            corner.rewind();
            corner.moveTo(rectF.centerX(), rectF.centerY());
            corner.arcTo(rectF, startAngle, sweepAngle);
            corner.close();
            float wide = (float)(-cornerRadius);
            rectF.inset(wide, wide);
            colors = cornerColors;
            colors[0] = 0;
            colors[1] = this.darkColor;
            colors[2] = this.midColor;
            colors[3] = this.lightColor;
        }

        float radius = rectF.width() / 2.0F;
        // A radius of zero or less would divide by zero below, and RadialGradient refuses it, so
        // nothing is drawn.
        if (radius <= 0) {
            return;
        } else {
            // innerRatio marks where the shadow ring starts. For example, cornerRadius 4 and a
            // 12-wide rect grown to 20 give radius 10, innerRatio 1 - 4/10 = 0.6 and stops {0,
            // 0.6, 0.8, 1}. The dark color then sits at 0.6 and fades to light at the rim.
            float innerRatio = 1.0F - (float)cornerRadius / radius;
            float[] stops = cornerStops;
            stops[1] = innerRatio;
            stops[2] = innerRatio + (1.0F - innerRatio) / 2.0F;
            this.cornerPaint.setShader(new RadialGradient(rectF.centerX(), rectF.centerY(), radius, cornerColors, stops, Shader.TileMode.CLAMP));
            canvas.save();
            canvas.concat(matrix);
            if (!flipEdges) {
                // Excluding the wedge keeps the gradient out of the corner's interior; the later
                // restore removes this clip.
                canvas.clipPath(corner, Region.Op.DIFFERENCE);
                canvas.drawPath(corner, this.clipPaint);
            }

            canvas.drawArc(rectF, startAngle, sweepAngle, true, this.cornerPaint);
            canvas.restore();
        }
    }

    public void drawEdge(Canvas canvas, Matrix matrix, RectF bounds, int horizontalMargin) {
        // Growing the bottom and then shifting up moves only the top edge up by the margin: top
        // 10, bottom 20 and margin 5 become top 5, bottom 20. The gradient then runs from light at
        // the top to dark at the bottom.
        bounds.bottom += horizontalMargin;
        bounds.offset(0.0F, (float)(-horizontalMargin));
        int[] colors = edgeColors;
        colors[0] = this.lightColor;
        colors[1] = this.midColor;
        colors[2] = this.darkColor;
        this.edgePaint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom, colors, edgeStops, Shader.TileMode.CLAMP));
        canvas.save();
        canvas.concat(matrix);
        canvas.drawRect(bounds, this.edgePaint);
        canvas.restore();
    }

    public Paint getFillPaint() {
        return this.fillPaint;
    }

    /**
     * Alphas 68, 20 and 0 out of 255 give the dark, mid and fully transparent light shades; the
     * fill paint takes the dark one.
     */
    public void setBaseColor(int color) {
        this.darkColor = ColorUtils.setAlphaComponent(color, 68);
        this.midColor = ColorUtils.setAlphaComponent(color, 20);
        this.lightColor = ColorUtils.setAlphaComponent(color, 0);
        this.fillPaint.setColor(this.darkColor);
    }
}
