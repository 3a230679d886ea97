/*
 * Shows a failed message request's error on the edit-account screen: the JSON body is parsed with
 * the fragment's Gson and its message shown in a snackbar over the main layout; the view argument
 * is not kept.
 */
package app.ui;

import android.view.View;

import app.api.callback.MessageCallback;

import com.elsaro.streaming.network.api.model.CommonErrorResponse;

public final class ProfileErrorCallback implements MessageCallback.MessageListener {

    public ProfileErrorCallback(EditAccountFragment account, View view) {
        fragment = account;
    }


    public final EditAccountFragment fragment;

    @Override
    public final void onError(String error) {
        CommonErrorResponse errorResponse = fragment.gson.fromJson(error, CommonErrorResponse.class);
        fragment.snackbarHelper.showSnackbarSafely(fragment.mainLayout, errorResponse.getErrorMessage());
    }

}
