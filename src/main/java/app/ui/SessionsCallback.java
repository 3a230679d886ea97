/*
 * Fills the active devices screen once the session list arrives. The entry marked as current goes
 * to the top card as device and platform, IP and location, and creation time. All other entries go
 * to a SessionAdapter in the recycler, whose row clicks go to SessionRowClickListener. The
 * fragment's progress view is hidden and the card and list are shown before they are filled.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.network.api.model.SessionResponse;

import java.util.ArrayList;
import java.util.List;

import app.api.callback.SessionListCallback;
import app.ui.list.SessionAdapter;

public final class SessionsCallback implements SessionListCallback.SessionListListener {

    public final DevicesFragment fragment;
    public final TextView sessionName;
    public final TextView sessionIp;
    public final TextView sessionTime;
    public final RecyclerView sessionsList;

    public SessionsCallback(DevicesFragment fragment, TextView sessionName, TextView sessionIp,
                     TextView sessionTime, RecyclerView sessionsList) {
        this.fragment = fragment;
        this.sessionName = sessionName;
        this.sessionIp = sessionIp;
        this.sessionTime = sessionTime;
        this.sessionsList = sessionsList;
    }

    @Override
    public final void onSessionsLoaded(List<SessionResponse> response) {
        fragment.progressView.setVisibility(View.GONE);
        fragment.topCard.setVisibility(View.VISIBLE);
        fragment.sessionsScroll.setVisibility(View.VISIBLE);

        // The current session is shown on top, all others go to the list
        SessionResponse current = response.get(0);
        // The list must hold at least one entry, since the first one is read just above. For [A,
        // B(current), C] the loop gives current B and others [A, C]; if no entry is current, the
        // first one stays on top and also appears in the list.
        List<SessionResponse> others = new ArrayList<>(response.size() - 1);
        for (int i = 0; i < response.size(); i++) {
            if (response.get(i).isCurrentSession()) {
                current = response.get(i);
            } else {
                others.add(response.get(i));
            }
        }

        // A missing device or platform shows as "Unknown", so device X with a null platform gives
        // "X Unknown".
        String fullName = String.format("%s %s",
                current.getDevice() != null ? current.getDevice() : "Unknown",
                current.getPlatform() != null ? current.getPlatform() : "Unknown");
        this.sessionName.setText(fullName);

        // The text is built as "ip - city country", and any null part here prints as the text
        // null.
        String fullIp = String.format("%s - %s %s",
                current.getIp(), current.getCity(), current.getCountry());
        this.sessionIp.setText(fullIp);

        this.sessionTime.setText(current.getCreatedAt());

        // With only one session nothing is listed, and the scroll area shown above is hidden
        // again.
        if (response.size() > 1) {
            SessionAdapter adapter = new SessionAdapter(others);
            // The click listener gets the same others list the adapter shows, together with the
            // adapter itself, and code 1.
            adapter.clickListener = new app.callbacks.SessionRowClickListener(this, others, adapter, 1);

            this.sessionsList.setAdapter(adapter);
        } else {
            fragment.sessionsScroll.setVisibility(View.GONE);
        }
    }
}
