package com.elsaro.streaming.UI.views;

import java.util.List;

import app.ui.components.StreamOption;

/**
 * What the full-screen gallery shows: the game's media items, the one tapped and the game they
 * belong to. Sent to GalleyActivity as Gson JSON, and read back there.
 */
public final class GalleryItemsHandler {
    public final List<StreamOption> items;
    /**
     * Not final, unlike the other two fields; position is an index into items.
     */
    public int position;
    public final int gameId;

    public GalleryItemsHandler(List<StreamOption> items, int position, int gameId) {
        this.items = items;
        this.position = position;
        this.gameId = gameId;
    }
}
