package app.callbacks;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.UI.StartActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * After the Google sign-out of a logout the start screen opens as a new task (the cloud activity
 * has already finished).
 */
public final class SignOutListener implements OnCompleteListener<Void> {
    public final CloudActivity activity;

    public SignOutListener(CloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // This runs whether the sign-out succeeded or failed, because the task's result is never
        // checked.
        Intent intent = new Intent(activity, StartActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back on the start screen
        // leads out of the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
