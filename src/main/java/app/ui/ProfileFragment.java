/*
 * Profile screen: it shows a dots loading view, fetches the user's info and fills in the name,
 * email, Facebook handle, birth date, gender and avatar. Only after the user arrives does it
 * enqueue the subscription request, whose result SubscribeCallback handles. The user response also
 * stores the free-time string in default SharedPreferences and raises a ShowFreeMessage flag when
 * that time turns to zero. SubscribeCallback reads fields shared with this class, such as
 * timeLeft, canPlayText, subscribeButton, subscriptionList, loadingView and context, so those must
 * be set before the subscription result comes back.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.elsaro.streaming.network.api.model.SocialAccounts;
import com.elsaro.streaming.network.api.model.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.api.callback.SubscribeListCallback;
import app.api.callback.UserCallback;
import app.network.CloudApiHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.network.MaintenanceHandler;
import app.ui.components.CircleCropTransformation;
import app.ui.components.DialogView;
import app.ui.components.DotsProgressView;
import app.ui.components.UiHelper;

public class ProfileFragment extends Fragment {

    /**
     * Kept from onAttach for preferences, resources and startActivity in openUrl.
     */
    public Context context;
    public UiHelper snackbarHelper;
    public ProfileListener listener;
    public DialogView dialogView;
    public Gson gson;
    public DotsProgressView loadingView;
    public RecyclerView subscriptionList;
    public MaintenanceHandler subscriptionApi;
    /**
     * Set from the user response, compared with "00:00:00" here and split on colons by
     * SubscribeCallback.
     */
    public String timeLeft;
    public Button subscribeButton;
    public TextView canPlayText;
    public RelativeLayout mainLayout;
    /**
     * Not read anywhere in this class.
     */
    public static final int DEFAULT_STATE = 0;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);

        this.context = context;
        this.snackbarHelper = new UiHelper(context);
        this.gson = new GsonBuilder().create();

        // Built once per attach and sized to fill its parent; onViewCreated adds it to the main
        // layout.
        loadingView = new DotsProgressView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        params.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(params);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    public interface ProfileListener {
    }

    /**
     * Static so that SubscribeCallback can reuse it: green background, you_can_play text, made
     * visible.
     */
    public static void showCanPlay(ProfileFragment profile) {
        profile.canPlayText.setBackground(
                ResourcesCompat.getDrawable(profile.context.getResources(), R.drawable.profile_green_bg, null));
        profile.canPlayText.setText(R.string.you_can_play);
        profile.canPlayText.setVisibility(View.VISIBLE);

    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mainLayout = view.findViewById(R.id.rl_profile_main);
        mainLayout.addView(loadingView);
        // Stays visible until SubscribeCallback hides it when the subscription list arrives.
        loadingView.setVisibility(View.VISIBLE);

        final LinearLayout info = view.findViewById(R.id.ll_profile_info);

        final LinearLayout subscription = view.findViewById(R.id.ll_profile_subscription);

        final TextView help = view.findViewById(R.id.tv_profile_help);
        help.setOnClickListener(new LinkClickListener(this, 0));

        final LinearLayout terms = view.findViewById(R.id.ll_profile_terms);

        final LinearLayout expandTerms = view.findViewById(R.id.ll_profile_expand_terms);

        final ImageView downButton = view.findViewById(R.id.iv_down_terms);
        // The listener receives the terms layout and the arrow image alongside the fragment.
        expandTerms.setOnClickListener(new app.ui.TermsToggleListener(this,terms,downButton,0));
        View baseView = view.findViewById(R.id.ll_profile_terms_link);
        baseView.setOnClickListener(new LinkClickListener(this, 1));
        baseView = view.findViewById(R.id.ll_profile_privacy_link);
        baseView.setOnClickListener(new app.ui.ProfileButtonListener(this,0));

        TextView nameView = view.findViewById(R.id.tv_profile_name);
        TextView emailView = view.findViewById(R.id.tv_profile_email);
        TextView facebookView = view.findViewById(R.id.tv_profile_facebook);

        TextView dayView = view.findViewById(R.id.tv_profile_day);
        TextView genderView = view.findViewById(R.id.tv_profile_gender);

        baseView = view.findViewById(R.id.ll_profile_logout);
        baseView.setOnClickListener(new LinkClickListener(this, 2));

        ImageButton editButton = view.findViewById(R.id.ib_edit_profile);
        editButton.setOnClickListener(new app.ui.ProfileButtonListener(this, 1));

        final ImageButton consultSessionButton = view.findViewById(R.id.ib_open_session);
        consultSessionButton.setOnClickListener(new LinkClickListener(this, 3));

        final ImageView avatar = view.findViewById(R.id.iv_avatar);

        final UserCallback userCallback = new UserCallback();
        userCallback.listener = new UserCallback.UserListener() {
            @Override
            public void showUser(User user) {
                String freeTimeLeft = user.getTimeLeft();
                timeLeft = freeTimeLeft;

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // The earlier value is read before it is overwritten so that a change can be
                // detected below.
                String oldTime = pref.getString("FreeTime", "");

                SharedPreferences.Editor editor = pref.edit();
                editor.putString("FreeTime", timeLeft);
                editor.apply();

                // The flag is set only on the change to zero. For example, an old "00:10:00" and a
                // new "00:00:00" set it, an old "00:00:00" and a new "00:00:00" don't, and with no
                // earlier value stored the first zero sets it.
                if(timeLeft.equalsIgnoreCase("00:00:00") && !oldTime.equalsIgnoreCase("00:00:00")) {
                    SharedPreferences.Editor editor2 = pref.edit();
                    editor2.putBoolean("ShowFreeMessage", true);
                    editor2.apply();
                }

                info.setVisibility(View.VISIBLE);
                nameView.setText(user.getName());
                String userEmail = user.getEmail();
                // Email is optional, so the view is hidden when it is null.
                if (userEmail != null) {
                    emailView.setText(user.getEmail());
                    emailView.setVisibility(View.VISIBLE);
                } else {
                    emailView.setVisibility(View.GONE);
                }

                SocialAccounts socialAccounts = user.getSocialAccounts();
                if (socialAccounts != null) {
                    String facebookLink = user.getSocialAccounts().getFacebook();
                    if (facebookLink != null) {
                        facebookView.setVisibility(View.VISIBLE);
                        int lastSlash = facebookLink.indexOf("com/");
                        // A link without "com/" is shown whole.
                        if (lastSlash >= 0) facebookLink = facebookLink.substring(lastSlash + 4);
                        facebookView.setText(facebookLink);
                    } else {
                        facebookView.setVisibility(View.GONE);
                    }

                } else {
                    facebookView.setVisibility(View.GONE);
                }

                int year = user.getYearOfBirth();
                int month = user.getMonthOfBirth();
                int day = user.getDayOfBirth();

                // The API month is 1-based and GregorianCalendar's is 0-based: 1990, 3, 15 gives
                // index 2 and formats as "Mar 15, 1990".
                GregorianCalendar calendar = new GregorianCalendar(year, month - 1, day);
                Date date = calendar.getTime();

                // With Locale.ENGLISH the month abbreviations are English whatever the device
                // locale.
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);

                String data = sdf.format(date);

                dayView.setText(data);

                String gender = user.getGender();
                if (gender != null) {
                    // Case-insensitive match; inserting a hyphen after three characters keeps the
                    // original case, so "nonbinary" becomes "non-binary" and "NonBinary" becomes
                    // "Non-Binary".
                    if (gender.equalsIgnoreCase("nonbinary")) {
                        String part1 = gender.substring(0, 3);
                        String part2 = gender.substring(3);
                        gender = part1 + "-" + part2;
                    }
                    genderView.setVisibility(View.VISIBLE);
                    genderView.setText(gender);
                } else {
                    genderView.setVisibility(View.GONE);
                }

                String avatarUrl = user.getAvatar();
                // Picasso loads the image asynchronously and crops it to a circle; a null or empty
                // URL leaves the avatar view as it is.
                if (avatarUrl != null && !avatarUrl.equals("")) {
                    RequestCreator request = Picasso.get().load(avatarUrl);
                    request.transform(new CircleCropTransformation());
                    request.into(avatar);
                }

                // Chained inside showUser so that timeLeft is already set when SubscribeCallback
                // parses it.
                final SubscribeListCallback subscribeCallback = new SubscribeListCallback();
                subscribeCallback.listener = new SubscribeCallback(ProfileFragment.this);

                subscribeCallback.maintenanceHandler = new ReloadHandler(ProfileFragment.this);

                CloudApiHolder.getTokenApi().getSubscriptionInfo(true).enqueue(subscribeCallback);

            }

            @Override
            public void showError(String error) {
                // User-info errors arrive as JSON and are shown on the main layout.
                CommonErrorResponse response = gson.fromJson(error, CommonErrorResponse.class);
                snackbarHelper.showSnackbarSafely(mainLayout, response.getErrorMessage());
            }
        };

        // Unauthorized goes to ReloadHandler and maintenance to FragmentCallbacks code 7.
        userCallback.unauthorizedListener = new ReloadHandler(this);
        userCallback.maintenanceListener = new app.callbacks.FragmentCallbacks(this,7);

        CloudApiHolder.getTokenApi().getUserInfo().enqueue(userCallback);

        // Assigned here and read by SubscribeCallback when the subscription response arrives.
        subscriptionList = view.findViewById(R.id.rv_profile_subscribe);
        canPlayText = view.findViewById(R.id.tv_profile_can_play);

        subscribeButton = view.findViewById(R.id.btn_profile_subscribe);
        subscribeButton.setOnClickListener(new app.ui.ProfileButtonListener(this,2));
    }


    /**
     * When no activity can handle the VIEW intent, startActivity throws, and the catch shows a
     * snackbar instead.
     */
    public final void openUrl(String link) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(link));
            context.startActivity(intent);
        } catch (Exception e) {
            snackbarHelper.showSnackbarSafely(mainLayout, "There are no browse application installed");
        }
    }

}
