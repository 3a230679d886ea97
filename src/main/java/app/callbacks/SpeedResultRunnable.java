/*
 * Shows speed results, with target cast according to mode. Mode 0 takes a StreamErrorHandler and
 * opens the stream status dialog with speed times 60. Any other mode takes a ProgressForwarder and
 * reaches the speed test fragment through its gateway callback. It switches the fragment from the
 * running view to the result card and tips, then rates the connection. Speed and the first
 * gateway's latency each score 0 to 3, both numbers are coloured, and the lower score picks the
 * icon, title and text.
 */
package app.callbacks;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StreamActivity;

import app.gateway.Gateway;
import app.metrics.StreamMetrics;
import app.ui.GatewayCallback;
import app.ui.ProgressForwarder;
import app.ui.SpeedTestFragment;
import app.ui.components.ViewAnimations;

public final class SpeedResultRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final long speed;

    public SpeedResultRunnable(Object target, int mode, long speed) {
        this.mode = mode;
        this.target = target;
        this.speed = speed;
    }

    @Override
    public void run() {
        long speed = this.speed;
        switch (mode) {
            case 0:
                // The cast depends only on the mode, so a mode that does not match the target type
                // throws ClassCastException.
                StreamErrorHandler errorHandler = (StreamErrorHandler) target;
                // The speed is multiplied by 60 before it is passed on, so a speed of 5 becomes
                // 300.
                long t = speed * 60;
                StreamActivity.showStreamStatusDialog(
                        errorHandler.activity,
                        t,
                        null, null, null, null, null, 0);
                break;

            default:
                ProgressForwarder forwarder = (ProgressForwarder) target;
                GatewayCallback callback = forwarder.callback;
                SpeedTestFragment fragment = callback.fragment;
                ViewGroup.LayoutParams params = fragment.tipsView.getLayoutParams();
                // The tips view is collapsed by setting the height to 0 on its current layout
                // params object.
                params.height = 0;
                fragment.runningView.setVisibility(View.GONE);
                fragment.resultCard.setVisibility(View.VISIBLE);
                ViewAnimations.fadeIn(fragment.resultCard, null);
                ViewAnimations.fadeIn(fragment.resultCard, null);
                fragment.tipsContainer.setVisibility(View.VISIBLE);
                ViewAnimations.fadeIn(fragment.tipsContainer, null);
                // Latency comes from the first gateway in the StreamMetrics list, so get(0) throws
                // if the list is empty.
                Gateway gateway = StreamMetrics.getGateways().get(0);
                long latency = gateway.getLatency();

                int speedScore;
                int speedColor;
                // Speed scores 3 at 12,250,000 or more, 2 at 10,500,000 or more, 1 at 8,750,000 or
                // more, and 0 below that. For example, 11,000,000 scores 2 and is shown in the
                // accent colour.
                if (speed >= 12250000L) {
                    speedScore = 3;
                    speedColor = R.color.white;
                } else if (speed >= 10500000L) {
                    speedScore = 2;
                    speedColor = R.color.colorAccent;
                } else if (speed >= 8750000L) {
                    speedScore = 1;
                    speedColor = R.color.colorTextYellow;
                } else {
                    speedScore = 0;
                    speedColor = R.color.colorRed;
                }

                long latencyScore;
                int latencyColor;
                // Latency scores run the other way: 3 at 20 or less, 2 at 40 or less, 1 at 60 or
                // less, and 0 above 60.
                if (latency <= 20) {
                    latencyScore = 3;
                    latencyColor = R.color.white;
                } else if (latency <= 40) {
                    latencyScore = 2;
                    latencyColor = R.color.colorAccent;
                } else if (latency <= 60) {
                    latencyScore = 1;
                    latencyColor = R.color.colorTextYellow;
                } else {
                    latencyScore = 0;
                    latencyColor = R.color.colorRed;
                }

                // the overall rating is the worse of both scores
                int score = (int) Math.min(latencyScore, speedScore);
                // Speed is shown in millions, rounded to the nearest whole number, so 12,600,000
                // shows as 13.
                int bandwidth = Math.round(speed / 1000000.0F);
                fragment.bandwidthText.setText(String.valueOf(bandwidth));
                fragment.bandwidthText.setTextColor(ResourcesCompat.getColor(fragment.context.getResources(), speedColor, null));
                fragment.latencyText.setText(String.valueOf(latency));
                fragment.latencyText.setTextColor(ResourcesCompat.getColor(fragment.context.getResources(), latencyColor, null));

                int icon;
                int title;
                int subtitle;
                // Score 1 maps to bad, 2 to ok and 3 to excellent. Anything else, which can only
                // be 0 here, maps to terrible. For example, speed 11,000,000 (score 2) with
                // latency 50 (score 1) gives 1 and the bad result.
                if (score != 1) {
                    if (score != 2) {
                        if (score != 3) {
                            icon = R.drawable.ic_speed_terrible;
                            title = R.string.speed_result_title_terrible;
                            subtitle = R.string.speed_result_text_terrible;
                        } else {
                            icon = R.drawable.ic_speed_excellent;
                            title = R.string.speed_result_title_excellent;
                            subtitle = R.string.speed_result_text_excellent;
                        }
                    } else {
                        icon = R.drawable.ic_speed_ok;
                        title = R.string.speed_result_title_ok;
                        subtitle = R.string.speed_result_text_ok;
                    }
                } else {
                    icon = R.drawable.ic_speed_bad;
                    title = R.string.speed_result_title_bad;
                    subtitle = R.string.speed_result_text_bad;
                }

                fragment.resultIcon.setImageDrawable(ResourcesCompat.getDrawable(fragment.context.getResources(), icon, null));
                fragment.resultTitle.setText(title);
                fragment.resultText.setText(subtitle);
                break;
        }
    }
}
