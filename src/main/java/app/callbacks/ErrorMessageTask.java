package app.callbacks;

import android.view.View;
import android.widget.Toast;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.CommonErrorResponse;
import com.google.gson.GsonBuilder;

import app.ui.GatewayCallback;
import app.ui.SpeedTestFragment;

/**
 * The app's own UI-thread task: the code picks what runs with the target and the value.
 */
public final class ErrorMessageTask implements Runnable {
    public final int code;
    public final Object target;
    public final Object value;

    public ErrorMessageTask(int code, Object target, Object value) {
        this.code = code;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (code) {
            case 7: {
                // Speed test failed (gateway list or probe): the screen goes back to its go
                // button and the error text is shown, as loadGatewayList does for its own failure.
                SpeedTestFragment fragment = ((GatewayCallback) target).fragment;
                // The view can be gone by the time this runs. Then nothing is shown, not even the
                // toast.
                if (fragment.getView() == null) {
                    return;
                }
                fragment.runningView.setVisibility(View.GONE);
                View goView = fragment.getView().findViewById(R.id.rl_speed_go);
                // Alpha is restored as well as visibility, so a button left faded shows fully.
                goView.setAlpha(1f);
                goView.setVisibility(View.VISIBLE);
                fragment.tipsContainer.setVisibility(View.VISIBLE);
                // value must be an error JSON string. Gson reads leniently, so the unquoted keys
                // and single quotes of the callbacks' generic texts parse.
                CommonErrorResponse error = new GsonBuilder().create().fromJson((String) value, CommonErrorResponse.class);
                Toast.makeText(fragment.context, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }
}
