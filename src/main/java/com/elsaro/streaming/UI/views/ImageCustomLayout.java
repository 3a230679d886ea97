package com.elsaro.streaming.UI.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.elsaro.streaming.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * The game details header: a layout that draws the game's banner behind its children, scaled to
 * cover it and centred (centre crop). It is the Picasso Target of the banner load
 * (GameDetailsBinder); until the banner arrives, or when it fails, the header is plain
 * colorPrimaryDark.
 */
public final class ImageCustomLayout extends FrameLayout implements Target {
    private Bitmap bitmap;
    /**
     * One matrix is reused for every draw, so onDraw allocates nothing.
     */
    private final Matrix matrix = new Matrix();

    public ImageCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw unless told otherwise.
        setWillNotDraw(false);
    }

    /**
     * A null bitmap clears the banner and lets the background colour show again.
     */
    public void showBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // The banner may arrive at its full size (it is loaded before layout), so it is scaled
        // here: the larger of the two ratios covers the header, the overflow is cut evenly.
        float scale = Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        // For example, a 1000×500 banner in a 400×300 header has ratios 0.4 and 0.6. At scale 0.6
        // it becomes 600×300 and is shifted left by 100.
        matrix.setScale(scale, scale);
        // postTranslate applies after the scale, so the offsets are in header pixels.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f, (getHeight() - bitmap.getHeight() * scale) / 2f);
        canvas.drawBitmap(bitmap, matrix, null);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        showBitmap(bitmap);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        // Only the background changes; a banner shown earlier is still drawn over it.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // The colour shows while the banner loads; onDraw draws nothing until a bitmap is set.
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
    }
}
