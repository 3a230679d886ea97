/*
 * Replaces the current screen with a modal message once the enqueue request reports a custom
 * message. It clears any snackbar, hides the bottom navigation and swaps in a ModalMessageFragment
 * bound to the activity, and does nothing if the fragment's callback is already null.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.elsaro.streaming.UI.CloudActivity;

import app.api.callback.GsonVoidCallback;
import app.callbacks.CloudModalCallback;

public final class CustomMessageListener implements GsonVoidCallback.GsonVoidListener {
    public final QueueFragment fragment;

    public CustomMessageListener(QueueFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void showCustomMessage() {
        if (fragment.callback != null) {
            CloudActivity activity = ((CloudActivity.QueueListener) fragment.callback).activity;
            activity.notifier.dismiss(activity.mFragmentContainer);
            activity.bottomNav.setVisibility(View.GONE);
            Bundle args = new Bundle();
            args.putInt("CustomMessageFragment", activity.gameId);
            ModalMessageFragment customMsg = new ModalMessageFragment();
            customMsg.setArguments(args);
            customMsg.listener = new CloudModalCallback(activity);
            customMsg.callback = activity;
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state, where commit would throw, at the cost of losing the transaction if that
            // state is later restored.
            activity.mFragmentManager.beginTransaction().replace(activity.fragmentContainerId, customMsg).commitAllowingStateLoss();
        }
    }
}
