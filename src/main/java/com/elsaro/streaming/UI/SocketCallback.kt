package com.elsaro.streaming.UI

import android.os.CountDownTimer
import android.view.View
import app.callbacks.CloudQueueRunnable
import app.callbacks.CloudStateRunnable
import app.callbacks.CloudTimerRunnable
import com.elsaro.streaming.network.wss.model.QueueStateModel
import com.elsaro.streaming.network.wss.model.RemovedStateModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import socket.SocketClient

/**
 * Receives socket events for this activity and posts each one's work to the UI thread.
 *
 * The queue messages are {"type": "queue", "action": ..., "value": ...}, like the stream
 * channel's: "state" (value a QueueStateModel), "dequeued", "found" (a machine is ready; value the session's token), "ended"
 * (the queue ended on another device), "failed" (value the error text) and "removed" (value a
 * RemovedStateModel). Any other message (e.g. {"type": "pong"}) only cancels a pending reconnect.
 */
class SocketCallback(@JvmField val activity: CloudActivity) : SocketClient.Listener {

    companion object {
        const val TYPE_QUEUE = "queue"
        const val ACTION_STATE = "state"
        const val ACTION_DEQUEUED = "dequeued"
        const val ACTION_FOUND = "found"
        const val ACTION_ENDED = "ended"
        const val ACTION_FAILED = "failed"
        const val ACTION_REMOVED = "removed"
    }

    private val gson = Gson()

    /** The session token of the machine the queue found (the "found" message's value). */
    @JvmField var foundToken: String? = null

    override fun onOpen() {
        activity.runOnUiThread(CloudStateRunnable(this, 2))
    }

    override fun onClosed() {
        activity.runOnUiThread(CloudTimerRunnable(this, 1))
    }

    override fun onFailure() {
        activity.runOnUiThread(CloudStateRunnable(this, 3))
    }

    override fun onMessage(text: String) {
        val message: JsonObject? = try {
            JsonParser.parseString(text).asJsonObject
        } catch (e: Exception) {
            null
        }
        val action = if (message != null && message.has("type") && message.get("type").asString == TYPE_QUEUE
            && message.has("action")) message.get("action").asString else ""
        val value = message?.get("value")
        when (action) {
            ACTION_STATE -> {
                val state = gson.fromJson(value, QueueStateModel::class.java)
                activity.runOnUiThread(CloudStateRunnable(this, 4))
                activity.runOnUiThread { showQueueState(state) }
            }
            ACTION_DEQUEUED -> activity.runOnUiThread(CloudStateRunnable(this, 1))
            ACTION_FOUND -> {
                foundToken = value?.asString
                activity.runOnUiThread(CloudTimerRunnable(this, 2))
            }
            ACTION_ENDED -> activity.runOnUiThread(CloudTimerRunnable(this, 3))
            ACTION_FAILED -> activity.runOnUiThread(CloudQueueRunnable(this, value?.asString, 0))
            ACTION_REMOVED -> {
                val removed = gson.fromJson(value, RemovedStateModel::class.java)
                activity.runOnUiThread(CloudQueueRunnable(this, removed.reason, 1))
            }
            else -> activity.runOnUiThread(CloudStateRunnable(this, 0))
        }
    }

    /**
     * Fills the queue screen, which stays behind its loading view until the first state arrives.
     */
    private fun showQueueState(state: QueueStateModel) {
        val fragment = activity.queueFragment
        if (fragment == null || !fragment.isAdded || fragment.positionView == null) return
        fragment.positionView.text = state.position.toString()
        // The ETA (seconds) counts down until the next state.
        fragment.timer?.cancel()
        fragment.timer = object : CountDownTimer(state.eta * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val seconds = (millisUntilFinished + 999) / 1000
                fragment.nextMachineView.text = String.format("%d:%02d", seconds / 60, seconds % 60)
            }

            override fun onFinish() {
                fragment.nextMachineView.text = String.format("%d:%02d", 0, 0)
            }
        }.start()
        // The bar fills as the position nears the front (position 1 is full).
        fragment.queueProgress.progress = if (state.position > 0) 100 / state.position else 100
        fragment.loadingView.visibility = View.GONE
        fragment.enqueueContainer.visibility = View.VISIBLE
        // "Subscribers skip the queue": offered only to a user without a subscription.
        fragment.bottomBar.visibility =
            if (fragment.preferences.prefs.getBoolean("HasSubscribe", false)) View.GONE else View.VISIBLE
    }
}
