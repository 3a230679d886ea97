package app.ui.components;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the centre square of a bitmap and draws it as an anti-aliased circle.
 */
public final class CircleCropTransformation implements Transformation {

    @Override
    public final Bitmap transform(Bitmap source) {
        int edgeLength = Math.min(source.getWidth(), source.getHeight());
        int dx = (source.getWidth() - edgeLength) / 2;
        int dy = (source.getHeight() - edgeLength) / 2;
        // The source is recycled only when the crop returned a new bitmap, because otherwise
        // cropped and source are the same object and cropped is still needed.
        Bitmap cropped = Bitmap.createBitmap(source, dx, dy, edgeLength, edgeLength);
        if (cropped != source) {
            source.recycle();
        }
        // The config is read from the crop, which keeps the source's, as the source may be recycled.
        Bitmap result = Bitmap.createBitmap(edgeLength, edgeLength, cropped.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float radius = edgeLength / 2f;
        canvas.drawCircle(radius, radius, radius, paint);
        // The cropped bitmap is recycled once the circle is drawn; the caller receives only the
        // new result.
        cropped.recycle();
        return result;
    }

    @Override
    public final String key() {
        // One fixed key: the crop has no parameters, so every result for a URL is the same.
        return "circle";
    }
}
