/*
 * Holds the string keys for intent extras and saved state passed between the streaming screens,
 * plus a few process-wide static settings. Each key is the class's simple name followed by a
 * suffix, e.g. "ArgKeys.EXTRA_GAME_ID". Because getSimpleName reads the class name at run time,
 * renaming the class changes every key at once. Senders and receivers therefore stay in step only
 * if both read these fields rather than writing the strings out.
 */
package app.streaming;

public final class ArgKeys {

    public static final String streamingId = ArgKeys.class.getSimpleName() + ".EXTRA_STREAMING_ID";
    public static final String streamingToken = ArgKeys.class.getSimpleName() + ".EXTRA_STREAMING_TOKEN";
    public static final String streamingSession = ArgKeys.class.getSimpleName() + ".EXTRA_STREAMING_SESSION";
    public static final String forgotAction = ArgKeys.class.getSimpleName() + ".EXTRA_FORGOT_ACTION";
    public static final String forgotEmail = ArgKeys.class.getSimpleName() + ".EXTRA_FORGOT_EMAIL";
    public static final String dialogAction = ArgKeys.class.getSimpleName() + ".EXTRA_DIALOG_ACTION";
    public static final String noActivityAction = ArgKeys.class.getSimpleName() + ".EXTRA_NO_ACTIVITY_ACTION";
    public static final String noActivityTitle = ArgKeys.class.getSimpleName() + ".EXTRA_NO_ACTIVITY_TITLE";
    public static final String noActivityDesc = ArgKeys.class.getSimpleName() + ".EXTRA_NO_ACTIVITY_DESC";
    public static final String noActivitySub = ArgKeys.class.getSimpleName() + ".EXTRA_NO_ACTIVITY_SUB";
    public static final String noActivityBtnOk = ArgKeys.class.getSimpleName() + ".EXTRA_NO_ACTIVITY_BTN_OK";
    public static final String noActivityBtnCancel = ArgKeys.class.getSimpleName() + ".EXTRA_NO_ACTIVITY_BTN_CANCEL";
    public static final String filters = ArgKeys.class.getSimpleName() + ".EXTRA_FILTERS";
    public static final String terminate = ArgKeys.class.getSimpleName() + ".EXTRA_TERMINATE";
    public static final String gameId = ArgKeys.class.getSimpleName() + ".EXTRA_GAME_ID";
    public static final String gallery = ArgKeys.class.getSimpleName() + ".EXTRA_GALLERY";
    /**
     * This key and the saved-state keys below use no EXTRA_ infix, unlike the intent extras above.
     */
    public static final String cloudState = ArgKeys.class.getSimpleName() + ".CLOUD_STATE";
    /**
     * Game id whose details the cloud activity opens once (an int extra, 0 for none).
     */
    public static final String openGame = ArgKeys.class.getSimpleName() + ".EXTRA_OPEN_GAME";
    /**
     * The cloud activity's saved state: the lists were opened from the library.
     */
    public static final String inLibrary = ArgKeys.class.getSimpleName() + ".IN_LIBRARY";

    /**
     * Not final, so any caller can change it for the whole process.
     */
    public static boolean defaultEnabled = true;

    public static final int apiLevel = 33;

    /**
     * Save slots of the game being loaded; the loader's save progress counts two steps a slot.
     */
    public static int saveSlots = 0;
}
