package com.elsaro.streaming.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import com.elsaro.streaming.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubs.CloudStandIn;
import testing.Ui;

/**
 * The screens CloudActivity opens (game details and gallery, profile, edit account, active
 * sessions), driven from the main screen as the log-in opens it, against the stand-in cloud
 * service.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScreensTest {
    /**
     * Started on the first test only and kept across tests; setUp resets its data each time.
     */
    private static CloudStandIn cloud;
    private CloudActivity activity;
    private ActivityController<CloudActivity> controller;

    /** The jobs change the account, the library and the sessions: each test starts from the data file. */
    @Before
    public void setUp() throws Exception {
        if (cloud == null) cloud = CloudStandIn.start();
        cloud.reset();
        cloud.requests.clear();
        // The system creates Picasso's provider at start; Robolectric creates none.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "com.elsaro.streaming.com.squareup.picasso");
        // Intents started in earlier tests are dropped, so getNextStartedActivity returns only
        // this test's.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Paused, the activity closes its queue socket. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    // 1. Game details: the game, its library button, the gallery and back, a related game.

    @Test
    public void gameDetailsLibraryGalleryAndRelatedGames() {
        logIn();
        // The first card is 101, Star Racer.
        Ui.clickNth(activity, R.id.cv_game, 0);
        assertTrue(shown("Star Racer"));
        assertTrue(shown("12+"));
        assertTrue(shown("Racing"));
        // The action button toggles 101's installed flag on the service: the first press clears
        // it, the second sets it again.
        click(R.id.ib_game_action);
        waitFor(() -> !game(101).get("installed").getAsBoolean());
        click(R.id.ib_game_action);
        waitFor(() -> game(101).get("installed").getAsBoolean());
        assertTrue(game(101).get("installed").getAsBoolean());

        // Tab 1 is the gallery. Its first item opens GalleyActivity as a new activity.
        tab(1);
        Ui.clickNth(activity, R.id.cv_gallery_item, 0);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GalleyActivity.class.getName(), gallery.getComponent().getClassName());
        GalleyActivity galley = Robolectric.buildActivity(GalleyActivity.class, gallery).setup().get();
        // Back in the gallery starts CloudActivity again. The old one is ended and the new one is
        // built from that intent, back on the game's details.
        Ui.click(galley, R.id.ib_galley_back);
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(CloudActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        activity = controller.get();
        assertTrue(shown("Star Racer"));

        // Tab 2 lists related games, and the first of them is Castle Quest.
        tab(2);
        Ui.clickNth(activity, R.id.cv_game, 0);
        assertTrue(shown("Castle Quest"));
    }

    // A trailer of a provider with no player here: its slide shows a picture, not a blank player.

    @Test
    public void anotherProvidersTrailerSlideShowsNoPlayer() {
        game(101).add("trailers", JsonParser.parseString("[{\"embedded_provider\": \"vimeo\", \"url\": \"https://vimeo.com/1\"}]"));
        logIn();
        Ui.clickNth(activity, R.id.cv_game, 0);
        assertTrue(shown("Star Racer"));
        tab(1);
        Ui.clickNth(activity, R.id.cv_gallery_item, 0);
        GalleyActivity galley = Robolectric.buildActivity(GalleyActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Ui.settle();
        assertEquals(View.VISIBLE, galley.findViewById(R.id.iv_gallery_picture).getVisibility());
        assertEquals(View.GONE, galley.findViewById(R.id.youtube_player_gallery).getVisibility());
    }

    // 2. Profile: the user and the unpaid plan, the links, log out.

    @Test
    public void profileShowsTheUserOpensItsLinksAndLogsOut() {
        logIn();
        click(R.id.bm_profile);
        assertTrue(shown("Player One"));
        assertTrue(shown("player@example.com"));
        // The profile writes the birth date as May 12, 1995; the edit screen writes it as 12 May
        // 1995.
        assertTrue(shown("May 12, 1995"));
        // The stand-in's account is unpaid: the free row with no time left.
        assertTrue(shown(activity.getString(R.string.you_cant_play)));
        // Each link opens an https page with ACTION_VIEW. Each getNextStartedActivity call takes
        // one started intent, so the links are checked in turn.
        for (int link : new int[]{R.id.tv_profile_help, R.id.ll_profile_terms_link, R.id.ll_profile_privacy_link, R.id.btn_profile_subscribe}) {
            click(link);
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("https", page.getData().getScheme());
        }
        click(R.id.ll_profile_logout);
        // The dialog's OK confirms the log-out.
        click(R.id.btn_dialog_ok);
        assertLoggedOut("GET /api/v1/user/logout");
    }

    // 3. Edit account: the fields saved, the account deleted.

    @Test
    public void editAccountSavesFieldsAndDeletesTheAccount() {
        openEditAccount();
        Ui.type(activity, R.id.et_profile_nickname, "Player Two");
        click(R.id.btn_profile_save);
        waitFor(() -> "Player Two".equals(user().get("name").getAsString()));
        assertEquals("Player Two", user().get("name").getAsString());
        // Saved, the profile shows the new name; the account is deleted from the edit screen.
        assertTrue(shown("Player Two"));
        click(R.id.ib_edit_profile);
        click(R.id.ll_profile_delete);
        click(R.id.btn_dialog_ok);
        assertLoggedOut("DELETE /api/v1/user");
    }

    // A user who never set a gender: the rest of the account is still shown.

    @Test
    public void editAccountShowsAUserWithoutGender() {
        // An empty gender; the date of birth must still show.
        user().addProperty("gender", "");
        openEditAccount();
        assertTrue(shown("12 May 1995"));
    }

    // The avatar: picked, cropped to a square of at most 200x200, uploaded and shown.

    @Test
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        openEditAccount();
        ImageView avatar = activity.findViewById(R.id.iv_edit_avatar);
        Object before = avatar.getDrawable();
        click(R.id.rl_edit_avatar);
        // The picker is started for a result, and its answer is a 400x300 PNG written to the
        // cache.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picture = new File(activity.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop runs in UCropActivity, and its result is handed back as the picker's was:
        // 400x300 in, a 200x200 square out.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(activity).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The uploaded square comes back from its new address into the avatar view.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && avatar.getDrawable() != before);
        assertTrue(requested("POST /api/v1/user/upload/avatar"));
        // The new avatar is fetched from the address the upload returns, under /avatars/.
        assertTrue(requested("GET /avatars/"));
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
        assertNotEquals(before, avatar.getDrawable());
        assertEquals(200, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        assertEquals(200, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());
    }

    // The password change: its checks, and the server's answer shown.

    @Test
    public void passwordChangeChecksAndTheServersAnswer() {
        openEditAccount();
        click(R.id.btn_ep_change_password);
        // The length check runs when the field loses focus, so focus moves on to the repeat field.
        activity.findViewById(R.id.et_profile_password).requestFocus();
        Ui.type(activity, R.id.et_profile_password, "short");
        activity.findViewById(R.id.et_profile_password_repeat).requestFocus();
        assertTrue(shown(activity.getString(R.string.error_password_to_short)));
        // Long enough but different from the repeat: the match error shows.
        Ui.type(activity, R.id.et_profile_password, "password2");
        Ui.type(activity, R.id.et_profile_password_repeat, "password3");
        assertTrue(shown(activity.getString(R.string.error_password_match)));

        // Both new fields agree, so the call goes out. The service refuses the wrong current
        // password with its own message.
        Ui.type(activity, R.id.et_profile_current_password, "wrong-password");
        Ui.type(activity, R.id.et_profile_password_repeat, "password2");
        click(R.id.btn_profile_password_apply);
        assertTrue(shown("The current password is not correct."));
        Ui.type(activity, R.id.et_profile_current_password, "password1");
        // The repeat is sent as the confirmation: one that differs is refused.
        Ui.type(activity, R.id.et_profile_password_repeat, "password3");
        click(R.id.btn_profile_password_apply);
        assertTrue(shown("The new password confirmation does not match."));
        Ui.type(activity, R.id.et_profile_password_repeat, "password2");
        click(R.id.btn_profile_password_apply);
        assertTrue(shown("Your password has been changed."));
    }

    // 4. Active sessions: listed, one ended, all ended.

    @Test
    public void sessionsListedOneEndedThenAllEndedLogsOut() {
        logIn();
        click(R.id.bm_profile);
        // The sessions button shows once the profile has loaded.
        waitFor(() -> activity.findViewById(R.id.ib_open_session) != null);
        click(R.id.ib_open_session);
        assertTrue(shown("Android phone Android"));
        assertTrue(shown("Desktop Windows"));
        // The data file has two sessions; ending the first leaves one on the service.
        Ui.clickNth(activity, R.id.ib_close_session, 0);
        waitFor(() -> cloud.data.getAsJsonArray("sessions").size() == 1);
        assertEquals(1, cloud.data.getAsJsonArray("sessions").size());
        // Ending all sessions logs this device out as well.
        click(R.id.btn_close_all);
        click(R.id.btn_dialog_ok);
        assertLoggedOut("DELETE /api/v1/user/sessions");
    }

    // Helpers: log in as the start screen does, then drive CloudActivity.

    /** Opens the main screen signed in, as the start screen does after a log-in. */
    private void logIn() {
        try {
            Ui.logIn(cloud);
        } catch (java.io.IOException e) {
            // The helper throws no checked exception, so a failed log-in fails the test.
            throw new AssertionError(e);
        }
        controller = Robolectric.buildActivity(CloudActivity.class,
                new Intent().setClassName(RuntimeEnvironment.getApplication(), CloudActivity.class.getName())).setup();
        activity = controller.get();
        // Waits until the main screen shows its first game card.
        waitFor(() -> activity.findViewById(R.id.cv_game) != null);
    }

    private void openEditAccount() {
        logIn();
        click(R.id.bm_profile);
        waitFor(() -> activity.findViewById(R.id.ib_edit_profile) != null);
        click(R.id.ib_edit_profile);
        // Waits for the nickname to be filled from the account, so the edits are made on the
        // loaded account.
        waitFor(() -> activity.findViewById(R.id.et_profile_nickname) != null
                && ((android.widget.TextView) activity.findViewById(R.id.et_profile_nickname)).getText().length() > 0);
    }

    private void tab(int index) {
        ((TabLayout) activity.findViewById(R.id.tl_game)).getTabAt(index).view.performClick();
        Ui.settle();
        Ui.settle();
    }

    private void click(int id) {
        Ui.click(activity, id);
    }

    private boolean shown(String text) {
        return Ui.shown(activity, text);
    }

    private boolean requested(String start) {
        // Matches "METHOD path" by its start, so a prefix such as "GET /avatars/" matches any
        // avatar.
        return cloud.requests.stream().anyMatch(r -> (r.method + " " + r.path).startsWith(start));
    }

    private JsonObject game(int id) {
        // get() throws if no game has the id.
        return cloud.data.getAsJsonArray("games").asList().stream().map(g -> g.getAsJsonObject())
                .filter(g -> g.get("id").getAsInt() == id).findFirst().get();
    }

    private JsonObject user() {
        return cloud.data.getAsJsonObject("account").getAsJsonObject("user");
    }

    /** The call was made, the credentials are cleared and the start screen opens. */
    private void assertLoggedOut(String call) {
        waitFor(() -> requested(call) && Ui.peekStarted() != null);
        assertTrue(call, requested(call));
        // The stored token is cleared.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(activity).getString("Token", ""));
        assertEquals(StartActivity.class.getName(), Ui.peekStarted().getComponent().getClassName());
    }
}
