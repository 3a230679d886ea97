/*
 * Runs a full-screen remote game stream. onStart gets a session from a session token, a cloud
 * token or the launch type, or resumes the gateway and stream id that onPause saved, and
 * connectGateway opens the WebSocket to that gateway. init builds the MediaCodec video decoder and
 * the UDP video and audio channels, with their threads, keep-alive and stats ticks.
 * releaseStreamResources tears them down and sends a terminating message, and restartStream moves
 * to the paired reserve gateway. Pad key and motion events become numbered buttons, hat values and
 * axes sent through GamepadNative, with per-device state in GamepadManager's sparse arrays; while
 * tips or a dialog are shown, menu keys drive the overlay instead.
 */
package com.elsaro.streaming.UI;

import metrics.EventLogger;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.input.InputManager;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.DeferredTask;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;

import com.elsaro.streaming.R;
import com.elsaro.streaming.UI.views.AspectFrameLayout;
import com.elsaro.streaming.input.VirtualController.VirtualController;
import com.elsaro.streaming.input.leankeyboard.BoostKeyboard;
import com.elsaro.streaming.network.api.request.StartStreamingRequest;
import com.elsaro.streaming.network.api.request.TokenRequest;
import com.elsaro.streaming.network.wss.model.CommonModel;
import com.elsaro.streaming.network.wss.model.VisibleModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.callbacks.IndexedRunnable;
import app.callbacks.CommandRunner;
import app.callbacks.DialogDismissListener;
import app.callbacks.StreamActionTask;
import app.callbacks.StreamBroadcastReceiver;
import app.callbacks.StreamCallbacks;
import app.callbacks.StreamClickListener;
import app.callbacks.StreamControlClickListener;
import app.callbacks.StreamErrorHandler;
import app.callbacks.StreamReconnector;
import app.callbacks.StreamStatsReporter;
import app.callbacks.StreamStatusListener;
import app.callbacks.StreamUiTask;
import app.callbacks.StreamUiUpdater;
import app.callbacks.VisibilityAnimationListener;

import app.api.callback.StartSessionCallback;
import app.api.callback.StreamUrlCallback;
import app.crash.CrashReporter;
import controller.GamepadManager;
import controller.GamepadNative;
import media.ConnectionMonitor;
import media.MicrophoneRecorder;
import messaging.MessageSender;
import app.network.CloudApiHolder;
import app.streaming.ArgKeys;
import app.streaming.StreamPrefs;
import app.rtp.FecReceiver;
import app.rtp.RtpReceiver;
import app.rtp.UdpTransport;
import app.screen.LoaderFragment;
import app.screen.TerminateFragment;
import app.screen.TimeDialogFragment;
import app.gateway.Gateway;
import app.holders.GameListLoader;
import app.holders.StartSessionHolder;
import app.holders.StreamUrlHolder;
import app.metrics.StreamMetrics;
import stats.ConnectionState;
import state.RetryTimer;
import app.ui.CustomDialogFragment;
import app.ui.components.UiHelper;
import app.video.CollectionsRefreshHandler;
import app.video.VideoPlayer;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Full-screen streaming activity.
 * Decodes video via MediaCodec, sends input and settings over a WebSocket,
 * and forwards microphone audio back.
 */
