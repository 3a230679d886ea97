/*
 * Hosts the app's main screens in one fragment container under a bottom navigation bar, and swaps
 * a new fragment into that container for every screen change. currentScreen records the open
 * screen. onPause saves it under "CloudState" and onResume reads it back, then restoreNavSelection
 * reopens that screen. onResume also relaunches a recently left stream, handles deep links and the
 * openGame extra, registers a connectivity receiver, and opens a new live socket, all of which
 * onPause and logout tear down again. Callback objects hold this activity and call back into its
 * open* methods when requests and socket events finish, so screen changes can arrive from
 * asynchronous replies. API credentials are put into CloudApiHolder in onCreate, before any
 * request is enqueued.
 */
package com.elsaro.streaming.UI

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.NonNull
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.network.CloudApiHolder
import app.network.MaintenanceHandler
import app.network.ServerSettings
import app.network.StateListener
import app.api.callback.AvatarCallback
import app.api.callback.CloudVoidCallback
import app.api.callback.GameInfoCallback
import app.api.callback.PlatformListCallback
import app.api.callback.RefreshTokenCallback
import app.api.callback.GameSearchCallback
import app.api.callback.SubscribeListCallback
import app.api.callback.UserCallback
import app.api.callback.CloudCallback
import app.callbacks.CloudStatusCallbacks
import app.callbacks.CloudDialogCallback
import app.callbacks.DigitUtils
import app.callbacks.ConnectivityListener
import app.callbacks.GameSubscriptionOpener
import app.callbacks.CloudCallbacks
import app.callbacks.PlatformsHandler
import app.callbacks.RefreshTokenHandler
import app.callbacks.CloudOffsetListener
import app.callbacks.SearchGameHandler
import app.callbacks.SignOutListener
import app.callbacks.SubscriptionCallback
import app.callbacks.UserInfoCallback
import com.elsaro.streaming.R
import com.elsaro.streaming.network.api.calls.ElsaroTokenApi
import com.elsaro.streaming.network.api.model.CommonErrorResponse
import com.elsaro.streaming.network.api.request.RefreshTokenRequest
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import com.yalantis.ucrop.model.AspectRatio
import app.streaming.ArgKeys
import app.streaming.NetworkUtils
import app.streaming.StreamPrefs
import app.ui.DevicesFragment
import app.ui.BeforeStartFragment
import app.ui.CollectionsFragment
import app.ui.SessionFragment
import app.ui.FilterFragment
import app.ui.GamesFragment
import app.ui.LogoutFragment
import app.ui.LastSessionCheckFragment
import app.ui.ModalQueueFragment
import app.ui.NetErrorFragment
import app.ui.MaintenanceErrorFragment
import app.ui.EditAccountFragment
import app.ui.ProfileFragment
import app.ui.QueueDialogFragment
import app.ui.QueueFragment
import app.ui.SearchFragment
import app.ui.CustomDialogFragment
import app.ui.SpeedTestFragment
import app.ui.components.DialogView
import app.ui.components.UiHelper
import java.io.File
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import app.screen.LoaderFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import app.receivers.ConnectivityReceiver
import app.crash.CrashReporter
import socket.SocketClient
import app.filter.FilterHolder
import util.CloudStateNames
import app.metrics.StreamMetrics

/**
 * The activity implements the listener and host interfaces of its fragments, so each open* method
 * can hand the fragment `this` under several roles instead of creating separate adapter objects.
 */
