/*
 * Binds search results into rows showing a name, an installed marker, a description line, an icon
 * and a platform badge for the first platform. Games under EULA show an install-required text and
 * a fixed drawable. Other games show their monetize type, with "payment" spelled out, and their
 * remote icon loaded with Picasso. Each row's tap goes through ItemClickListener with opcode 1 and
 * this adapter.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.Game;

import java.util.List;

import app.filter.FilterHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class SearchAdapter extends RecyclerView.Adapter {
    public final List<Game> games;

    /**
     * Marker type; the click path casts it to GameListClickListener, so it must hold one before
     * any tap.
     */
    public SearchClickListener clickListener;

    public SearchAdapter(List<Game> arrayList1) {
        this.games = arrayList1;
    }

    @Override
    public final int getItemCount() {
        return this.games.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
        SearchViewHolder holder = (SearchViewHolder)viewHolder;
        // The listener is rebuilt on each bind with the current position.
        holder.layout.setOnClickListener(new ItemClickListener(this, position, 1));
        Game item = this.games.get(position);
        // Every view is set in both states, so reused rows keep no stale values.
        holder.installedView.setVisibility(item.isInstalled() ? View.VISIBLE : View.GONE);
        holder.nameView.setText(item.getName());
        if (item.isUnderEula()) {
            holder.descView.setText(R.string.install_req);
            // The fixed drawable replaces any icon that a reused row loaded earlier.
            holder.iconView.setImageDrawable(AppCompatResources.getDrawable(holder.iconView.getContext(), R.drawable.ic_install_back));
        } else {
            TextView descView = holder.descView;
            String type = item.getMonetizeType();
            // Matched case-insensitively: "Payment" becomes "payment required", while a value such
            // as "free" is shown as it comes.
            if (type.equalsIgnoreCase("payment")) {
                type = "payment required";
            }
            descView.setText(type);
            Picasso loader = Picasso.get();
            RequestCreator request = loader.load(item.getIcon());
            // fit() sizes the image to the view, which centerCrop() needs.
            request.fit();
            request.centerCrop();
            request.into(holder.iconView);
        }
        // A reused row may have hidden the platform frame: a known platform shows it again.
        List<Integer> platforms = item.getPlatform();
        if (platforms.size() > 0) {
            // A result of 0 from FilterHolder means an unknown platform, and the frame is hidden.
            int icon = FilterHolder.getPlatformIcon(platforms.get(0).intValue());
            if (icon != 0) {
                holder.platformIcon.setImageResource(icon);
                holder.platformFrame.setVisibility(View.VISIBLE);
            } else {
                holder.platformFrame.setVisibility(View.GONE);
            }
        } else {
            holder.platformFrame.setVisibility(View.GONE);
        }
    }

    @Override
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.search_item, parent, false);
        return new SearchAdapter.SearchViewHolder(view);
    }

    /**
     * Caches the seven views of one inflated search_item row.
     */
    public static final class SearchViewHolder
            extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

        public final ImageView iconView;

        public final ImageView platformIcon;

        public final FrameLayout platformFrame;

        public final LinearLayout layout;

        public final TextView nameView;

        public final TextView descView;

        public final TextView installedView;

            public SearchViewHolder(@NonNull View view) {
                super(view);
                this.layout = view.findViewById(R.id.ll_found_item);
                this.nameView = view.findViewById(R.id.tv_found_name);
                this.descView = view.findViewById(R.id.tv_found_desc);
                this.installedView = view.findViewById(R.id.tv_found_installed);
                this.iconView = view.findViewById(R.id.iv_found_icon);
                this.platformIcon = view.findViewById(R.id.iv_search_platform);
                this.platformFrame = view.findViewById(R.id.fl_search_platform);
            }
    }

    public interface SearchClickListener {}

}
