/*
 * Picks the video decoder for a stream and records its name, size, frame rate and whether it
 * supports low-latency decoding, all fixed once construction ends. Selection first walks the
 * preferred decoder names in order against the device's codec list, then asks
 * CollectionsRefreshHandler for a best decoder and, failing that, a fallback one.
 * CollectionsRefreshHandler must be initialized before construction. VideoPlayer builds one of
 * these, and its codec start thread reads codecName, width, height, frameRate and lowLatency from
 * it.
 */
package app.video;

import android.media.MediaCodecInfo;
import android.os.Build;

public final class CodecConfig {

    /**
     * Chosen decoder, or null when every lookup came up empty; in that case codecName and
     * lowLatency stay null and false.
     */
    public final MediaCodecInfo codecInfo;

    public final String codecName;
    public final boolean lowLatency;

    public final int width;

    public final int height;

    public final int frameRate;

    public CodecConfig(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        // Non-positive rates fall back to 60, so 0 and -1 both become 60 frames per second.
        this.frameRate = frameRate > 0 ? frameRate : 60;

        if (!CollectionsRefreshHandler.initialized) {
            throw new IllegalStateException("MediaCodecHelper must be initialized before use");
        }

        MediaCodecInfo bestMatch = null;

        // The outer loop sets the priority: the first name in preferredDecoders that matches any
        // installed decoder wins, even if a later preferred name appears earlier in the codec
        // list.
        for (final String codecOverride : CollectionsRefreshHandler.preferredDecoders) {
            for (MediaCodecInfo codecInfo : CollectionsRefreshHandler.getCodecInfos()) {
                // Encoders never match, and from Android 10 aliases never match either, so only a
                // decoder's own name is taken; the name comparison ignores case.
                if (!codecInfo.isEncoder() &&
                        (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !codecInfo.isAlias()) &&
                        codecOverride.equalsIgnoreCase(codecInfo.getName())) {
                    codecInfo.getName();
                    bestMatch = codecInfo;
                    break;
                }
            }

            if (bestMatch != null) {
                break;
            }
        }

        if (bestMatch == null) {
            // If the best-decoder lookup throws or returns null, the fallback lookup runs, and its
            // result may still be null.
            try {
                bestMatch = CollectionsRefreshHandler.findBestDecoder();
            } catch (Exception ex) {
                bestMatch = CollectionsRefreshHandler.findFallbackDecoder();
            }
        }
        if (bestMatch == null) {
            bestMatch = CollectionsRefreshHandler.findFallbackDecoder();
        }
        this.codecInfo = bestMatch;

        // This refers to the field just assigned, because the loop variable is out of scope here.
        if (codecInfo != null) {

            codecName = codecInfo.getName();

            final boolean shouldProcessBeforeStart = CollectionsRefreshHandler.isCodecInList(codecName,
                    CollectionsRefreshHandler.processBeforeStartCodecs)
                    && !CollectionsRefreshHandler.isRestrictedDevice();

            final boolean useFrameRenderTime;

            final String device = Build.DEVICE;

            if (CollectionsRefreshHandler.frameRenderTimeDisabled || device.equals("") || device.equals("")) {
                useFrameRenderTime = false;
            } else {
                useFrameRenderTime = CollectionsRefreshHandler.isCodecInList(codecName,
                        CollectionsRefreshHandler.frameRenderTimeCodecs);
            }

            final boolean refreshRateCodec = CollectionsRefreshHandler.isCodecInList(codecName,
                    CollectionsRefreshHandler.refreshRateCodecs);

            final boolean directSubmitCodec = CollectionsRefreshHandler.isCodecInList(codecName,
                    CollectionsRefreshHandler.directSubmitCodecs);

            final boolean pauseRefreshRate = CollectionsRefreshHandler.isCodecInList(codecName,
                    CollectionsRefreshHandler.pauseRefreshRateCodecs);

            CollectionsRefreshHandler.isRestrictedDevice();

            boolean lowLatencySupported;
            // FEATURE_LowLatency can only be queried from Android 11; on older releases lowLatency
            // is false and the start thread takes its codec-list path instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    // Capabilities are looked up for AVC only, and getCapabilitiesForType throws
                    // for a type the codec does not handle, which the catch turns into false.
                    lowLatencySupported = codecInfo.getCapabilitiesForType("video/avc").isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_LowLatency);
                } catch (Exception e) {
                    lowLatencySupported = false;
                }
            } else {
                lowLatencySupported = false;
            }
            lowLatency = lowLatencySupported;

            if (!CollectionsRefreshHandler.isCodecInList(codecInfo.getName(),
                    CollectionsRefreshHandler.adaptivePlaybackExcludedCodecs)) {
                try {
                    codecInfo.getCapabilitiesForType("video/avc").isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback);
                } catch (Exception e) {
                    // capability query failures are ignored
                }
            }
            if (shouldProcessBeforeStart) {
                codecInfo.getName();
            }
            if (useFrameRenderTime) {
                codecInfo.getName();
            }
        } else {
            codecName = null;
            lowLatency = false;
        }
    }
}
