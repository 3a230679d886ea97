/*
 * Shows a streaming speed result. It reads bandwidth and latency from the arguments, grades each
 * into a color and a level from 0 to 3, then shows an overall icon and title from the lower of the
 * two levels. The context saved in onAttach resolves the colors and drawables. With no arguments
 * both values stay 0, which grades bandwidth red at level 0 and latency green at level 3, so the
 * overall result is level 0.
 */
package app.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;

import app.callbacks.ClickDispatcher;

public class SpeedResultFragment extends Fragment {
    public static final int DEFAULT_VALUE = 0;

    public Context context;

    public interface SpeedResultListener {
    }

    public SpeedResultListener listener;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speed_stream, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // These defaults apply only when there is no arguments bundle, but a bundle that lacks a
        // key also yields 0 from getLong and getInt.
        long band = DEFAULT_VALUE;
        int latency = DEFAULT_VALUE;
        if (getArguments() != null) {
            band = getArguments().getLong("SpeedResultFragmentBand");
            latency = getArguments().getInt("SpeedResultFragmentLatency");
        }

        int bandColorId = R.color.colorTextYellow;
        int risk = 0;
        int bandLevel = 0;

        // Thresholds use the same unit as band: 12,250,000 and up gives level 3, 10,500,000 gives
        // level 2, 8,750,000 gives level 1, and anything lower gives level 0 in red. For example,
        // 11,000,000 fails the first test and passes the second, so it gets level 2.
        if (band >= 12250000) {
            bandColorId = R.color.color_green;
            bandLevel = 3;
        } else if (band >= 1.05 * 1e7) {
            bandColorId = R.color.colorAccent;
            bandLevel = 2;
        } else if (band >= 1.75 * 5e6) {
            bandColorId = R.color.colorTextYellow;
            bandLevel = 1;
        } else {
            bandColorId = R.color.colorRed;
        }

        int latencyColorId = R.color.colorTextYellow;
        int latencyLevel = 0;

        // Latency grades 3 up to 20, 2 up to 40, 1 up to 60 with the yellow default kept, and 0
        // above 60 in red. For example, 45 gets level 1.
        if (latency <= 20) {
            latencyColorId = R.color.color_green;
            latencyLevel = 3;
        } else if (latency <= 40) {
            latencyColorId = R.color.colorAccent;
            latencyLevel = 2;
        } else if (latency <= 60) {
            latencyLevel = 1;
        }  else {
            latencyColorId = R.color.colorRed;
        }

        // the overall rating is the worse of bandwidth and latency
        risk = Math.min(latencyLevel, bandLevel);

        Button okBtn = view.findViewById(R.id.btn_speed_stream_got);
        okBtn.setOnClickListener(new ClickDispatcher(this, 15));

        TextView bandView = view.findViewById(R.id.tv_speed_stream_band);
        TextView latencyView = view.findViewById(R.id.tv_speed_stream_latency);
        ImageView resultIcon = view.findViewById(R.id.iv_speed_result_icon);
        TextView resultTitle = view.findViewById(R.id.tv_speed_result_title);

        try {
            // Shown bandwidth is the value divided by a million and rounded up, so 8,750,000 shows
            // 9 and 10,500,000 shows 11.
            int intBand = (int)Math.ceil(band / 1E06F);
            String bandText = String.valueOf(intBand);
            bandView.setText(bandText);
            // Colors resolve through the context saved in onAttach, with no theme applied.
            bandView.setTextColor(ResourcesCompat.getColor(context.getResources(), bandColorId, null));

            String latencyText = String.valueOf(latency);
            latencyView.setText(latencyText);
            latencyView.setTextColor(ResourcesCompat.getColor(context.getResources(), latencyColorId, null));

            int imageResId;
            int textResId;

            // Levels 3, 2 and 1 each pick their own icon and title, and level 0 falls through to
            // the default terrible result.
            switch (risk) {
                case 3:
                    imageResId = R.drawable.ic_speed_excellent;
                    textResId = R.string.speed_result_title_excellent;
                    break;
                case 2:
                    imageResId = R.drawable.ic_speed_ok;
                    textResId = R.string.speed_result_title_ok;
                    break;
                case 1:
                    imageResId = R.drawable.ic_speed_bad;
                    textResId = R.string.speed_result_title_bad;
                    break;
                default:
                    imageResId = R.drawable.ic_speed_terrible;
                    textResId = R.string.speed_result_title_terrible;
            }

            resultIcon.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), imageResId, null));
            resultTitle.setText(textResId);

        } catch (Exception e) {
        }
    }
}
