package com.elsaro.streaming.UI.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import app.input.PacketSender;
import app.ui.components.StreamTouchListener;

/**
 * The video's frame: keeps the stream's aspect ratio inside the space it is given, and lets the
 * user zoom (pinch, 1x to 3x), pan when zoomed, and tap, which is sent as a touch and a press
 * (StreamTouchListener). The gesture state lives in the public fields the listener works on.
 */
public final class AspectFrameLayout extends FrameLayout {
    /** The stream screen, which the frame re-hides the system bars of after a tap. */
    public interface AspectListener {
    }

    public double aspectRatio;
    public AspectListener tapListener;
    public PacketSender packetSender = new PacketSender();
    public float scale = 1f;
    public float dragStartX, dragStartY;
    public float savedTranslateX, savedTranslateY;
    public float translateX, translateY;
    public float downX, downY;
    public float lastX, lastY;
    /** 1 idle, 2 dragging, 3 pinching. */
    public int touchMode = 1;
    /**
     * This is the size after fitting to the aspect ratio, kept for the touch listener.
     */
    public int viewWidth, viewHeight;

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScaleGestureDetector detector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector d) {
                        // The scale is clamped to 1x–3x. For example, 2.8 × 1.2 = 3.36, which is
                        // kept at 3.
                        scale = Math.max(1f, Math.min(scale * d.getScaleFactor(), 3f));
                        return true;
                    }
                });
        // The touch listener gets the detector and feeds it the events.
        setOnTouchListener(new StreamTouchListener(this, detector));
    }

    public void setAspectListener(AspectListener listener) {
        this.tapListener = listener;
    }

    public void setAspectRatio(double ratio) {
        // A zero, negative or unchanged ratio causes no new layout pass.
        if (ratio > 0 && ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    /** Applies the zoom and pan to the video. */
    public void applyBounds() {
        // Every child gets the same zoom and pan.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(translateX);
            child.setTranslationY(translateY);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The larger side is shrunk so that the video keeps its shape (letterbox or pillarbox).
        if (aspectRatio > 0 && width > 0 && height > 0) {
            // In a 2000x1000 space at ratio 1.5, the width shrinks to 1500 (pillarbox). In
            // 1000x1000, the height becomes 666 (letterbox).
            if (width > height * aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }
            // EXACTLY hands the fitted size to the children, so the video fills the frame.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // With no ratio or an empty size, the given size is kept as it is.
        viewWidth = width;
        viewHeight = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
