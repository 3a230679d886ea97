/*
 * Shows a timed notice with a ring that fills over two minutes and a seconds countdown beside it.
 * When the countdown ends, the listener, which must be a CloudSessionRequest, gets a CommandRunner
 * posted to its activity's UI thread. onDestroy cancels both the timer and the animation.
 */
package app.ui;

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

import app.callbacks.ClickDispatcher;
import app.callbacks.CloudSessionRequest;
import app.callbacks.CommandRunner;

public class VmFoundFragment extends Fragment {

    public VmFoundListener listener;
    public CountDownTimer countDownTimer;
    public ObjectAnimator animator;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_vm_found, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        TextView okButton = view.findViewById(R.id.btn_vm_found_ok);

        CircleProgressbar progressBar = view.findViewById(R.id.cpb_time_vm);
        // Animates the view's "progress" property through its setter from its current value to 100
        // over 120000 ms, slowing toward the end.
        animator = ObjectAnimator.ofFloat(progressBar, "progress", 100f);
        animator.setDuration(120000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();

        TextView countDownTime = view.findViewById(R.id.tv_time_count_vm);

        // Runs 118000 ms, 2 s shorter than the ring, ticking about once per second.
        countDownTimer = new CountDownTimer(118000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, rounded down, so 117400 ms shows "117".
                String time = String.valueOf(millisUntilFinished / 1000);
                countDownTime.setText(time);
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    // The listener is required to be a CloudSessionRequest here, or the cast
                    // fails. With no listener, finishing does nothing.
                    CloudSessionRequest request = (CloudSessionRequest) listener;
                    request.activity.runOnUiThread(new CommandRunner(request, 0));
                }
            }
        }.start();

        // The OK tap goes to ClickDispatcher with action 12.
        okButton.setOnClickListener(new ClickDispatcher(this, 12));


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps onFinish from firing after the fragment is destroyed; the
        // ring's animation stops with it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (animator != null) {
            animator.cancel();
        }
    }

    public interface VmFoundListener {
    }

}
