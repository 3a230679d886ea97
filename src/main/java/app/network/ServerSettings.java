package app.network;

/**
 * The one setting that says where the cloud service and the queue socket are. The defaults are the
 * app's own addresses; a run on a development machine points them elsewhere with the system
 * properties "elsaro.api.url" and "elsaro.socket.url" (read once, when the class loads).
 */
public final class ServerSettings {
    /**
     * Both values are final statics, so setting the properties after the class has loaded changes
     * nothing.
     */
    public static final String apiUrl = System.getProperty("elsaro.api.url", "https://api.cloud.example/");
    public static final String socketUrl = System.getProperty("elsaro.socket.url", "https://streams.example/");
}
