/*
 * Binds a list of StreamOption entries into gallery cards for a RecyclerView. An enabled entry
 * shows a play icon; when its value is "youtube", it also shows a thumbnail built from the video
 * id in its label. A disabled entry treats its label as an image location. Each bound card gets a
 * CardClickListener with opcode 0 and this adapter, so a tap reaches whatever clickListener holds
 * at that moment.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elsaro.streaming.R;

import java.util.ArrayList;
import java.util.List;

import app.ui.components.StreamOption;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public final class GalleryAdapter extends RecyclerView.Adapter {
    public final List<StreamOption> galleryItems;
    /**
     * Must hold a GalleryClickListener before any card is tapped, because CardClickListener casts
     * it to that type.
     */
    public GalleryItemListener clickListener;

    public GalleryAdapter(ArrayList arrayList1) {
        this.galleryItems = arrayList1;
    }

    @Override
    public final int getItemCount() {
        return this.galleryItems.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
        GalleryAdapter.GalleryViewHolder holder = (GalleryAdapter.GalleryViewHolder)viewHolder;
        // A new listener is made on every bind, so the position it carries follows row reuse.
        holder.cardView.setOnClickListener(new CardClickListener(this, position,0));

        StreamOption item = this.galleryItems.get(position);
        if (item.enabled) {
            holder.playIcon.setVisibility(View.VISIBLE);
            if ("youtube".equalsIgnoreCase(item.value)) {
                // The video id runs from just after "?v=" up to the first "&", or to the end of
                // the label: for "watch?v=abc12&t=5", idx is 5 and endIdx is 13, which gives
                // "abc12".
                int idx = item.label.indexOf("?v=");
                int endIdx = item.label.indexOf("&");
                String videoId = endIdx > 0 ? item.label.substring(idx + 3, endIdx) : item.label.substring(idx + 3);
                String thumbnailUrl = "https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg";
                Picasso imageLoader = Picasso.get();
                RequestCreator request = imageLoader.load(thumbnailUrl);
                // fit() sizes the image to the view, which centerCrop() needs.
                request.fit();
                request.centerCrop();
                request.into(holder.imageView);
            } else {
                // No thumbnail is known for other providers: the row drops the picture it last
                // showed.
                Picasso.get().load((String) null).into(holder.imageView);
            }
        } else {
            // Hidden here because a reused holder may still show the icon from an enabled entry.
            holder.playIcon.setVisibility(View.GONE);
            Picasso imageLoader = Picasso.get();
            // For a disabled entry, the label itself is loaded as the image location.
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
        View gameView = inflater.inflate(R.layout.gallery_item, parent, false);
        return new GalleryAdapter.GalleryViewHolder(gameView);
    }

    /**
     * Holds the three views looked up once for each inflated gallery_item layout.
     */
    public static final class GalleryViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final CardView cardView;
        public final ImageView playIcon;

        public GalleryViewHolder(@NonNull View view) {
            super(view);
            this.imageView = view.findViewById(R.id.iv_gallery_image);
            this.cardView = view.findViewById(R.id.cv_gallery_item);
            this.playIcon = view.findViewById(R.id.iv_gallery_play);
        }
    }

    /**
     * Empty marker type for clickListener; the click path needs a GalleryClickListener behind it.
     */
    public interface GalleryItemListener {
    }

}
