package stats;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The stream's shared state and counters. The statics are written by the video path, the input
 * senders and the activity; an instance is the once-a-second stats ticker (CommandRunner case 8)
 * that turns the counters into rates, sends them and shows them.
 */
public class ConnectionState {
    /** The ticker's listeners are the stream screen's StreamCallbacks, which CommandRunner casts to. */
    public interface StatsListener {
    }

    /**
     * Has no methods, like StatsListener; CommandRunner casts the instance to StreamCallbacks.
     */
    public interface PoorConnectionListener {
    }

    /** 0 until the first video packet of the stream arrives, then 1. */
    public static volatile int connectionStatus = 0;
    /**
     * Volatile because the activity writes these flags while other threads read them.
     */
    public static volatile boolean microphoneEnabled = false;
    public static volatile boolean pageVisible = true;
    /** Input packets sent; every 20th carries a time stamp. */
    public static int packetCounter = 0;

    // Written by the video path.
    public static long totalBytes = 0;
    /** Highest 16-bit FEC group number seen, that is, frames the gateway has sent. */
    public static int sentFrameCount = 0;
    public static int lastSentFrameCount = 0;
    /** Highest 16-bit packet number seen, that is, packets the gateway has sent. */
    public static int packetCount = 0;
    public static int lastPacketCount = 0;
    /** Packets that arrived since the last tick; the ticker's loss ratio is the packets sent without one. */
    public static int packetsReceived = 0;
    /**
     * The array below is sized from this value once, when the class loads; changing the value
     * later does not resize it.
     */
    public static int statsFrameTimeArraySize = 1024;
    /** One slot per frame group that arrived since the last tick, by group number. */
    public static boolean[] statsFrameTime = new boolean[statsFrameTimeArraySize];
    public static int groupsCompleted = 0;
    public static int groupsReady = 0;
    public static int renderedFrames = 0;
    public static int totalFrames = 0;
    public static int keyFrames = 0;
    public static int statsJitter = 0;
    public static int statsOverflowCount = 0;
    public static int frameRenderDelay = -1;

    // Gathered between two statistics reports.
    public static List<Integer> statsBitrate = new ArrayList<>();
    public static List<Integer> statsBitrateSet = new ArrayList<>();
    public static List<Integer> statsFps = new ArrayList<>();
    public static List<Integer> keyboardRtt = new ArrayList<>();
    public static List<Integer> controllerRtt = new ArrayList<>();
    public static List<Integer> mouseRtt = new ArrayList<>();

    // The ticker.
    public Handler uiHandler;
    public Runnable statsTask;
    public Gson gson;
    public Context context;
    public StatsListener statsListener;
    public PoorConnectionListener poorListener;
    /**
     * Instance fields, unlike the statics, start again at zero with each new ticker.
     */
    public long bitrateLastAppliedValue;
    public int zeroBitrateCounter;
    public int lastRenderedFrames;
    public int poorConnectionLevel;
    public int reportCounter;

    /** Called after each statistics report, so every report covers only its own ten seconds. */
    public final void clearStats() {
        // Clears only the six lists; the counters and the ticker's fields keep their values.
        statsBitrate.clear();
        statsBitrateSet.clear();
        statsFps.clear();
        keyboardRtt.clear();
        controllerRtt.clear();
        mouseRtt.clear();
    }
}
