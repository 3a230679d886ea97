/*
 * Shows a titled progress bar whose value animates toward each reported step. onViewCreated must
 * run before showProgress, because it binds the bar and the title view that showProgress writes
 * to.
 */
package app.screen;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;

public class LoaderFragment extends Fragment {

    /**
     * Highest target shown so far, so a lower later request is raised to it: asking for 60 after
     * 70 animates to 70.
     */
    public int lastProgress = 0;

    public ProgressBar progressBar;

    public TextView titleView;

    public final void showProgress(int titleId, int progress) {
        titleView.setText(titleId);

        // the bar never moves backwards
        progress = Math.max(progress, lastProgress);

        // Animates the bar's progress property from its current value to the target over 800 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progress);
        animator.setDuration(800);
        animator.start();
        lastProgress = progress;
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loader, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        progressBar = view.findViewById(R.id.pb_loader);
        titleView = view.findViewById(R.id.tv_progress_title);
    }

}
