package app.callbacks;

import android.view.View;
import android.view.ViewGroup;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;

import stats.ConnectionState;

/**
 * The stream screen's small UI-thread jobs, picked by code: 0 the start watchdog ran out, 1 hide
 * the poor-connection icon, 2 start playback (init) on the first key, 3 the last gamepad left,
 * 4 the loader is done, 5 leave the finished screen, 6 connecting to a gateway, 7 the GL renderer
 * name is read, 8 a key arrived, 9 the screen went off, 10 switch to the reserve gateway.
 */
public final class StreamUiTask implements Runnable {
    public final StreamActivity activity;
    public final int code;

    public StreamUiTask(StreamActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        StreamActivity activity = this.activity;
        switch (code) {
            case 0:
                // No video in 60 s: the stream could not get through.
                if (ConnectionState.connectionStatus == 0) {
                    activity.showErrorDialog(2, "no video timeout");
                }
                return;
            case 1:
                activity.poorConnectionIcon.setVisibility(View.GONE);
                return;
            case 2:
                activity.init();
                return;
            case 3:
                // Back to touch controls: the gamepad button returns, the pad's menu tips go.
                activity.gamepadButton.setVisibility(View.VISIBLE);
                activity.setBottomTipsVisible(false);
                return;
            case 4:
                // The loader has shown its full bar for a second: the video comes through.
                if (activity.fragmentManager != null && !activity.fragmentManager.isDestroyed()) {
                    activity.fragmentManager.beginTransaction().remove(activity.loadingView).commitAllowingStateLoss();
                }
                return;
            case 5:
                // Unlike code 9, this finishes without setting streamEnded.
                activity.finish();
                return;
            case 6:
                // This follows the loader's 30, 60 and 80: it shows 90 while connecting to a
                // gateway and 95 once the key arrives (code 8).
                activity.loadingView.showProgress(R.string.loading_connect, 90);
                return;
            case 7:
                // The GL surface was only there to read the renderer's name.
                if (activity.glSurface != null) {
                    ((ViewGroup) activity.glSurface.getParent()).removeView(activity.glSurface);
                    // Setting this to null makes a second post of code 7 do nothing.
                    activity.glSurface = null;
                }
                return;
            case 8:
                activity.loadingView.showProgress(R.string.loading_connect, 95);
                return;
            case 9:
                // A stream is not kept for a screen that went off; onPause then stores no resume.
                activity.streamEnded = true;
                activity.finish();
                return;
            case 10:
                // Only StreamCallbacks.onConnectionLost posts this, and only after it has counted
                // the retry.
                activity.restartStream();
                return;
            default:
                return;
        }
    }
}
