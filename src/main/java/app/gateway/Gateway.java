package app.gateway;

import com.google.gson.annotations.SerializedName;

/**
 * One probed gateway: its URL (also its name), the TCP connect time and whether the service marked
 * it a priority one. A latency of -1 marks a gateway that did not answer the probe. Sent as is in
 * the system statistics.
 */
public final class Gateway implements Comparable<Gateway> {
    @SerializedName("latency")
    private final long latency;
    @SerializedName("url")
    private final String url;
    @SerializedName("priority")
    private final boolean priority;

    public Gateway(long latency, String url, boolean priority) {
        this.latency = latency;
        this.url = url;
        this.priority = priority;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return url;
    }

    public long getLatency() {
        return latency;
    }

    public boolean isPriority() {
        return priority;
    }

    /** Answering gateways first, then priority ones, then the fastest. */
    @Override
    public int compareTo(Gateway other) {
        // The sign of latency is decided first, so a -1 gateway sorts after every answering one,
        // whatever its priority.
        if ((latency < 0) != (other.latency < 0)) {
            return latency < 0 ? 1 : -1;
        }
        if (priority != other.priority) {
            return priority ? -1 : 1;
        }
        // For example, non-priority gateways at 40 and 25 sort 25 first, but a priority gateway at
        // 90 comes before both.
        return Long.compare(latency, other.latency);
    }
}
