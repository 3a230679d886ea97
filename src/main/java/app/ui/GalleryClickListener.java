package app.ui;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.ui.components.StreamOption;
import app.ui.list.GalleryAdapter;

/**
 * The gallery tab's click listener: it carries what a tapped thumbnail needs to open the
 * full-screen gallery. CardClickListener case 0 reads these fields and starts GalleyActivity.
 */
public final class GalleryClickListener implements GalleryAdapter.GalleryItemListener {
    public final GameGalleryFragment fragment;
    /**
     * The list is stored as given, not copied, so changes the tab makes to it later show through
     * this field.
     */
    public final ArrayList<StreamOption> galleryItems;
    public final Gson gson;

    public GalleryClickListener(GameGalleryFragment fragment, ArrayList<StreamOption> galleryItems, Gson gson) {
        this.fragment = fragment;
        this.galleryItems = galleryItems;
        this.gson = gson;
    }
}
