package perf;

import com.google.firebase.perf.metrics.Trace;

import logging.Logger;
import tracing.FrameCounts;

/**
 * Sets the frame metrics of a screen trace and logs a preview of them.
 */
public final class ScreenTraceReporter {
    public static final Logger logger = Logger.getInstance();

    /** Sets the frame counts as metrics in the trace. */
    public static void logScreenTrace(Trace trace, FrameCounts counts) {
        int total = counts.totalFrames;
        // Zero counts are left out of the trace rather than sent as 0 metrics.
        if (total > 0) {
            trace.putMetric("_fr_tot", total);
        }
        int slow = counts.slowFrames;
        if (slow > 0) {
            trace.putMetric("_fr_slo", slow);
        }
        int frozen = counts.frozenFrames;
        if (frozen > 0) {
            trace.putMetric("_fr_fzn", frozen);
        }

        // Log Preview of all the data of the trace being sent.
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("Screen trace: ").append(trace.getName());
        // The preview prints all three counts, zeros included, even when a metric was not put.
        messageBuilder.append(" _fr_tot:").append(counts.totalFrames);
        messageBuilder.append(" _fr_slo:").append(slow);
        messageBuilder.append(" _fr_fzn:").append(frozen);
        logger.log(messageBuilder.toString());
    }
}
