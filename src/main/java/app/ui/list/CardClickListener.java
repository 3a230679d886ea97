/*
 * Turns a tap on a card into one of three actions, chosen by the integer opcode: 0 opens the
 * gallery screen for a gallery row, 1 passes the row position to a game list's click listener, and
 * any other value makes a queue screen leave the queue. onClick casts data without checking, so
 * the owner passed in must match the opcode.
 */
package app.ui.list;

import android.content.Intent;
import android.view.View;

import com.elsaro.streaming.UI.GalleyActivity;
import com.elsaro.streaming.UI.views.GalleryItemsHandler;
import com.google.gson.Gson;

import app.streaming.ArgKeys;
import app.ui.components.StreamOption;
import app.ui.GalleryClickListener;
import app.ui.GameGalleryFragment;
import app.ui.QueueFragment;

import java.util.List;

public final class CardClickListener implements View.OnClickListener {
    public final int position;
    public final Object data;
    public final int opcode;

    public CardClickListener(Object data, int position, int opcode) {
        this.opcode = opcode;
        this.data = data;
        this.position = position;
    }

    // opcode tells which kind of owner "data" is
    @Override
    public final void onClick(View v) {
        switch(this.opcode) {
            case 0:
                // The gallery adapter's listener is cast to GalleryClickListener, which supplies
                // the host fragment, the item list and the Gson instance used below.
                GalleryClickListener listener = (GalleryClickListener)((GalleryAdapter)this.data).clickListener;
                GameGalleryFragment galleryFragment = listener.fragment;
                List<StreamOption> items = listener.galleryItems;
                Gson gson = listener.gson;
                GalleryItemsHandler selection = new GalleryItemsHandler(items, this.position, galleryFragment.gameInfo.getId());
                // The selection of items, tapped position and game id travels to the next activity
                // as a JSON string extra under ArgKeys.gallery.
                String entry = gson.toJson(selection);
                Intent intent = new Intent(galleryFragment.getContext(), GalleyActivity.class);
                intent.putExtra(ArgKeys.gallery, entry);
                galleryFragment.startActivity(intent);
            return;
            case 1:
                ((GameAdapter)this.data).clickListener.onGameClick(this.position);
            return;
            default:
                QueueFragment fragment = ((QueueFragment)this.data);
                // Passes true, whereas ItemClickListener's opcode 2 calls leaveQueue with false.
                fragment.leaveQueue(true);
            return;
        }
    }

}
