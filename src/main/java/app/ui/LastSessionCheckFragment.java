/*
 * Shows a modal that checks the user's last streaming session for one app. onAttach creates the
 * loading dots; onViewCreated reads the app id, looks up the title, message, detail and content
 * views, wires the OK button, shows the dots and sends the last-session request.
 * LastSessionCallback reads the app id and listener and writes these views, so the public fields
 * are the state both share.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.network.CloudApiHolder;
import app.network.MaintenanceHandler;
import app.network.StateListener;
import app.ui.components.DotsProgressView;

import com.elsaro.streaming.R;

public class LastSessionCheckFragment extends Fragment {
    public static final int DEFAULT_ID = 0;
    public MaintenanceHandler sessionStore;
    public StateListener userSessionCache;
    public TextView titleView;
    public TextView messageView;
    public TextView detailView;
    public LinearLayout contentLayout;
    public DotsProgressView loadingView;
    /**
     * Not assigned in this class; LastSessionCallback casts it to
     * CloudActivity.CloudActivityListener, so it must implement that interface.
     */
    public ModalListener listener;
    public int appId;

    public LastSessionCheckFragment() {
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.loadingView = new DotsProgressView(context);
        LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
        loadingParams.gravity = Gravity.CENTER;
        this.loadingView.setLayoutParams(loadingParams);
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modal_message, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments the method returns before the dots are added or any request is sent.
        if (this.getArguments() == null) return;
        // A missing "LastSessionFragment" key yields DEFAULT_ID 0.
        this.appId = this.getArguments().getInt("LastSessionFragment", DEFAULT_ID);

        RelativeLayout mainLayout = view.findViewById(R.id.rl_modal_msg);
        mainLayout.addView(this.loadingView);
        this.titleView = view.findViewById(R.id.tv_msg_title);
        this.messageView = view.findViewById(R.id.tv_msg_content);
        this.detailView = view.findViewById(R.id.tv_msg_content2);
        this.contentLayout = view.findViewById(R.id.ll_modal_msg);
        TextView okButton = view.findViewById(R.id.btn_modal_msg_ok);
        // The OK button goes to ClickRouter with flag 3.
        okButton.setOnClickListener(new ClickRouter(this, 3));
        this.loadingView.setVisibility(View.VISIBLE);

        app.api.callback.LastSessionCallback session = new app.api.callback.LastSessionCallback();
        // Unauthorized responses go to FragmentCallbacks with code 5 and maintenance ones to
        // MaintenanceForwarder with code 3.
        session.unauthorizedHandler = new app.callbacks.FragmentCallbacks(this, 5);
        session.maintenanceHandler = new app.callbacks.MaintenanceForwarder(this, 3);
        session.listener = new LastSessionCallback(this);
        CloudApiHolder.getTokenApi().getLastSession().enqueue(session);
    }

    public interface ModalListener {
    }
}
