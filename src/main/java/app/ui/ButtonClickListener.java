/*
 * Handles three click actions on the account-editing screen, chosen by the action code given at
 * construction. Code 0 acts as back navigation, code 1 opens the gender picker and wires its
 * buttons, and any other code sends a password change request built from the screen's inputs. All
 * state it reads or changes lives on the shared EditAccountFragment. rootView is the layout that
 * holds the gender buttons and the password-repeat field.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.network.api.request.ChangePasswordRequest;

import app.api.callback.MessageCallback;
import app.callbacks.DigitUtils;
import app.network.CloudApiHolder;

public final class ButtonClickListener implements View.OnClickListener {

    /** Selects which click action this listener performs. */
    public final int action;
    public final EditAccountFragment screen;
    public final View rootView;

    public ButtonClickListener(EditAccountFragment screen, View rootView, int action) {
        this.action = action;
        this.screen = screen;
        this.rootView = rootView;
    }

    @Override
    public final void onClick(final View v) {
        View view = this.rootView;
        switch (action) {
            case 0:
                // The mapped edit mode decides where back goes: index 0 switches the bottom
                // navigation to the profile tab, 1 and 2 return to the edit menu, and any other
                // index does nothing.
                switch (DigitUtils.toIndex(screen.editMode)) {
                    case 0:
                        // Without a navigator the click is ignored; when a navigator is set it
                        // must be a CloudActivity, or the cast throws.
                        if (screen.navigator != null) {
                            ((CloudActivity) screen.navigator).bottomNav.setSelectedItemId(R.id.bm_profile);
                        }
                        return;
                    case 1:
                    case 2:
                        screen.showEditMode();
                        return;
                    default:
                        return;
                }
            case 1:
                // Mode 3 is stored before anything else, so a later back click (action 0) sees the
                // new mode.
                screen.editMode = 3;
                screen.showLoading();
                screen.actionTitle.setText(R.string.gender);
                screen.sexSection.setVisibility(View.VISIBLE);
                // The buttons are looked up and given fresh listeners each time the picker opens,
                // and the values 1 and 2 are passed to those listeners as they are.
                screen.maleButton = view.findViewById(R.id.btn_ep_sex_boy);
                screen.maleButton.setOnClickListener(new GenderClickListener(screen, 1));
                screen.femaleButton = view.findViewById(R.id.btn_ep_sex_girl);
                screen.femaleButton.setOnClickListener(new AvatarGenderClickListener(screen, 2));
                screen.nonbinaryButton = view.findViewById(R.id.btn_ep_sex_no);
                // The "no" button uses GenderClickListener with value 2.
                screen.nonbinaryButton.setOnClickListener(new GenderClickListener(screen, 2));
                return;
            default:
                // Replies arrive asynchronously: errors go to ProfileErrorCallback and the
                // maintenance case goes to ForwardingCallback kind 2.
                MessageCallback callback = new MessageCallback();
                callback.listener = new ProfileErrorCallback(screen, view);
                callback.maintenanceHandler = new ForwardingCallback(screen, 2);

                ChangePasswordRequest data = new ChangePasswordRequest();
                data.setOld_password(screen.currentPasswordInput.getText().toString());
                data.setNew_password(screen.newPasswordInput.getText().toString());
                // The repeat field is found in rootView at click time, while the other two inputs
                // are fields of the screen.
                data.setNew_password_confirmation(((EditText) view.findViewById(R.id.et_profile_password_repeat)).getText().toString());

                CloudApiHolder.getTokenApi()
                        .changePassword(data)
                        .enqueue(callback);
                // The keyboard is hidden right after the request is queued, without waiting for
                // the reply.
                screen.snackbarHelper.hideKeyboard(screen.mainLayout);
        }
    }
}
