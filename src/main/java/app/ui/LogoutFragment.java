/*
 * Shows a loading screen while a log-out request runs. The dots view is built in onAttach and
 * placed into the inflated layout in onViewCreated, and the request goes out as soon as the view
 * exists. Its result is handled by EmptyResponseCallback through a LogoutHandler that points back
 * at this fragment. session and callback are public fields that the creator must set before the
 * view is created.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;

import app.api.callback.EmptyResponseCallback;
import app.network.CloudApiHolder;
import app.network.MaintenanceHandler;
import app.ui.components.DotsProgressView;

public class LogoutFragment extends Fragment {
    public MaintenanceHandler session;
    public LogoutCallback callback;
    public DotsProgressView loadingView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Built as soon as a context is available, so onViewCreated only has to attach it to the
        // layout.
        loadingView = new DotsProgressView(context);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        loadingParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(loadingParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading_logout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        RelativeLayout loadingContainer = view.findViewById(R.id.rl_loading_logout);

        loadingContainer.addView(loadingView);
        loadingView.setVisibility(View.VISIBLE);

        EmptyResponseCallback requestCallback = new EmptyResponseCallback();
        // The callback reaches this screen's callback (CloudCallbacks) through the handler to
        // finish the logout on the activity.
        requestCallback.listener = new LogoutHandler(this);
        // session is read at the moment the request is sent, so a session assigned afterwards is
        // not used by this request.
        requestCallback.maintenanceHandler = session;

        CloudApiHolder.getTokenApi().logOut().enqueue(requestCallback);
    }

    /**
     * Empty marker type for the object held in callback.
     */
    public interface LogoutCallback {}

    /**
     * The logout request's listener: EmptyResponseCallback reads the screen's callback through it.
     */
    public static final class LogoutHandler implements EmptyResponseCallback.EmptyResponseListener {
        public final LogoutFragment fragment;

        public LogoutHandler(LogoutFragment fragment) {
            this.fragment = fragment;
        }
    }
}
