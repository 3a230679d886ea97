package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;

import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.network.api.model.GameInfo;
import com.elsaro.streaming.network.api.request.ResetPasswordRequest;

import app.api.callback.ResendMailCallback;
import app.auth.ForgotPasswordFragment;
import app.callbacks.CloudDialogCallback;
import app.callbacks.DialogDismissListener;
import app.callbacks.StartPresenter;
import app.network.CloudApiHolder;
import app.screen.TimeDialogFragment;

/**
 * One click listener for several screens: the code picks the screen's action, owner is the screen
 * and extra what the action works on.
 */
public final class CancelClickListener implements View.OnClickListener {
    /**
     * These codes are numbered separately from ActionClickListener's, and there is no case 2 here.
     */
    public final int code;
    public final Object owner;
    public final Object extra;

    public CancelClickListener(int code, Object owner, Object extra) {
        this.code = code;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public void onClick(View view) {
        switch (code) {
            case 0: {
                // Before-start, Cancel: back to the game's details.
                ((CloudDialogCallback) ((BeforeStartFragment) owner).listener).activity.openGameDetails();
                break;
            }
            case 1: {
                // Game details of a game under EULA: its install link opens in the browser.
                SessionFragment fragment = ((GameDetailsBinder) owner).owner;
                // Any failure, such as no app that can open the link, shows a snackbar instead of
                // ending the app.
                try {
                    fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((GameInfo) extra).getApplicationLink())));
                } catch (Exception e) {
                    fragment.imageLoader.showSnackbarSafely(fragment.mainLayout, "There are no browse application installed");
                }
                break;
            }
            case 3: {
                // Sends the reset mail again to the e-mail shown and restarts the cooldown.
                ForgotPasswordFragment fragment = (ForgotPasswordFragment) owner;
                StartActivity activity = (StartActivity) fragment.host;
                // The clicked view itself is the button, while extra carries the address.
                fragment.startResendCooldown((Button) view);
                ResendMailCallback callback = new ResendMailCallback();
                callback.listener = new StartPresenter(activity);
                callback.maintenanceHandler = activity;
                // This sends the reset mail again, not the verification mail that
                // ActionClickListener case 5 sends.
                CloudApiHolder.getElsaroApi().resetPassword(new ResetPasswordRequest((String) extra)).enqueue(callback);
                break;
            }
            case 4:
                // Countdown dialog, cancel: the countdown stops and the game is closed.
                ((CountDownTimer) extra).cancel();
                ((DialogDismissListener) ((TimeDialogFragment) owner).listener).onDismiss(true);
                break;
            default:
                break;
        }
    }
}