public class StreamActivity extends AppCompatActivity
        implements GLSurfaceView.Renderer, InputManager.InputDeviceListener, GamepadManager.GamepadListener,
        AspectFrameLayout.AspectListener, BoostKeyboard.KeyboardListener {

    // --- Configuration ---
    public GameListLoader sessionStarter;
    /**
     * Loader fragment put in the container by onCreate; init sets its text to the connect string
     * when the session starter already holds session info, and to the saves string otherwise.
     */
    public LoaderFragment loadingView;
    public FragmentManager fragmentManager;
    /**
     * View id used as the container for every fragment transaction here: loader, exit dialog,
     * timed dialogs and finish screen. replace swaps out whatever is shown there, while add stacks
     * on top of it.
     */
    public int containerId;

    // --- UI ---
    public ConstraintLayout mainLayout;
    public SurfaceView videoSurface;
    /**
     * Added next to the aspect layout only so that its renderer callback can read the GL renderer
     * string; its resize and draw callbacks do nothing.
     */
    public GLSurfaceView glSurface;
    public AspectFrameLayout aspectLayout;
    public FrameLayout keyboardContainer;
    /**
     * Decor view whose system UI flags are reset to immersive full screen each time the window
     * regains focus.
     */
    public View decorView;

    // Controls
    public ImageButton showControlsButton, hideKeyboardButton, statsButton,
        arrowControlsButton, gamepadButton;
    /**
     * Poor-connection indicator; a tap runs click action 1 of StreamClickListener.
     */
    public ImageView poorConnectionIcon;
    public TextView decodeFpsText, streamFpsText, latencyText,
        showKeyboardText, closeMenuText, microphoneText, vibroText;
    public LinearLayout controlsLayout, controlsSubLayout, statsLayout, bottomTipsLayout;
    /**
     * Receives focus each time animateShowControls runs.
     */
    public View focusView;
    public BoostKeyboard alphaKeyboard, numberKeyboard;

    // --- Streaming components ---
    public VideoPlayer videoDecoder;
    /**
     * Video receive channel. restartStream keeps it, so a later init only points it at the new
     * host and port and pings, instead of creating it again.
     */
    public FecReceiver videoChannel;
    /**
     * Audio receive channel. restartStream closes and drops it, so the next init creates a fresh
     * one.
     */
    public RtpReceiver audioChannel;
    /**
     * Audio playback monitor. init links it both ways with audioChannel, and restartStream and
     * releaseStreamResources stop it and drop it.
     */
    public ConnectionMonitor audioPlayer;
    /**
     * Stats ticker; init stores a RetryTimer here, and releaseStreamResources removes its pending
     * task from its UI handler.
     */
    public ConnectionState statsTicker;
    /**
     * Created once, in the first init, with this activity as its listener; the dispatch code casts
     * that listener back to StreamActivity.
     */
    public GamepadManager gamepadManager;
    /**
     * Created lazily by toggleMicrophone for the stream host and audio port;
     * releaseStreamResources releases its encoder and record and nulls it.
     */
    public MicrophoneRecorder microphoneRecorder;
    public InputManager inputManager;
    /**
     * Touch controller. hideControlsUi disconnects its pad only when inputBlocked is set, and
     * drops the reference either way.
     */
    public VirtualController virtualController;

    // --- State ---
    public String host;
    /**
     * Ports for the two UDP channels; init reads them, together with host, on every call.
     */
    public int audioPort, videoPort;
    /**
     * Stream size in landscape order, with width as the larger side, plus screen density. onCreate
     * sets them; they go into the gateway URL and to the stats ticker.
     */
    public int streamWidth, streamHeight, dpi;
    /**
     * init copies sessionKey into the decoder and restartStream clears it. onPause persists
     * streamId and gatewayUrl, and onStart reads them back when launchType is negative.
     */
    public String sessionKey, streamId, gatewayUrl;
    public int frameRate;
    /**
     * Gateway URLs that selectNextGateway skips.
     */
    public ArrayList excludedGateways;
    /**
     * Reset to 0 at the end of each init that does not throw.
     */
    public int retryCount;
    /**
     * padConnected makes BACK a gamepad button instead of exit and turns on the bottom tips.
     * inputBlocked drops gamepad input. streamEnded stops reconnects and control animations and
     * makes onPause save empty resume data.
     */
    public boolean padConnected, inputBlocked, streamEnded;
    public boolean pendingInit;
    /** Set by the first onStart, which asks for the session; a later one keeps the stream. */
    public boolean sessionRequested;
    /**
     * From the launch intent. A positive value starts a stream through the session starter, a
     * negative one resumes the saved stream, and zero needs a token.
     */
    public int launchType;
    /**
     * Tokens from the intent; onStart treats an all-zero sessionToken as absent.
     */
    public String sessionToken, cloudToken;

    // --- Utilities ---
    public UiHelper dialogHelper;
    /**
     * Wrapper over shared preferences that holds GlRenderer, StreamTime, StreamGW, StreamId and
     * HasSubscribe.
     */
    public StreamPrefs prefs;
    public EventLogger eventLogger;
    /**
     * Serializes the CommonModel and VisibleModel messages sent over the WebSocket.
     */
    public Gson gson;
    /**
     * Registered for screen-off broadcasts in onCreate and unregistered in onDestroy.
     */
    public StreamBroadcastReceiver screenOffReceiver;
    /**
     * Holds the 60-second watchdog that the first init starts; onDestroy removes its pending task.
     */
    public Handler timeoutHandler;
    public StreamUiTask timeoutTask;

    /**
     * True while a dialog or the finish screen covers the stream; key and motion dispatch then
     * treat pad buttons as menu navigation.
     */
    public boolean showingOverlay = false;
    /**
     * Id logged with every event; onStart replaces it with the cloud token when the stream starts
     * from one.
     */
    public String nullSessionId = "00000000-0000-0000-0000-000000000000";
    /**
     * Set once the finish screen is shown; BACK then closes the activity, and showErrorDialog does
     * nothing.
     */
    public boolean isFinishing = false;
    public boolean paused = false;
    /**
     * Remembered stats-panel choice, restored when the keyboard or the exit dialog closes.
     */
    public boolean statsShown = false;


    /**
     * Runs once the GL context exists. It stores the renderer name under GlRenderer for init's
     * renderer setup, then posts UI task 7 to the main thread, because this callback comes on the
     * GL thread.
     */
    @Override
    public final void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        String glRenderer = gl10.glGetString(GL10.GL_RENDERER);
        prefs.putString("GlRenderer", glRenderer);
        runOnUiThread(new StreamUiTask(this, 7));
    }

    /**
     * Resize and draw do nothing; the GL view is used only for the renderer string.
     */
    @Override
    public final void onSurfaceChanged(GL10 gl10, int w, int h) {
    }

    @Override
    public final void onDrawFrame(GL10 gl10) {
    }

    /**
     * Ends the stream and shows the finish screen. Local media stop first, then UI task 1, the
     * terminating message and the finish screen. The finish screen runs releaseStreamResources
     * again; that second pass finds the decoder, audio player and recorder already null and skips
     * them, and sendTerminateMessage returns early once MessageSender.connected is false.
     */
    public static void endStreamWithMessage(StreamActivity act, String title, String body, String icon) {
        act.releaseStreamResources();
        act.runOnUiThread(new StreamUiTask(act, 1));
        act.sendTerminateMessage();
        act.showFinishedScreen(title, body, icon);
    }

    /**
     * Shows a timed dialog over the stream; durationSecs becomes milliseconds, so 30 becomes
     * 30000. Type 0 also hides the controls panel, slides the show-controls button in and marks
     * the overlay, so pad keys drive menus. Null texts are left out of the bundle.
     */
    public static void showStreamStatusDialog(StreamActivity act, long durationSecs,
                                              String title, String body, String subText,
                                              String okText, String cancelText, int type) {
        if (type == 0) {
            act.setControlsLayoutVisible(false);
            act.animateShowControls(true);
            act.showingOverlay = true;
        }

        final TimeDialogFragment dialog = new TimeDialogFragment();
        Bundle args = new Bundle();
        args.putLong(ArgKeys.noActivityAction, durationSecs * 1000L);
        if (title != null) args.putString(ArgKeys.noActivityTitle, title);
        if (body != null) args.putString(ArgKeys.noActivityDesc, body);
        if (subText != null) args.putString(ArgKeys.noActivitySub, subText);
        if (okText != null) args.putString(ArgKeys.noActivityBtnOk, okText);
        if (cancelText != null) args.putString(ArgKeys.noActivityBtnCancel, cancelText);

        // The listener gets the dialog and its type, so dismissal can be handled per type.
        dialog.listener = new DialogDismissListener(act, dialog, type);
        dialog.setArguments(args);
        // The dialog is added on top of the container rather than replacing it.
        // commitAllowingStateLoss lets this run after state is saved, and a destroyed manager
        // skips the dialog entirely.
        if (act.fragmentManager != null && !act.fragmentManager.isDestroyed()) {
            act.fragmentManager.beginTransaction()
                    .add(act.containerId, dialog)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Reconnects through the paired gateway. It drops the WebSocket, derives the reserve gateway,
     * forgets the session key, tears down the audio path and opens a new socket. The video channel
     * and decoder stay, so the next init only repoints them.
     */
    public final void restartStream() {
        if (MessageSender.connected) {
            MessageSender.disconnect();
        }

        // A null result, from no current gateway or a parse failure, makes connectGateway report
        // error 1 with "empty SG list error".
        gatewayUrl = buildReserveGateway();
        sessionKey = null;

        ConnectionMonitor audio = audioPlayer;
        if (audio != null) audio.stop();

        // Read through its UdpTransport type, which it shares with the video channel.
        UdpTransport old = audioChannel;
        if (old != null) {
            old.close();
            audioChannel = null;
        }
        audioPlayer = null;

        connectGateway();
    }

    /**
     * Maps an error code to a title, text and icon name: 1 no resources, 2 connection, 3
     * datacenter, anything else generic. The reason is logged first, and StreamActionTask 0 builds
     * the dialog on the UI thread, so this method may be called from any thread.
     */
    public final void showErrorDialog(int errorCode, String reason) {
        // Once the finish screen is up, later errors are neither logged nor shown.
        if (isFinishing) return;

        final String icon;
        String title;
        String errorText;

        eventLogger.log(nullSessionId, reason);

        switch (errorCode) {
            case 1:
                title = getString(R.string.no_resources_error);
                errorText = getString(R.string.try_later);
                icon = "sad";
                break;
            case 3:
                title = getString(R.string.error_datacenter_title);
                errorText = getString(R.string.error_datacenter_desc);
                icon = "datacenter";
                break;
            case 2:
                title = getString(R.string.error_connect_title);
                errorText = getString(R.string.error_connect_desk);
                icon = "connection";
                break;
            default:
                title = getString(R.string.oops_error);
                errorText = getString(R.string.our_team);
                icon = "anxious";
                break;
        }

        runOnUiThread(new StreamActionTask(0, this, title, errorText, icon));
    }

    /**
     * Tears down each stream component in turn: both UDP channels, the stats ticks, the input
     * listener and pads, audio playback, the video decoder and its threads, and the microphone. It
     * then blacks out the surface and sends the terminating message. An exception ends the
     * teardown silently, skipping the steps after it. Every step checks for null, so repeat calls
     * skip what is already gone.
     */
    public final void releaseStreamResources() {
        try {
            UdpTransport vc = videoChannel;
            if (vc != null) vc.close();

            UdpTransport ac = audioChannel;
            if (ac != null) ac.close();

            ConnectionState ticker = statsTicker;
            if (ticker != null) {
                // Removes only the pending stats task; the ticker stays in its field.
                ticker.uiHandler.removeCallbacks(ticker.statsTask);
            }
            if (inputManager != null) {
                // After this, device add, change and remove callbacks stop; onCreate registered
                // the listener.
                inputManager.unregisterInputDeviceListener(this);
            }
            if (gamepadManager != null) {
                gamepadManager.reset();
            }

            ConnectionMonitor audio = audioPlayer;
            if (audio != null) {
                audio.stop();
                audioPlayer = null;
            }

            VideoPlayer vp = videoDecoder;
            if (vp != null) {
                // The stopped flag is raised before the codec goes away and before the decoder's
                // threads are interrupted.
                vp.stopped.getAndSet(true);

                MediaCodec mc = vp.codec;
                if (mc != null) {
                    // MediaCodec.stop throws in some codec states; it is caught on its own, so
                    // release still runs.
                    try {
                        mc.stop();
                    } catch (Exception ignored) {
                    }
                    vp.codec.release();
                    vp.codec = null;
                }

                Thread dt = vp.drainThread;
                // Both decoder threads are interrupted only after the codec is released.
                if (dt != null) dt.interrupt();
                Thread st = vp.startThread;
                if (st != null) st.interrupt();
                videoDecoder = null;
            }

            MicrophoneRecorder mr = microphoneRecorder;
            if (mr != null) {
                // The recording flag is cleared before the AudioRecord stops, and the encoder is
                // released before the record itself.
                mr.recording.getAndSet(false);
                AudioRecord ar = mr.audioRecord;
                if (ar != null) ar.stop();
                microphoneRecorder.encoder.releaseEncoder();
                microphoneRecorder.encoder = null;
                if (ar != null) ar.release();
                microphoneRecorder.audioRecord = null;
                microphoneRecorder = null;
            }

            SurfaceView sv = videoSurface;
            if (sv != null) {
                // Paints the player view black in place of the last decoded frame.
                sv.setBackgroundColor(getColor(R.color.black));
            }

            // Sends terminating and disconnects only while the socket is still connected.
            sendTerminateMessage();
        } catch (Exception ignored) {
        }
    }

    /**
     * The service has a session for this stream; its gateway comes next.
     */
    public final void onSessionStarted() {
        // The reply may come on the HTTP client's thread; the loader is a view.
        runOnUiThread(new IndexedRunnable(sessionStarter.statusListener, R.string.loading_connect, 20, 0));
    }

    /**
     * Starts or restarts media for the current host and ports. With no decoder yet, it also starts
     * the watchdog, updates the loader, schedules UI task 4 a second later, sets up the renderer
     * and creates the decoder at stream size and frame rate. Every call then binds the channels,
     * starts a new schedule thread, the audio keep-alive, the playback thread and the stats
     * ticker, and sends page visible. Any exception shows error 3.
     */
    public final void init() {
        try {
            if (videoDecoder == null) {
                this.startWatchdog();
                GameListLoader starter = sessionStarter;
                boolean hasSession = starter != null && starter.sessionInfo != null;
                loadingView.showProgress(hasSession ? R.string.loading_connect : R.string.loading_saves, 100);
                // Handler() binds to the calling thread's looper, so the first init must run on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new StreamUiTask(this, 4), 1000L);

                // GlRenderer was stored by onSurfaceCreated; "unknown" is used if the GL callback
                // has not run yet.
                String glRenderer = prefs.prefs.getString("GlRenderer", "unknown");
                CollectionsRefreshHandler.configureRenderer(this, glRenderer);

                videoDecoder = new VideoPlayer(videoSurface, streamWidth, streamHeight, frameRate);
            }

            // Copied on every call, including after restartStream has cleared it to null.
            videoDecoder.sessionId = sessionKey;

            UdpTransport vc = videoChannel;
            if (vc == null) {
                videoChannel = new FecReceiver(host, videoPort);
            } else {
                vc.host = host;
                vc.port = videoPort;
                vc.sendPing();
            }

            VideoPlayer vp = videoDecoder;
            vp.videoChannel = videoChannel;
            // connectGateway zeroes the timestamps in StreamMetrics, and they are set here as each
            // part starts.
            StreamMetrics.videoTimestamp = System.currentTimeMillis();
            // A new inner ScheduleThread on this decoder is created and started on every call.
            vp.scheduleThread = vp.new ScheduleThread();
            vp.scheduleThread.start();

            UdpTransport ac = audioChannel;
            if (ac == null) {
                audioChannel = new RtpReceiver(host, audioPort);
            } else {
                ac.host = host;
                ac.port = audioPort;
                ac.sendPing();
            }

            // The player is kept if it survived; restartStream nulls it, so a restart builds a new
            // one.
            if (audioPlayer == null) {
                audioPlayer = new ConnectionMonitor();
            }
            ConnectionMonitor audio = audioPlayer;
            // Player and audio channel refer to each other: the player reads from the channel,
            // the channel reports to the player.
            audio.channel = audioChannel;
            audioChannel.listener = audio;
            StreamMetrics.audioTimestamp = System.currentTimeMillis();
            UdpTransport channel = audio.channel;
            // Marks the channel running before scheduling keep-alive DeferredTask 8 on the
            // channel's executor, first after 10 s and then every 10 s.
            channel.running.getAndSet(true);
            channel.keepAliveTask = channel.executor.scheduleAtFixedRate(new DeferredTask(channel, 8), 10000L, 10000L,
                    TimeUnit.MILLISECONDS);

            // Inner-class thread bound to this player.
            Thread playbackThread = audio.new MonitorThread();
            // Raised priority (9 of Thread's 1..10) for the playback thread.
            playbackThread.setPriority(9);
            playbackThread.start();
            StreamMetrics.controlTimestamp = System.currentTimeMillis();

            // The ticker gets stream size and density; its first tick, DeferredTask 9, comes 10 s
            // later.
            RetryTimer ticker = new RetryTimer(this, streamWidth, streamHeight, dpi);
            // Kept, so that a new key or the end of the stream can stop the ticks.
            statsTicker = ticker;
            ticker.uiHandler.postDelayed(new DeferredTask(ticker, 9), 10000L);
            sendVisibilityMessage(true);

            // The manager is created once and survives restarts; releaseStreamResources only
            // resets it.
            if (gamepadManager == null) {
                gamepadManager = new GamepadManager(inputManager);
                gamepadManager.listener = this;
            }

            retryCount = 0;
        } catch (Exception e) {
            // Code 3 shows the datacenter error.
            showErrorDialog(3, "video stream decoding error");
        }
    }

    /**
     * Routes every key event. BACK exits when no pad is connected and volume keys go to the
     * system. Menu keys drive overlays, and pad keys become button numbers 0 to 9 or trigger axes
     * 2 and 5, sent with GamepadNative. Apart from the cases handed to super, every event returns
     * true, so unmapped keys are swallowed.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // A null event is consumed without action.
        if (event == null) return true;

        final int keyCode = event.getKeyCode();

        // With a pad connected BACK is not treated as exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && !padConnected) {
            // After the finish screen BACK closes the activity; before it, BACK asks for
            // confirmation.
            if (isFinishing) {
                this.finish();
            } else {
                this.showExitDialog();
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return super.dispatchKeyEvent(event);
        }

        // Menu mode, with tips or an overlay showing. Keys here control the overlay instead of the
        // game; only START goes on to the pad code below.
        if (bottomTipsLayout.getVisibility() == View.VISIBLE || showingOverlay) {
            boolean keyboardHidden = keyboardContainer.getVisibility() != View.VISIBLE;
            // For legacy pads on API 28 or lower, X toggles the keyboard and C closes the menu;
            // every other key goes to super.
            if (gamepadManager != null && gamepadManager.isLegacyDevice(event.getDeviceId())
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (keyCode == KeyEvent.KEYCODE_BUTTON_X && event.getAction() == KeyEvent.ACTION_DOWN) {
                    this.toggleKeyboardPanel(keyboardHidden);
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_BUTTON_C && event.getAction() == KeyEvent.ACTION_DOWN
                        && keyboardHidden) {
                    this.setControlsLayoutVisible(false);
                    this.animateShowControls(true);
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
            // Y toggles the keyboard: when keyboardHidden is true it slides up.
            if (keyCode == KeyEvent.KEYCODE_BUTTON_Y && event.getAction() == KeyEvent.ACTION_DOWN) {
                this.toggleKeyboardPanel(keyboardHidden);
                return true;
            }
            // B, or MODE on a device with vendor id 7514, closes the menu. Both down and up are
            // consumed, but only a down with the keyboard hidden acts.
            boolean closesMenu = keyCode == KeyEvent.KEYCODE_BUTTON_B;
            if (!closesMenu && keyCode == KeyEvent.KEYCODE_BUTTON_MODE && gamepadManager != null) {
                try {
                    closesMenu = gamepadManager.inputManager.getInputDevice(event.getDeviceId()).getVendorId() == 7514;
                } catch (Exception ignored) {
                }
            }
            if (closesMenu) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyboardHidden) {
                    try {
                        this.setControlsLayoutVisible(false);
                        this.animateShowControls(true);
                    } catch (Exception e) {
                        CrashReporter.getInstance().report(e);
                    }
                }
                return true;
            }
            // START is still forwarded to the gamepad while the menu is shown
            if (keyCode != KeyEvent.KEYCODE_BUTTON_START) {
                return super.dispatchKeyEvent(event);
            }
        }

        final int deviceId = event.getDeviceId();
        // A key down from a device the manager does not know yet registers that device and is
        // consumed; the key itself is not forwarded.
        if (event.getAction() == KeyEvent.ACTION_DOWN && gamepadManager != null
                && gamepadManager.controllerIdByDevice.get(deviceId, -1) < 0) {
            gamepadManager.onDeviceAdded(deviceId);
            return true;
        }
        GamepadManager gm = gamepadManager;
        // Blocked input, a missing manager or a non-gamepad source is consumed without sending.
        if (inputBlocked || gm == null || !GamepadManager.isGamepadSource(event.getSource())) {
            return true;
        }

        // pressed is 1 or 0. analogValue is +32767 or -32767, the two ends used for digital
        // triggers.
        final int pressed = event.getAction() == KeyEvent.ACTION_DOWN ? 1 : 0;
        final int analogValue = event.getAction() == KeyEvent.ACTION_DOWN ? Short.MAX_VALUE : -Short.MAX_VALUE;
        // Maps an Android device id to the controller index sent with each call; get returns 0 for
        // an id it lacks.
        SparseIntArray deviceIndex = gm.controllerIdByDevice;
        // Remapped pads' L2 and R2 are their select and start (see below), not triggers.
        boolean remap = gm.isXInputDevice(deviceId) && Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                || gm.isLegacyDevice(deviceId) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;

        int mappedButton;
        // Default layout: A 0, B 1, X 2, Y 3, L1 4, R1 5, BACK or SELECT 6, START 7, L3 8, R3 9.
        // L2 and R2 become axes 2 and 5 unless remapped. A value of -1 means no button is sent.
        switch (keyCode) {
            // Reached only with a pad connected, and then the same button as SELECT.
            case KeyEvent.KEYCODE_BACK:
                mappedButton = 6;
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                mappedButton = 0;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                mappedButton = 1;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                mappedButton = 2;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                mappedButton = 3;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                mappedButton = 4;
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                mappedButton = 5;
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                if (!remap) GamepadNative.sendAxes(deviceIndex.get(deviceId), 2, analogValue);
                mappedButton = -1;
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                if (!remap) GamepadNative.sendAxes(deviceIndex.get(deviceId), 5, analogValue);
                mappedButton = -1;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                mappedButton = 8;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                mappedButton = 9;
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                mappedButton = 7;
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                mappedButton = 6;
                break;
            // MODE on vendor 7514 opens the controls panel on press, as holding 6 and 7 together
            // does; it is never sent as a button.
            case KeyEvent.KEYCODE_BUTTON_MODE: {
                boolean vendorMatches;
                try {
                    vendorMatches = gm.inputManager.getInputDevice(deviceId).getVendorId() == 7514;
                } catch (Exception e) {
                    vendorMatches = false;
                }
                if (vendorMatches && pressed == 1) {
                    StreamActivity activity = (StreamActivity) gm.listener;
                    activity.showControlsButton.setVisibility(View.GONE);
                    activity.arrowControlsButton.requestFocus();
                    activity.setControlsLayoutVisible(true);
                }
                mappedButton = -1;
                break;
            }
            default:
                mappedButton = -1;
                break;
        }

        // Overrides only the listed keys: A 2, B 0, C 1, X 3, Y 4, Z 5. L1 and R1 become trigger
        // axes, L2 and R2 become 6 and 7, START 9 and SELECT 8. Unlisted keys keep their default
        // number.
        if (remap) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BUTTON_A:
                    mappedButton = 2;
                    break;
                case KeyEvent.KEYCODE_BUTTON_B:
                    mappedButton = 0;
                    break;
                case KeyEvent.KEYCODE_BUTTON_C:
                    mappedButton = 1;
                    break;
                case KeyEvent.KEYCODE_BUTTON_X:
                    mappedButton = 3;
                    break;
                case KeyEvent.KEYCODE_BUTTON_Y:
                    mappedButton = 4;
                    break;
                case KeyEvent.KEYCODE_BUTTON_Z:
                    mappedButton = 5;
                    break;
                case KeyEvent.KEYCODE_BUTTON_L1:
                    GamepadNative.sendAxes(deviceIndex.get(deviceId), 2, analogValue);
                    mappedButton = -1;
                    break;
                case KeyEvent.KEYCODE_BUTTON_R1:
                    GamepadNative.sendAxes(deviceIndex.get(deviceId), 5, analogValue);
                    mappedButton = -1;
                    break;
                case KeyEvent.KEYCODE_BUTTON_L2:
                    mappedButton = 6;
                    break;
                case KeyEvent.KEYCODE_BUTTON_R2:
                    mappedButton = 7;
                    break;
                case KeyEvent.KEYCODE_BUTTON_START:
                    mappedButton = 9;
                    break;
                case KeyEvent.KEYCODE_BUTTON_SELECT:
                    mappedButton = 8;
                    break;
                default:
                    break;
            }
        }

        // Buttons 6 and 7 are held back. A first down only marks the button held, and the press
        // goes out on key up, with a task posted 60 ms later. A repeated down while held, with the
        // other button not held, sends at once. Any other button clears both marks. Example:
        // SELECT down marks 6, START down marks 7, and the check below opens the panel; each later
        // release still sends its press.
        SparseBooleanArray button7Held = gm.triggerPressed;
        SparseBooleanArray button6Held = gm.dPadPressed;
        Handler handler = gm.handler;
        if (mappedButton == 6) {
            if (pressed == 1) {
                if (button6Held.get(deviceId) && !button7Held.get(deviceId)) {
                    GamepadNative.sendButton(deviceIndex.get(deviceId), (byte) pressed, mappedButton);
                } else {
                    button6Held.put(deviceId, true);
                }
            } else {
                button6Held.put(deviceId, false);
                // On key up the button goes out as pressed, 1, and the follow-up task runs 60 ms
                // later.
                GamepadNative.sendButton(deviceIndex.get(deviceId), (byte) 1, mappedButton);
                handler.postDelayed(new IndexedRunnable(gm, deviceId, mappedButton, 1), 60L);
            }
        } else if (mappedButton == 7) {
            if (pressed == 1) {
                if (button7Held.get(deviceId) && !button6Held.get(deviceId)) {
                    GamepadNative.sendButton(deviceIndex.get(deviceId), (byte) pressed, mappedButton);
                } else {
                    button7Held.put(deviceId, true);
                }
            } else {
                button7Held.put(deviceId, false);
                GamepadNative.sendButton(deviceIndex.get(deviceId), (byte) 1, mappedButton);
                handler.postDelayed(new IndexedRunnable(gm, deviceId, mappedButton, 1), 60L);
            }
        } else {
            // Any other key ends a pending 6 and 7 combination.
            button6Held.put(deviceId, false);
            button7Held.put(deviceId, false);
            if (mappedButton >= 0) {
                GamepadNative.sendButton(deviceIndex.get(deviceId), (byte) pressed, mappedButton);
            }
        }
        // Both held on the same device opens the controls panel.
        if (button6Held.get(deviceId) && button7Held.get(deviceId)) {
            StreamActivity activity = (StreamActivity) gm.listener;
            activity.showControlsButton.setVisibility(View.GONE);
            activity.arrowControlsButton.requestFocus();
            activity.setControlsLayoutVisible(true);
        }
        return true;
    }

    /**
     * Outside menu mode, turns the hat, trigger and stick axes into GamepadNative calls and sends
     * only changes. An unknown device is registered and the event consumed, and blocked input is
     * consumed. Menu mode or a non-gamepad source goes to super.
     */
    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (inputBlocked) {
            return true;
        }
        if (gamepadManager != null && bottomTipsLayout.getVisibility() == View.GONE && !showingOverlay) {
            int deviceId = event.getDeviceId();
            if (gamepadManager.controllerIdByDevice.get(deviceId, -1) < 0) {
                gamepadManager.onDeviceAdded(deviceId);
                return true;
            }
            if (GamepadManager.isGamepadSource(event.getSource())) {
                GamepadManager gm = gamepadManager;

                int hatButton;
                float x = event.getAxisValue(MotionEvent.AXIS_HAT_X);
                float y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
                // Hat direction as bits: up (y below 0) is 1, right 2, down 4, left 8. Diagonals
                // add, so up-left is 1 + 8 = 9; centered is 0.
                if (x < 0 && y < 0) {
                    hatButton = 9;
                } else if (x > 0 && y < 0) {
                    hatButton = 3;
                } else if (x > 0 && y > 0) {
                    hatButton = 6;
                } else if (x < 0 && y > 0) {
                    hatButton = 12;
                } else if (x > 0 && y == 0) {
                    hatButton = 2;
                } else if (x < 0 && y == 0) {
                    hatButton = 8;
                } else if (y > 0 && x == 0) {
                    hatButton = 4;
                } else if (y < 0 && x == 0) {
                    hatButton = 1;
                } else {
                    hatButton = 0;
                }
                SparseIntArray hatMap = gm.deviceFlags;
                // Sent only when it differs from the value kept in deviceFlags; a missing entry
                // reads as 0, so a hat first seen centered is not sent.
                if (hatButton != hatMap.get(deviceId)) {
                    GamepadNative.sendPad(gm.controllerIdByDevice.get(deviceId), hatButton);
                    hatMap.put(deviceId, hatButton);
                }

                InputManager im = gm.inputManager;
                // Trigger 0..1 is scaled to the signed range: 0 gives -32767, 0.5 gives 0 and 1.0
                // gives 32767.
                int leftTrigger = Math.round(event.getAxisValue(MotionEvent.AXIS_LTRIGGER) * Short.MAX_VALUE * 2) - Short.MAX_VALUE;
                int rightTrigger = Math.round(event.getAxisValue(MotionEvent.AXIS_RTRIGGER) * Short.MAX_VALUE * 2) - Short.MAX_VALUE;
                // XInput pads, or any pad on Android 10 or later, use LTRIGGER and RTRIGGER. The
                // exceptions are vendor 1118 with product 2835 and vendor 6353, which read BRAKE
                // and GAS. Other pads on older systems read BRAKE and GAS.
                if (gm.isXInputDevice(deviceId) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    boolean isMicrosoftPad = false;
                    try {
                        InputDevice inputDevice = im.getInputDevice(deviceId);
                        if (inputDevice != null) {
                            isMicrosoftPad = inputDevice.getVendorId() == 1118
                                    && inputDevice.getProductId() == 2835;
                        }
                    } catch (Exception ignored) {
                    }
                    if (!isMicrosoftPad) {
                        boolean isGooglePad = false;
                        try {
                            isGooglePad = im.getInputDevice(deviceId).getVendorId() == 6353;
                        } catch (Exception ignored) {
                        }
                        if (isGooglePad) {
                            leftTrigger = Math.round(event.getAxisValue(MotionEvent.AXIS_BRAKE) * Short.MAX_VALUE * 2) - Short.MAX_VALUE;
                            rightTrigger = Math.round(event.getAxisValue(MotionEvent.AXIS_GAS) * Short.MAX_VALUE * 2) - Short.MAX_VALUE;
                        }
                    } else {
                        leftTrigger = Math.round(event.getAxisValue(MotionEvent.AXIS_BRAKE) * Short.MAX_VALUE * 2) - Short.MAX_VALUE;
                        rightTrigger = Math.round(event.getAxisValue(MotionEvent.AXIS_GAS) * Short.MAX_VALUE * 2) - Short.MAX_VALUE;
                    }
                } else {
                    leftTrigger = Math.round(event.getAxisValue(MotionEvent.AXIS_BRAKE) * Short.MAX_VALUE * 2) - Short.MAX_VALUE;
                    rightTrigger = Math.round(event.getAxisValue(MotionEvent.AXIS_GAS) * Short.MAX_VALUE * 2) - Short.MAX_VALUE;
                }
                SparseArray shortMap = gm.axesByDevice;
                // Each trigger is sent only when its rounded value changes; with no cached array
                // for the device, triggers are not sent at all.
                short[] triggerValues = (short[]) shortMap.get(deviceId);
                if (triggerValues != null) {
                    if (leftTrigger != triggerValues[0]) {
                        GamepadNative.sendAxes(gm.controllerIdByDevice.get(deviceId), 2, leftTrigger);
                        triggerValues[0] = (short) leftTrigger;
                    }
                    if (rightTrigger != triggerValues[1]) {
                        GamepadNative.sendAxes(gm.controllerIdByDevice.get(deviceId), 5, rightTrigger);
                        triggerValues[1] = (short) rightTrigger;
                    }
                    shortMap.put(deviceId, triggerValues);
                }

                // Sticks are scaled to plus or minus 32767 with no offset, so 0 is the centre.
                int leftX = Math.round(event.getAxisValue(MotionEvent.AXIS_X) * Short.MAX_VALUE);
                int leftY = Math.round(event.getAxisValue(MotionEvent.AXIS_Y) * Short.MAX_VALUE);
                int rightX = Math.round(event.getAxisValue(MotionEvent.AXIS_Z) * Short.MAX_VALUE);
                int rightY = Math.round(event.getAxisValue(MotionEvent.AXIS_RZ) * Short.MAX_VALUE);
                SparseArray intMap = gm.hatsByDevice;
                int[] cachedValues = (int[]) intMap.get(deviceId);
                if (cachedValues != null && cachedValues.length > 0) {
                    // Changes of 1000 or less, about 3% of the half range, are dropped. With a
                    // cached 0, a new 800 is not sent, while 1200 is sent and cached. Axis
                    // numbers: left X 0, left Y 1, right X 3, right Y 4.
                    if (Math.abs(cachedValues[0] - leftX) > 1000) {
                        GamepadNative.sendAxes(gm.controllerIdByDevice.get(deviceId), 0, leftX);
                        cachedValues[0] = leftX;
                    }
                    if (Math.abs(cachedValues[1] - leftY) > 1000) {
                        GamepadNative.sendAxes(gm.controllerIdByDevice.get(deviceId), 1, leftY);
                        cachedValues[1] = leftY;
                    }
                    if (Math.abs(cachedValues[2] - rightX) > 1000) {
                        GamepadNative.sendAxes(gm.controllerIdByDevice.get(deviceId), 3, rightX);
                        cachedValues[2] = rightX;
                    }
                    if (Math.abs(cachedValues[3] - rightY) > 1000) {
                        GamepadNative.sendAxes(gm.controllerIdByDevice.get(deviceId), 4, rightY);
                        cachedValues[3] = rightY;
                    }
                    intMap.put(deviceId, cachedValues);
                }
                return true;
            }
        }
        return super.dispatchGenericMotionEvent(event);
    }

    /**
     * Plays an animation resource on the view; VisibilityAnimationListener gets the target
     * visibility.
     */
    public final void animateView(View view, int animResId, boolean isVisible) {
        Animation anim = AnimationUtils.loadAnimation(this, animResId);
        anim.setAnimationListener(new VisibilityAnimationListener(view, isVisible));
        view.startAnimation(anim);
    }

    /**
     * Slides the show-controls button in for true and out for false, then moves focus to
     * focusView.
     */
    public final void animateShowControls(boolean show) {
        int animResId = show ? R.anim.slide_in : R.anim.slide_out;
        this.animateView(showControlsButton, animResId, show);
        focusView.requestFocus();
    }

    /**
     * Switches to the finish screen. It marks the overlay and finishing, hides every control, sets
     * streamEnded, releases resources and replaces the container with a TerminateFragment.
     * streamEnded is set before release, so later connectGateway calls return early.
     */
    public final void showFinishedScreen(String title, String msg, String icon) {
        showingOverlay = true;
        isFinishing = true;
        hideControlsUi();
        setBottomTipsVisible(false);
        updateStatsToggle(false);

        TerminateFragment fragment = new TerminateFragment();
        streamEnded = true;
        releaseStreamResources();

        fragment.listener = new StreamActivityListener(this);

        Bundle args = new Bundle();
        ArrayList<String> texts = new ArrayList<>();
        texts.add(title);
        texts.add(msg);
        texts.add(icon);
        // Title, message and icon travel in that order in one string list.
        args.putStringArrayList(ArgKeys.terminate, texts);
        fragment.setArguments(args);

        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction()
                    .replace(containerId, fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * The keyboard slides up or down and the controls panel goes the other way. The hide-keyboard
     * button shows only without a pad, and stats show only with the keyboard hidden and statsShown
     * set. With a pad, the tips stay visible and their texts swap, and close-menu hides while the
     * keyboard is up.
     */
    public final void toggleKeyboardPanel(boolean showKeyboard) {
        this.animateView(this.keyboardContainer, showKeyboard ? R.anim.slide_up : R.anim.slide_down, showKeyboard);
        boolean showHide = showKeyboard && !this.padConnected;
        this.animateView(this.hideKeyboardButton, showHide ? R.anim.fade_in : R.anim.fade_out, showHide);
        this.setControlsLayoutVisible(!showKeyboard);
        this.updateStatsToggle(!showKeyboard && statsShown);
        if (this.padConnected) {
            setBottomTipsVisible(true);
            this.closeMenuText.setVisibility(showKeyboard ? View.GONE : View.VISIBLE);
            int stringRes = showKeyboard ? R.string.hide_keyboard : R.string.show_keyboard;
            this.showKeyboardText.setText(stringRes);
        }

    }

    /**
     * Flips the shared microphone flag, updates label and icon, tells the server with a
     * settings/microphone message, then starts or stops local capture.
     */
    public final void toggleMicrophone() {
        ConnectionState.microphoneEnabled = !ConnectionState.microphoneEnabled;
        int stringRes = ConnectionState.microphoneEnabled ? R.string.microphone_enabled : R.string.microphone_disabled;
        this.microphoneText.setText(getString(stringRes));
        int iconRes = ConnectionState.microphoneEnabled ? R.drawable.ic_mic_status : R.drawable.ic_mic_dis;
        this.microphoneText.setCompoundDrawablesWithIntrinsicBounds(iconRes,
                0,
                0,
                0);
        boolean microphoneEnabled = ConnectionState.microphoneEnabled;
        CommonModel msg = new CommonModel();
        msg.setType("settings");
        msg.setAction("microphone");
        msg.setValue(microphoneEnabled);
        MessageSender.send(gson.toJson(msg, CommonModel.class));
        // The recorder is created on the first toggle, for the stream host and audio port.
        if (microphoneRecorder == null) {
            microphoneRecorder = new MicrophoneRecorder(host, audioPort);
        }

        // Capture starts only when an AudioRecord exists: the recording flag is set, then
        // CommandRunner 6 is posted to the sender's handler.
        if (ConnectionState.microphoneEnabled) {
            MicrophoneRecorder mr = microphoneRecorder;
            boolean hasAudio = mr.audioRecord != null;
            if (hasAudio) {
                mr.recording.getAndSet(true);
                if (mr.audioRecord != null) {
                    CommandRunner runTask = new CommandRunner(mr, 6);
                    mr.sender.handler.post(runTask);
                }
            }
        } else {
            // Disabling clears the flag and stops the AudioRecord, but keeps the recorder for the
            // next toggle.
            MicrophoneRecorder micRecorder = this.microphoneRecorder;
            micRecorder.recording.getAndSet(false);
            AudioRecord audioRecord = micRecorder.audioRecord;
            if (audioRecord != null) {
                audioRecord.stop();
            }
        }

    }

    /**
     * Posts UI task 0 60 s later on the calling thread's looper. Each call replaces the stored
     * handler and task, so onDestroy removes only the last one.
     */
    public final void startWatchdog() {
        timeoutHandler = new Handler();
        timeoutTask = new StreamUiTask(this, 0);
        timeoutHandler.postDelayed(timeoutTask, 60000L);
    }

    /**
     * Sets up the screen: stream size from the display, views and click listeners, the GL probe
     * view, intent values, the input listener, WebSocket callbacks, the loader fragment and the
     * screen-off receiver. Nothing connects here; onStart requests the session.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_stream);
        Display d = this.getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getRealSize(p);
        // Real size in landscape order; a zero size falls back to 1920x1080.
        this.streamWidth = p.x > 0 ? Math.max(p.x, p.y) : 1920;
        this.streamHeight = p.y > 0 ? Math.min(p.x, p.y) : 1080;
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Up to an aspect ratio of about 2.22 the app display metrics replace the real panel size;
        // wider screens keep the real size. A 1920x1080 panel (1.78) uses the metrics, while
        // 2520x1080 (2.33) stays 2520x1080.
        if ((float) this.streamWidth / (float) this.streamHeight <= 2.2222223F) {
            this.streamWidth = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
            this.streamHeight = Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
        }

        this.dpi = displayMetrics.densityDpi;
        this.dialogHelper = new UiHelper(this);
        this.gson = new GsonBuilder().create();
        this.bottomTipsLayout = this.findViewById(R.id.ll_stream_bottom_tips);
        this.showKeyboardText = this.findViewById(R.id.tv_stream_show_keyboard);
        this.closeMenuText = this.findViewById(R.id.tv_stream_close_menu);
        this.controlsLayout = this.findViewById(R.id.ll_controls);
        this.controlsSubLayout = this.findViewById(R.id.ll_controls_sub);
        this.statsLayout = this.findViewById(R.id.ll_stats_stream);
        this.keyboardContainer = this.findViewById(R.id.fl_keyboard_main);
        this.showControlsButton = this.findViewById(R.id.ib_show_controls);
        // The second argument picks the action inside the shared listener; StreamClickListener and
        // StreamControlClickListener each use indices 0 to 5 here.
        this.showControlsButton.setOnClickListener(new StreamClickListener(this, 0));
        this.decodeFpsText = this.findViewById(R.id.tv_stats_decode_fps);
        this.streamFpsText = this.findViewById(R.id.tv_stats_stream_fps);
        this.latencyText = this.findViewById(R.id.tv_stats_stream_latency);
        this.focusView = findViewById(R.id.focus_view);
        this.hideKeyboardButton = this.findViewById(R.id.ib_hide_keyboard);
        this.hideKeyboardButton.setOnClickListener(new StreamControlClickListener(this, 0));
        this.alphaKeyboard = this.findViewById(R.id.bst_keyboard_alpha);
        this.alphaKeyboard.setBoostKeyboardListener(this);
        this.numberKeyboard = this.findViewById(R.id.bst_keyboard_number);
        this.numberKeyboard.setBoostKeyboardListener(this);
        this.fragmentManager = this.getSupportFragmentManager();
        this.loadingView = new LoaderFragment();
        this.containerId = R.id.cl_stream_main;
        this.mainLayout = this.findViewById(R.id.cl_stream_main);
        this.decorView = this.getWindow().getDecorView();
        this.videoSurface = this.findViewById(R.id.sv_player);
        this.aspectLayout = this.findViewById(R.id.playMovie_afl);
        this.aspectLayout.setAspectListener(this);
        this.poorConnectionIcon = this.findViewById(R.id.iv_poor);
        this.poorConnectionIcon.setOnClickListener(new StreamClickListener(this, 1));
        this.prefs = new StreamPrefs(this);
        this.glSurface = new GLSurfaceView(this);
        this.glSurface.setRenderer(this);
        ((ViewGroup) aspectLayout.getParent()).addView(this.glSurface);
        Intent intent = this.getIntent();
        this.launchType = intent.getIntExtra(ArgKeys.streamingId, 0);
        this.sessionToken = intent.getStringExtra(ArgKeys.streamingToken);
        this.cloudToken = intent.getStringExtra(ArgKeys.streamingSession);
        this.pendingInit = false;
        this.inputManager = (InputManager) this.getSystemService("input");
        // With a null handler, device add, change and remove callbacks arrive on this thread's
        // looper.
        Objects.requireNonNull(this.inputManager).registerInputDeviceListener(this, null);
        this.excludedGateways = new ArrayList<>();
        this.retryCount = 0;
        this.padConnected = false;
        this.inputBlocked = false;
        this.streamEnded = false;
        this.arrowControlsButton = this.findViewById(R.id.ib_arrow_controls);
        this.arrowControlsButton.setOnClickListener(new StreamControlClickListener(this, 1));
        ImageButton keyboardButton = this.findViewById(R.id.ib_controls_keyboard);
        keyboardButton.setOnClickListener(new StreamClickListener(this, 2));
        this.gamepadButton = this.findViewById(R.id.ib_controls_gamepad);
        this.gamepadButton.setOnClickListener(new StreamControlClickListener(this, 2));
        this.statsButton = this.findViewById(R.id.ib_controls_stats);
        this.statsButton.setOnClickListener(new StreamClickListener(this, 3));
        ImageButton clipboardButton = this.findViewById(R.id.ib_controls_clipboard);
        clipboardButton.setOnClickListener(new StreamControlClickListener(this, 3));
        ImageButton moreButton = this.findViewById(R.id.ib_controls_more);
        moreButton.setOnClickListener(new StreamClickListener(this, 4));
        this.microphoneText = this.findViewById(R.id.tv_controls_microphone);
        this.microphoneText.setOnClickListener(new StreamControlClickListener(this, 4));
        this.vibroText = this.findViewById(R.id.tv_controls_vibro);
        this.vibroText.setOnClickListener(new StreamClickListener(this, 5));
        TextView shutDownText = this.findViewById(R.id.tv_controls_shut_down);
        shutDownText.setOnClickListener(new StreamControlClickListener(this, 5));
        // These callbacks are static on MessageSender, so this activity gets every WebSocket event
        // until another assignment replaces them.
        MessageSender.statsReporter = new StreamStatsReporter(this);
        MessageSender.streamCallbacks = new StreamCallbacks(this);
        MessageSender.reconnector = new StreamReconnector(this);
        MessageSender.errorHandler = new StreamErrorHandler(this);
        MessageSender.connectionCallbacks = new StreamCallbacks(this);
        this.eventLogger = new EventLogger();
        // The loader fills the container until a dialog or the finish screen replaces it.
        this.fragmentManager.beginTransaction().replace(this.containerId, this.loadingView).commitAllowingStateLoss();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        this.screenOffReceiver = new StreamBroadcastReceiver(this);
        this.registerReceiver(this.screenOffReceiver, screenFilter);
        // Keeps the display on while streaming.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * For request code 24, a grant runs toggleMicrophone; a denial or an empty result shows the
     * microphone permission hint.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 24) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                this.dialogHelper.showInfoSnackbar(this.mainLayout, this.getString(R.string.mic_permission_tips));
            } else {
                this.toggleMicrophone();
            }
        }
    }

    /**
     * Release runs after super.onDestroy; the watchdog task and the receiver are removed last.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.releaseStreamResources();
        if (this.timeoutHandler != null && this.timeoutTask != null) {
            this.timeoutHandler.removeCallbacks(this.timeoutTask);
        }

        if (this.screenOffReceiver != null) {
            this.unregisterReceiver(this.screenOffReceiver);
        }
    }

    /**
     * New devices are registered only while input is not blocked.
     */
    @Override
    public final void onInputDeviceAdded(int deviceId) {
        if (!inputBlocked) {
            GamepadManager gm = gamepadManager;
            if (gm != null) {
                gm.onDeviceAdded(deviceId);
            }
        }
    }

    /**
     * A change runs the same registration as an add, even while input is blocked.
     */
    @Override
    public final void onInputDeviceChanged(int deviceId) {
        GamepadManager gm = gamepadManager;
        if (gm != null) {
            gm.onDeviceAdded(deviceId);
        }
    }

    @Override
    public final void onInputDeviceRemoved(int deviceId) {
        GamepadManager gm = gamepadManager;
        if (gm != null) {
            SparseIntArray controllerIds = gm.controllerIdByDevice;
            // Only a registered pad is disconnected: another device (a keyboard) has no id, and
            // get's default 0 would name the pad in slot 0.
            if (controllerIds.indexOfKey(deviceId) >= 0) {
                GamepadNative.sendDisconnected(controllerIds.get(deviceId));
            }
            // Per-device state is cleared whether or not the device was a pad; deleting a missing
            // key does nothing.
            controllerIds.delete(deviceId);
            gm.axesByDevice.delete(deviceId);
            gm.hatsByDevice.delete(deviceId);
            gm.deviceFlags.delete(deviceId);
            gm.triggerPressed.delete(deviceId);
            gm.dPadPressed.delete(deviceId);
            boolean hasSony = this.gamepadManager.hasSonyController();
            // UI updater 0 gets the result of hasSonyController for the pads that remain.
            this.runOnUiThread(new StreamUiUpdater(this, hasSony, 0));
            // With no pads left padConnected is reset and UI task 3 brings the touch controls back.
            if (this.gamepadManager.controllerIdByDevice.size() == 0) {
                this.padConnected = false;
                this.runOnUiThread(new StreamUiTask(this, 3));
            }

        }
    }

    /**
     * Reports the page hidden and saves resume data. If the screen is not interactive the stream
     * counts as ended, and time 0 with an empty gateway and id is saved. Otherwise the current
     * time, gateway and stream id are saved for a resume.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.sendVisibilityMessage(false);
        PowerManager powerManager = (PowerManager) this.getSystemService("power");
        if (!powerManager.isInteractive()) {
            // This flag stays set in this instance, so connectGateway and the control animations
            // stop from here on.
            this.streamEnded = true;
        }

        StreamPrefs prefs = this.prefs;
        long timestamp = this.streamEnded ? 0L : System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.prefs.edit();
        editor.putLong("StreamTime", timestamp);
        editor.apply();
        this.prefs.putString("StreamGW", this.streamEnded ? "" : this.gatewayUrl);
        this.prefs.putString("StreamId", this.streamEnded ? "" : this.streamId);
    }

    /**
     * Reports the page visible again; the stream itself is not restarted here.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.sendVisibilityMessage(true);
    }

    /**
     * Picks the session source in priority order: a non-nil session token, then a cloud token,
     * then the launch type. A negative launch type resumes the stored session; zero with no tokens
     * is error 3. The all-zero id is treated as "no token". Only the first start does this.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (this.sessionRequested) {
            return;
        }
        this.sessionRequested = true;
        // selectNextGateway needs status 0 to proceed.
        ConnectionState.connectionStatus = 0;
        // A positive launch type enters this branch even with no token and then falls through to
        // startStreaming for the starter's game id.
        if (this.launchType > 0 || (this.sessionToken != null && !this.sessionToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) || this.cloudToken != null) {
            this.sessionStarter = new GameListLoader(this.launchType);
            this.sessionStarter.statusListener = new StreamStatusListener(this);
            if (this.sessionToken != null && !this.sessionToken.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                GameListLoader starter = this.sessionStarter;
                String key = this.sessionToken;
                // Fresh launched and cancelled flags for this attempt; every branch below sets
                // them.
                starter.launched = new AtomicBoolean(false);
                starter.cancelled = new AtomicBoolean(false);
                StartSessionCallback callback = new StartSessionCallback();
                callback.listener = new StartSessionHolder(starter);
                // The request runs asynchronously, and StartSessionHolder gets the result through
                // the callback.
                CloudApiHolder.getTokenApi().startSession(new TokenRequest(key)).enqueue(callback);
            } else if (this.cloudToken != null) {
                // From here on events are logged under the cloud token.
                this.nullSessionId = this.cloudToken;
                GameListLoader starter = this.sessionStarter;
                starter.launched = new AtomicBoolean(false);
                starter.cancelled = new AtomicBoolean(false);
                starter.startWithToken(this.cloudToken);
            } else {
                GameListLoader starter = this.sessionStarter;
                starter.launched = new AtomicBoolean(false);
                starter.cancelled = new AtomicBoolean(false);
                StreamUrlCallback callback = new StreamUrlCallback();
                callback.listener = new StreamUrlHolder(starter);
                StartStreamingRequest request = new StartStreamingRequest(starter.gameId);
                CloudApiHolder.getTokenApi().startStreaming(request).enqueue(callback);
            }

        } else if (this.launchType < 0) {
            // Values saved by onPause. After a screen-off pause they are empty, and an empty
            // gateway fails the split check in connectGateway, which shows error 1.
            this.streamId = this.prefs.prefs.getString("StreamId", "");
            this.gatewayUrl = this.prefs.prefs.getString("StreamGW", "");
            this.connectGateway();
        } else {
            // A zero launch type with no usable token.
            this.showErrorDialog(3, "other error");
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive full screen, hiding the status and navigation bars, each time the
        // window gets focus back; bars shown by a swipe stay until the next focus gain.
        if (hasFocus) {
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }

    }

    /**
     * The tips row and both of its texts share one visibility.
     */
    public final void setBottomTipsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        this.bottomTipsLayout.setVisibility(visibility);
        this.closeMenuText.setVisibility(visibility);
        this.showKeyboardText.setVisibility(visibility);
    }

    /**
     * Does nothing once the stream has ended. Hiding also collapses the sub-panel at once, and
     * showing first slides the show-controls button out. With a pad, the bottom tips follow the
     * panel.
     */
    public final void setControlsLayoutVisible(boolean show) {
        if (this.streamEnded) {
            return;
        }
        if (this.controlsSubLayout.getVisibility() == View.VISIBLE && !show) {
            this.controlsSubLayout.setVisibility(View.GONE);
        }
        if (show) {
            this.animateShowControls(false);
        }
        int animResId = show ? R.anim.slide_in : R.anim.slide_out;
        this.animateView(this.controlsLayout, animResId, show);
        if (this.padConnected) {
            setBottomTipsVisible(show);
        }
    }

    /**
     * Exit confirmation: covers the stream, hides controls and tips, blurs the layout and replaces
     * the container with dialog action 3.
     */
    public final void showExitDialog() {
        showingOverlay = true;
        hideControlsUi();
        setBottomTipsVisible(false);
        dialogHelper.blurBackground(mainLayout);
        Bundle args = new Bundle();
        args.putInt(ArgKeys.dialogAction, 3);
        // reference to dialog for listener
        final CustomDialogFragment dialog = new CustomDialogFragment();
        // An anonymous listener closing over the final dialog, so onCancel can remove it.
        dialog.listener = new CustomDialogFragment.ButtonListener() {
            @Override
            public void onConfirm(int dialogType) {
                // Set first, so nothing reconnects while closing.
                streamEnded = true;
                if (sessionKey == null) {
                    // "normal close" is logged only when no session key is held.
                    eventLogger.log(nullSessionId, "normal close");
                }
                // Without HasSubscribe true, the finish screen shows the subscribe text with the
                // "happy" icon; otherwise the activity just finishes.
                if (!prefs.prefs.getBoolean("HasSubscribe", false)) {
                    endStreamWithMessage(StreamActivity.this, getString(R.string.close_game_title), getString(R.string.subscribe_now_to_play_without_limitations), "happy");
                } else {
                    StreamActivity.this.finish();
                }
            }

            @Override
            public void onCancel(int dialogType) {
                // Cancel removes the dialog and restores the panel and the remembered stats state.
                showingOverlay = false;
                if (fragmentManager != null && !fragmentManager.isDestroyed()) {
                    fragmentManager.beginTransaction()
                            .remove(dialog)
                            .commitAllowingStateLoss();
                }
                setControlsLayoutVisible(true);
                updateStatsToggle(statsShown);
            }
        };
        dialog.setArguments(args);
        if (fragmentManager != null && !fragmentManager.isDestroyed()) {
            fragmentManager.beginTransaction()
                    .replace(containerId, dialog)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Icon and panel follow the same flag.
     */
    public final void updateStatsToggle(boolean show) {
        int iconRes = show ? R.drawable.fps : R.drawable.fps_no;
        this.statsButton.setImageResource(iconRes);
        this.statsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Advances the shared gateway index, stores the next URL and skips excluded ones by recursion.
     * Returns false while status is not 0, after the stream ended, past the end of the list, or on
     * an exception logged as "Error filter gw". With three gateways at index 0: an excluded
     * gateway 1 recurses to 2, which returns true; the next call reaches 3 and returns false with
     * gatewayUrl null.
     */
    public final boolean selectNextGateway() {
        if (ConnectionState.connectionStatus != 0 || this.streamEnded) {
            return false;
        }
        try {
            // The shared index only moves forward here, so once past the end every later call
            // returns false.
            int nextIndex = StreamMetrics.gatewayIndex.incrementAndGet();
            CopyOnWriteArrayList<Gateway> gws = StreamMetrics.gateways;
            this.gatewayUrl = gws != null && nextIndex < gws.size()
                    ? StreamMetrics.gateways.get(nextIndex).getUrl()
                    : null;
            if (this.gatewayUrl == null) {
                return false;
            }
            if (this.excludedGateways.contains(this.gatewayUrl)) {
                return this.selectNextGateway();
            }
            return true;
        } catch (Exception e) {
            CrashReporter.getInstance().report(e);
            this.eventLogger.log(this.nullSessionId, "Error filter gw");
            return false;
        }
    }

    public final String buildReserveGateway() {
        String reserve = null;
        if (this.gatewayUrl != null) {
            try {
                String prefix = gatewayUrl.substring(8, 10);
                // The number ends at the first dot after the prefix.
                int dotIndex = gatewayUrl.indexOf('.');
                // Throws when the first dot comes before index 10 or the text between is not a
                // number; the catch then shows error 1 and null is returned.
                int current = Integer.parseInt(gatewayUrl.substring(10, dotIndex));
                int newDc = (current % 2 == 0) ? current + 1 : current - 1;
                reserve = "https://" + prefix + newDc + gatewayUrl.substring(dotIndex);
            } catch (Exception e) {
                this.showErrorDialog(1, "Error parse reserve gw");
            }
        }
        return reserve;
    }

    /**
     * Hides the keyboard, both panels and both buttons at once, with no animation, and turns the
     * stats panel off.
     */
    public final void hideControlsUi() {
        this.keyboardContainer.setVisibility(View.GONE);
        this.controlsLayout.setVisibility(View.GONE);
        this.controlsSubLayout.setVisibility(View.GONE);
        this.showControlsButton.setVisibility(View.GONE);
        this.hideKeyboardButton.setVisibility(View.GONE);
        VirtualController vc = this.virtualController;
        if (vc != null) {
            // The pad is disconnected and its listeners unbound only when inputBlocked is set.
            if (this.inputBlocked) {
                GamepadNative.sendDisconnected(vc.controllerId);
                vc.bindListeners(false);
            }
            this.virtualController = null;
        }
        this.updateStatsToggle(false);
    }

    public final void connectGateway() {
        if (this.streamEnded) {
            return;
        }
        this.runOnUiThread(new StreamUiTask(this, 6));
        StreamMetrics.latency = 0L;
        StreamMetrics.videoTimestamp = 0L;
        StreamMetrics.audioTimestamp = 0L;
        StreamMetrics.controlTimestamp = 0L;
        // A null URL or one without "//" falls through to error 1. Index 1 of the split keeps only
        // the text between the first and any second "//".
        if (this.gatewayUrl != null && this.gatewayUrl.split("//").length > 1) {
            String wsUrl = "wss://" + this.gatewayUrl.split("//")[1] + "/native?" + this.streamId +
                    "&x=" + this.streamWidth + "&y=" + this.streamHeight + "&mobile=1";
            MessageSender.connect(wsUrl);
            return;
        }
        this.showErrorDialog(1, "empty SG list error");
    }

    /**
     * Stores page visibility in ConnectionState and sends a stream/page message with it; onPause,
     * onResume and init call it.
     */
    public final void sendVisibilityMessage(boolean visible) {
        ConnectionState.pageVisible = visible;
        VisibleModel msg = new VisibleModel();
        msg.setType("stream");
        msg.setAction("page");
        msg.setIsVisible(visible);
        MessageSender.send(gson.toJson(msg, VisibleModel.class));
    }

    /**
     * Returns at once when not connected. Otherwise the terminating settings message is sent
     * before the disconnect, so it goes out while the socket is open.
     */
    public final void sendTerminateMessage() {
        if (!MessageSender.connected) {
            return;
        }
        CommonModel msg = new CommonModel();
        msg.setType("settings");
        msg.setAction("terminating");
        MessageSender.send(gson.toJson(msg, CommonModel.class));
        MessageSender.disconnect();
    }
}
