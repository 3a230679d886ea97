/*
 * Shows a failed profile request's error on the edit-account screen by parsing the JSON body with
 * the fragment's Gson and putting its message in a snackbar over the fragment's main layout.
 */
package app.ui;

import app.api.callback.UserProfileCallback;

import com.elsaro.streaming.network.api.model.CommonErrorResponse;

public final class EditAccountErrorCallback implements UserProfileCallback.UserProfileListener {

    public EditAccountErrorCallback(EditAccountFragment account) {
        this.fragment = account;
    }

    public final EditAccountFragment fragment;

    @Override
    public final void onError(String error) {
        CommonErrorResponse errorResponse = fragment.gson.fromJson(error, CommonErrorResponse.class);
        fragment.snackbarHelper.showSnackbarSafely(fragment.mainLayout, errorResponse.getErrorMessage());
    }

}
