/*
 * Waits for a slider holder's embedded player to become ready, then keeps the player on the holder
 * and cues the holder's stored video id at 0 seconds without starting playback.
 */
package app.ui.list;

import androidx.annotation.NonNull;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

public final class YouTubeCueListener extends AbstractYouTubePlayerListener {
    public final SliderAdapter.SliderViewHolder owner;

    public YouTubeCueListener(SliderAdapter.SliderViewHolder owner) {
	super();
        this.owner = owner;
    }

    @Override
    public final void onReady(@NonNull YouTubePlayer youTubePlayer) {
        this.owner.player = youTubePlayer;
        // A null id means no YouTube entry has been bound to this holder, so nothing is cued.
        if (this.owner.videoId != null) {
            youTubePlayer.cueVideo(this.owner.videoId, 0.0F);
        }
    }

}
