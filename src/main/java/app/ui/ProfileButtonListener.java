package app.ui;

import android.view.View;

import com.elsaro.streaming.UI.CloudActivity;

/**
 * Profile buttons: 0 opens the privacy page, 1 the edit-account screen, any other value the
 * billing plans page (the subscribe button).
 */
public final class ProfileButtonListener implements View.OnClickListener {
    public final ProfileFragment fragment;
    /**
     * 0 and 1 are the only special values; every other value, not only 2, opens billing.
     */
    public final int action;

    public ProfileButtonListener(ProfileFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                fragment.openUrl("https://streaming.example/privacy/");
                break;
            case 1:
                ((CloudActivity) fragment.listener).openPreferences();
                break;
            default:
                // The same page the queue screen's subscribe button opens (BillingPageListener).
                fragment.openUrl("https://cloud.streaming.example/profile/account/billing-plans");
                break;
        }
    }
}
