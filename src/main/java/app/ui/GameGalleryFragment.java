/*
 * Builds a gallery of at most four entries from a GameInfo passed as JSON in the fragment
 * arguments: the first trailer, if any, followed by images. When there are entries, they go to a
 * GalleryAdapter whose click listener shares the same list and Gson instance. Otherwise the list
 * is hidden and an info text is shown. Failures are sent to the crash reporter.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.crash.CrashReporter;
import app.ui.components.StreamOption;
import app.ui.list.GalleryAdapter;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.GameInfo;
import com.elsaro.streaming.network.api.model.Trailer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class GameGalleryFragment extends Fragment {
    public static final int NO_VALUE = 0;
    public GameInfo gameInfo;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_game_gallery, viewGroup, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        if (getArguments() == null) return;
        try {
            Gson gson = new GsonBuilder().create();
            gameInfo = gson.fromJson(
                    getArguments().getString("GameGalleryFragment"),
                    GameInfo.class
            );

            RecyclerView gallery = view.findViewById(R.id.rv_game_gallery);
            TextView info = view.findViewById(R.id.tv_game_galley);
            // The capacity matches the cap of four enforced in the image loop.
            ArrayList<StreamOption> galleryData = new ArrayList<>(4);

            // Only the first trailer is used. It is flagged true with its embedded provider, while
            // images are flagged false with an empty provider.
            if (gameInfo.getTrailers().size() > 0) {
                Trailer trailer = gameInfo.getTrailers().get(0);
                galleryData.add(new StreamOption(trailer.getUrl(), trailer.getEmbeddedProvider(), true));
            }
            for (String url : gameInfo.getImages()) {
                // The check runs before each add. With one trailer and five images, the list ends
                // as the trailer plus three images; with no trailer and two images, it holds just
                // those two.
                if (galleryData.size() >= 4) break;
                galleryData.add(new StreamOption(url, "", false));
            }

            if (galleryData.size() > 0) {
                gallery.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);

                GalleryAdapter adapter = new GalleryAdapter(galleryData);
                adapter.clickListener = new GalleryClickListener(GameGalleryFragment.this, galleryData, gson);
                gallery.setAdapter(adapter);
            } else {
                gallery.setVisibility(View.GONE);
                info.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            CrashReporter.getInstance().report(e);
        }
    }
}
