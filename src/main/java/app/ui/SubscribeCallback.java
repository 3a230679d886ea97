/*
 * Handles ProfileFragment's subscription list: hides the loading view, decides whether the user
 * can play and fills the subscription RecyclerView. A non-empty list hides the subscribe button,
 * shows the green can-play state and moves the first live entry to the front. An empty list gets a
 * placeholder entry with id -1, the subscribe button is shown, and the stored free time picks
 * green or red. Exceptions in the success path are recorded by CrashReporter and not rethrown.
 */
package app.ui;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.elsaro.streaming.network.api.model.SubscribeResponse;

import java.util.List;

import app.api.callback.SubscribeListCallback;
import app.crash.CrashReporter;
import app.ui.list.SubscribeAdapter;

public final class SubscribeCallback implements SubscribeListCallback.SubscribeListener {
    public final ProfileFragment profile;

    public SubscribeCallback(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public final void onSuccess(List<SubscribeResponse> subList) {
        try {
            profile.loadingView.setVisibility(View.GONE);

            if (!subList.isEmpty()) {
                profile.subscribeButton.setVisibility(View.GONE);
                ProfileFragment.showCanPlay(profile);

                // Only the first live entry is moved, and the list must be mutable: [A, B(live),
                // C] becomes [B, A, C].
                SubscribeResponse liveSubscription = null;
                for (SubscribeResponse sub :
                        subList) {
                    if (sub.isIsLive()) {
                        liveSubscription = sub;
                        break;
                    }
                }
                if (liveSubscription != null) {
                    subList.remove(liveSubscription);
                    subList.add(0, liveSubscription);
                }
            } else {
                // The placeholder gives the adapter one free-pack row when there are no
                // subscriptions.
                SubscribeResponse freePack = new SubscribeResponse();
                freePack.setSubscriptionId(-1);
                subList.add(freePack);

                profile.subscribeButton.setVisibility(View.VISIBLE);

                boolean canPlay;
                try {
                    // "00:00:00" yields three zeros, so the user can't play; "01:20:00" means they
                    // can. A null timeLeft, fewer than three parts or a non-numeric part throws
                    // and counts as can't play.
                    String[] timeLeftArr = profile.timeLeft.split(":");

                    if (Integer.parseInt(timeLeftArr[0]) == 0 && Integer.parseInt(timeLeftArr[1]) == 0 && Integer.parseInt(timeLeftArr[2]) == 0) {
                        canPlay = false;
                    } else {
                        canPlay = true;
                    }
                } catch (Exception e) {
                    canPlay = false;
                }

                if (canPlay) {
                    ProfileFragment.showCanPlay(profile);
                    // The placeholder carries the remaining time only in the can-play case.
                    freePack.setAmount(profile.timeLeft);
                } else {
                    profile.canPlayText.setBackground(
                            ResourcesCompat.getDrawable(profile.context.getResources(), R.drawable.profile_red_bg, null));
                    profile.canPlayText.setText(R.string.you_cant_play);
                    profile.canPlayText.setVisibility(View.VISIBLE);
                }


            }

            // Built in both branches, over the list as reordered or padded above.
            SubscribeAdapter adapter = new SubscribeAdapter(subList);
            profile.subscriptionList.setAdapter(adapter);
        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }

    }

    @Override
    public final void onError(String error) {
        // Parsed with the profile's Gson and shown on its main layout.
        CommonErrorResponse response = profile.gson.fromJson(error, CommonErrorResponse.class);
        profile.snackbarHelper.showSnackbarSafely(profile.mainLayout, response.getErrorMessage());
    }
}