class CloudActivity : AppCompatActivity(), BottomNavigationView.OnNavigationItemSelectedListener, GamesFragment.FilterSelectionListener,
    EditAccountFragment.Navigator,
    SessionFragment.DetailsListener,
    GamesFragment.CloudCallback,
    GamesFragment.FragmentHost,
    GamesFragment.AccountListener,
    GamesFragment.FilterState,
    GamesFragment.AccountCallback,
    ProfileFragment.ProfileListener,
    StateListener,
    MaintenanceHandler,
    CustomDialogFragment.ButtonListener,
    FilterFragment.FilterCallbacks,
    DialogView {

    /**
     * Static helpers that take the activity as an explicit argument, so code holding only a
     * CloudActivity reference can call them.
     */
    companion object {
        const val DEFAULT_STATE = 0

        /**
         * Shows the errorMessage of a JSON error body as a snackbar. Any failure is recorded to
         * CrashReporter instead of being thrown, whether it comes from malformed JSON, from a null
         * body (Gson returns null for null input, so reading errorMessage fails), or from gson or
         * notifier not yet set.
         */
        @JvmStatic
        fun handleErrorResponse(activity: CloudActivity, json: String?) {
            try {
                val response = activity.gson!!.fromJson(json, CommonErrorResponse::class.java)
                activity.notifier!!.showSnackbarSafely(activity.mFragmentContainer, response.errorMessage)
            } catch (e: Exception) {
                CrashReporter.getInstance().recordException(e)
            }
        }

        @JvmStatic
        fun openBeforeStart(activity: CloudActivity) {
            // "ShowBefore" defaults to true and logout sets it back to true, so the before-start
            // screen shows again after every sign-in until something stores false.
            if (activity.preferences!!.prefs.getBoolean("ShowBefore", true)) {
                val bundle = Bundle()
                // startFragment is the source value that openSubscription stored, handed on so the
                // before-start screen knows where the flow began.
                bundle.putInt("BeforeStartFragment", activity.startFragment)
                val fragment = BeforeStartFragment()
                fragment.arguments = bundle
                fragment.listener = CloudDialogCallback(activity)
                // This uses commit() rather than commitAllowingStateLoss(), so it must run before
                // the activity's state is saved; otherwise the fragment manager throws
                // IllegalStateException.
                activity.mFragmentManager!!.beginTransaction().replace(activity.fragmentContainerId, fragment).commit()
            } else {
                // With the before-start screen turned off, the flow goes straight to the
                // last-session check for gameId.
                activity.openSessionPicker()
            }
        }
    }

    /**
     * The queue screen opened by openLastSession. openGameDetails, onPause and logout clear it.
     */
    @JvmField var lastSessionFragment: QueueFragment? = null
    /**
     * The preferences screen, kept after openPreferences creates it.
     */
    @JvmField var settingsFragment: EditAccountFragment? = null
    /**
     * The modal opened by openModalQueue.
     */
    @JvmField var modalFragment: ModalQueueFragment? = null
    /**
     * The same object as lastSessionFragment, but read by the socket runnables and
     * SocketCallback.showQueueState to update the queue countdown. It is cleared in onPause and
     * logout, so socket messages that arrive later find null and skip the update.
     */
    @JvmField var queueFragment: QueueFragment? = null
    /**
     * The game shown by the details, session-check and queue screens. onFilterSelected,
     * handleDeepLink, openSubscription and the openGame intent extra set it, and the open* methods
     * read it afterwards, so it must be set before those methods are called.
     */
    @JvmField var gameId = 0
    /**
     * The source passed to openSubscription, later handed to BeforeStartFragment.
     */
    @JvmField var startFragment = 0
    /**
     * Decides whether back navigation and the saved "CloudState" return to the library or to the
     * games list. It survives recreation through onSaveInstanceState.
     */
    @JvmField var inLibrary = false
    /**
     * True while this device is the one that queued (openSubscription sets it).
     */
    @JvmField var queued = false

    // References
    @JvmField var bottomNav: BottomNavigationView? = null
    /**
     * Only the support fragment manager is used, and every screen replaces the content of
     * fragmentContainerId without adding to the back stack. That is why onBackPressed routes back
     * by hand.
     */
    @JvmField var mFragmentManager: FragmentManager? = null
    @JvmField var mFragmentContainer: FrameLayout? = null
    /**
     * The one container that every screen fragment is placed into.
     */
    @JvmField var fragmentContainerId = 0
    /**
     * Parses the error bodies in handleErrorResponse.
     */
    @JvmField var gson: Gson? = null
    @JvmField var preferences: StreamPrefs? = null
    @JvmField var notifier: UiHelper? = null
    /**
     * A new client is created in every onResume, because onPause closes the previous one.
     */
    @JvmField var mSocket: SocketClient? = null
    /**
     * The session id from the last-session check. onConfirm(5) passes it to StreamActivity so the
     * stream can continue.
     */
    @JvmField var lastSessionId: String? = null

    // Menu navigation: set when navigation fell back to the no-connection screen
    @JvmField var restoreNeeded = false

    // Screen state: 1 games, 2 library, 3 search, 4 speed test, 5 profile,
    // 6 game details, 7 game settings, 8 account, 9 preferences; 0 is unset
    @JvmField var currentScreen = 0
    /**
     * The distance in pixels, from dpToPx(70) in onCreate, that animateNavBar moves the bar down
     * to hide it.
     */
    @JvmField var navOffset = 0
    /**
     * The translation that animateNavBar last targeted. 0 means the bar is fully shown.
     */
    @JvmField var navTranslation = 0
    /**
     * Read by animateNavBar: 0 does nothing, 1 shows the bar, and any other positive value hides
     * it.
     */
    @JvmField var scrollDirection = 0

    // Session timeout; wasQueued is the queued flag saved when the socket (re)opens
    @JvmField var wasQueued = false
    /**
     * Non-null only between onResume and onPause. The null check in onPause avoids unregistering
     * twice, which would throw IllegalArgumentException.
     */
    @JvmField var connectivityReceiver: ConnectivityReceiver? = null
    /**
     * cancelTimeout removes this pair; it is scheduled elsewhere.
     */
    @JvmField var timeoutRunnable: Runnable? = null
    @JvmField var timeoutHandler: Handler? = null

    // Others
    @JvmField var pendingRunnable: Runnable? = null
    /**
     * cancelPending removes this pair and then drops the runnable.
     */
    @JvmField var pendingHandler: Handler? = null

    /**
     * Sets up views, helpers and static API credentials only. Screen selection, the receiver and
     * the socket wait for onResume, because they depend on the saved state and the incoming
     * intent.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cloud)

        fragmentContainerId = R.id.cloud_fragment_container
        mFragmentContainer = findViewById(R.id.cloud_fragment_container)
        bottomNav = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // Bar selections, including those set in code through selectedItemId, arrive at
        // onNavigationItemSelected.
        bottomNav!!.setOnNavigationItemSelectedListener(this)
        mFragmentManager = this@CloudActivity.supportFragmentManager
        preferences = StreamPrefs(this@CloudActivity)

        gson = GsonBuilder().create()

        notifier = UiHelper(this@CloudActivity)
        // Computed once here. animateNavBar reads it on every call.
        navOffset = notifier!!.dpToPx(70)

        navTranslation = 0
        scrollDirection = 0

        // Keeps the display on while this activity's window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Launch API init
        val token = preferences!!.getToken()
        // An empty string when no user data has been stored.
        val userData = preferences!!.prefs.getString("User_data", "")

        // CloudApiHolder holds credentials statically, so they are set here before any request is
        // enqueued. The session lets it reload them from the preferences when they are missing.
        CloudApiHolder.authToken = token
        CloudApiHolder.userData = userData
        CloudApiHolder.session = CloudCallbacks(this@CloudActivity)
    }

    /**
     * Tears down in the reverse of onResume's setup: the receiver, the timers and the socket. It
     * then saves the screen and the queued flag so onResume can restore them.
     */
    public override fun onPause() {
        super.onPause()

        // Unregister network receiver
        val receiver = connectivityReceiver
        // Cleared right after unregistering, so a second onPause has nothing left to unregister.
        if (receiver != null) {
            unregisterReceiver(receiver)
            connectivityReceiver = null
        }

        // Both timers are removed so no delayed work runs against a paused screen.
        cancelTimeout()
        cancelPending()

        // Closing the socket triggers SocketCallback.onClosed. The fragment references are dropped
        // next so its runnables find no queue screen.
        mSocket?.close()

        lastSessionFragment = null
        queueFragment = null

        // Default state menu
        if (currentScreen == DEFAULT_STATE) {
            currentScreen = 1
        }
        // These toIndex values match those in onBackPressed and restoreNavSelection. A change to
        // one switch must be mirrored in the other two, or a resumed or back-navigated screen goes
        // to the wrong place.
        when (DigitUtils.toIndex(currentScreen)) {
            7 -> {
                // This screen is not stored under its own name. A resume reopens the profile
                // instead.
                preferences!!.putString("CloudState", "profile")
            }
            0, 1, 2, 3, 4, 8 -> {
                preferences!!.putString("CloudState", CloudStateNames.nameOf(currentScreen))
            }
            // These screens are not stored. A resume returns to the list they were opened from,
            // decided by inLibrary.
            5, 6 -> {
                preferences!!.putString("CloudState", if (inLibrary) "library" else "myGames")
            }
            else -> {}
        }

        // Queue
        preferences!!.putBoolean("QueueMaster", queued)
    }

    /**
     * Order matters here. The stream check may leave early, the saved and intent screens set
     * currentScreen, restoreNavSelection acts on it, and only then are the receiver and the socket
     * created.
     */
    override fun onResume() {
        super.onResume()

        // Continue a stream that was left less than 40 seconds ago
        val lastStreamTime = preferences!!.prefs.getLong("StreamTime", 0L)
        val lastStreamId = preferences!!.prefs.getString("StreamId", "")
        val lastStreamGw = preferences!!.prefs.getString("StreamGW", "")
        // A stream resumes only if StreamTime is under 40000 ms old and both StreamId and StreamGW
        // are non-empty. For example, a stream left 10 s ago gives 10000 < 40000 and relaunches,
        // while one left 50 s ago falls through. The early return also skips registering the
        // receiver and opening the socket.
        if (lastStreamTime > 0 && System.currentTimeMillis() - lastStreamTime < 40000L
            && !lastStreamGw.equals("", ignoreCase = true) && !lastStreamId.equals("", ignoreCase = true)) {
            // The extras are fixed values, not taken from the saved stream keys.
            val intent = Intent(this@CloudActivity, StreamActivity::class.java)
            intent.putExtra(ArgKeys.streamingToken, "00000000-0000-0000-0000-000000000000")
            intent.putExtra(ArgKeys.streamingId, -2)
            startActivity(intent)
            return
        }
        // Clears the stream keys once the relaunch window has passed or the keys were empty, so a
        // later resume never relaunches a stale stream.
        preferences!!.putString("StreamId", "")
        preferences!!.putString("StreamGW", "")
        preferences!!.prefs.edit().putLong("StreamTime", 0L).apply()

        // Get intent
        val receivedIntent = intent

        // The default "myGames" is used when nothing has been saved. If fromName throws, state
        // stays 1.
        val savedState = preferences!!.prefs.getString("CloudState", "myGames")
        var state = 1
        try {
            state = CloudStateNames.fromName(savedState)
        } catch (e: Exception) {
        }
        currentScreen = state
        // The intent's data or its openGame extra overrides the screen that was just restored.
        if (receivedIntent != null) {
            val data = receivedIntent.data
            if (data != null) {
                // Any failure while reading the link is swallowed, such as a null path or a
                // non-numeric id in handleDeepLink, so a bad link leaves the restored screen in
                // place.
                try {
                    // Catch link
                    if (data.path!!.contains("validate")) {
                        // The QR validation reply goes to ConnectListener. A missing auth-code
                        // sends no request.
                        val apiToken = data.getQueryParameter("auth-code")
                        if (apiToken != null) {
                            val qrCallback = CloudCallback()
                            qrCallback.listener = ConnectListener(this@CloudActivity)
                            qrCallback.maintenanceHandler = this
                            CloudApiHolder.getTokenApi().validateQrCode(apiToken)
                                .enqueue(qrCallback)
                        }
                    } else {
                        // Only the first path segment selects the action. "game" and "play" both
                        // read their query parameters in handleDeepLink, and only "play" passes 1.
                        val segments = data.pathSegments
                        if (segments.isNotEmpty()) {
                            when (segments[0]) {
                                "game" -> {
                                    handleDeepLink(data, 0)
                                }
                                "play" -> {
                                    handleDeepLink(data, 1)
                                }
                                "library", "favorite" -> {
                                    // This only picks the screen. restoreNavSelection opens it
                                    // further down.
                                    currentScreen = if (segments[0] == "library") 2 else 1
                                }
                                "open" -> {
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                // The link is cleared so the next onResume does not handle it again.
                receivedIntent.data = null
            } else {
                // The extra is reset to 0 after use for the same reason, and an extra of 0 or less
                // is ignored.
                val openGame = receivedIntent.getIntExtra(ArgKeys.openGame, 0)
                if (openGame > 0) {
                    gameId = openGame
                    currentScreen = 6
                    receivedIntent.putExtra(ArgKeys.openGame, 0)
                }
            }
        }

        // restoreNavSelection may open a fragment, so currentScreen must already hold the final
        // value at this point.
        setNavBarColors()
        restoreNavSelection()

        // Register network receiver
        val intentFilter = IntentFilter()
        // A system connectivity broadcast. ConnectivityListener receives the changes with this
        // activity.
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        val receiver = ConnectivityReceiver()
        connectivityReceiver = receiver
        receiver.listener = ConnectivityListener(this@CloudActivity)
        registerReceiver(receiver, intentFilter)

        // Read after restoreNavSelection, which resets queued to wasQueued, so the flag saved in
        // onPause wins.
        queued = preferences!!.prefs.getBoolean("QueueMaster", false)
        restoreNeeded = false
        wasQueued = false

        // Live-socket
        mSocket = SocketClient()
        connectSocket()
    }

    /**
     * This runs before onResume, so inLibrary is already restored when restoreNavSelection and
     * onBackPressed read it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        inLibrary = savedInstanceState.getBoolean(ArgKeys.inLibrary)
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved with the same ArgKeys key that onRestoreInstanceState reads.
        outState.putBoolean(ArgKeys.inLibrary, inLibrary)
        super.onSaveInstanceState(outState)
    }

    /**
     * Returns true for the five handled items so the bar marks them selected, even when a screen
     * falls back to the no-connection screen. An unknown id returns false and the selection stays.
     */
    override fun onNavigationItemSelected(@NonNull item: MenuItem): Boolean {
        // Navigating resets the queued flag to the one saved when the socket opened.
        queued = wasQueued

        // Clear snack
        notifier!!.dismiss(mFragmentContainer)

        // Speed test and search check the network here. Games, library and profile check it inside
        // their open* methods.
        when (item.itemId) {
            R.id.bm_speed_test -> {
                if (!NetworkUtils.isNetworkConnected(this@CloudActivity)) {
                    openFallback()
                } else {
                    setNavBarColors()
                    currentScreen = 4
                    val speedTestFragment = SpeedTestFragment()
                    speedTestFragment.completionListener = this
                    mFragmentManager!!.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .replace(fragmentContainerId, speedTestFragment)
                        .commitAllowingStateLoss()
                }
                // The item still counts as selected when openFallback ran instead.
                return true
            }
            R.id.bm_profile -> {
                openProfile()
                return true
            }
            R.id.bm_games -> {
                // currentScreen is set before openGames, so a fallback keeps the games screen as
                // the one onPause saves.
                currentScreen = 1
                openGames()
                return true
            }
            R.id.bm_library -> {
                currentScreen = 2
                // A top position of 1 is passed, the same value onBackPressed uses for the
                // library.
                openLibrary(1)
                return true
            }
            R.id.bm_search -> {
                if (!NetworkUtils.isNetworkConnected(this@CloudActivity)) {
                    openFallback()
                } else {
                    setNavBarColors()
                    currentScreen = 3
                    val searchFragment = SearchFragment()
                    searchFragment.gameClickListener = this
                    searchFragment.errorListener = this
                    mFragmentManager!!.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .replace(fragmentContainerId, searchFragment)
                        .commitAllowingStateLoss()
                }
                return true
            }
        }
        // Any other menu id is not handled.
        return false
    }

    /**
     * Two steps share this callback: request 1 is the picked image, which is sent to UCrop, and
     * UCrop.REQUEST_CROP is its cropped result, which is uploaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Request code 1 is the image picker. A result without a URI shows the "cannot
            // retrieve" snackbar.
            if (requestCode == 1) {
                val selectedImageUri = data?.data
                if (selectedImageUri != null) {
                    // Cropping uses PNG, a free-style frame and a single square option, and the
                    // output is capped at 200x200 pixels.
                    val options = UCrop.Options()
                    options.setCompressionFormat(Bitmap.CompressFormat.PNG)
                    options.setHideBottomControls(true)
                    options.setFreeStyleCropEnabled(true)
                    options.setAllowedGestures(
                        UCropActivity.SCALE,
                        UCropActivity.ROTATE,
                        UCropActivity.ALL
                    )
                    options.setToolbarColor(
                        ContextCompat.getColor(
                            this@CloudActivity,
                            R.color.colorBlackButton
                        )
                    )
                    options.setStatusBarColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorPrimaryDark
                        )
                    )
                    options.setToolbarWidgetColor(ContextCompat.getColor(this, R.color.white))
                    options.setShowCropFrame(false)
                    options.setAspectRatioOptions(0, AspectRatio("ASPECT", 1f, 1f))
                    // The crop output always goes to the same cache file, so each new avatar
                    // overwrites the last one.
                    UCrop.of(
                        selectedImageUri,
                        Uri.fromFile(File(cacheDir, "CloudAvatar.png"))
                    )
                        .withMaxResultSize(200, 200)
                        .withOptions(options)
                        .start(this)
                } else notifier!!.showSnackbar(R.string.cannot_retrieve_selected_image, mFragmentContainer)
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // UCrop puts the output URI in the result data, so data is required here.
                val resultUri = UCrop.getOutput(data!!)
                if (resultUri != null) {
                    val avatarResponseCallback = AvatarCallback()
                    avatarResponseCallback.listener = CloudStatusCallbacks(this@CloudActivity)
                    val file = File(resultUri.path!!)
                    val width = UCrop.getOutputImageWidth(data)
                    val height = UCrop.getOutputImageHeight(data)
                    val api: ElsaroTokenApi = CloudApiHolder.getTokenApi()
                    // The same file body is sent once as its own part and once as the named
                    // "avatar" form part. The width and height go as plain text parts alongside
                    // two "0" parts.
                    val fileBody = file.asRequestBody("multipart/form-data".toMediaType())
                    val avatarPart = MultipartBody.Part.createFormData("avatar", file.name, fileBody)
                    api.uploadAvatar(
                        width.toString().toRequestBody("text/plain".toMediaType()),
                        height.toString().toRequestBody("text/plain".toMediaType()),
                        0.toString().toRequestBody("text/plain".toMediaType()),
                        0.toString().toRequestBody("text/plain".toMediaType()),
                        fileBody,
                        avatarPart
                    ).enqueue(avatarResponseCallback)
                } else notifier!!.showSnackbar(R.string.cannot_retrieve_selected_image, mFragmentContainer)
            }
        }
        // Checked apart from RESULT_OK, so a crop error also shows the snackbar.
        if (resultCode == UCrop.RESULT_ERROR) {
            notifier!!.showSnackbar(R.string.cannot_retrieve_selected_image, mFragmentContainer)
        }
    }

    /**
     * super is not called. Screens are never put on the back stack, so back is routed by the
     * screen index, and top-level screens close the activity.
     */
    override fun onBackPressed() {
        // Catch state
        when (DigitUtils.toIndex(currentScreen)) {
            0, 1, 2, 3, 4 ->
                finish()
            // Returns to the library or the games list, depending on where the game was opened
            // from.
            6 ->
                openLibraryOrGames(if (inLibrary) 1 else 0)
            // Setting selectedItemId dispatches to onNavigationItemSelected, which opens the list
            // again.
            5 -> {
                setNavBarColors()
                val id = if (inLibrary) R.id.bm_library else R.id.bm_games
                bottomNav!!.selectedItemId = id
            }
            // Both of these screens return to the profile through the bar.
            7, 8 ->
                bottomNav!!.selectedItemId = R.id.bm_profile
        }
    }

    // Fragment Listeners
    override fun onMaintenance() {
        // commitAllowingStateLoss lets this run from a reply that arrives after the state was
        // saved.
        val maintenanceFragment = MaintenanceErrorFragment()
        mFragmentManager!!.beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
            .replace(fragmentContainerId, maintenanceFragment)
            .commitAllowingStateLoss()
    }
    /**
     * gameId must be stored first, because openGameDetails reads it.
     */
    override fun onFilterSelected(gameId: Int) {
        this.gameId = gameId
        openGameDetails()
    }
    /**
     * Progress on a game opens the same details screen as selecting it.
     */
    override fun onProgress(gameId: Int) {
        onFilterSelected(gameId)
    }
    /**
     * A 401 from a call: the token is refreshed with the stored refresh token.
     */
    override fun onStateChanged() {
        // RefreshTokenHandler receives the refresh reply.
        val callback = RefreshTokenCallback()
        callback.listener = RefreshTokenHandler(this@CloudActivity)
        val token = preferences!!.prefs.getString("RefreshToken", "")
        // With no stored refresh token, the user is logged out instead of sending a request.
        if (!token.equals("", ignoreCase = true)) {
            val content = RefreshTokenRequest(token)
            CloudApiHolder.getElsaroApi().refreshToken(content).enqueue(callback)
        } else logout()
    }
    /**
     * The ids are the dialog types. 0 to 2 come from openConfirmDialog and go back to the screen
     * they were opened from, and 4 to 6 come from openQueueDialog and go back to the game's
     * details.
     */
    override fun onCancel(id: Int) {
        when (id) {
            0 ->
                openProfile()
            1 ->
                openAccount()
            2 ->
                openPreferences()
            4, 5, 6 ->
                openGameDetails()
        }
    }
    /**
     * The same ids as onCancel. Here each answer carries out the confirmed action.
     */
    override fun onConfirm(itemId: Int) {
        when (itemId) {
            0 -> {
                // A logout screen that gets the activity as its session.
                val fragment = LogoutFragment()
                fragment.session = this
                fragment.callback = CloudCallbacks(this@CloudActivity)
                if (mFragmentManager != null && !mFragmentManager!!.isDestroyed) mFragmentManager!!.beginTransaction().replace(fragmentContainerId, fragment).commitAllowingStateLoss()
            }
            // LogoutListener logs out when the reply is a 204.
            1 -> {
                val sessionsCallback = CloudVoidCallback()
                sessionsCallback.listener = LogoutListener(this@CloudActivity)
                sessionsCallback.maintenanceListener = this
                CloudApiHolder.getTokenApi().deleteAllSessions().enqueue(sessionsCallback)
            }
            2 -> {
                val userCallback = CloudVoidCallback()
                userCallback.listener = LogoutListener(this@CloudActivity)
                userCallback.maintenanceListener = this
                // The deletion reason is a fixed string.
                CloudApiHolder.getTokenApi().deleteUser("Users reason").enqueue(userCallback)
            }
            // These types come from openSessionPicker's actions 1 to 3. Type 5 continues the last
            // session in StreamActivity using lastSessionId, and 4 and 6 requeue gameId through
            // openLastSession with retry true.
            4, 5, 6 -> {
                if (itemId == 5) {
                    // Continue
                    val intent = Intent(this@CloudActivity, StreamActivity::class.java)
                    intent.putExtra(ArgKeys.streamingToken, "00000000-0000-0000-0000-000000000000")
                    intent.putExtra(ArgKeys.streamingSession, lastSessionId)
                    intent.putExtra(ArgKeys.streamingId, -2)
                    startActivity(intent)
                } else openLastSession(gameId, true)
            }
        }
    }

    // Methods
    fun handleDeepLink(data: Uri, shouldGoDetails: Int) {
        // Resolves a game from query parameters. An id takes precedence over a name, and a link
        // with neither does nothing.
        val id = data.getQueryParameter("id")
        val name = data.getQueryParameter("name")
        val platform = data.getQueryParameter("platform")
        when {
            id != null -> {
                // A non-numeric id throws NumberFormatException, which onResume's try swallows.
                gameId = id.toInt()
                // Only a "play" link (1) fetches the game info for GameSubscriptionOpener. A
                // "game" link (0) just sets currentScreen to 6, the value openGameDetails sets, so
                // the details screen opens later in onResume.
                if (shouldGoDetails > 0) {
                    val mGameInfoCallback = GameInfoCallback()
                    mGameInfoCallback.listener = GameSubscriptionOpener(this@CloudActivity)
                    mGameInfoCallback.maintenanceListener = this
                    CloudApiHolder.getTokenApi().getGameInfo(gameId, "true").enqueue(mGameInfoCallback)
                } else {
                    currentScreen = 6
                }
            }
            name != null -> {
                // Without a platform, the search runs with platform id -1, the same value
                // searchPlatformGame uses to mean that no platform matched.
                if (platform == null) {
                    val mSearchCallback = GameSearchCallback()
                    mSearchCallback.listener = SearchGameHandler(this@CloudActivity, -1, shouldGoDetails)
                    mSearchCallback.maintenanceHandler = this
                    CloudApiHolder.getTokenApi().searchGame(name, "true").enqueue(mSearchCallback)
                } else {
                    // The platform name can only be matched against a loaded list. When it is
                    // empty, PlatformsHandler receives the name and platform so the search can
                    // continue after the list loads.
                    val platforms = FilterHolder.platforms
                    if (platforms != null && platforms.isNotEmpty()) {
                        searchPlatformGame(shouldGoDetails, name, platform)
                    } else {
                        // Need load platforms
                        val mPlatformCallback = PlatformListCallback()
                        mPlatformCallback.listener = PlatformsHandler(this@CloudActivity, shouldGoDetails, name, platform)
                        mPlatformCallback.maintenanceHandler = this
                        CloudApiHolder.getTokenApi().getPlatforms("true").enqueue(mPlatformCallback)
                    }
                }
            }
        }
    }

    /**
     * Resets the bar to visible, untranslated and semi-transparent. Screens that hide the bar
     * depend on the next top-level screen calling this first.
     */
    fun setNavBarColors() {
        mFragmentContainer!!.background = ResourcesCompat.getDrawable(resources, R.color.colorPrimaryDark, null)
        bottomNav!!.visibility = View.VISIBLE
        bottomNav!!.translationY = 0f
        bottomNav!!.background = ResourcesCompat.getDrawable(resources, R.color.colorPrimaryDarkTransparent, null)
    }

    /**
     * Either starts the user-info request or connects, never both in one call. UserInfoCallback is
     * created with true so that the reply can come back here.
     */
    fun connectSocket() {
        // Nothing connects before onResume has created the client.
        if (mSocket == null) return
        try {
            // A UserId of 0 means the user info has not been fetched yet; UserInfoCallback handles
            // the info reply, and this method connects only once a UserId is stored.
            if (preferences!!.prefs.getInt("UserId", 0) == 0) {
                val userInfoCallback = UserCallback()
                userInfoCallback.listener = UserInfoCallback(this@CloudActivity, true)
                CloudApiHolder
                    .getTokenApi()
                    .userInfo
                    .enqueue(userInfoCallback)
            } else {
                // A stored user id with no token cannot authenticate the socket, so the session is
                // ended instead.
                if (preferences!!.getToken().equals("", ignoreCase = true)) {
                    logout()
                    return
                }

                val baseUrl = ServerSettings.socketUrl.split("//").toTypedArray()[1]
                // The listener is set first, so that no early event of the new socket is lost.
                mSocket!!.listener = SocketCallback(this)
                // The token is URL-encoded as UTF-8 because it is passed as a query parameter.
                mSocket!!.connect("wss://" + baseUrl + "ws?uid=" + preferences!!.prefs.getInt("UserId", 0) + "&token=" + URLEncoder.encode(preferences!!.getToken(), StandardCharsets.UTF_8.toString()))
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Clears the stored credentials, stops timers and the socket, drops the queue screens, and
     * then starts the Google sign-out. Resetting "ShowBefore" brings the before-start screen back
     * for the next user.
     */
    fun logout() {
        setNavBarColors()
        // Credentials and the user id are cleared before the Google sign-out, so no later request
        // reuses them.
        // Clear data
        preferences!!.putString("Token", "")
        preferences!!.putString("RefreshToken", "")
        preferences!!.setUserId(0)
        preferences!!.putBoolean("ShowBefore", true)

        // The same teardown as onPause, so no delayed work or socket event reaches a signed-out
        // user.
        cancelTimeout()
        cancelPending()

        mSocket?.close()

        lastSessionFragment = null
        queueFragment = null

        // Logout google
        val signInOption = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.token_id)).requestEmail().build()
        // The client is built with the same options as a sign-in (ID token and email) before
        // signOut is called.
        val googleSignInClient = GoogleSignIn.getClient(this, signInOption)
        googleSignInClient.signOut().addOnCompleteListener(this@CloudActivity, SignOutListener(this@CloudActivity))
        // finish() is called right after starting the sign-out, not inside SignOutListener.
        finish()
    }

    /**
     * Turns currentScreen into a visible screen. The first five indices select a bar item, which
     * opens the screen through onNavigationItemSelected, and the rest call their open* method
     * directly.
     */
    fun restoreNavSelection() {
        // The same reset of queued that onNavigationItemSelected performs.
        queued = wasQueued

        // An unset screen becomes 1, as in onPause.
        if (currentScreen == DEFAULT_STATE) {
            currentScreen = 1
        }
        when (DigitUtils.toIndex(currentScreen)) {
            4 -> {
                bottomNav!!.selectedItemId = R.id.bm_profile
            }
            2 -> {
                bottomNav!!.selectedItemId = R.id.bm_search
            }
            3 -> {
                bottomNav!!.selectedItemId = R.id.bm_speed_test
            }
            1 -> {
                bottomNav!!.selectedItemId = R.id.bm_library
            }
            0 -> {
                bottomNav!!.selectedItemId = R.id.bm_games
            }
            // Screens without a bar item are opened directly. Any index not listed leaves the
            // container unchanged.
            5 -> {
                openGameDetails()
            }
            6 -> {
                openGameSettings(0)
            }
            7 -> {
                openAccount()
            }
            8 -> {
                openPreferences()
            }
        }
    }

    /**
     * Runs only for a positive scrollDirection while navTranslation is below navOffset. For
     * example, with navOffset 210 and direction 2, the bar slides from 0 to 210 over 180 ms.
     */
    fun animateNavBar() {
        bottomNav!!.clearAnimation()
        if (scrollDirection > 0 && (navTranslation < navOffset || navTranslation < 0)) {
            // Direction 1 targets 0 (shown), and any other positive direction targets navOffset
            // (hidden).
            navTranslation = if (scrollDirection == 1) 0 else navOffset
            bottomNav!!.animate().translationY(navTranslation.toFloat()).setDuration(180L).start()
        }
    }

    /**
     * The no-connection screen. restoreNeeded records that the chosen screen was replaced by this
     * fallback.
     */
    fun openFallback() {
        restoreNeeded = true
        setNavBarColors()
        // A new instance is created on every call, so a repeat call replaces the current error
        // screen.
        val fragment: Fragment = NetErrorFragment()
        if (mFragmentManager != null && !fragment.isAdded) {
            mFragmentManager!!.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                .replace(fragmentContainerId, fragment)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Every list screen checks the network before building its fragment, so offline it shows the
     * fallback and leaves inLibrary unchanged.
     */
    fun openGames() {
        if (!NetworkUtils.isNetworkConnected(this@CloudActivity)) {
            openFallback()
            return
        }
        // Cleared so back navigation and the saved state return to this list.
        inLibrary = false
        setNavBarColors()
        val fragment = GamesFragment()
        // A CloudOffsetListener receives the fragment's offsets with this activity. All other
        // roles are the activity itself.
        fragment.offsetListener = CloudOffsetListener(this@CloudActivity)
        fragment.refreshCallback = this
        fragment.filterListener = this
        fragment.host = this
        fragment.parentCallback = this
        fragment.pageCallbacks = this
        fragment.selectionCallback = CloudCallbacks(this@CloudActivity)
        mFragmentManager!!.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).replace(fragmentContainerId, fragment).commitAllowingStateLoss()
    }

    /**
     * topPosition goes to the fragment as "CollectionsTypeFragment". Callers in this class pass 1.
     */
    fun openLibrary(topPosition: Int) {
        if (!NetworkUtils.isNetworkConnected(this@CloudActivity)) {
            openFallback()
            return
        }
        // Set so back navigation and onPause return to the library.
        inLibrary = true
        setNavBarColors()
        val fragment = CollectionsFragment()
        val bundle = Bundle()
        bundle.putInt("CollectionsTypeFragment", topPosition)
        fragment.arguments = bundle
        fragment.filterCallback = this
        fragment.filterListener = this
        fragment.sortCallback = this
        fragment.subscriptionApi = this
        fragment.collectionsStore = this
        fragment.pagerListener = CloudOffsetListener(this@CloudActivity)
        mFragmentManager!!.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).replace(fragmentContainerId, fragment).commitAllowingStateLoss()
    }

    /**
     * Offline it shows the fallback. Otherwise it opens the profile as screen 5.
     */
    fun openProfile() {
        if (!NetworkUtils.isNetworkConnected(this@CloudActivity)) {
            openFallback()
            return
        }
        setNavBarColors()
        currentScreen = 5
        val fragment = ProfileFragment()
        fragment.listener = this
        fragment.dialogView = this
        fragment.subscriptionApi = this
        mFragmentManager!!.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).replace(fragmentContainerId, fragment).commitAllowingStateLoss()
        // This follows setNavBarColors and overrides its semi-transparent bar with the opaque
        // colour for this screen.
        bottomNav!!.visibility = View.VISIBLE
        bottomNav!!.background = ResourcesCompat.getDrawable(resources, R.color.colorPrimaryDark, null)
    }

    fun openLibraryOrGames(topPosition: Int) {
        setNavBarColors()
        // Any positive topPosition opens the library, and 0 or less opens the games list.
        if (topPosition > 0) openLibrary(topPosition) else openGames()
    }

    /**
     * Checks the last session for gameId with the bar hidden. The answer arrives at the listener
     * defined below.
     */
    fun openSessionPicker() {
        // Remove all snacks
        notifier!!.dismissAll(mFragmentContainer)
        bottomNav!!.visibility = View.GONE
        val fragment = LastSessionCheckFragment()
        val bundle = Bundle()
        bundle.putInt("LastSessionFragment", gameId)
        fragment.arguments = bundle

        fragment.userSessionCache = this
        fragment.sessionStore = this
        // The anonymous listener closes over the fragment so that it can remove the fragment
        // itself.
        fragment.listener = object : CloudActivityListener(this@CloudActivity) {
            override fun onSessionStatus(action: Int, game1: Int, game2: Int, sessionId: String?) {
                // Stored before anything else, because onConfirm(5) later reads it to continue the
                // session.
                lastSessionId = sessionId
                mFragmentManager!!.beginTransaction().remove(fragment).commitAllowingStateLoss()
                // Action 0 returns to the details. Actions 1 to 3 open queue dialog types 4 to 6,
                // whose answers return through onConfirm or onCancel. Any other action leaves the
                // container empty after the removal.
                when (action) {
                    0 -> {
                        openGameDetails()
                    }
                    1 -> {
                        openQueueDialog(4, game1, game2)
                    }
                    2 -> {
                        openQueueDialog(5, game1, game2)
                    }
                    3 -> {
                        openQueueDialog(6, game1, game2)
                    }
                }
            }
        }
        mFragmentManager!!.beginTransaction().replace(fragmentContainerId, fragment).commitAllowingStateLoss()
    }

    /**
     * isRetry is passed to the queue screen as its enqueue flag. A retry also leaves the bar and
     * the snackbars as they are.
     */
    fun openLastSession(newGameId: Int, isRetry: Boolean) {
        val bundle = Bundle()
        bundle.putInt("LastSessionFragment", newGameId)
        bundle.putBoolean("LastSessionFragmentNeedEnqueue", isRetry)
        // A new queue screen for each call. The previous one, if any, is replaced in the
        // container.
        lastSessionFragment = QueueFragment()
        // The socket's runnables stop the queue countdown through queueFragment: the same screen.
        queueFragment = lastSessionFragment
        lastSessionFragment!!.arguments = bundle
        lastSessionFragment!!.callback = QueueListener(this@CloudActivity)
        lastSessionFragment!!.queueInfo = this
        lastSessionFragment!!.session = this
        // Nothing is committed once the fragment manager is destroyed, but both fields already
        // point to the new fragment.
        if (mFragmentManager != null && !mFragmentManager!!.isDestroyed) {
            mFragmentManager!!.beginTransaction().replace(fragmentContainerId, lastSessionFragment!!).commitAllowingStateLoss()

            if (bottomNav != null && !isRetry) bottomNav!!.visibility = View.GONE

            // Snackbars are dismissed only when the container has a laid-out size.
            val containerLaidOut = mFragmentContainer!!.width > 0 && mFragmentContainer!!.height > 0
            if (containerLaidOut && !isRetry) notifier!!.dismissAll(mFragmentContainer)
        }
    }

    /**
     * Opens the filter screen as screen 7 with the bar hidden. openAs goes to the fragment under
     * ArgKeys.filters.
     */
    fun openGameSettings(openAs: Int) {
        currentScreen = 7
        val fragment = FilterFragment()
        val bundle = Bundle()
        bundle.putInt(ArgKeys.filters, openAs)
        fragment.arguments = bundle
        fragment.callbacks = this
        // A positive openAs marks the library, so back navigation returns there.
        inLibrary = openAs > 0
        mFragmentManager!!.beginTransaction().replace(fragmentContainerId, fragment).commitAllowingStateLoss()
        bottomNav!!.visibility = View.GONE

        // Remove all snacks
        notifier!!.dismissAll(mFragmentContainer)
    }

    /**
     * Offline it shows the fallback. Without a valid game it goes back to the top-level screen.
     * Otherwise it opens the session details for gameId.
     */
    fun openGameDetails() {
        // The queue screen is dropped first, even when the network check then fails.
        lastSessionFragment = null
        if (!NetworkUtils.isNetworkConnected(this@CloudActivity)) {
            openFallback()
            return
        }

        // A gameId of 0 or less has no details to show. Screen 1 is restored through
        // restoreNavSelection instead.
        if (gameId <= 0) {
            // Reset before start
            currentScreen = 1
            restoreNavSelection()
            return
        }
        setNavBarColors()
        currentScreen = 6
        val bundle = Bundle()
        bundle.putInt("FragmentInstallGameDetails", gameId)
        val fragment = SessionFragment()
        fragment.arguments = bundle
        fragment.listener = this
        fragment.callback = this
        fragment.maintenanceHandler = this
        mFragmentManager!!.beginTransaction().replace(fragmentContainerId, fragment).commitAllowingStateLoss()
        bottomNav!!.visibility = View.GONE
    }

    /**
     * Opens screen 8 with the bar hidden. Because it uses commit(), it must run before the state
     * is saved.
     */
    fun openAccount() {
        currentScreen = 8
        val fragment = DevicesFragment()
        fragment.host = this
        fragment.presenter = this
        mFragmentManager!!.beginTransaction().replace(fragmentContainerId, fragment).commit()
        bottomNav!!.visibility = View.GONE
        mFragmentContainer!!.background = ResourcesCompat.getDrawable(resources, R.color.colorPrimaryDark, null)
    }

    /**
     * Screen 9. The fragment is kept in settingsFragment, and it is only committed while the
     * fragment manager is still alive.
     */
    fun openPreferences() {
        currentScreen = 9
        settingsFragment = EditAccountFragment()
        settingsFragment!!.navigator = this
        settingsFragment!!.dialogView = this
        settingsFragment!!.maintenanceHandler = this
        // Unlike the other open* methods, this checks the fragment manager first. When it is
        // destroyed, currentScreen still becomes 9.
        if (mFragmentManager != null && !mFragmentManager!!.isDestroyed) {
            mFragmentManager!!.beginTransaction().replace(fragmentContainerId, settingsFragment!!).commit()
            bottomNav!!.visibility = View.GONE
            mFragmentContainer!!.background = ResourcesCompat.getDrawable(resources, R.color.colorPrimaryDark, null)
        }
    }

    /**
     * Opens the confirm dialog: 0 log out, 1 close all sessions, 2 delete the user.
     */
    fun openConfirmDialog(dialogType: Int) {
        // Remove all snacks
        notifier!!.dismissAll(mFragmentContainer)
        // The dialog type goes in under ArgKeys.dialogAction, and onConfirm and onCancel receive
        // the answer.
        val bundle = Bundle()
        bundle.putInt(ArgKeys.dialogAction, dialogType)
        val fragment = CustomDialogFragment()
        fragment.listener = this
        fragment.arguments = bundle
        mFragmentManager!!.beginTransaction().replace(fragmentContainerId, fragment).commitAllowingStateLoss()
        bottomNav!!.visibility = View.GONE
    }

    /**
     * Shows a loader and then fetches the subscription info. SubscriptionCallback continues the
     * flow with the values stored here.
     */
    fun openSubscription(gameId: Int, source: Int) {
        val loaderFragment = LoaderFragment()
        mFragmentManager!!.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE).replace(fragmentContainerId, loaderFragment).commitAllowingStateLoss()

        this.gameId = gameId
        // Later passed to BeforeStartFragment by openBeforeStart.
        this.startFragment = source
        // Marks this device as the one that queued. onPause stores the flag as "QueueMaster".
        this.queued = true
        val subscriptionCallback = SubscribeListCallback()
        subscriptionCallback.listener = SubscriptionCallback(this@CloudActivity)
        subscriptionCallback.maintenanceHandler = this
        CloudApiHolder.getTokenApi().getSubscriptionInfo(true).enqueue(subscriptionCallback)
    }

    /**
     * The dialog type and the two game ids go into its arguments. Its answer returns through
     * onConfirm or onCancel.
     */
    fun openQueueDialog(dialogType: Int, game1: Int, game2: Int) {
        val dialog = QueueDialogFragment()
        val bundle = Bundle()
        bundle.putInt("QueueDialogFragment", dialogType)
        bundle.putInt("QueueDialogFragmentGame1", game1)
        bundle.putInt("QueueDialogFragmentGame2", game2)
        dialog.arguments = bundle
        dialog.gameListener = this
        mFragmentManager!!.beginTransaction().replace(fragmentContainerId, dialog).commitAllowingStateLoss()
    }

    /**
     * title, descr and icon are resource ids and message is free text. The button is always
     * "close".
     */
    fun openModalQueue(message: String?, title: Int, descr: Int, icon: Int) {
        val dialog = ModalQueueFragment()
        val bundle = Bundle()
        bundle.putInt("ModalQueueFragmentTitle", title)
        bundle.putInt("ModalQueueFragmentMess1", descr)
        bundle.putString("ModalQueueFragmentMess2", message)
        bundle.putInt("ModalQueueFragmentBtn", R.string.close)
        bundle.putInt("ModalQueueFragmentIcon", icon)
        dialog.arguments = bundle
        // Kept so that other code can reach the open modal.
        modalFragment = dialog
        dialog.callback = CloudOffsetListener(this@CloudActivity)
        mFragmentManager!!.beginTransaction().replace(fragmentContainerId, modalFragment!!).commitAllowingStateLoss()
        bottomNav!!.visibility = View.GONE
    }

    /**
     * Also resets StreamMetrics.pendingTime, even when no timeout was scheduled. The runnable
     * itself is kept, unlike in cancelPending.
     */
    fun cancelTimeout() {
        StreamMetrics.pendingTime = 0L
        if (timeoutHandler != null && timeoutRunnable != null) timeoutHandler!!.removeCallbacks(timeoutRunnable!!)
    }

    fun cancelPending() {
        if (pendingHandler != null && pendingRunnable != null) pendingHandler!!.removeCallbacks(pendingRunnable!!)
        // The runnable is dropped, so a second call removes nothing.
        pendingRunnable = null
    }

    /**
     * Searches only after the platform name matches one in FilterHolder.platforms, case-insensitively.
     * If there is no match, "not found" is shown and no request is sent.
     */
    fun searchPlatformGame(isForDetails: Int, name: String, platform: String) {
        // -1 remains only when no platform name matches, and that case triggers the snackbar
        // below.
        var platformID = -1
        for (candidate in FilterHolder.platforms) {
            if (candidate.name.equals(platform, ignoreCase = true)) {
                platformID = candidate.id
                val mSearchCallback = GameSearchCallback()
                mSearchCallback.listener = SearchGameHandler(this@CloudActivity, platformID, isForDetails)
                mSearchCallback.maintenanceHandler = this
                CloudApiHolder.getTokenApi().searchGame(name, "true").enqueue(mSearchCallback)
                // Only the first matching platform is searched.
                break
            }
        }
        if (platformID == -1) {
            notifier!!.showSnackbarSafely(mFragmentContainer, getString(R.string.no_found_game))
        }
    }


    /**
     * A games list that failed to load: without a network the no-connection screen opens.
     */
    fun onGamesLoadFailed() {
        // With a network connection, this method does nothing.
        if (!NetworkUtils.isNetworkConnected(this@CloudActivity)) openFallback()
    }

    /**
     * A queue call failed: the queue screen, still behind its loading view, gives way to the
     * game's details, where the error is shown.
     */
    fun hideProgress() {
        // The timeout is cancelled first so it does not fire after the details screen has replaced
        // the queue screen.
        cancelTimeout()
        openGameDetails()
    }

    /**
     * Listener of the delete-sessions and delete-user calls; a 204 logs out.
     */
    class LogoutListener(@JvmField val activity: CloudActivity) : CloudVoidCallback.CloudVoidListener

    /**
     * Listener of the QR validation call; a 200 shows the validated notice.
     */
    class ConnectListener(val activity: CloudActivity) : CloudCallback.CloudListener

    /**
     * The queue screen's callback: the queue calls reach the activity through it.
     */
    class QueueListener(@JvmField val activity: CloudActivity) : QueueFragment.QueueCallback

    /**
     * The other device's session was deleted: the sessions screen reopens with a notice.
     */
    class SessionDeletedListener(@JvmField val activity: CloudActivity)

    /**
     * The session picker's listener. Status 0 goes back to the details, 1-3 open the queue dialog
     * (types 4-6); an ended or missing last session enqueues the game straight away.
     */
    abstract class CloudActivityListener(@JvmField val activity: CloudActivity) : LastSessionCheckFragment.ModalListener {
        /**
         * Implemented inside openSessionPicker. sessionId is stored before the action is handled.
         */
        abstract fun onSessionStatus(action: Int, game1: Int, game2: Int, sessionId: String?)

        /**
         * Passes true, so the queue screen enqueues at once and the bar and snackbars stay as they
         * are.
         */
        fun onSessionEnded() {
            activity.openLastSession(activity.gameId, true)
        }
    }

}
