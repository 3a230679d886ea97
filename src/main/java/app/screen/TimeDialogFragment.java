/*
 * Shows a timed prompt. Its texts and a duration in milliseconds come from the arguments, a
 * circular bar animates to 100 over that duration, and a countdown timer shows the whole seconds
 * remaining. When the countdown runs out, the listener, cast to DialogDismissListener, receives
 * onDismiss(false). Both buttons get handlers that are passed the timer. onDestroyView cancels
 * that timer, so onViewCreated must have created it first.
 */
package app.screen;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.views.CircleProgressbar;

import app.streaming.ArgKeys;
import app.callbacks.DialogDismissListener;
import app.ui.ActionClickListener;
import app.ui.CancelClickListener;

public class TimeDialogFragment extends Fragment {
    public static final int DEFAULT_VALUE = 0;
    public long duration;
    public String titleText;
    public String contentText;
    public String subText;
    public String okText;
    public String cancelText;

    public TimeDialogListener listener;
    public CountDownTimer timer;

    public interface TimeDialogListener {
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_dialog, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments the duration and texts keep their field values, which are 0 and null
        // unless set elsewhere.
        if (getArguments() != null) {
            duration = getArguments().getLong(ArgKeys.noActivityAction);
            titleText = getArguments().getString(ArgKeys.noActivityTitle);
            contentText = getArguments().getString(ArgKeys.noActivityDesc);
            subText = getArguments().getString(ArgKeys.noActivitySub);
            okText = getArguments().getString(ArgKeys.noActivityBtnOk);
            cancelText = getArguments().getString(ArgKeys.noActivityBtnCancel);
        }

        TextView titleView = view.findViewById(R.id.tv_time_title);
        // Each text replaces the layout's own only when supplied, and a missing key gives null
        // from getString.
        if (this.titleText != null) {
            titleView.setText(this.titleText);
        }

        TextView contentView = view.findViewById(R.id.tv_time_content);
        if (this.contentText != null) {
            contentView.setText(this.contentText);
        }

        TextView subView = view.findViewById(R.id.tv_time_sub);
        if (this.subText != null) {
            subView.setText(this.subText);
        }

        TextView cancelBtn = view.findViewById(R.id.btn_time_cancel);
        if (this.cancelText != null) {
            cancelBtn.setText(this.cancelText);
        }

        TextView okView = view.findViewById(R.id.btn_time_ok);
        if (this.okText != null) {
            okView.setText(this.okText);
        }

        CircleProgressbar progressbar = view.findViewById(R.id.cpb_time);
        // Durations above Integer.MAX_VALUE milliseconds, about 24.8 days, wrap when cast to int.
        int durationMs = (int) this.duration;

        // Animates the bar's progress property from its current value to 100, fast at first and
        // slowing toward the end.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(progressbar, "progress", 100);
        progressAnimator.setDuration(durationMs);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();

        final TextView countView = view.findViewById(R.id.tv_time_count);
        // the countdown ends two seconds before the progress animation
        timer = new CountDownTimer(this.duration - 2000,1000) {
            public void onFinish() {
                // With no listener, the run-out is ignored. A listener that is set must also
                // implement DialogDismissListener for this cast to work.
                if (listener != null) {
                    ((DialogDismissListener) listener).onDismiss(false);
                }
            }

            // Integer division drops the fraction, so 7,999 ms left shows 7. With a 10,000 ms
            // duration the timer runs for 8,000 ms.
            public void onTick(long millisUntilFinished) {
                countView.setText(String.valueOf(millisUntilFinished / 1000));
            }
        };
        // A duration of 2,000 ms or less gives the timer no time to run, so it finishes at once
        // and onFinish is called immediately.
        timer.start();

        okView.setOnClickListener(new ActionClickListener(6, this, timer));
        cancelBtn.setOnClickListener(new CancelClickListener(4, this, timer));

    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // A dialog left without a choice (another screen took its place) counts down no more,
        // so the run-out answer never comes for a view that is gone.
        timer.cancel();
    }
}
