/*
 * Checks that CircleCropTransformation cuts out the centre square of the shorter side and clears
 * the pixels outside the inscribed circle.
 */
package app.ui.components;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric draw real pixels, which the getPixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleCropTransformationTest {

    @Test
    public void avatarBecomesACircleCutFromTheCentreSquare() {
        // left third red, middle blue, right third red: the centre square is all blue
        Bitmap source = Bitmap.createBitmap(90, 30, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        for (int x = 30; x < 60; x++) {
            for (int y = 0; y < 30; y++) {
                source.setPixel(x, y, Color.BLUE);
            }
        }

        Bitmap result = new CircleCropTransformation().transform(source);

        assertEquals(30, result.getWidth());
        assertEquals(30, result.getHeight());
        assertEquals(Color.BLUE, result.getPixel(15, 15));
        // Column 1 at mid-height lies inside the radius-15 circle, so it stays blue.
        assertEquals(Color.BLUE, result.getPixel(1, 15));
        // The corner lies outside the circle and must be fully transparent.
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
    }
}
