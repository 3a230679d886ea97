/*
 * Turns the last-session response into a decision for LastSessionCheckFragment. An "EN" status in
 * any case reports the session ended. Otherwise a session for the fragment's app is handled by
 * status: "LI" and "UN" are reported with codes 2 and 1, and "SA" reveals the fragment's content.
 * A session for another app is reported with code 3. Errors fill the fragment's title and message,
 * or go to the crash reporter when the fragment is detached.
 */
package app.ui;

import android.view.View;

import app.crash.CrashReporter;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.elsaro.streaming.network.api.model.LastSession;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class LastSessionCallback implements app.api.callback.LastSessionCallback.LastSessionListener {

    public final LastSessionCheckFragment fragment;

    public LastSessionCallback(LastSessionCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLastSession(LastSession lastSession) {
        String lastSessionId = lastSession.getSessionId();
        // The app id taken from the fragment arguments, compared with the session's app id.
        int appId = fragment.appId;
        if (lastSession.getStatus() != null && lastSession.getStatus().equalsIgnoreCase("EN")) {
            ((CloudActivity.CloudActivityListener) fragment.listener).onSessionEnded();
        } else if (lastSession.getAppId() == appId) {
            // Example: appId 7, session app 7, status "LI" calls onSessionStatus(2, 7, 7,
            // sessionId); a status matching no case does nothing, so the loading dots stay up.
            switch (lastSession.getStatus()) {
                case "LI":
                    ((CloudActivity.CloudActivityListener) fragment.listener).onSessionStatus(2, appId, lastSession.getAppId(), lastSessionId);
                    break;
                case "UN":
                    ((CloudActivity.CloudActivityListener) fragment.listener).onSessionStatus(1, appId, lastSession.getAppId(), lastSessionId);
                    break;
                case "SA":
                    fragment.loadingView.setVisibility(View.GONE);
                    fragment.contentLayout.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            ((CloudActivity.CloudActivityListener) fragment.listener).onSessionStatus(3, appId, lastSession.getAppId(), lastSessionId);
        }
    }

    @Override
    public final void onError(String error) {
        // The views and getString need an attached fragment; detached, the error is only reported.
        if (fragment.isAdded()) {
            fragment.loadingView.setVisibility(View.GONE);
            fragment.titleView.setText(R.string.forbidden);
            Gson gson = (new GsonBuilder())
                    .create();
            String content = fragment.getString(R.string.oops_error);
            // If the body fails to parse or yields no message, the generic oops text is shown;
            // finally clears the detail line and shows the content either way.
            try {
                CommonErrorResponse errorResponse = gson.fromJson(error, CommonErrorResponse.class);
                fragment.messageView.setText(errorResponse.getErrorMessage());
            } catch (Exception e) {
                fragment.messageView.setText(content);
            } finally {
                fragment.detailView.setText("");
                fragment.contentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            CrashReporter.getInstance().report(new Exception("Last Session fragment is not attach to activity"));
        }
    }
}
