package com.elsaro.streaming.UI;

import android.os.Bundle;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.views.GalleryItemsHandler;
import com.google.gson.GsonBuilder;

import app.callbacks.ClickDispatcher;
import app.streaming.ArgKeys;
import app.ui.list.SliderAdapter;

/**
 * The game's pictures and trailer full screen, one per page, opened from the gallery tab on the
 * tapped item (CardClickListener sends the gallery as Gson JSON under ArgKeys.gallery). Back
 * (ClickDispatcher case 0) returns to the same game's details in CloudActivity.
 */
public class GalleyActivity extends AppCompatActivity {
    public GalleryItemsHandler gallery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_galley);

        // The extra must be present. A missing one makes Gson return null, and the lines below
        // then fail on gallery.
        gallery = new GsonBuilder().create().fromJson(
                getIntent().getStringExtra(ArgKeys.gallery), GalleryItemsHandler.class);

        ViewPager2 pager = findViewById(R.id.vp_galley);
        // The trailer's player views follow this activity's lifecycle, so they stop with it.
        pager.setAdapter(new SliderAdapter(gallery.items, getLifecycle()));
        // With false, the pager opens directly on the tapped item without scrolling through the
        // pages before it.
        pager.setCurrentItem(gallery.position, false);

        ImageButton back = findViewById(R.id.ib_galley_back);
        back.setOnClickListener(new ClickDispatcher(this, 0));
    }
}
