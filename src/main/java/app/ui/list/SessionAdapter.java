/*
 * Shows the user's sessions as rows, each titled with device and platform and followed by a detail
 * line of IP, city, country and creation time. Each row's close button gets an ItemClickListener
 * with opcode 0, which deletes that session through the API. clickListener must hold the listener
 * type that path casts to.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.SessionResponse;

import java.util.List;

public final class SessionAdapter extends RecyclerView.Adapter {
    public final List<SessionResponse> sessions;

    /**
     * Marker type; the close-button path casts it to SessionRowClickListener and reads callback,
     * sessions and adapter from it.
     */
    public SessionClickListener clickListener;

    public SessionAdapter(List<SessionResponse> arrayList) {
        this.sessions = arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.sessions.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
        SessionAdapter.SessionViewHolder holder = (SessionAdapter.SessionViewHolder)viewHolder;
        // Only the close button carries the click, not the whole row; the position is captured at
        // bind time.
        holder.closeButton.setOnClickListener(new ItemClickListener(this, position,0));

        SessionResponse session = this.sessions.get(position);
        // A missing device or platform falls back to "Unknown": device "Phone" with no platform
        // gives the title "Phone Unknown".
        String device = "Unknown";
        if (session.getDevice() != null) {
            device = session.getDevice();
        }

        String platform = "Unknown";
        if (session.getPlatform() != null) {
            platform = session.getPlatform();
        }

        String allInfo = String.format("%s %s", device, platform);
        holder.titleView.setText(allInfo);
        allInfo = String.format("%s - %s %s, %s", session.getIp(), session.getCity(), session.getCountry(), session.getCreatedAt());
        holder.descView.setText(allInfo);
    }

    @Override
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_item, parent, false);
        return new SessionAdapter.SessionViewHolder(view);
    }

    public interface SessionClickListener {
    }

    /**
     * Holds the title, detail and close views of one session_item row.
     */
    public static final class SessionViewHolder
            extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public final ImageButton closeButton;
        public final TextView descView;
        public final TextView titleView;

        public SessionViewHolder(@NonNull View view) {
            super(view);
            this.titleView = view.findViewById(R.id.tv_session_title);
            this.descView = view.findViewById(R.id.tv_session_desc);
            this.closeButton = view.findViewById(R.id.ib_close_session);
        }
    }

}
