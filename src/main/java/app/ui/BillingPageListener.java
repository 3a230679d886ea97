/*
 * Handles the reply to a dequeue request. When it is built with the billing flag set, it opens the
 * account billing-plans page in an external viewer, through the activity reached via the
 * fragment's callback. If no app can take that intent, it reports this in a snackbar instead.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;

import com.elsaro.streaming.UI.CloudActivity;

import app.api.callback.CloudActionCallback;

public final class BillingPageListener implements CloudActionCallback.CloudActionListener {
    public final QueueFragment fragment;
    public final boolean openBilling;

    public BillingPageListener(QueueFragment fragment, boolean openBilling) {
        this.fragment = fragment;
        this.openBilling = openBilling;
    }

    @Override
    public void openBillingPage() {
        if(fragment.callback != null) {
            if(openBilling) {
                CloudActivity activity = ((CloudActivity.QueueListener) fragment.callback).activity;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://cloud.streaming.example/profile/account/billing-plans"));

                // startActivity throws ActivityNotFoundException when no installed app handles a
                // view intent, and the catch turns that into the snackbar.
                try {
                    activity.startActivity(intent);
                } catch (Exception x) {
                    activity.notifier.showSnackbarSafely(activity.mFragmentContainer, "There are no browse application installed");
                }
            }
        }
    }
}
