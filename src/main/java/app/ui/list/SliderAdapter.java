/*
 * Feeds a slider of StreamOption entries: an enabled "youtube" entry shows an embedded player, and
 * every other entry shows an image. Each holder creates and initializes its own YouTubePlayerView
 * once, registered with the given Lifecycle. Binding only stores the video id on the holder and
 * adds a YouTubeCueListener; either ready listener cues that id. Disabled entries load their label
 * as an image location.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.List;

import app.ui.components.StreamOption;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class SliderAdapter extends RecyclerView.Adapter {
    public final List<StreamOption> items;
    /**
     * Passed to each holder so that its player view observes the host's lifecycle.
     */
    public final Lifecycle lifecycle;

    public SliderAdapter(List<StreamOption> items, Lifecycle lifecycle) {
        this.items = items;
        this.lifecycle = lifecycle;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
        SliderViewHolder holder = (SliderAdapter.SliderViewHolder) viewHolder;
        StreamOption item = this.items.get(position);
        if (item.enabled) {
            if ("youtube".equalsIgnoreCase(item.value)) {
                holder.imageView.setVisibility(View.GONE);
                holder.playerView.setVisibility(View.VISIBLE);
	        // Parsed the same way as in the gallery: the text after "?v=" up to the first "&", so
	        // "watch?v=abc12&t=5" yields "abc12".
	        int idx = item.label.indexOf("?v=");
	        int endIdx = item.label.indexOf("&");
	        holder.videoId = endIdx > 0 ? item.label.substring(idx + 3, endIdx) : item.label.substring(idx + 3);
	        // A cue listener is added on every bind of a YouTube slide; it cues the stored id when
	        // the player reports ready.
	        holder.playerView.addYouTubePlayerListener(new YouTubeCueListener(holder));
            } else {
                // Other providers have no player here: the slide shows an empty picture, not
                // what a reused row showed before.
                holder.imageView.setVisibility(View.VISIBLE);
                holder.playerView.setVisibility(View.GONE);
                Picasso.get().load((String) null).into(holder.imageView);
            }
        } else {
            // Both visibilities are reset to undo what a YouTube entry set on a reused holder.
            holder.imageView.setVisibility(View.VISIBLE);
            holder.playerView.setVisibility(View.GONE);
            Picasso imageLoader = Picasso.get();
            RequestCreator request = imageLoader.load(item.label);
            // fit() sizes the image to the view, which centerCrop() needs.
            request.fit();
            request.centerCrop();
            request.into(holder.imageView);
        }
    }

    @Override
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View gameView = inflater.inflate(R.layout.slider_item, parent, false);
        return new SliderAdapter.SliderViewHolder(gameView, this.lifecycle);
    }

    public static final class SliderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Written on bind and read by both ready listeners; while it is null, nothing is cued.
         */
        public String videoId;
        // set once the embedded player reports ready
        public YouTubePlayer player;

        public final ImageView imageView;
        public final YouTubePlayerView playerView;

        public SliderViewHolder(@NonNull View view,Lifecycle lifecycle) {
            super(view);
            this.imageView = view.findViewById(R.id.iv_gallery_picture);
            this.playerView = view.findViewById(R.id.youtube_player_gallery);
            // controls(0) and rel(0) set the embed's controls and related-videos parameters to 0.
            IFramePlayerOptions ipo = new IFramePlayerOptions.Builder().controls(0).rel(0).build();
            // Registering the view as an observer lets the player follow the host's lifecycle
            // events.
            lifecycle.addObserver(this.playerView);
            // Runs once per holder, not per bind; true lets the view handle network changes
            // itself.
            this.playerView.initialize(new YouTubeReadyListener(this), true, ipo);
        }
    }

}
