package com.elsaro.streaming.UI

import socket.SocketClient

/**
 * Receives socket events for this activity.
 */
class SocketCallback(val activity: CloudActivity) : SocketClient.Listener
