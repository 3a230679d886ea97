/*
 * Runs the account-editing screen. onAttach builds the loading dots, snackbar helper and Gson;
 * onViewCreated looks up the views, wires the click listeners and requests the user's profile,
 * with only the loading dots showing meanwhile. The success callback switches to edit mode and
 * fills email, Facebook, nickname, gender, birth date and avatar, keeping the birth date parts in
 * fields. animatePress shrinks a gender button and turns it blue, and resetButtonStyle undoes
 * that.
 */
package app.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import app.api.callback.UserCallback;
import app.network.CloudApiHolder;
import app.network.MaintenanceHandler;
import app.ui.components.CircleCropTransformation;
import app.ui.components.DialogView;
import app.ui.components.DotsProgressView;
import app.ui.components.UiHelper;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.elsaro.streaming.network.api.model.User;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class EditAccountFragment extends Fragment {
    /**
     * Passed as the flag argument to the click-listener classes built in onViewCreated, where
     * other instances of the same classes get 1 instead.
     */
    public static final int DEFAULT_FLAG = 0;
    /**
     * Set in onAttach; every drawable lookup in this class goes through it, so those methods only
     * work after attach.
     */
    public Context context;
    public LinearLayout mainContent;
    public LinearLayout topBar;
    public LinearLayout deleteSection;
    public ImageView avatarView;
    public UiHelper snackbarHelper;
    public RelativeLayout avatarSection;
    public ConstraintLayout mainLayout;
    public DotsProgressView loadingView;
    public ConstraintLayout sexSection;
    public DatePicker datePicker;
    public TextView actionTitle;
    public Gson gson;
    public MaintenanceHandler maintenanceHandler;
    /**
     * Raw gender string from the last loaded profile, as the server sent it; displayGender reads
     * it.
     */
    public String gender;
    public Button femaleButton;
    public EditText emailField;
    public EditText facebookField;
    public EditText nicknameField;
    public EditText genderField;
    public EditText dateField;
    public EditText currentPasswordInput;
    public EditText newPasswordInput;
    public ConstraintLayout passwordSection;
    public Button maleButton;
    public Button nonbinaryButton;
    public DialogView dialogView;
    /**
     * Birth date parts from the last loaded profile; birthMonth is the zero-based calendar month,
     * so March is stored as 2.
     */
    public int birthDay;
    public int birthYear;
    /**
     * Assigned only the value 1 in this class, by showEditMode and again in showUser.
     */
    public int editMode;
    public int birthMonth;
    public Navigator navigator;

    public EditAccountFragment() {
    }

    /**
     * Shrinks the target to 90% over 100 ms and leaves it shrunk; resetButtonStyle restores scale
     * 1 and the dark background.
     */
    public final void animatePress(final View target) {
        target.animate()
                .scaleY(0.9f)
                .scaleX(0.9f)
                .setDuration(100)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public final void onAnimationStart(Animator animator) {
                        // The blue drawable is set when the animation starts, so the colour
                        // changes as the shrink begins rather than after it ends.
                        Drawable activeBackground = ResourcesCompat.getDrawable(context.getResources(), R.drawable.sex_btn_blue, null);
                        target.setBackground(activeBackground);
                    }

                    @Override
                    public final void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public final void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public final void onAnimationRepeat(Animator animator) {
                    }
                })
                .start();
    }

    public final void loadAvatar(String avatarUrl) {
        // A null or empty URL skips the request, so the ImageView keeps whatever it already shows.
        if (avatarUrl != null && !avatarUrl.equals("")) {
            RequestCreator request = Picasso.get()
                    .load(avatarUrl);

            // The circle crop is applied to the loaded image before it goes into avatarView;
            // into() loads asynchronously.
            request.transform(new CircleCropTransformation());
            request.into(avatarView);
        }
    }

    /**
     * Shows the stored gender with its first letter upper-cased, so "male" becomes "Male". Any
     * value of "nonbinary" in any case shows as "Non-binary", with the hyphen after the third
     * letter. An empty gender (never set) leaves the field as it is.
     */
    public final void displayGender() {
        if (gender != null && !gender.isEmpty()) {
            // Only the first character is upper-cased and the rest keeps the server's case, so
            // "NONBINARY" ends up as "NON-BINARY".
            String capitalized = gender.substring(0, 1).toUpperCase() + gender.substring(1);
            String displayed = capitalized;
            if (capitalized.equalsIgnoreCase("nonbinary")) {
                String temp = capitalized.substring(0, 3);
                temp += "-";
                displayed = temp + capitalized.substring(3);
            }
            genderField.setText(displayed);
        }
    }

    /**
     * Hides the main form, avatar and delete sections but leaves the date picker, sex and password
     * sections in whatever state they had.
     */
    public final void showLoading() {
        mainContent.setVisibility(View.GONE);
        avatarSection.setVisibility(View.GONE);
        deleteSection.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);
        topBar.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.color.colorPrimaryDark, null));
    }

    public final void showEditMode() {
        editMode = 1;
        mainLayout.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.color.colorPrimaryDark, null));
        mainContent.setVisibility(View.VISIBLE);
        avatarSection.setVisibility(View.VISIBLE);
        deleteSection.setVisibility(View.VISIBLE);
        // Date picker, sex and password panels start hidden, so edit mode opens on the main form
        // alone.
        datePicker.setVisibility(View.GONE);
        sexSection.setVisibility(View.GONE);
        passwordSection.setVisibility(View.GONE);
        topBar.setVisibility(View.VISIBLE);
        // The top bar turns colorBlackButton here, against colorPrimaryDark in showLoading, while
        // the whole layout takes colorPrimaryDark.
        topBar.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.color.colorBlackButton, null));
        actionTitle.setText(R.string.edit_account);
    }

    /**
     * Undoes animatePress on one button: scale back to 1 on both axes and the dark drawable.
     */
    public final void resetButtonStyle(Button button) {
        button.setScaleX(1);
        button.setScaleY(1);
        button.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.sex_btn_dark, null));
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        // These objects need the context, so they are built here; onViewCreated adds loadingView,
        // and the callbacks use snackbarHelper and gson.
        this.snackbarHelper = new UiHelper(context);
        this.loadingView = new DotsProgressView(context);
        // Full size with weight 1 and centred gravity; the dots are added on top of mainLayout in
        // onViewCreated.
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        loadingParams.gravity = Gravity.CENTER;
        this.loadingView.setLayoutParams(loadingParams);
        this.gson = (new GsonBuilder()).create();
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_edit_account, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mainContent = view.findViewById(R.id.ll_ep_main);
        topBar = view.findViewById(R.id.ll_ep_top);
        deleteSection = view.findViewById(R.id.ll_profile_delete);
        passwordSection = view.findViewById(R.id.cl_ep_change_password);
        avatarSection = view.findViewById(R.id.rl_edit_avatar);
        avatarView = view.findViewById(R.id.iv_edit_avatar);
        actionTitle = view.findViewById(R.id.tv_ep_action);
        sexSection = view.findViewById(R.id.cl_ep_sex);
        datePicker = view.findViewById(R.id.dp_edit_profile_date);
        mainLayout = view.findViewById(R.id.cl_ep_main);
        // The dots stay visible until showUser hides them; the error path shows a snackbar but
        // leaves them visible.
        mainLayout.addView(loadingView);
        loadingView.setVisibility(View.VISIBLE);
        ImageButton backButton = view.findViewById(R.id.ib_profile_edit_back);
        // The back button and save button both get flag DEFAULT_FLAG but different listener
        // classes.
        backButton.setOnClickListener(new ButtonClickListener(this, view, DEFAULT_FLAG));

        Button saveButton = view.findViewById(R.id.btn_profile_save);
        saveButton.setOnClickListener(new ProfileClickListener(this, view, DEFAULT_FLAG));
        emailField = view.findViewById(R.id.et_profile_email);
        facebookField = view.findViewById(R.id.et_profile_fcb);
        nicknameField = view.findViewById(R.id.et_profile_nickname);
        genderField = view.findViewById(R.id.et_profile_gender);
        TextInputLayout genderPicker = view.findViewById(R.id.til_profile_gender);
        // The gender field's end icon uses ButtonClickListener with flag 1, the class the back
        // button uses with flag 0.
        genderPicker.setEndIconOnClickListener(new ButtonClickListener(this, view, 1));
        dateField = view.findViewById(R.id.et_profile_date);
        TextInputLayout datePickerLayout = view.findViewById(R.id.til_profile_date);
        // The date field's end icon goes to GenderClickListener; the avatar section and delete
        // section share AvatarGenderClickListener with flags 0 and 1.
        datePickerLayout.setEndIconOnClickListener(new GenderClickListener(this, DEFAULT_FLAG));
        avatarSection.setOnClickListener(new AvatarGenderClickListener(this, DEFAULT_FLAG));
        Button passwordButton = view.findViewById(R.id.btn_ep_change_password);
        passwordButton.setOnClickListener(new ProfileClickListener(this, view, 1));
        deleteSection.setOnClickListener(new AvatarGenderClickListener(this, 1));

        // One callback object carries the success/error listener plus maintenance and unauthorized
        // handlers; it must be fully set up before it is enqueued.
        UserCallback profileCallback = new UserCallback();
        profileCallback.listener = new UserCallback.UserListener() {
                    @Override
                    public final void showError(String error) {
                        // The error body is parsed as CommonErrorResponse and only its message is
                        // shown.
                        CommonErrorResponse errorResponse = gson.fromJson(error, CommonErrorResponse.class);
                        snackbarHelper.showSnackbarSafely(mainLayout, errorResponse.getErrorMessage());
                    }

                    @Override
                    public final void showUser(User user) {
                        loadingView.setVisibility(View.GONE);
                        editMode = 1;
                        showEditMode();
                        emailField.setText(user.getEmail());
                        // Facebook is written only when both the social accounts object and its
                        // Facebook entry exist; otherwise the field keeps its current text.
                        if (user.getSocialAccounts() != null && user.getSocialAccounts().getFacebook() != null) {
                            facebookField.setText(user.getSocialAccounts().getFacebook());
                        }
                        nicknameField.setText(user.getName());
                        gender = user.getGender();
                        displayGender();
                        birthYear = user.getYearOfBirth();
                        // months from the server start at 1, the calendar counts from 0
                        birthMonth = user.getMonthOfBirth() - 1;
                        birthDay = user.getDayOfBirth();
                        // Example: year 1990, server month 3, day 15 gives calendar month 2 and
                        // the text "15 Mar 1990"; Locale.ENGLISH keeps the month abbreviation in
                        // English on any device language.
                        Date birthDate = (new GregorianCalendar(birthYear, birthMonth, birthDay)).getTime();
                        dateField.setText(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(birthDate));
                        loadAvatar(user.getAvatar());
                    }
                };
        // Maintenance responses go to ForwardingCallback with flag 0 and unauthorized ones to
        // FragmentCallbacks with code 3.
        profileCallback.maintenanceListener = new ForwardingCallback(this, 0);
        profileCallback.unauthorizedListener = new app.callbacks.FragmentCallbacks(this, 3);
        // enqueue returns at once; the listener runs later, after onViewCreated has finished.
        CloudApiHolder.getTokenApi().getUserInfo().enqueue(profileCallback);
    }

    /**
     * Declares no methods, and the navigator field is never assigned in this class.
     */
    public interface Navigator {
    }
}
