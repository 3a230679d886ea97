/*
 * Binds Game objects into cards for a RecyclerView. Each bind sets a platform badge from the first
 * listed platform when FilterHolder maps it to an icon, and a maintenance marker. It then shows
 * either a text panel (name, publisher, and a background chosen by install state) for games under
 * EULA, or the loaded game icon otherwise. A tap goes through CardClickListener with opcode 1,
 * which calls clickListener.onGameClick with the row position.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.Game;

import java.util.List;

import app.filter.FilterHolder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class GameAdapter extends RecyclerView.Adapter {
    /**
     * Side length in pixels applied to each new holder; zero or less keeps the layout's own sizes.
     */
    public final int iconSize;
    public final List<Game> games;

    /**
     * Must be set before a card is tapped, because CardClickListener calls it without a null
     * check.
     */
    public GameClickListener clickListener;

    public GameAdapter(int iconSize, List games) {
        this.games = games;
        this.iconSize = iconSize;
    }

    @Override
    public final int getItemCount() {
        return this.games.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
        GameAdapter.GameViewHolder holder = (GameAdapter.GameViewHolder)viewHolder;
        holder.cardView.setOnClickListener(new CardClickListener(this, position,1));

        Game game = this.games.get(position);
        // The badge frame is first made visible again because a recycled holder may have hidden
        // it; the branches below hide it when no icon applies.
        holder.frameLayout.setVisibility(View.VISIBLE);
        List<Integer> platforms = game.getPlatform();
        if (platforms.size() > 0) {
            // Only the first platform counts. A result of 0 from getPlatformIcon means no icon, so
            // the frame is hidden rather than left showing a stale image.
            int icon = FilterHolder.getPlatformIcon(platforms.get(0).intValue());
            if (icon != 0) {
                holder.platformIcon.setImageResource(icon);
            } else {
                holder.frameLayout.setVisibility(View.GONE);
            }
        } else {
            holder.frameLayout.setVisibility(View.GONE);
        }

        holder.maintenanceIcon.setVisibility(game.isMaintenance() ? View.VISIBLE : View.GONE);

        // Each branch sets the visibility of both the panel and the icon, so a reused row never
        // shows both.
        if (game.isUnderEula()) {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            holder.titleView.setText(game.getName());
            holder.publisherView.setText(game.getPublisher());
            // Installed games get the gradient drawable and others a plain color resource; both
            // are resolved through AppCompatResources.
            int resource = game.isInstalled() ? R.drawable.blue_dark_gradient : R.color.colorBlackButton;

            holder.contentLayout.setBackground(AppCompatResources.getDrawable(holder.frameLayout.getContext(), resource));
        } else {
            holder.contentLayout.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            Picasso loader = Picasso.get();
            RequestCreator request = loader.load(game.getIcon());
            // fit() sizes the image to the view, which centerCrop() needs.
            request.fit();
            request.centerCrop();
            request.into(holder.iconView);
        }
    }

    @Override
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View gameView = inflater.inflate(R.layout.game_item, parent, false);
        // The holder receives iconSize because resizing happens once per inflated view, not on
        // every bind.
        return new GameAdapter.GameViewHolder(this.iconSize, gameView);
    }

    public static final class GameViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final CardView cardView;
        public final FrameLayout frameLayout;
        public final ImageView maintenanceIcon;
        public final ImageView platformIcon;
        public final RelativeLayout contentLayout;
        public final TextView titleView;
        public final TextView publisherView;

        public GameViewHolder(int iconSize, @NonNull View view) {
            super(view);
            this.iconView = view.findViewById(R.id.iv_icon);
            this.cardView = view.findViewById(R.id.cv_game);
            this.frameLayout = view.findViewById(R.id.fl_game_platform);
            this.maintenanceIcon = view.findViewById(R.id.iv_maintenance);
            this.platformIcon = view.findViewById(R.id.iv_game_platform);
            this.contentLayout = view.findViewById(R.id.rl_game_item);
            this.titleView = view.findViewById(R.id.tv_game_item_title);
            this.publisherView = view.findViewById(R.id.tv_game_item_publisher);
            // With iconSize 120, the marker, the icon and the text panel each become 120 by 120
            // pixels; with 0, the XML sizes stay.
            if (iconSize > 0) {
                this.maintenanceIcon.getLayoutParams().height = iconSize;
                this.maintenanceIcon.getLayoutParams().width = iconSize;
                this.iconView.getLayoutParams().height = iconSize;
                this.iconView.getLayoutParams().width = iconSize;
                ViewGroup.LayoutParams contentParams = this.contentLayout.getLayoutParams();
                contentParams.height = iconSize;
                contentParams.width = iconSize;
            }
        }
    }

    /**
     * Receives the adapter position of a tapped card, as passed by CardClickListener.
     */
    public interface GameClickListener {

        void onGameClick(int position);
    }

}
