package com.elsaro.streaming.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Ui.click;
import static testing.Ui.shown;
import static testing.Ui.waitFor;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;

import com.elsaro.streaming.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.streaming.ArgKeys;
import media.MicrophoneRecorder;
import messaging.MessageSender;
import stats.ConnectionState;
import stubs.CloudStandIn;
import stubs.GatewayStandIn;
import testing.Ui;

/**
 * Game audio and the microphone on a stream started against the cloud and gateway stand-ins: the
 * gateway sends a 440 Hz tone on its audio port, the microphone (ShadowAudioRecord) is fed 1 kHz.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamAudioTest {
    private static final String KEY_ACK = "{\"type\":\"stream\",\"action\":\"key\",\"value\":\"ok\"}";
    /**
     * The message for switching the microphone off is this one with true replaced by false.
     */
    private static final String MIC_ON = "{\"type\":\"settings\",\"action\":\"microphone\",\"value\":true}";
    private static final int MIC_HZ = 1000;
    private static CloudStandIn cloud;
    private static GatewayStandIn gateway;
    /**
     * The listener appends from the audio playback side while playedSamples copies the bytes from
     * the test thread. Both hold this object's lock.
     */
    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener track = (t, data, format) -> {
        synchronized (played) {
            played.write(data, 0, data.length);
        }
    };
    private ActivityController<StreamActivity> controller;
    private StreamActivity activity;

    @AfterClass
    public static void stopStandIns() throws Exception {
        gateway.shutdown();
        cloud = null;
    }

    @Before
    public void setUp() throws Exception {
        if (cloud == null) {
            cloud = CloudStandIn.start();
            gateway = GatewayStandIn.start();
        }
        gateway.microphone.clear();
        Ui.streamFrom(cloud, gateway);
        // tearDown removes the listener again; two listeners would write every buffer twice.
        ShadowAudioTrack.addAudioDataListener(track);
        // The microphone: 10 ms reads of a 1 kHz tone, in real time as a device's would come.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // The sample index runs on across reads, so the sine goes on without a phase jump from
            // one read to the next.
            long position;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, position++) {
                    // The tone is at 8000 amplitude out of the 16-bit 32767, sampled at 48 kHz.
                    data[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * MIC_HZ * position / 48000));
                }
                try {
                    // At 48 samples per ms, a 480-sample read sleeps 10 ms. Integer division makes
                    // any read below 48 samples sleep 0.
                    Thread.sleep(size / 48);
                } catch (InterruptedException e) {
                    // Once interrupted, the source reports that it read nothing.
                    return 0;
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
        MessageSender.disconnect();
        ShadowAudioTrack.removeAudioDataListener(track);
        ShadowAudioRecord.clearSource();
        // The flag is static, so a test that turned the microphone on would otherwise leave it on
        // for the next.
        ConnectionState.microphoneEnabled = false;
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamActivity.class);
        intent.putExtra(ArgKeys.streamingId, 101);
        controller = Robolectric.buildActivity(StreamActivity.class, intent).setup();
        activity = controller.get();
        // By the time start returns, the stream is up on the gateway and the audio and input are
        // ready to test.
        waitFor(() -> gateway.received.contains(KEY_ACK));
    }

    private void openMicrophoneMenu() {
        click(activity, R.id.ib_show_controls);
        click(activity, R.id.ib_controls_more);
    }

    // Job 1: game audio.

    @Test
    public void gameAudioPlaysUntilTheStreamEnds() throws Exception {
        start();
        // Half a second of stereo 16-bit samples.
        waitFor(() -> playedSamples().length >= 2 * 24000);
        // Interleaved stereo keeps the left channel at the even indices.
        short[] left = left(playedSamples());
        assertTrue(left.length >= 24000);
        assertEquals(440, dominantHz(left), 10);
        // A datagram too short for RTP is skipped: the tone plays on for another half second.
        try (DatagramSocket stray = new DatagramSocket()) {
            // The 4 bytes are shorter than the 12-byte RTP header. The test sends them from
            // another socket straight to the activity's audio port.
            stray.send(new DatagramPacket(new byte[4], 4, InetAddress.getByName("localhost"), activity.audioChannel.socket.getLocalPort()));
        }
        int heard = playedSamples().length;
        waitFor(() -> playedSamples().length >= heard + 2 * 24000);
        assertTrue(playedSamples().length >= heard + 2 * 24000);

        controller.pause().stop().destroy();
        controller = null;
        int played = playedSamples().length;
        Thread.sleep(300);
        // The count not growing over 300 ms after destroy shows that playback stopped with the
        // stream.
        assertEquals(played, playedSamples().length);
    }

    // Job 2: the microphone on, then off.

    @Test
    public void microphoneSendsTheToneAsOpusRtpUntilSwitchedOff() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        start();
        openMicrophoneMenu();
        click(activity, R.id.tv_controls_microphone);
        // 50 packets of 10 ms each make half a second of microphone audio.
        waitFor(() -> gateway.microphone.size() >= 50);
        assertTrue(gateway.received.contains(MIC_ON));
        assertTrue(shown(activity, activity.getString(R.string.microphone_enabled)));

        // The recorder and its AudioRecord are kept because destroy may clear the activity's
        // references, and they are checked after that.
        MicrophoneRecorder recorder = activity.microphoneRecorder;
        AudioRecord record = recorder.audioRecord;
        click(activity, R.id.tv_controls_microphone);
        waitFor(() -> gateway.received.contains(MIC_ON.replace("true", "false")));
        assertTrue(gateway.received.contains(MIC_ON.replace("true", "false")));
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.getRecordingState());
        // The packets stop: the count settles (a recorder still running adds 20 every 200 ms).
        long end = System.currentTimeMillis() + 5000;
        int sent;
        do {
            // The count is read every 200 ms until two reads match, for at most 5 s.
            sent = gateway.microphone.size();
            Thread.sleep(200);
        } while (sent != gateway.microphone.size() && System.currentTimeMillis() < end);
        assertEquals(sent, gateway.microphone.size());
        // Each packet is one 10 ms frame of the fed tone.
        short[] heard = gateway.microphoneAudio();
        // 480 samples is 10 ms at 48 kHz. For example, 60 packets decode to 28800 samples.
        assertEquals(sent * 480, heard.length);
        assertEquals(MIC_HZ, dominantHz(heard), 10);
        controller.pause().stop().destroy();
        controller = null;
        // The end of the stream releases the recorder.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
        // A null encoder shows that the recorder let go of it when the stream ended.
        assertNull(recorder.encoder);
    }

    // Job 3: permission denied.

    @Test
    public void deniedPermissionKeepsTheMicrophoneOffAndSaysWhy() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        start();
        openMicrophoneMenu();
        click(activity, R.id.tv_controls_microphone);
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The system's answer: denied.
        activity.onRequestPermissionsResult(24, new String[] {Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_DENIED});
        // settle lets the answer's dialog reach the screen before it is looked for.
        Ui.settle();
        assertTrue(shown(activity, activity.getString(R.string.mic_permission_tips)));
        assertFalse(ConnectionState.microphoneEnabled);
        assertNull(activity.microphoneRecorder);
        // No microphone message reached the gateway, in either direction.
        assertFalse(gateway.received.stream().anyMatch(m -> m.contains("microphone")));
    }

    // The rules they rest on.

    /** Each 10 ms frame is the next RTP packet: sequence + 1, time stamp + 480 samples, one source. */
    @Test
    public void microphoneFramesAreNumberedAndTimedInRtp() throws Exception {
        // Port 0 binds any free local port. The 5 s timeout makes receive fail instead of hanging
        // if no packet comes.
        try (DatagramSocket port = new DatagramSocket(0, InetAddress.getByName("localhost"))) {
            port.setSoTimeout(5000);
            // This recorder runs without an activity, so the test reads its packets directly.
            MicrophoneRecorder recorder = new MicrophoneRecorder("localhost", port.getLocalPort());
            ByteBuffer[] packets = new ByteBuffer[3];
            for (int i = 0; i < 3; i++) {
                // Each payload is the single byte i, which lands at offset 12, right after the RTP
                // header.
                recorder.sendPacket(new byte[] {(byte) i});
                DatagramPacket datagram = new DatagramPacket(new byte[64], 64);
                port.receive(datagram);
                packets[i] = ByteBuffer.wrap(datagram.getData(), 0, datagram.getLength());
            }
            // No activity releases this recorder, so the test quits its sender and host itself.
            recorder.sender.quit();
            recorder.host.quit();
            for (int i = 1; i < 3; i++) {
                // RTP keeps the sequence number at bytes 2-3, the time stamp at 4-7 and the source
                // at 8-11. From a first sequence of 100 and time stamp 0, the next packets carry
                // 101 with 480, then 102 with 960.
                assertEquals(packets[0].getShort(2) + i, packets[i].getShort(2));
                assertEquals(packets[0].getInt(4) + 480 * i, packets[i].getInt(4));
                assertEquals(packets[0].getInt(8), packets[i].getInt(8));
                assertEquals(i, packets[i].get(12));
            }
        }
    }

    private short[] playedSamples() {
        byte[] bytes;
        synchronized (played) {
            bytes = played.toByteArray();
        }
        short[] samples = new short[bytes.length / 2];
        // The track gets 16-bit little-endian PCM. An odd trailing byte is dropped by the halving
        // above.
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    private static short[] left(short[] stereo) {
        short[] left = new short[stereo.length / 2];
        // For an odd count, the last sample has no partner and is dropped.
        for (int i = 0; i < left.length; i++) left[i] = stereo[2 * i];
        return left;
    }

    /** The strongest frequency of 48 kHz samples, in 10 Hz steps up to 4 kHz (Goertzel). */
    static int dominantHz(short[] samples) {
        int best = 0;
        double bestPower = 0;
        for (int hz = 100; hz <= 4000; hz += 10) {
            // The recurrence coefficient is c = 2cos(2πf/48000); at 440 Hz it is about 1.9933.
            double c = 2 * Math.cos(2 * Math.PI * hz / 48000), s1 = 0, s2 = 0;
            for (short x : samples) {
                double s0 = x + c * s1 - s2;
                s2 = s1;
                s1 = s0;
            }
            // This is the squared magnitude of the bin after the last sample, taken from the final
            // two states.
            double power = s1 * s1 + s2 * s2 - c * s1 * s2;
            if (power > bestPower) {
                bestPower = power;
                best = hz;
            }
        }
        return best;
    }
}
