package app.ui;

import android.animation.ValueAnimator;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ImageView;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.model.GameInfo;
import com.elsaro.streaming.network.api.request.ResetPasswordRequest;

import app.api.callback.ResendMailCallback;
import app.api.callback.PasswordResetCallback;
import app.callbacks.CloudDialogCallback;
import app.callbacks.DialogDismissListener;
import app.auth.ForgotPasswordFragment;
import app.callbacks.StartPresenter;
import app.filter.FilterHolder;
import app.ui.components.FilterSettings;
import app.network.CloudApiHolder;
import app.screen.TimeDialogFragment;

/**
 * One click listener for several screens: the code picks the screen's action, owner is the screen
 * and extra what the action works on.
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * The code, owner and extra are fixed together for each screen. If the owner and extra types
     * don't match the code, the casts in onClick throw ClassCastException.
     */
    public final int code;
    public final Object owner;
    public final Object extra;

    public ActionClickListener(int code, Object owner, Object extra) {
        this.code = code;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0: {
                // Before-start, Launch: a ticked "don't show again" keeps the screen off from now
                // on; then the last-session check.
                CloudActivity activity = ((CloudDialogCallback) ((BeforeStartFragment) owner).listener).activity;
                // An unticked box changes nothing and never sets the preference back to true.
                if (((CheckBox) extra).isChecked()) {
                    activity.preferences.putBoolean("ShowBefore", false);
                }
                activity.openSessionPicker();
                break;
            }
            case 1: {
                // Filter screen: every filter back to off, every chip and icon deselected.
                FilterFragment fragment = (FilterFragment) owner;
                FilterSettings filter = FilterHolder.getFilter();
                // -1 marks each filter as unset.
                filter.platform = -1;
                filter.genre = -1;
                filter.type = -1;
                filter.sort = -1;
                // extra supplies one more row besides the seven taken from the fragment.
                for (LinearLayout row : new LinearLayout[]{fragment.sortRow1, fragment.sortRow2, fragment.genreRow1,
                        fragment.genreRow2, fragment.genreRow3, fragment.platformRow1, fragment.platformRow2, (LinearLayout) extra}) {
                    fragment.restoreSelections(row);
                }
                // Nothing is selected any more, so the clear button is turned off.
                fragment.disableClear();
                break;
            }
            case 2: {
                // Game details, Play: the same start as a "play" link (GameSubscriptionOpener): the
                // subscription check with the game and its first platform.
                SessionFragment fragment = (SessionFragment) owner;
                GameInfo game = (GameInfo) extra;
                // A game with an empty platform list is opened with platform 0.
                int platformId = !game.getPlatform().isEmpty() ? game.getPlatform().get(0) : 0;
                ((CloudActivity) fragment.listener).openSubscription(game.getId(), platformId);
                break;
            }
            case 3: {
                // Speed test tips: the panel grows from 0 to its full height, the page scrolling
                // along (ScrollAnimationListener), and the arrow turns up; a second tap folds it.
                SpeedTestFragment fragment = (SpeedTestFragment) owner;
                // Any height above 0 counts as open, even partway through opening, so a tap then
                // folds the panel back.
                boolean open = fragment.tipsView.getHeight() > 0;
                // The panel is measured at the container's width with unlimited height, which
                // gives its full height even while it is collapsed.
                fragment.tipsView.measure(View.MeasureSpec.makeMeasureSpec(fragment.tipsContainer.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int fullHeight = fragment.tipsView.getMeasuredHeight();
                // Folding starts from the current height rather than the full height, so the panel
                // does not jump.
                ValueAnimator animator = ValueAnimator.ofInt(open ? fragment.tipsView.getHeight() : 0, open ? 0 : fullHeight);
                animator.setDuration(300L);
                // The listener gets the target height: 0 when folding, fullHeight when opening.
                animator.addUpdateListener(new ScrollAnimationListener(fragment, open ? 0 : fullHeight));
                animator.start();
                ((ImageView) extra).animate().rotation(open ? 0f : 180f).setDuration(300L).start();
                break;
            }
            case 4: {
                // Forgot password: the reset mail goes to a valid e-mail only.
                ForgotPasswordFragment fragment = (ForgotPasswordFragment) owner;
                String email = ((EditText) extra).getText().toString().trim();
                // The text is trimmed first, so spaces around a valid address do not fail the
                // check.
                if (!fragment.validator.isValidEmail(email)) {
                    fragment.validator.showSnackbar(R.string.error_email_valid, fragment.cl_forgot_password);
                    // No request is sent and activity.email is left as it was.
                    return;
                }
                StartActivity activity = (StartActivity) fragment.host;
                // Kept on the activity so that case 5 can resend to the same address.
                activity.email = email;
                PasswordResetCallback callback = new PasswordResetCallback();
                callback.listener = activity;
                // The activity receives both the reply and any maintenance redirect.
                callback.maintenanceHandler = activity;
                CloudApiHolder.getElsaroApi().resetPassword(new ResetPasswordRequest(email)).enqueue(callback);
                break;
            }
            case 5: {
                // Sends the sign-up confirmation mail again and restarts the button's cooldown.
                ForgotPasswordFragment fragment = (ForgotPasswordFragment) owner;
                StartActivity activity = (StartActivity) fragment.host;
                // The cooldown starts before the request is sent, whatever the reply turns out to
                // be.
                fragment.startResendCooldown((Button) extra);
                ResendMailCallback callback = new ResendMailCallback();
                callback.listener = new StartPresenter(activity);
                callback.maintenanceHandler = activity;
                // The address is the one that case 4 stored on the activity.
                CloudApiHolder.getElsaroApi().resendVerification(new ResetPasswordRequest(activity.email)).enqueue(callback);
                break;
            }
            // This passes onDismiss(false), while CancelClickListener case 4 passes true; the flag
            // is what separates waiting from closing.
            case 6:
                // Countdown dialog, OK: the countdown stops and the stream is waited for, as when it
                // runs out.
                ((CountDownTimer) extra).cancel();
                ((DialogDismissListener) ((TimeDialogFragment) owner).listener).onDismiss(false);
                break;
            // Unknown codes do nothing.
            default:
                break;
        }
    }
}
