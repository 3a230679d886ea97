/*
 * Receives a failure of the speed test's gateway list request and shows it on the UI thread
 * through ErrorMessageTask with code 7.
 */
package app.ui;

import android.app.Activity;

import app.api.callback.GwAddressCallback;

public final class GatewayCallback implements GwAddressCallback.GwAddressListener {

    public final SpeedTestFragment fragment;

    public GatewayCallback(SpeedTestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(final String errorMessage) {
        Activity activity = fragment.getActivity();
        // When the fragment is no longer attached, getActivity returns null and the error is
        // dropped.
        if (activity != null) {
            activity.runOnUiThread(new app.callbacks.ErrorMessageTask(7, this, errorMessage));
        }
    }
}
