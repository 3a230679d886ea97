/*
 * Handles the edit-account screen's apply, open-password and cancel taps, chosen by action.
 * Applying depends on the fragment's edit mode: it sends the profile to the token API, copies the
 * date picker into the birth fields, or closes the gender choice. Opening the password section
 * wires its buttons, watchers and focus check. Any other action returns to the edit view and hides
 * the keyboard.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.SocialAccounts;
import com.elsaro.streaming.network.api.request.UpdateUserRequest;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.api.callback.UserProfileCallback;
import app.callbacks.DigitUtils;
import app.network.CloudApiHolder;
import app.ui.components.ViewAnimations;

public final class ProfileClickListener implements View.OnClickListener {
    /**
     * The root view the password widgets are looked up in. It is passed on to the listeners
     * created for the password buttons.
     */
    public final View view;
    public final EditAccountFragment fragment;
    public final int action;

    public ProfileClickListener(EditAccountFragment fragment, View view, int action) {
        this.action = action;
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        EditAccountFragment editAccountFragment = this.fragment;
        switch (this.action) {
            case 0:
                // Applies the change for the current edit mode
                int mode = DigitUtils.toIndex(editAccountFragment.editMode);
                if (mode == 0) {
                    String email = editAccountFragment.emailField.getText().toString();
                    String nickname = editAccountFragment.nicknameField.getText().toString();
                    String facebook = editAccountFragment.facebookField.getText().toString();
                    // The birth month is kept zero-based like DatePicker and GregorianCalendar, so
                    // 1 is added for the request: March, stored as 2, is sent as 3.
                    UpdateUserRequest request = new UpdateUserRequest(nickname,
                            email,
                            editAccountFragment.gender, editAccountFragment.birthDay, editAccountFragment.birthMonth + 1,
                            editAccountFragment.birthYear,
                            ""
                    );
                    // Social accounts are attached only when the Facebook field has text. An empty
                    // field leaves them unset on the request.
                    if (!facebook.equalsIgnoreCase("")) {
                        SocialAccounts socialAccounts = new SocialAccounts();
                        socialAccounts.setFacebook(facebook);
                        request.setSocialAccounts(socialAccounts);
                    }
                    UserProfileCallback callback = new UserProfileCallback();
                    // The response listener is EditAccountErrorCallback, and the maintenance
                    // handler is ForwardingCallback with action 1.
                    callback.listener = new EditAccountErrorCallback(editAccountFragment);
                    callback.maintenanceHandler = new ForwardingCallback(editAccountFragment, 1);
                    CloudApiHolder.getTokenApi().updateUserInfo(request).enqueue(callback);
                } else if (mode == 1) {
                    // The picked date becomes the stored birth date, which the next update request
                    // sends.
                    editAccountFragment.birthDay = editAccountFragment.datePicker.getDayOfMonth();
                    editAccountFragment.birthMonth = editAccountFragment.datePicker.getMonth();
                    editAccountFragment.birthYear = editAccountFragment.datePicker.getYear();
                    editAccountFragment.showEditMode();
                    TextView birthdayText = editAccountFragment.dateField;
                    Date time = new GregorianCalendar(editAccountFragment.birthYear, editAccountFragment.birthMonth,
                            editAccountFragment.birthDay).getTime();
                    // Formats with English month names whatever the device locale; for example,
                    // 1990, 2, 5 gives "05 Mar 1990".
                    birthdayText.setText(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(time));
                } else if (mode == 2) {
                    editAccountFragment.showEditMode();
                    // displayGender runs only once a gender value exists.
                    if (editAccountFragment.gender != null) {
                        editAccountFragment.displayGender();
                    }
                }
                return;
            case 1:
                // Enters the password-edit mode and shows the password section over a blurred
                // screen with the top bar hidden.
                editAccountFragment.editMode = 4;
                editAccountFragment.snackbarHelper.blurBackground(editAccountFragment.mainLayout);
                editAccountFragment.showLoading();
                editAccountFragment.topBar.setVisibility(View.GONE);
                editAccountFragment.passwordSection.setVisibility(View.VISIBLE);

                LinearLayout passwordLy = view.findViewById(R.id.ll_ep_passwords);
                ViewAnimations.slideUp(passwordLy);
                Button passwordCancelBtn = view.findViewById(R.id.btn_profile_password_cancel);
                Button btnProfilePasswordApply = view.findViewById(R.id.btn_profile_password_apply);
                // Cancel reuses this class with action 2, which falls to the default branch. Apply
                // is handled by ButtonClickListener.
                passwordCancelBtn.setOnClickListener(new ProfileClickListener(editAccountFragment, view, 2));
                btnProfilePasswordApply.setOnClickListener(new ButtonClickListener(editAccountFragment, view, 2));
                TextView passwordHint = view.findViewById(R.id.tv_profile_sufix);
                // The password inputs are kept on the fragment because PasswordFocusListener
                // reads newPasswordInput from there.
                editAccountFragment.currentPasswordInput = view.findViewById(R.id.et_profile_current_password);

                // addTextChangedListener appends rather than replaces, so the watchers are added at
                // the first opening of this section only. setOnFocusChangeListener replaces the
                // previous listener.
                boolean firstOpening = editAccountFragment.newPasswordInput == null;
                editAccountFragment.newPasswordInput = view.findViewById(R.id.et_profile_password);
                if (firstOpening) editAccountFragment.newPasswordInput.addTextChangedListener(new ClearVisibilityWatcher(passwordHint));
                editAccountFragment.newPasswordInput.setOnFocusChangeListener(new PasswordFocusListener(editAccountFragment));

                // The repeat field's watcher follows the same first-opening rule as the
                // new-password watcher above.
                TextInputLayout passwordRepeatLayout = view.findViewById(R.id.til_profile_repeat_password);
                EditText etProfilePasswordRepeat = view.findViewById(R.id.et_profile_password_repeat);
                if (firstOpening) etProfilePasswordRepeat.addTextChangedListener(new PasswordMatchWatcher(editAccountFragment, passwordRepeatLayout));
                break;
            default:
                // Reached by the password cancel button. It leaves the mode and closes the soft
                // keyboard for the main layout.
                editAccountFragment.showEditMode();
                editAccountFragment.snackbarHelper.hideKeyboard(editAccountFragment.mainLayout);
                break;
        }
    }
}
