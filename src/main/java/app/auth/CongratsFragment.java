/*
 * Runs a short onboarding screen with three stages: a congratulations layout, a sex-choice layout
 * and a date layout. The congratulations layout shows first, and a CommandRunner is posted to run
 * after 2.2 seconds. Tapping a choice button plays a press animation. When the animation ends, the
 * sex layout is swapped for the date layout. The back arrow swaps the two layouts again. Skip and
 * the date check both end onboarding through the host, which must be a StartActivity.
 */
package app.auth;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.callbacks.CommandRunner;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.StartActivity;

public class CongratsFragment extends Fragment implements View.OnClickListener {
    /**
     * Hidden or shown together with dateLayout, so only one of the two stages is visible at a
     * time.
     */
    public ConstraintLayout sexLayout;
    public ConstraintLayout dateLayout;
    public DatePicker datePicker;
    public Button boyButton;
    public Button girlButton;
    public Button nonBinaryButton;
    /**
     * Kept from onAttach and used to load button backgrounds while the animation runs.
     */
    public Context context;
    /**
     * Cast to StartActivity on skip and on date confirmation, so it must hold one before either of
     * those clicks.
     */
    public NavigationHost host;

    /**
     * Shrinks the button to 90% over 100 ms and tints it blue as it starts. When it ends, the
     * stage is switched and the scale and dark background are restored, so the button looks
     * untouched if the user comes back.
     */
    public final void animateButton(final Button button) {
        button.animate().scaleY(0.9f).scaleX(0.9f).setDuration(100).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Drawable background = ResourcesCompat.getDrawable(context.getResources(), R.drawable.sex_btn_blue, null);
                button.setBackground(background);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The stage switch happens only here. On a cancel the Animator still calls
                // onAnimationEnd after onAnimationCancel, so the switch still takes place.
                sexLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
                button.setScaleX(1.0f);
                button.setScaleY(1.0f);
                Drawable newBackground = ResourcesCompat.getDrawable(context.getResources(), R.drawable.sex_btn_dark, null);
                button.setBackground(newBackground);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_congrats, container, false);

        ConstraintLayout congratsLayout = view.findViewById(R.id.cl_congrats);
        sexLayout = view.findViewById(R.id.cl_sex);
        dateLayout = view.findViewById(R.id.cl_date);

        //show initial layout and schedule the next step
        congratsLayout.setVisibility(View.VISIBLE);
        // A Handler made with no looper binds to the thread that creates it, here the main thread,
        // so the runner executes on the UI thread after 2200 ms.
        new Handler().postDelayed(new CommandRunner(this, 5), 2200);

        TextView skipText = view.findViewById(R.id.tv_skip);
        // Draws the skip text underlined so it reads as a link.
        skipText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipText.setOnClickListener(this);

        boyButton = view.findViewById(R.id.btn_sex_boy);
        boyButton.setOnClickListener(this);

        girlButton = view.findViewById(R.id.btn_sex_girl);
        girlButton.setOnClickListener(this);

        nonBinaryButton = view.findViewById(R.id.btn_sex_no);
        nonBinaryButton.setOnClickListener(this);

        datePicker = view.findViewById(R.id.dp_date);

        View backButton = view.findViewById(R.id.ib_back_date);
        backButton.setOnClickListener(this);

        View checkButton = view.findViewById(R.id.ib_check_date);
        checkButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each view sends its clicks here, and the id picks the branch. An id matching none of the
        // branches does nothing.
        if (v.getId() == R.id.tv_skip) {
            ((StartActivity) host).finishOnboarding();

        } else if (v.getId() == R.id.btn_sex_boy) {

            String boyType = getString(R.string.a_boy);
            animateButton(boyButton);

        } else if (v.getId() == R.id.btn_sex_girl) {
            String girlType = getString(R.string.a_girl);
            animateButton(girlButton);

        } else if (v.getId() == R.id.btn_sex_no) {
            String nonBinaryType = getString(R.string.non_binary);
            animateButton(nonBinaryButton);

        } else if (v.getId() == R.id.ib_back_date) {
            sexLayout.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.GONE);

        } else if (v.getId() == R.id.ib_check_date) {


            int day = datePicker.getDayOfMonth();
            // DatePicker months are zero-based, so March reads as 2.
            int month = datePicker.getMonth();
            int year = datePicker.getYear();

            ((StartActivity) host).finishOnboarding();
        }
    }
}
