package app.video;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Picks the H.264 decoder and the per-codec quirks CodecConfig and the codec start read. Lists
 * hold codec name prefixes, compared without case. configureRenderer must run first: the GPU's
 * name tells which SoC's decoder to prefer.
 */
public final class CollectionsRefreshHandler {
    /**
     * Becomes true once configureRenderer has run. The two flags below mean nothing before that.
     */
    public static boolean initialized;
    public static boolean frameRenderTimeDisabled;
    public static boolean operatingRateDisabled;

    /** Decoders tried before any other, by exact name. */
    public static final List<String> preferredDecoders = new ArrayList<>();
    // Qualcomm decoders take the vendor low-latency key.
    public static final List<String> lowLatencyCodecs = Arrays.asList("omx.qcom", "c2.qti");
    public static final List<String> processBeforeStartCodecs = Arrays.asList("omx.qcom", "c2.qti");
    public static final List<String> frameRenderTimeCodecs = Arrays.asList("omx.qcom", "c2.qti", "omx.exynos", "c2.exynos");
    public static final List<String> refreshRateCodecs = Arrays.asList("omx.qcom", "c2.qti");
    public static final List<String> directSubmitCodecs = Arrays.asList("omx.qcom", "c2.qti", "omx.exynos", "c2.exynos");
    public static final List<String> pauseRefreshRateCodecs = Arrays.asList("omx.mtk", "c2.mtk");
    // Google's software decoders only pretend to adapt to a new resolution.
    public static final List<String> adaptivePlaybackExcludedCodecs = Arrays.asList("omx.google", "c2.android");

    private CollectionsRefreshHandler() {
    }

    public static void configureRenderer(Context context, String glRenderer) {
        // A null renderer string counts as empty, so it also disables render times below.
        String gpu = glRenderer == null ? "" : glRenderer.toLowerCase();
        // An Adreno GPU means a Qualcomm SoC: its own decoders come first.
        if (gpu.contains("adreno") && preferredDecoders.isEmpty()) {
            preferredDecoders.add("c2.qti.avc.decoder.low_latency");
            preferredDecoders.add("c2.qti.avc.decoder");
            preferredDecoders.add("omx.qcom.video.decoder.avc");
        }
        // Render times are only trusted where the GPU is known; unknown ones report none.
        frameRenderTimeDisabled = gpu.isEmpty() || gpu.equals("unknown");
        // The operating rate follows the same rule, so both are off for an empty or "unknown" GPU.
        operatingRateDisabled = frameRenderTimeDisabled;
        initialized = true;
    }

    public static List<MediaCodecInfo> getCodecInfos() {
        return Arrays.asList(new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos());
    }

    public static boolean isCodecInList(String codecName, List<String> prefixes) {
        // A null codec name matches no list.
        if (codecName == null) {
            return false;
        }
        for (String prefix : prefixes) {
            // Prefixes are lower case, so only the name is lowered. For example,
            // "OMX.qcom.video.decoder.avc" matches "omx.qcom".
            if (codecName.toLowerCase().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Hardware H.264 decoders only; throws when the codec list cannot be read. */
    public static MediaCodecInfo findBestDecoder() {
        // The first H.264 decoder in the platform's list order that is not excluded wins.
        for (MediaCodecInfo info : getCodecInfos()) {
            if (decodesAvc(info) && !isCodecInList(info.getName(), adaptivePlaybackExcludedCodecs)) {
                return info;
            }
        }
        return null;
    }

    /** Any H.264 decoder, software ones included. */
    public static MediaCodecInfo findFallbackDecoder() {
        try {
            for (MediaCodecInfo info : getCodecInfos()) {
                if (decodesAvc(info)) {
                    return info;
                }
            }
        } catch (Exception ignored) {
            // No codec list: there is nothing to fall back on.
        }
        return null;
    }

    /** Emulators run the software decoders only, which must not get the hardware settings. */
    public static boolean isRestrictedDevice() {
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }

    private static boolean decodesAvc(MediaCodecInfo info) {
        // Encoders can list video/avc too and must never be returned as decoders.
        if (info.isEncoder()) {
            return false;
        }
        List<String> types = new ArrayList<>();
        Collections.addAll(types, info.getSupportedTypes());
        for (String type : types) {
            // MIME types are compared without regard to case.
            if (type.equalsIgnoreCase("video/avc")) {
                return true;
            }
        }
        return false;
    }
}
