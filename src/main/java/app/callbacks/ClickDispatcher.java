/*
 * Routes button clicks from many screens through one View.OnClickListener. The constructor stores
 * a target object and an integer type, and onClick switches on the type, casts the target to the
 * class that case expects and calls into that screen or its host activity. Type and target must be
 * paired the way each case casts them, or the click throws ClassCastException. Most cases go from
 * a fragment to its listener or host and cast that to CloudActivity, StartActivity or
 * StreamActivity. Type 17 handles the on-screen keyboard keys, sending key presses or switching
 * its layouts.
 */
package app.callbacks;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.CloudActivity;
import com.elsaro.streaming.UI.GalleyActivity;
import com.elsaro.streaming.UI.StartActivity;
import com.elsaro.streaming.UI.StreamActivity;
import com.elsaro.streaming.UI.StreamActivityListener;
import com.elsaro.streaming.UI.views.GalleryItemsHandler;
import com.elsaro.streaming.input.leankeyboard.BoostKey;
import com.elsaro.streaming.input.leankeyboard.BoostKeyboard;
import com.elsaro.streaming.input.leankeyboard.BoostKeysLine;

import app.auth.LoginAutoFragment;
import app.auth.UpdateFragment;
import app.screen.SpeedResultFragment;
import app.screen.TerminateFragment;
import app.ui.CollectionsFragment;
import app.ui.CustomDialogFragment;
import app.ui.DevicesFragment;
import app.ui.FreeMessageFragment;
import app.ui.GamesFragment;
import app.ui.MaintenanceErrorFragment;
import app.ui.ModalMessageFragment;
import app.ui.QueueDialogFragment;
import app.ui.QueueFragment;
import app.ui.SessionFragment;
import app.ui.SpeedTestFragment;
import app.ui.VmFoundFragment;
import app.ui.components.ViewAnimations;
import tasks.TaskRunnable;
import app.streaming.ArgKeys;

