/*
 * Handles touches on the stream's AspectFrameLayout and keeps the pan and touch state in the
 * frame's own fields. A press while zoomed in starts a drag that follows the finger, a second
 * finger switches to mode 3, and a release saves the offset. A short single-finger tap becomes a
 * normalized position, which is sent as a JSON move packet followed by two sendPress calls and
 * also sets system UI flags on the StreamActivity. Every event then goes to the scale detector,
 * and the offset is clamped to the zoomed bounds.
 */
package app.ui.components;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.UI.views.AspectFrameLayout;
import com.elsaro.streaming.input.model.TouchPacket;
import com.google.gson.Gson;

import app.input.PacketSender;
import messaging.MessageSender;
import stats.ConnectionState;

public final class StreamTouchListener implements View.OnTouchListener {
    public final AspectFrameLayout aspectFrame;
    public final ScaleGestureDetector scaleDetector;

    public StreamTouchListener(AspectFrameLayout aspectFrame, ScaleGestureDetector scaleDetector) {
        this.aspectFrame = aspectFrame;
        this.scaleDetector = scaleDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        AspectFrameLayout frame = aspectFrame;
        int action = event.getAction();
        // 255 is MotionEvent.ACTION_MASK, which strips the pointer index so that 0, 1, 2, 3, 5 and
        // 6 mean down, up, move, cancel, pointer down and pointer up.
        int actionMasked = action & 255;
        if (actionMasked == 0 || actionMasked == 2) {
            if (actionMasked == 0) {
                if (frame.scale > 1.0f) {
                    frame.touchMode = 2;
                    // The drag origin includes the saved offset: with a saved offset of 100 and a
                    // press at 300 the origin is 200, so a move to 350 gives translateX 150.
                    frame.dragStartX = event.getX() - frame.savedTranslateX;
                    frame.dragStartY = event.getY() - frame.savedTranslateY;
                }
                frame.downX = event.getX(0);
                frame.downY = event.getY(0);
            }
            if (frame.touchMode == 2) {
                frame.translateX = event.getX() - frame.dragStartX;
                frame.translateY = event.getY() - frame.dragStartY;
            }
            frame.lastX = event.getX(0);
            frame.lastY = event.getY(0);
        } else if (actionMasked == 5) {
            frame.touchMode = 3;
        } else if (actionMasked == 1 || actionMasked == 3 || actionMasked == 6) {
            // Any release or cancel stores the current offset for the next drag; the last
            // finger's release or a cancel ends the gesture, so a two-finger touch stays one
            // until then.
            boolean tap = actionMasked == 1 && frame.touchMode != 3;
            if (actionMasked != 6) frame.touchMode = 1;
            frame.savedTranslateX = frame.translateX;
            frame.savedTranslateY = frame.translateY;
            // A single finger's release close to the press point counts as a tap; a cancel or
            // the end of a two-finger touch does not.
            if (tap && Math.abs(frame.downX - frame.lastX) < 20.0f && Math.abs(frame.downY - frame.lastY) < 20.0f) {
                float x = event.getX();
                float width = frame.viewWidth;
                float scaledWidth = frame.scale * width;
                // Maps the touch into 0 to 1 across the zoomed content: width 1000, scale 2, x 500
                // and a saved offset of 200 give (2000 - 1000 - (500 - 500) - 200) / 2000 = 0.4;
                // at scale 1 with no offset the result is x / width.
                float normalizedX = (scaledWidth - scaledWidth / 2.0f - (width / 2.0f - x) - frame.savedTranslateX) / scaledWidth;
                float y = event.getY();
                float height = frame.viewHeight;
                float scaledHeight = frame.scale * height;
                float normalizedY = (scaledHeight - scaledHeight / 2.0f - (height / 2.0f - y) - frame.savedTranslateY) / scaledHeight;
                PacketSender packetSender = frame.packetSender;
                if (packetSender != null) {
                    double touchX = normalizedX;
                    double touchY = normalizedY;
                    ConnectionState.packetCounter++;
                    // The tap point is passed twice, filling both coordinate pairs.
                    TouchPacket packet = new TouchPacket("touchscreen", "move", touchX, touchY, touchX, touchY);
                    try {
                        // A timestamp is added only when the shared counter reaches 20, which then
                        // resets it; all other packets go out with a null time.
                        if (ConnectionState.packetCounter >= 20) {
                            packet.setTime(System.currentTimeMillis());
                            ConnectionState.packetCounter = 0;
                        } else {
                            packet.setTime(null);
                        }
                        MessageSender.send(((Gson) packetSender.gson).toJson(packet));
                    } catch (Exception e) {
                        // the move packet is dropped on failure
                    }
                    // sendPress is called with true and then false after the move, whether or not
                    // the move packet was sent.
                    frame.packetSender.sendPress(true);
                    frame.packetSender.sendPress(false);
                }
                AspectFrameLayout.AspectListener tapListener = frame.tapListener;
                // The tap listener is cast to StreamActivity, and flag value 3846 is set on its
                // decor view on every tap, with or without a sender.
                if (tapListener != null) {
                    ((StreamActivity) tapListener).decorView.setSystemUiVisibility(3846);
                }
            }
        }
        // Every event reaches the scale detector after this method has changed the frame's state,
        // so its callbacks see the mode and offsets already updated for this event.
        this.scaleDetector.onTouchEvent(event);
        int touchMode = frame.touchMode;
        if ((touchMode == 2 && frame.scale >= 1.0f) || touchMode == 3) {
            int width = frame.viewWidth;
            int height = frame.viewHeight;
            // Stops parent views from taking over the gesture while panning or while two fingers
            // are down.
            frame.getParent().requestDisallowInterceptTouchEvent(true);
            // The allowed offset is half of the zoomed overflow: width 1000 at scale 2 gives
            // ((1000 - 500) / 2) * 2 = 500 in either direction; at scale 1 it is 0, which pins the
            // view.
            float maxTranslateX = ((width - (width / frame.scale)) / 2.0f) * frame.scale;
            float maxTranslateY = ((height - (height / frame.scale)) / 2.0f) * frame.scale;
            frame.translateX = Math.min(Math.max(frame.translateX, -maxTranslateX), maxTranslateX);
            frame.translateY = Math.min(Math.max(frame.translateY, -maxTranslateY), maxTranslateY);
            frame.applyBounds();
            return true;
        }
        // Events are always consumed, so this view keeps receiving the rest of the gesture.
        return true;
    }
}
