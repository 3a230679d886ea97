/*
 * Fills one game row of QueueDialogFragment with the name and icon from a game-info response. It
 * also reveals the owner's row and hides the owner's loading dots. On error, only this listener's
 * own name and icon views are hidden; the owner's row and dots are left as they were.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.callback.GameInfoCallback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.elsaro.streaming.network.api.model.GameInfo;

public final class QueueGameInfoListener implements GameInfoCallback.GameInfoListener {
    public final QueueDialogFragment owner;
    public final TextView nameView;
    public final ImageView iconView;

    public QueueGameInfoListener(QueueDialogFragment owner, TextView nameView, ImageView iconView) {
        this.owner = owner;
        this.nameView = nameView;
        this.iconView = iconView;
    }

    @Override
    public void showGameInfo(GameInfo gameInfo) {
        String name = gameInfo.getName();
        nameView.setText(name);

        // Picasso loads the icon asynchronously; into() starts the request and sets the image when
        // it arrives.
        RequestCreator iconRequest = Picasso.get()
                .load(gameInfo.getIcon());
        // fit() sizes the icon to the view, which centerCrop() needs.
        iconRequest.fit();
        iconRequest.centerCrop();
        iconRequest.into(iconView);

        owner.gameRow.setVisibility(View.VISIBLE);
        owner.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String errorMessage) {
        nameView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
    }
}