import com.elsaro.streaming.UI.StartActivityListener;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Picks the case run by onClick, from 0 to 17; any other value makes the click do nothing.
     */
    public final int type;
    /**
     * The object that owns the clicked view, such as an activity, a fragment or a key. Each case
     * casts it to its own class, so one dispatcher serves only the pairing it was built with.
     */
    public final Object target;

    public ClickDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Each case returns right after its action, so a click runs exactly one branch.
     */
    @Override
    public final void onClick(View view) {
        // Stays -1 when there is no gallery handler, so CloudActivity gets no game to open.
        int position = -1;
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                GalleyActivity galleyActivity = (GalleyActivity) target;
                GalleryItemsHandler gallery = galleyActivity.gallery;
                if (gallery != null) {
                    // The gallery's current gameId becomes the openGame extra. For example, a
                    // gameId of 12 opens CloudActivity with openGame 12.
                    position = gallery.gameId;
                }
                Intent intent = new Intent(galleyActivity, CloudActivity.class);
                intent.putExtra(ArgKeys.openGame, position);
                galleyActivity.startActivity(intent);
                return;
            case 1:
                CollectionsFragment filterFragment = (CollectionsFragment) target;
                GamesFragment.FilterState filterListener = filterFragment.filterListener;
                // The mode is 2 when the collections fragment's loaded flag is set and 1
                // otherwise. Case 8 makes the same call from the games screen with mode 0.
                int mode = 1;
                if (filterFragment.loaded) {
                    mode = 2;
                }
                ((CloudActivity) filterListener).openGameSettings(mode);
                return;
            case 2:
                CustomDialogFragment dialogFragment = (CustomDialogFragment) target;
                // The listener receives the dialog's own dialogType, which tells it which dialog's
                // confirm ran.
                dialogFragment.listener.onConfirm(dialogFragment.dialogType);
                return;
            case 3:
                ModalMessageFragment.Listener listener = ((ModalMessageFragment) target).listener;
                // A modal with no listener ignores the click. Otherwise the listener must be a
                // CloudModalCallback, whose activity opens the game details.
                if (listener != null) {
                    ((CloudModalCallback) listener).activity.openGameDetails();
                    return;
                }
                return;
            case 4:
                ((CloudActivity) ((DevicesFragment) target).host).bottomNav.setSelectedItemId(R.id.bm_profile);
                return;
            case 5:
                ((QueueFragment) target).setQueueDimmed(false);
                return;
            case 6:
                FreeMessageFragment fragment = (FreeMessageFragment) target;
                // The free-message fragment's listener must be a CloudCallbacks so that its
                // activity can restore the navigation selection.
                CloudCallbacks callbacks = (CloudCallbacks) fragment.listener;
                callbacks.activity.restoreNavSelection();
                return;
            case 7:
                CloudActivity cloudActivity = (CloudActivity) ((SessionFragment) target).listener;
                // Nav bar colors are reset first. The selected item then goes back to library when
                // the activity's inLibrary flag is set, and to games otherwise.
                cloudActivity.setNavBarColors();
                int itemId;
                if (cloudActivity.inLibrary) {
                    itemId = R.id.bm_library;
                } else {
                    itemId = R.id.bm_games;
                }
                cloudActivity.bottomNav.setSelectedItemId(itemId);
                return;
            case 8:
                ((CloudActivity) ((GamesFragment) target).parentCallback).openGameSettings(0);
                return;
            case 9:
                // getActivity returns null once the fragment is detached, and then the click has
                // no effect.
                Context activity = ((MaintenanceErrorFragment) target).getActivity();
                if (activity != null) {
                    // CLEAR_TASK with NEW_TASK: StartActivity replaces the whole back stack.
                    activity.startActivity(new Intent(activity, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
                return;
            case 10:
                QueueDialogFragment queueDialog = (QueueDialogFragment) target;
                queueDialog.gameListener.onConfirm(queueDialog.dialogType);
                return;
            case 11:
                SpeedTestFragment speedTestFragment = (SpeedTestFragment) target;
                // Returns the screen to its running state by showing the running view and hiding
                // the previous result card and the tips. It then calls loadGatewayList again.
                speedTestFragment.runningView.setVisibility(View.VISIBLE);
                ViewAnimations.fadeOut(speedTestFragment.resultCard, null);
                speedTestFragment.resultCard.setVisibility(View.GONE);
                speedTestFragment.tipsContainer.setVisibility(View.GONE);
                speedTestFragment.loadGatewayList();
                return;
            case 12:
                VmFoundFragment sessionDialog = (VmFoundFragment) target;
                // Cancels the countdown before posting the session task, so its timeout cannot
                // fire once the session is starting.
                sessionDialog.countDownTimer.cancel();
                CloudSessionRequest cloudSessionRequest = (CloudSessionRequest) sessionDialog.listener;
                // The confirm reaches the session through a TaskRunnable of type 2 that carries
                // the session token, run on the CloudActivity's UI thread.
                cloudSessionRequest.activity.runOnUiThread(new TaskRunnable(cloudSessionRequest, cloudSessionRequest.sessionToken, 2));
                return;
            case 13:
                LoginAutoFragment loginAutoFragment = (LoginAutoFragment) target;
                // The keyboard is hidden before goBack, while the fragment's views are still shown.
                loginAutoFragment.validator.hideKeyboard(loginAutoFragment.rl_main_login);
                ((StartActivity) loginAutoFragment.host).goBack();
                return;
            case 14:
                StartActivityListener startListener = (StartActivityListener) ((UpdateFragment) target).listener;
                StartActivity startActivity = startListener.activity;
                // Opens the store page, falling back to the web page when no store app is installed
                try {
                    // Only ActivityNotFoundException from the store link leads to the web
                    // fallback; any other exception from this call leaves onClick. The package
                    // name is appended so the page is this app's own.
                    startActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + startActivity.getPackageName())));
                } catch (ActivityNotFoundException unused) {
                    try {
                        startActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + startActivity.getPackageName())));
                    } catch (Exception e) {
                        // Reached only when the web link fails too. An error snackbar is shown on
                        // the root layout, and checkSavedSession is then called.
                        startActivity.uiHelper.showSnackbar(R.string.oops_error, startActivity.rootLayout);
                        startActivity.checkSavedSession();
                    }
                }
                return;
            case 15:
                RemoteConfigFetchTask warningListener =
                        (RemoteConfigFetchTask) ((SpeedResultFragment) target).listener;
                // The result fragment's listener carries the stream activity in first and the
                // fragment to close in second.
                StreamActivity streamActivity = (StreamActivity) warningListener.first;
                SpeedResultFragment speedResultFragment = (SpeedResultFragment) warningListener.second;
                streamActivity.setControlsLayoutVisible(true);
                // Stats toggle follows statsShown once the controls are shown again.
                streamActivity.updateStatsToggle(streamActivity.statsShown);
                FragmentManager fragmentManager = streamActivity.fragmentManager;
                if (!(fragmentManager == null || fragmentManager.isDestroyed())) {
                    // Removal is skipped when the fragment manager is null or destroyed.
                    // commitAllowingStateLoss avoids the IllegalStateException that commit()
                    // throws after the activity has saved its state.
                    streamActivity.fragmentManager.beginTransaction().remove(speedResultFragment).commitAllowingStateLoss();
                }
                return;
            case 16:
                StreamActivityListener closeListener = (StreamActivityListener) ((TerminateFragment) target).listener;
                // Closing is handed to a DeferredTask of type 6, posted to the stream activity's
                // UI thread.
                closeListener.activity.runOnUiThread(new DeferredTask(closeListener, 6));
                return;
            case 17:
                BoostKey key = (BoostKey) target;
                BoostKey.KeyListener keyListener = key.keyListener;
                // A key without a listener does nothing. Otherwise the listener is the key's
                // BoostKeysLine, whose own listener is the BoostKeyboard.
                if (keyListener != null) {
                    int keyType = key.keyType;
                    BoostKeyboard keyboard = (BoostKeyboard) ((BoostKeysLine) keyListener).listener;
                    // -3 closes the keyboard, -2 shows letters, -1 shows digits, 16 is shift
                    if (keyType != -3) {
                        if (keyType != -2) {
                            if (keyType != -1) {
                                if (keyType != 16) {
                                    // Codes 1 to 999 are plain keys. With shift latched, the code
                                    // goes through sendKeyWithShift. Without it, a press and a
                                    // release are sent 60 ms apart on the thread handling the
                                    // click, and any exception, an interrupted sleep included, is
                                    // swallowed. Codes above 1000 carry shift, so 1030 sends 30
                                    // shifted. Codes 0, 1000 and negatives other than -1 to -3 do
                                    // nothing.
                                    if (keyType > 0 && keyType < 1000) {
                                        Log.d("BoostKey", "isShift " + keyboard.shiftPressed);
                                        if (keyboard.shiftPressed) {
                                            keyboard.sendKeyWithShift(keyType);
                                        } else {
                                            try {
                                                keyboard.sendKey(keyType, true);
                                                Thread.sleep(60);
                                                keyboard.sendKey(keyType, false);
                                            } catch (Exception ignored) {
                                            }
                                        }
                                    } else if (keyType > 1000) {
                                        // Codes above 1000 are sent with shift held
                                        keyboard.sendKeyWithShift(keyType - 1000);
                                    }
                                } else {
                                    Log.d("BoostKey", "Shift pressed ");
                                    // Shift is a latch: each press flips shiftPressed. The key's
                                    // background switches between the marked and plain shift
                                    // drawables, and the key caps are updated to the new state.
                                    keyboard.shiftPressed = !keyboard.shiftPressed;
                                    view.setBackground(ResourcesCompat.getDrawable(keyboard.getResources(), keyboard.shiftPressed ? R.drawable.shift_key_mark_bg : R.drawable.shift_key_bg, null));
                                    keyboard.updateKeyCaps(keyboard.shiftPressed);
                                }
                            } else {
                                // Shift is cleared before the layout switch to digits. Focus then
                                // moves to the first digit key so that it lands inside the layout
                                // now shown.
                                keyboard.resetShift();
                                StreamActivity numberActivity = (StreamActivity) keyboard.listener;
                                numberActivity.alphaKeyboard.setVisibility(View.GONE);
                                numberActivity.numberKeyboard.setVisibility(View.VISIBLE);
                                ((BoostKey) numberActivity.findViewById(R.id.btn_num_one)).requestFocus();
                            }
                        } else {
                            // Same as the digit switch, but the letters layout is shown and the
                            // first letter key takes focus.
                            keyboard.resetShift();
                            StreamActivity alphaActivity = (StreamActivity) keyboard.listener;
                            alphaActivity.alphaKeyboard.setVisibility(View.VISIBLE);
                            alphaActivity.numberKeyboard.setVisibility(View.GONE);
                            ((BoostKey) alphaActivity.findViewById(R.id.btn_alpha_one)).requestFocus();
                        }
                    } else {
                        // Shift is reset before the keyboard panel is hidden.
                        keyboard.resetShift();
                        ((StreamActivity) keyboard.listener).toggleKeyboardPanel(false);
                    }
                }
                return;
        }
    }
}
