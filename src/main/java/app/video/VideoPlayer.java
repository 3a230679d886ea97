/*
 * Drives an AVC MediaCodec that decodes into a SurfaceView's surface, so the codec lives only as
 * long as that surface. When a surface appears, CodecStartThread configures and starts the codec
 * from the CodecConfig chosen at construction, and OutputDrainThread renders its output. When the
 * surface goes away, both threads end and the codec is released. Producers get input buffers
 * through dequeueInputBuffer, which waits for the start thread to publish codecState, and
 * ScheduleThread attaches a FecDecoder to the video channel as its listener and starts the
 * channel's receiving.
 */
package app.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.crash.CrashReporter;
import app.rtp.FecReceiver;
import app.rtp.UdpTransport;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoPlayer implements Renderer, SurfaceHolder.Callback {

    /**
     * Stop flag read by OutputDrainThread; surfaceDestroyed raises it only for a moment, to end
     * that thread.
     */
    public final AtomicBoolean stopped;
    /**
     * Reused by every dequeueOutputBuffer call on the drain thread.
     */
    public final MediaCodec.BufferInfo bufferInfo;
    // 0 = not configured yet, 1 = codec running, 2 = configuration failed or no surface
    public final AtomicInteger codecState;
    public final CodecConfig config;
    public FecReceiver videoChannel;
    /**
     * CodecStartThread creates, configures and starts this; surfaceDestroyed sets it back to null
     * after release.
     */
    public MediaCodec codec;
    /**
     * Passed to the FecDecoder that ScheduleThread creates, so it must be set before that thread
     * starts.
     */
    public String sessionId;
    public MediaFormat outputFormat;
    public ScheduleThread scheduleThread;
    public CodecStartThread startThread;
    public OutputDrainThread drainThread;

    /**
     * Surface callbacks are registered first, and the codec is created only when surfaceCreated
     * fires. If CollectionsRefreshHandler is uninitialized, CodecConfig's constructor throws
     * IllegalStateException, which passes up from here.
     */
    public VideoPlayer(SurfaceView surfaceView, int videoWidth, int videoHeight, int frameRate) {
        surfaceView.getHolder().addCallback(this);
        bufferInfo = new MediaCodec.BufferInfo();
        config = new CodecConfig(videoWidth, videoHeight, frameRate);
        stopped = new AtomicBoolean(false);
        codecState = new AtomicInteger(0);
    }

    /**
     * Blocks the caller until a codec input buffer is free and returns it with size 0 for the
     * caller to fill. It throws when no codec exists or codecState is 2, meaning the start failed
     * or the surface is gone.
     */
    public CodecInputBuffer dequeueInputBuffer() throws Exception {
        int index;
        ByteBuffer byteBuffer = null;

        final long startTimeMs = System.nanoTime() / 1000000;

        while (codecState.get() == 0) {
            // spin until the codec start thread has finished
        }

        if (codec == null || codecState.get() != 1) {
            throw new Exception("MediaCodec is not configured yet");
        }
        // A timeout of -1 waits without limit for a free input buffer.
        index = codec.dequeueInputBuffer(-1);

        final long endTimeMs = System.nanoTime() / 1000000;
        if (index >= 0) {
            byteBuffer = codec.getInputBuffer(index);
        } else {
            throw new Exception("Didn't get a buffer from the MediaCodec");
        }

        return new CodecInputBuffer(byteBuffer, index);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Frames wait for the codec again, as on the first surface.
        codecState.set(0);
        startThread = new CodecStartThread(holder.getSurface());
        startThread.start();

        // The drain thread starts at once and idles until codecState becomes 1; it depends on
        // stopped being false, which surfaceDestroyed restores.
        drainThread = new OutputDrainThread(this);
        drainThread.setName("Video - Renderer (MediaCodec)");
        drainThread.setPriority(Thread.MAX_PRIORITY);
        drainThread.start();
    }

    public final class CodecStartThread extends Thread {

        public final Surface surface;

        public CodecStartThread(Surface surface) {
            this.surface = surface;
        }

        @Override
        public final void run() {

            // Priority 7 sits between normal (5) and the maximum (10).
            Thread.currentThread().setPriority(7);

            CodecConfig conf = config;
            AtomicInteger state = codecState;
            // Width, height and frame rate come from CodecConfig; the AVC type matches the
            // capability queries made there.
            final MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, conf.width, conf.height);
            format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
            format.setByteBuffer("", ByteBuffer.wrap(new byte[]{}));
            format.setInteger(MediaFormat.KEY_FRAME_RATE, conf.frameRate);

            // The standard low-latency key is set only on Android 11 and later and only when the
            // chosen decoder reported the feature; otherwise the codec-list checks below apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && conf.lowLatency) {
                format.setInteger(MediaFormat.KEY_LOW_LATENCY, 1);
            } else {
                boolean codecLowLatencyWhitelisted;
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
                    String codecName = conf.codecName;
                    codecLowLatencyWhitelisted = CollectionsRefreshHandler.isCodecInList(codecName,
                            CollectionsRefreshHandler.lowLatencyCodecs);
                } else {
                    codecLowLatencyWhitelisted = false;
                }

                if (codecLowLatencyWhitelisted) {
                    // This vendor-specific low-latency key is set only for decoders on the
                    // low-latency list, and only from Android 8.
                    format.setInteger("vendor.qti-ext-dec-low-latency.enable", 1);
                }

                // Unlike the vendor key above, this check has no Android version gate, and it also
                // respects operatingRateDisabled.
                final boolean raiseOperatingRate = CollectionsRefreshHandler.isCodecInList(conf.codecName,
                        CollectionsRefreshHandler.lowLatencyCodecs)
                        && !CollectionsRefreshHandler.operatingRateDisabled;
                if (raiseOperatingRate) {
                    // Short.MAX_VALUE is 32767, far above any real frame rate.
                    format.setInteger("operating-rate", Short.MAX_VALUE);
                }
            }

            try {
                // Any failure from here through start falls into the catch, which sets state 2 and
                // reports it.
                codec = MediaCodec.createByCodecName(conf.codecName);
                codec.configure(format, surface, null, 0);
                codec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);

                // The listener is attached before start, so even the first rendered frame updates
                // ConnectionState.frameRenderDelay.
                codec.setOnFrameRenderedListener(new FrameRenderListener(), null);
                codec.start();
                // State 1 is set only after start succeeds; it releases callers waiting in
                // dequeueInputBuffer and lets the drain thread begin dequeuing.
                state.set(1);
            } catch (Exception e) {
                state.set(2);
                CrashReporter.getInstance().report(new Exception("Error when configure player", e));
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The codec renders into this surface, so the drain thread and the codec end with it;
        // surfaceCreated starts both again on the next one. Frames meanwhile are dropped.
        boolean wasStopped = stopped.getAndSet(true);
        try {
            // Joining the start thread first means the codec has either started or failed before
            // it is stopped; the drain thread exits because stopped is now raised.
            if (startThread != null) startThread.join();
            if (drainThread != null) drainThread.join();
        } catch (InterruptedException ignored) {
        }
        // State 2 makes later dequeueInputBuffer calls throw instead of waiting for a codec that
        // is gone.
        codecState.set(2);
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception ignored) {
            }
            codec.release();
            codec = null;
        }
        // Restoring the earlier value lets a player that was not already stopped run a new drain
        // thread on the next surface.
        stopped.set(wasStopped);
    }

    public final class ScheduleThread extends Thread {
        @Override
        public final void run() {
            // MAX_PRIORITY - 1 is 9.
            Thread.currentThread().setPriority(MAX_PRIORITY - 1);
            // videoChannel and sessionId must be set before this thread starts; a null
            // videoChannel throws outside the try and ends the thread.
            FecDecoder decoder = new FecDecoder(VideoPlayer.this, VideoPlayer.this.sessionId);
            VideoPlayer.this.videoChannel.listener = decoder;
            try {
                UdpTransport channel = VideoPlayer.this.videoChannel;
                // Receiving starts only if the channel is not already running, so a second
                // ScheduleThread on a running channel only swaps in its decoder as the listener.
                if (!channel.running.get()) {
                    channel.running.getAndSet(true);
                    // The DeferredTask runs on the channel's executor every 10 s (10,000 ms),
                    // after a first delay of 10 s.
                    channel.keepAliveTask = channel.executor.scheduleAtFixedRate(new app.callbacks.DeferredTask(channel, 8), 1000L * 10, 1000L * 10, TimeUnit.MILLISECONDS);
                    VideoPlayer.this.videoChannel.receiveFec();
                }
            } catch (Exception e) {
            }
        }
    }
}
