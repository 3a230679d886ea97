/*
 * Shows the user's active sessions, with a loading indicator first and then the current session in
 * a top card and the others in a scrollable list. onAttach creates the progress view, and
 * onViewCreated adds it to the layout, hides the card and list, and queues the session request.
 * SessionsCallback receives the reply, hides the progress view and fills the card and list, so
 * every field it touches must be set before the reply can arrive. The back and close-all buttons
 * are wired to shared click handlers with fixed codes.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.R;

import app.api.callback.SessionListCallback;
import app.callbacks.ClickDispatcher;
import app.network.CloudApiHolder;
import app.ui.components.DialogView;
import app.ui.components.DotsProgressView;
import app.ui.components.UiHelper;

public class DevicesFragment extends Fragment {
    public EditAccountFragment.Navigator host;
    public LinearLayout mainContainer;
    public NestedScrollView sessionsScroll;
    public DialogView presenter;
    public LinearLayout topCard;
    public DotsProgressView progressView;
    public UiHelper messageView;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Made in onAttach so it holds the context; snackbars for failed session removals are
        // shown through it.
        this.messageView = new UiHelper(context);

        // Created here, before any view exists, so that onViewCreated can add it; it fills its
        // parent and, with weight 1, takes the free space, centered.
        this.progressView = new DotsProgressView(context);
        LinearLayout.LayoutParams dotsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        dotsLp.gravity = Gravity.CENTER;
        progressView.setLayoutParams(dotsLp);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_active_devices, container, false);
    }

    @Override
    public final void onViewCreated(@NonNull final View rootView, @Nullable Bundle savedInstanceState) {
        mainContainer = rootView.findViewById(R.id.ll_devices_main);
        // The dots sit inside the main container and stay visible until the session list comes
        // back.
        mainContainer.addView(progressView);
        progressView.setVisibility(View.VISIBLE);

        ImageButton ibDevicesBack = rootView.findViewById(R.id.ib_devices_back);
        ibDevicesBack.setOnClickListener(new ClickDispatcher(this, 4));

        final TextView tvCurrentSessionName = rootView.findViewById(R.id.tv_current_session_name);
        final TextView tvCurrentSessionIpData = rootView.findViewById(R.id.tv_current_session_ip);
        final TextView tvCurrentSessionTimeData = rootView.findViewById(R.id.tv_current_session_time);
        final RecyclerView rvSessionsList = rootView.findViewById(R.id.rv_sessions);

        // These fields are assigned before the request is queued because the callback reads them
        // when the reply arrives.
        sessionsScroll = rootView.findViewById(R.id.nsv_session);
        topCard = rootView.findViewById(R.id.ll_devices_top);
        progressView.setVisibility(View.VISIBLE);
        // The card and list stay hidden until SessionsCallback shows them on a successful reply.
        topCard.setVisibility(View.GONE);
        sessionsScroll.setVisibility(View.GONE);

        SessionListCallback sessionListCallback = new SessionListCallback();
        // The text views and list are passed straight to the callback because they are locals
        // here, not fields.
        sessionListCallback.sessionListener = new SessionsCallback(this, tvCurrentSessionName,
                tvCurrentSessionIpData, tvCurrentSessionTimeData, rvSessionsList);
        // The request runs asynchronously, so onViewCreated returns before any session is known.
        CloudApiHolder.getTokenApi().getActiveSessions().enqueue(sessionListCallback);

        Button btnCloseAll = rootView.findViewById(R.id.btn_close_all);
        btnCloseAll.setOnClickListener(new ClickRouter(this, 1));
    }
}
