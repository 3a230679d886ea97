/*
 * Handles the ready event the same way as YouTubeCueListener, but it is passed once by the
 * holder's constructor when the player view is initialized, not on each bind. On ready, it stores
 * the player on the holder and cues the holder's video id at 0 seconds.
 */
package app.ui.list;

import androidx.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

public final class YouTubeReadyListener extends AbstractYouTubePlayerListener {

    public final SliderAdapter.SliderViewHolder owner;

    public YouTubeReadyListener(SliderAdapter.SliderViewHolder owner) {
	super();
        this.owner = owner;
    }

    @Override
    public final void onReady(@NonNull YouTubePlayer youTubePlayer) {
        this.owner.player = youTubePlayer;
        // Before any YouTube bind, videoId is null and nothing is cued; the listener added at bind
        // time covers that case.
        if (this.owner.videoId != null) {
            youTubePlayer.cueVideo(this.owner.videoId, 0.0F);
        }
    }

}
