/*
 * Fills the game detail screen once a game's info arrives, choosing one of two header layouts by
 * the EULA flag. A EULA game gets the install header with its link, release date and publisher
 * rows; any other game gets the regular header with age, payment text, a tabbed pager and a banner
 * image. Both paths then show the bottom card, the add/remove button and the play or maintenance
 * button. Static helpers on SessionFragment fill the platform, genre and save views, and the
 * fragment's loading view, action button and installed flag are read or set here.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.UI.views.ImageCustomLayout;
import com.elsaro.streaming.network.api.model.GameInfo;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.api.callback.GameInfoCallback;
import app.ui.list.GameDetailPagerAdapter;
import app.ui.list.ItemClickListener;

public final class GameDetailsBinder implements GameInfoCallback.GameInfoListener {

    public final SessionFragment owner;
    public final View view;

    public GameDetailsBinder(SessionFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void showError(final String errorMessage) {
        // The error text is not shown; a fixed connection error snackbar appears instead, and only
        // when the fragment has a listener, which must be a CloudActivity for the cast.
        if (owner.listener != null) {
            CloudActivity activity = (CloudActivity) owner.listener;
            activity.notifier.showSnackbar(R.string.error_connect_title, activity.mFragmentContainer);
        }
    }

    @Override
    public final void showGameInfo(final GameInfo response) {
        final SessionFragment fragment = owner;
        final View view = this.view;
        // The loading view is hidden first, on both paths.
        fragment.loadingView.setVisibility(View.GONE);
        LinearLayout llTopDetails = view.findViewById(R.id.ll_top_details);
        // The EULA flag picks the header: the install layout on install_bg, or the game layout on
        // the gradient.
        if (response.isUnderEula()) {
            llTopDetails.setBackground(AppCompatResources.getDrawable(fragment.context, R.drawable.install_bg));

            TextView tvInstallTitle = view.findViewById(R.id.tv_install_title);
            tvInstallTitle.setVisibility(View.VISIBLE);
            tvInstallTitle.setText(response.getName());

            LinearLayout llInstallInfo = view.findViewById(R.id.ll_install_info);
            llInstallInfo.setVisibility(View.VISIBLE);

            ImageView ivInstallPlatform = view.findViewById(R.id.iv_install_platform_img);
            SessionFragment.showPlatformIcon(fragment, response, ivInstallPlatform);

            TextView installGenres = view.findViewById(R.id.tv_install_genres);
            SessionFragment.showGenres(installGenres, fragment, response);

            final LinearLayout llInstallController = view.findViewById(R.id.ll_install_controller);
            // The controller row shows only when the game supports a controller.
            llInstallController.setVisibility(response.isController() ? View.VISIBLE : View.GONE);

            TextView saveText = view.findViewById(R.id.tv_install_save);
            SessionFragment.showSaveType(saveText, fragment, response);

            TextView tvLink = view.findViewById(R.id.tv_install_link);
            tvLink.setVisibility(View.VISIBLE);
            tvLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Tapping the underlined link runs CancelClickListener with code 1 and the game info.
            tvLink.setOnClickListener(new CancelClickListener(1, this, response));

            LinearLayout llInstallRelease = view.findViewById(R.id.ll_install_release);
            String releaseDate = response.getReleaseDate();
            // A null release date hides its row; an empty string still shows the row, with no
            // text.
            if (releaseDate != null) {
                llInstallRelease.setVisibility(View.VISIBLE);
                TextView tvInstallRelease = view.findViewById(R.id.tv_install_release);
                tvInstallRelease.setText(releaseDate);
            } else
                llInstallRelease.setVisibility(View.GONE);

            LinearLayout llInstallFranchise = view.findViewById(R.id.ll_install_franchise);
            String pub = response.getPublisher();
            // The publisher row follows the same rule: null hides it, and any other value shows
            // it.
            if (pub != null) {
                llInstallFranchise.setVisibility(View.VISIBLE);
                TextView tvInstallFranchise = view.findViewById(R.id.tv_install_franchise);
                tvInstallFranchise.setText(pub);
            } else
                llInstallFranchise.setVisibility(View.GONE);

        } else {
            llTopDetails.setBackground(AppCompatResources.getDrawable(fragment.context, R.drawable.game_top_gradient));

            TextView tvGameTitle = view.findViewById(R.id.tv_game_title);
            tvGameTitle.setVisibility(View.VISIBLE);
            tvGameTitle.setText(response.getName());

            final ImageView ivGamePlatform = view.findViewById(R.id.iv_game_platform_img);
            SessionFragment.showPlatformIcon(fragment, response, ivGamePlatform);

            TextView genresTextView = view.findViewById(R.id.tv_game_genres);
            SessionFragment.showGenres(genresTextView, fragment, response);

            TextView tvGameSave = view.findViewById(R.id.tv_game_save);
            SessionFragment.showSaveType(tvGameSave, fragment, response);

            // The age limit is followed by a plus sign, so 18 gives "18+".
            final String age = response.getAgeLimit() + "+";
            TextView tvGameAge = view.findViewById(R.id.tv_game_age);
            tvGameAge.setVisibility(View.VISIBLE);
            tvGameAge.setText(age);

            TextView tvGamePayment = view.findViewById(R.id.tv_game_payment);
            tvGamePayment.setVisibility(View.VISIBLE);
            final String monetizeType = response.getMonetizeType();
            // The type is compared ignoring case, so "payment" or "PAYMENT" shows the localized
            // payment-required string, and any other type is shown as received.
            tvGamePayment.setText(monetizeType.equalsIgnoreCase("payment") ? fragment.getString(R.string.payment_req) : monetizeType);

            LinearLayout llGameCardDetails = view.findViewById(R.id.ll_game_controller);
            llGameCardDetails.setVisibility(response.isController() ? View.VISIBLE : View.GONE);

            ViewPager2 viewPager = view.findViewById(R.id.vp_game);
            viewPager.setVisibility(View.VISIBLE);
            // The pager's own state, such as its current page, is not saved or restored; each load
            // sets a new adapter for it.
            viewPager.setSaveEnabled(false);

            GameDetailPagerAdapter pagerAdapter = new GameDetailPagerAdapter(fragment, response);
            pagerAdapter.pageListener = new SessionCallbacks(fragment);
            viewPager.setAdapter(pagerAdapter);

            final TabLayout tabLayout = view.findViewById(R.id.tl_game);
            tabLayout.setVisibility(View.VISIBLE);
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new TabTextConfigurator(fragment, 1));
            // attach needs the pager's adapter already set, which is why setAdapter comes first;
            // the tab titles come from TabTextConfigurator.
            tabLayoutMediator.attach();

            ImageCustomLayout iclGameTop = view.findViewById(R.id.icl_game_top);

            // Load the banner sized to the header; a cached bitmap is shown at once, otherwise the load is queued.
            // The header is the Picasso Target: onBitmapLoaded shows the bitmap, and onPrepareLoad (no image,
            // or a queued load) shows the plain colorPrimaryDark background.
            RequestCreator request = Picasso.get().load(response.getBannerImage());
            // The header's current size is used; before layout it is 0 by 0, which Picasso
            // rejects, so the banner then comes at full size and the header crops it as it draws.
            int width = iclGameTop.getWidth();
            int height = iclGameTop.getHeight();
            if (width > 0 && height > 0) {
                request.resize(width, height);
                request.centerCrop();
            }
            request.into(iclGameTop);

        }
        LinearLayout llGameCardBottom = view.findViewById(R.id.ll_game_card_bottom);
        llGameCardBottom.setVisibility(View.VISIBLE);

        // The button is stored on the fragment, together with the installed flag below, so both
        // outlive this callback.
        fragment.actionButton = view.findViewById(R.id.ib_game_action);
        fragment.actionButton.setVisibility(View.VISIBLE);

        final int appId = response.getId();
        fragment.installed = response.isInstalled();
        // An installed game shows the minus animation and any other game shows the plus one.
        final int icoIdRes = fragment.installed ? R.drawable.minus_game_anim : R.drawable.plus_game_anim;
        Resources resWidth = fragment.context.getResources();
        fragment.actionButton.setBackground(ResourcesCompat.getDrawable(resWidth, icoIdRes, null));

        // The click handler receives the game id read above and code 3.
        fragment.actionButton.setOnClickListener(new ItemClickListener(fragment, appId, 3));

        final Button btnGamePlay = view.findViewById(R.id.btn_game_play);
        // EULA games read install and play, and other games read play; both use
        // ActionClickListener with code 2 and the game info.
        btnGamePlay.setText(response.isUnderEula() ? R.string.install_and_play : R.string.play);
        btnGamePlay.setOnClickListener(new ActionClickListener(2, fragment, response));

        final Button btnGameMaintenance = view.findViewById(R.id.btn_game_maintenance);
        // During maintenance the play button is replaced by the maintenance button; both
        // visibilities are set each time, so a reused view shows the right one.
        if (response.isMaintenance()) {
            btnGamePlay.setVisibility(View.GONE);
            btnGameMaintenance.setVisibility(View.VISIBLE);
        } else {
            btnGamePlay.setVisibility(View.VISIBLE);
            btnGameMaintenance.setVisibility(View.GONE);
        }
    }
}
