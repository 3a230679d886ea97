/*
 * Shows one game's details, fetching them by the id in the fragment arguments and filling the
 * screen through GameDetailsBinder. The static helpers fill single views from a GameInfo: platform
 * icon, genre text, save type and the action button's animation. Genre names come from the list
 * cached in FilterHolder. When that cache is empty, showGenres asks the API for it first and
 * leaves the text to GenreCallback.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.elsaro.streaming.R;
import com.elsaro.streaming.network.api.model.GameInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import app.api.callback.GameInfoCallback;
import app.api.callback.GenreListCallback;
import app.callbacks.ClickDispatcher;
import app.crash.CrashReporter;
import app.filter.FilterHolder;
import app.network.CloudApiHolder;
import app.network.MaintenanceHandler;
import app.ui.components.DotsProgressView;
import app.ui.components.UiHelper;

public class SessionFragment extends Fragment {
    public static final int NOT_SET = 0;
    /**
     * Starts or stops the install/remove button's background animation. It does nothing when the
     * background is not an AnimationDrawable.
     */
    public static void setActionButtonAnimating(SessionFragment fragment, boolean animating) {
        Drawable background = fragment.actionButton.getBackground();
        if (background instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) background;
            if (animating) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        }
    }

    /**
     * Only the first platform is shown. With no platforms, or when FilterHolder has no icon for it
     * (id 0), the view is left as it was.
     */
    public static void showPlatformIcon(SessionFragment fragment, GameInfo gameInfo, ImageView view) {
        if (!gameInfo.getPlatform().isEmpty()) {
            int iconId = FilterHolder.getPlatformIcon(gameInfo.getPlatform().get(0));
            if (iconId != 0) {
                view.setImageResource(iconId);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The cache counts as missing when null or empty. After fetching, GenreCallback is given the
     * view, fragment and game, and maintenance responses go to SessionCallbacks.
     */
    public static void showGenres(TextView view, SessionFragment fragment, GameInfo gameInfo) {
        if (FilterHolder.genres == null || FilterHolder.genres.isEmpty()) {
            GenreListCallback callback = new GenreListCallback();
            callback.listener = new GenreCallback(view, fragment, gameInfo);
            callback.maintenanceListener = new SessionCallbacks(fragment);
            CloudApiHolder.getTokenApi().getGenres(
                    "true"
            ).enqueue(callback);
        } else {
            // With genres cached, the text is built at once and the view shown.
            view.setVisibility(View.VISIBLE);
            view.setText(buildGenreText(gameInfo));
        }
    }

    /**
     * A null save type hides the view. The known values "no", "cloud" and "local" pick a label,
     * colour and icon. Any other string keeps the red colour and no-saves icon with an empty
     * label, and the view is still shown.
     */
    public static void showSaveType(TextView view, SessionFragment fragment, GameInfo gameInfo) {
        if (gameInfo.getSaveType() == null) {
            view.setVisibility(View.GONE);
            return;
        }
        // These red and no-saves values are the defaults for an unknown save type; the "no" case
        // sets the same ones.
        int color = fragment.getResources().getColor(R.color.colorRed, null);

        Drawable image = ContextCompat.getDrawable(fragment.context, R.drawable.no_saves);
        String label = "";

        switch (gameInfo.getSaveType()) {
            case "no":
                label = fragment.getString(R.string.no_save);
                color = fragment.getResources().getColor(R.color.colorRed, null);
                image = ContextCompat.getDrawable(fragment.context, R.drawable.no_saves);
                break;
            case "cloud":
                label = fragment.getString(R.string.cloud_save);
                color = fragment.getResources().getColor(R.color.white, null);
                image = ContextCompat.getDrawable(fragment.context, R.drawable.cloud);
                break;
            case "local":
                label = fragment.getString(R.string.local_save);
                color = fragment.getResources().getColor(R.color.yellow, null);
                image = ContextCompat.getDrawable(fragment.context, R.drawable.local);
                break;
        }
        view.setText(label);
        view.setTextColor(color);
        // The icon goes on the left side at its own size.
        view.setCompoundDrawablesWithIntrinsicBounds(image, null, null, null);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Requires FilterHolder.genres to be non-null. Names follow the cache's order, not the game's:
     * a cache of 1 Action, 2 Puzzle, 3 Racing and game genres [3, 1] give "Action | Racing". The
     * inner break adds each cached genre once, even if the game lists its id twice.
     */
    public static String buildGenreText(GameInfo gameInfo) {
        StringBuilder sb = new StringBuilder();
        List<Integer> genre = gameInfo.getGenre();
        for (int i = 0; i < FilterHolder.genres.size(); i++) {
            for (int j = 0; j < genre.size(); j++) {
                if (genre.get(j).intValue() == FilterHolder.genres.get(i).getId()) {
                    sb.append(FilterHolder.genres.get(i).getName());
                    sb.append(" | ");
                    break;
                }
            }
        }
        // Drops the trailing three-character separator " | ". With no matches the result is the
        // empty string.
        if (sb.length() >= 3) {
            sb.delete(sb.length() - 3, sb.length());
        }
        return sb.toString();
    }

    /**
     * Read from the arguments in onViewCreated; Bundle.getInt returns 0 when the key is absent.
     */
    public int gameId;

    public DetailsListener listener;
    public Context context;

    public GamesFragment.FilterSelectionListener callback;

    public ConstraintLayout mainLayout;

    public UiHelper imageLoader;

    public Gson gson;
    public DotsProgressView loadingView;

    public ImageButton actionButton;

    public boolean installed;

    public MaintenanceHandler maintenanceHandler;

    public interface DetailsListener {
    }


    /**
     * The helpers and the progress view are built here, before onViewCreated adds loadingView to
     * the layout.
     */
    @Override
    public void onAttach(@NonNull Context context) {

        super.onAttach(context);
        this.context = context;

        imageLoader = new UiHelper(context);

        gson = new GsonBuilder().create();
        loadingView = new DotsProgressView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams.gravity = Gravity.CENTER;
        loadingView.setLayoutParams(layoutParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_game_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Without arguments nothing is loaded and the progress view is never added.
        if (getArguments() == null) {
            return;
        }
        // Any exception while binding views or starting the request is reported to CrashReporter
        // instead of crashing. The screen then stays as far as it got.
        try {

            gameId = getArguments().getInt("FragmentInstallGameDetails");

            mainLayout = view.findViewById(R.id.cl_game_details_main);
            mainLayout.addView(loadingView);
            loadingView.setVisibility(View.VISIBLE);

            view.findViewById(R.id.ib_game_back).setOnClickListener(new ClickDispatcher(this, 7));

            GameInfoCallback callback = new GameInfoCallback();
            // GameDetailsBinder gets the root view to fill the details. Unauthorized responses go
            // to SessionCallbacks and maintenance responses to TabTextConfigurator.
            callback.listener = new GameDetailsBinder(this, view);
            callback.unauthorizedListener = new SessionCallbacks(this);
            callback.maintenanceListener = new TabTextConfigurator(this, 0);
            CloudApiHolder.getTokenApi().getGameInfo(
                    gameId,
                    "true"
            ).enqueue(callback);

        } catch (Exception e) {
            CrashReporter.getInstance().recordException(e);
        }

    }
}
