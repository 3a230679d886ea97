/*
 * Posts StreamUiTask mode 9 to the stream activity's UI thread for every broadcast it receives,
 * without reading the intent.
 */
package app.callbacks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elsaro.streaming.UI.StreamActivity;

public final class StreamBroadcastReceiver extends BroadcastReceiver {
    public final StreamActivity activity;

    public StreamBroadcastReceiver(StreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        StreamActivity activity = this.activity;
        activity.runOnUiThread(new StreamUiTask(activity, 9));
    }
}
