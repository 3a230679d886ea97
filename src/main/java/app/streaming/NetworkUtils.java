/*
 * Reads the active network's state from ConnectivityManager for stats reporting and simple
 * connection checks. getNetworkStats fills a NetworkStats with a transport label and the current
 * value of the shared static downlink field, which this class only reads. isNetworkConnected uses
 * the older NetworkInfo API instead of capabilities.
 */
package app.streaming;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import com.elsaro.streaming.stats.model.NetworkStats;

public final class NetworkUtils {

    public static long downlink = 0;

    public static NetworkStats getNetworkStats(Context baseCtx) {
        NetworkStats networkStats = new NetworkStats();

        // Default label kept when the service or the capabilities are missing; on those early
        // returns the downlink is left unset.
        String networkType = "NO_INTERNET";
        ConnectivityManager connectivityManager = (ConnectivityManager) baseCtx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            networkStats.setType(networkType);
            return networkStats;
        }

        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(
                connectivityManager.getActiveNetwork());

        if (nc == null) {
            networkStats.setType(networkType);
            return networkStats;
        }

        // Checked in this order, so a network with several transports gets the first match, e.g.
        // Wi-Fi plus VPN reports "WIFI"; a transport matching none keeps "NO_INTERNET".
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            networkType = "WIFI";
        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            networkType = "CELLULAR";
        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            networkType = "VPN";
        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            networkType = "ETHERNET";
        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_USB)) {
            networkType = "USB";
        }

        networkStats.setType(networkType);

        // The int cast keeps the low 32 bits, so a value above Integer.MAX_VALUE wraps.
        networkStats.setDownlink((int) downlink);

        return networkStats;
    }

    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
