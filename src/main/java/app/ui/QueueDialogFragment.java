/*
 * Shows a queue prompt listing the game of one session or, for type 6, two games, with each row
 * filled from a game-info request. onAttach makes the loading dots. onViewCreated adds them,
 * requests info for the first game, reads the dialog type to set the message and possibly request
 * the second game, and wires both buttons. Each response goes to a QueueGameInfoListener, which
 * fills its own name and icon views and updates this fragment's public gameRow and loadingView
 * fields.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.api.callback.GameInfoCallback;
import app.callbacks.ClickDispatcher;
import app.network.CloudApiHolder;
import app.ui.components.DotsProgressView;

import com.elsaro.streaming.R;

public class QueueDialogFragment extends Fragment {
    public static final int NO_VALUE = 0;
    public int dialogType;

    public LinearLayout gameRow;
    public DotsProgressView loadingView;

    public CustomDialogFragment.ButtonListener gameListener;

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The dots are built in onAttach so they exist before onViewCreated adds them; a
        // successful game-info response hides them.
        loadingView = new DotsProgressView(context);
        LinearLayout.LayoutParams dotsLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f
        );
        dotsLayoutParams.gravity = Gravity.CENTER;

        loadingView.setLayoutParams(dotsLayoutParams);
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_queue_dialog, viewGroup, false);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        ViewGroup container = view.findViewById(R.id.rl_queue_dialog);
        gameRow = view.findViewById(R.id.ll_queue_dialog);

        // ----- Dots progress view ------
        container.addView(loadingView);
        loadingView.setVisibility(View.VISIBLE);

        TextView cancel = view.findViewById(R.id.btn_queue_dialog_cancel);
        TextView ok = view.findViewById(R.id.btn_queue_dialog_ok);
        TextView title = view.findViewById(R.id.tv_queue_dialog_title);
        TextView text = view.findViewById(R.id.tv_queue_dialog_content);
        ImageView gameImg = view.findViewById(R.id.iv_queue_game_img);
        ImageView secondGameImg = view.findViewById(R.id.iv_queue_second_game);
        TextView game = view.findViewById(R.id.tv_queue_game);
        TextView secondGame = view.findViewById(R.id.tv_queue_second_game);

        LinearLayout secondGameRow = view.findViewById(R.id.ll_queue_dialog_second_game);
        // The second row is hidden by default; only type 6 shows it.
        secondGameRow.setVisibility(View.GONE);

        if (getArguments() != null) {
            // Missing keys read as 0, and that id is still requested.
            int game1 = getArguments().getInt("QueueDialogFragmentGame1");
            int game2 = getArguments().getInt("QueueDialogFragmentGame2");

            GameInfoCallback firstGameCallback = new GameInfoCallback();
            firstGameCallback.listener = new QueueGameInfoListener(this, game, gameImg);
            // The first game is requested for every type, before the type is read.
            CloudApiHolder.getTokenApi().getGameInfo(game1, "true")
                    .enqueue(firstGameCallback);

            // The type key is this class's simple name, so renaming the class changes the key the
            // caller must use.
            dialogType = getArguments().getInt(QueueDialogFragment.class.getSimpleName());
            // Types other than 4, 5 and 6 leave the layout's message text.
            switch (dialogType) {
                case 5:
                    text.setText(R.string.continue_this_session_here);
                    break;
                case 6:
                    secondGameRow.setVisibility(View.VISIBLE);
                    text.setText(R.string.start_new_session);

                    GameInfoCallback secondGameCallback = new GameInfoCallback();
                    secondGameCallback.listener = new QueueGameInfoListener(this, secondGame, secondGameImg);
                    // With two requests in flight, whichever succeeds first hides the dots and
                    // shows gameRow; the other only fills its own views.
                    CloudApiHolder.getTokenApi().getGameInfo(game2, "true")
                            .enqueue(secondGameCallback);
                    break;
                case 4:
                    text.setText(R.string.start_new_session);
                    break;
            }

            // Buttons are wired only when arguments exist. OK uses code 10 and cancel uses code 5,
            // each with this fragment.
            ok.setOnClickListener(new ClickDispatcher(this, 10));
            cancel.setOnClickListener(new ClickRouter(this, 5));
        }
    }
}
