/*
 * Replacement for the uCrop library (com.yalantis.ucrop), which is not served: only the members
 * CloudActivity calls. This screen crops at once, without user input: the largest centred part of
 * the picked image with the asked aspect ratio, scaled down to fit the asked maximum size, is
 * written to the output Uri in the asked format and returned as uCrop returns it.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        if (request.hasExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR)) {
            getWindow().setStatusBarColor(request.getIntExtra(UCrop.Options.EXTRA_STATUS_BAR_COLOR, 0));
        }
        try {
            Uri output = request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            Bitmap cropped = crop(request);
            String format = request.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT);
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                // Quality is fixed at 90 here, while uCrop reads it from the compression quality
                // option, whose default is also 90.
                cropped.compress(format != null ? Bitmap.CompressFormat.valueOf(format) : Bitmap.CompressFormat.JPEG, 90, out);
            }
            // uCrop also returns the crop aspect ratio and offsets, but this result leaves them
            // out.
            Intent result = new Intent();
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
            result.putExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, cropped.getWidth());
            result.putExtra(UCrop.EXTRA_OUTPUT_IMAGE_HEIGHT, cropped.getHeight());
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private Bitmap crop(Intent request) throws Exception {
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(request.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) {
            throw new IllegalArgumentException("not an image");
        }
        // Without a ratio the image keeps its own.
        float ratioX = request.getFloatExtra(UCrop.Options.EXTRA_ASPECT_RATIO_X, source.getWidth());
        float ratioY = request.getFloatExtra(UCrop.Options.EXTRA_ASPECT_RATIO_Y, source.getHeight());
        int width = source.getWidth();
        int height = Math.round(width * ratioY / ratioX);
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = Math.round(height * ratioX / ratioY);
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        int maxX = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = request.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        float scale = 1f;
        if (maxX > 0 && maxY > 0) {
            scale = Math.min(1f, Math.min((float) maxX / width, (float) maxY / height));
        }
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }
        return cropped;
    }
}
