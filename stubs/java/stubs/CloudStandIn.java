package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the cloud service, not the real one: an HTTPS server on this machine (port picked
 * at the first start) that answers the app's REST calls and Updates.json from a small data file
 * (stubs/cloud-data.json), keeps accounts, tokens and "sent" mails in memory for one run, and
 * records every request so tests can assert on them. start() points the app's setting
 * (app.network.ServerSettings: elsaro.api.url, elsaro.socket.url) at it and makes the JVM trust
 * its certificate; call it before any app class loads.
 */
public final class CloudStandIn {
    /** Where the links in the "sent" mails point: the app opens them as deep links. */
    public static final String LINK_BASE = "https://cloud.streaming.example/";
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static CloudStandIn running;

    /** A request as the stand-in received it; path includes the query. */
    public static final class Request {
        public final String method, path, body;

        Request(String method, String path, String body) {
            this.method = method;
            this.path = path;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (body.isEmpty() ? "" : " " + body);
        }
    }

    /** A mail the stand-in "sent": kind is "verification" or "reset", link the deep link in it. */
    public static final class Mail {
        public final String to, kind, link;

        Mail(String to, String kind, String link) {
            this.to = to;
            this.kind = kind;
            this.link = link;
        }
    }

    /** https://localhost:PORT/, the value of both settings. */
    public final String url;
    /** The data file as read; the answers read it live, so a test may change it (maintenance...). */
    public final JsonObject data;
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** The queue sockets the app holds open (GET /ws?uid=..&token=..), for queue messages. */
    public final List<WebSocket> sockets = new CopyOnWriteArrayList<>();
    public final List<Mail> mails = new CopyOnWriteArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private Path dataFile;
    private final Gson gson = new Gson();
    // e-mail -> account ({email, password, verified, google_id_token, user_data, user})
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    // access / refresh token -> e-mail
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    // e-mail -> token of the last reset mail; user id -> signature of the last verification mail
    private final Map<String, String> resetTokens = new ConcurrentHashMap<>();
    private final Map<String, String> signatures = new ConcurrentHashMap<>();
    // path (/avatars/..) -> uploaded avatar
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    // the running queue of the last enqueue (advance)
    private volatile Thread queueRun;
    // Billing: the account is unpaid (no subscription, no free time) until a test's own call
    // (subscribe, giveFreeTime); reset() ends both, and no data file can set them.
    private volatile boolean subscribed;
    private volatile String timeLeft = "00:00:00";

    /** Starts with the shipped data, stubs/cloud-data.json. */
    public static CloudStandIn start() throws Exception {
        return start(Paths.get("stubs/cloud-data.json"));
    }

    /**
     * The stand-in of this JVM: the first call starts it, later ones (other test classes) get the
     * same one, since the app's clients stay connected to it.
     */
    public static CloudStandIn start(Path dataFile) throws Exception {
        if (running != null) {
            return running;
        }
        JsonObject data = read(dataFile);
        // ServerSettings reads the URL once per class loader, so a later start in this JVM takes
        // the port of the first.
        String old = System.getProperty("elsaro.api.url", "");
        int port = old.startsWith("https://localhost:") ? URI.create(old).getPort() : 0;
        // One stand-in at a time on that port: a start ends the one an earlier test class left
        // running (each Robolectric sandbox loads its own copy of this class, so the JVM's
        // properties hold it).
        Object previous = System.getProperties().get("stubs.cloud");
        if (previous instanceof Closeable) ((Closeable) previous).close();
        CloudStandIn standIn = new CloudStandIn(data, port);
        System.getProperties().put("stubs.cloud", standIn.server);
        System.setProperty("elsaro.api.url", standIn.url);
        System.setProperty("elsaro.socket.url", standIn.url);
        mainThreadCallbacks();
        standIn.dataFile = dataFile;
        running = standIn;
        return standIn;
    }

    private static JsonObject read(Path dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(dataFile)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Back to the data file's state (account, library, sessions...) for the next test. */
    public void reset() throws IOException {
        JsonObject fresh = read(dataFile);
        for (String key : new java.util.ArrayList<>(data.keySet())) {
            data.remove(key);
        }
        for (Map.Entry<String, JsonElement> e : fresh.entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
        accounts.clear();
        JsonObject account = data.getAsJsonObject("account");
        accounts.put(account.get("email").getAsString(), account);
        avatars.clear();
        subscribed = false;
        timeLeft = "00:00:00";
    }

    /** A test's own call: the account gets the data's subscriptions, and may queue and play. */
    public void subscribe() {
        subscribed = true;
    }

    /** A test's own call: the account gets free time ("HH:MM:SS"), and may queue and play. */
    public void giveFreeTime(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    private boolean paid() {
        return subscribed || !timeLeft.equals("00:00:00");
    }

    /**
     * The device's part: on Android, Retrofit delivers the app's callbacks on the main looper; on
     * the test JVM it would call them on OkHttp's threads. Its platform is picked once, when the
     * class loads, from java.vm.name, so it is loaded here as a device's runtime names itself.
     */
    private static void mainThreadCallbacks() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, CloudStandIn.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private CloudStandIn(JsonObject data, int port) throws Exception {
        this.data = data;
        JsonObject account = data.getAsJsonObject("account");
        accounts.put(account.get("email").getAsString(), account);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return answer(r);
            }
        });
        server.useHttps(tls().sslSocketFactory(), false);
        InetAddress localhost = InetAddress.getByName("localhost");
        // A fixed port, even the first time: MockWebServer sets SO_REUSEADDR only then, and a
        // later start must bind it again while the last run's connections are in TIME_WAIT.
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0, 1, localhost)) {
                port = free.getLocalPort();
            }
        }
        server.start(localhost, port);
        url = "https://localhost:" + server.getPort() + "/";
    }

    public void shutdown() throws IOException {
        running = null;
        server.shutdown();
    }

    /**
     * One certificate per JVM, kept in target/stand-in-tls.p12, which is also made the JVM's
     * trust store (javax.net.ssl.trustStore): the default trust store is read once, and the app
     * builds its OkHttpClients the plain way.
     */
    static HandshakeCertificates tls() throws Exception {
        File file = new File("target/stand-in-tls.p12").getAbsoluteFile();
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (!file.getPath().equals(System.getProperty("javax.net.ssl.trustStore"))) {
            HeldCertificate held = new HeldCertificate.Builder().commonName("localhost")
                    .addSubjectAlternativeName("localhost").addSubjectAlternativeName("127.0.0.1").build();
            store.load(null, null);
            store.setKeyEntry("stand-in", held.keyPair().getPrivate(), PASSWORD, new Certificate[]{held.certificate()});
            store.setCertificateEntry("stand-in-trust", held.certificate());
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } else {
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD);
            }
        }
        X509Certificate certificate = (X509Certificate) store.getCertificate("stand-in");
        PrivateKey key = (PrivateKey) store.getKey("stand-in", PASSWORD);
        HeldCertificate held = new HeldCertificate(new KeyPair(certificate.getPublicKey(), key), certificate);
        return new HandshakeCertificates.Builder().heldCertificate(held).build();
    }

    private MockResponse answer(RecordedRequest r) {
        byte[] raw = r.getBody().readByteArray();
        String body = new String(raw, StandardCharsets.UTF_8);
        requests.add(new Request(r.getMethod(), r.getPath(), body));
        String path = r.getRequestUrl().encodedPath();
        if (path.startsWith("/api/") && data.get("maintenance").getAsBoolean()) {
            return new MockResponse().setResponseCode(302).setHeader("Location", url + "maintenance");
        }
        JsonObject in = body.startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        String route = r.getMethod() + " " + path;
        if (route.equals("GET /android/mobile/Updates.json")) {
            return json(200, data.get("updates"));
        }
        if (path.startsWith("/api/v1/auth/")) {
            return auth(route, r.getRequestUrl(), in);
        }
        if (route.equals("GET /ws")) {
            return queueSocket(r.getRequestUrl());
        }
        // The placeholder pictures and uploaded avatars are served openly, as from a CDN.
        if (route.startsWith("GET /images/") && data.getAsJsonObject("pictures").has(path.substring(8))) {
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .setBody(new okio.Buffer().write(picture(data.getAsJsonObject("pictures").get(path.substring(8)).getAsString())));
        }
        if (route.startsWith("GET /avatars/") && avatars.containsKey(path)) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(avatars.get(path)));
        }
        // The app sends the stored token as it is; "Bearer <token>" is taken too.
        String token = Objects.toString(r.getHeader("Authorization"), "").replaceFirst("^Bearer ", "");
        JsonObject account = accounts.get(tokens.getOrDefault(token, ""));
        if (account == null) {
            return error(401, "Unauthenticated.");
        }
        if (route.equals("POST /api/v1/user/upload/avatar")) {
            return avatar(r.getHeader("Content-Type"), raw, account);
        }
        return signedIn(route, r.getRequestUrl(), in, account, token);
    }

    /** A 320x180 PNG of one solid colour ("#RRGGBB"). */
    private static byte[] picture(String colour) {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int[] fill = new int[320 * 180];
        Arrays.fill(fill, Integer.parseInt(colour.substring(1), 16));
        image.setRGB(0, 0, 320, 180, fill, 0, 320);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }

    /** Keeps the uploaded file part and makes its URL the user's avatar: AvatarResponse {avatar}. */
    private MockResponse avatar(String contentType, byte[] raw, JsonObject account) {
        try (MultipartReader reader = new MultipartReader(new okio.Buffer().write(raw), MediaType.get(contentType).parameter("boundary"))) {
            for (MultipartReader.Part part = reader.nextPart(); part != null; part = reader.nextPart()) {
                if (Objects.toString(part.headers().get("Content-Disposition"), "").contains("filename=")) {
                    String path = "/avatars/" + account.getAsJsonObject("user").get("id").getAsString() + "-" + avatars.size() + ".png";
                    avatars.put(path, part.body().readByteArray());
                    account.getAsJsonObject("user").addProperty("avatar", url + path.substring(1));
                    JsonObject avatar = new JsonObject();
                    avatar.addProperty("avatar", url + path.substring(1));
                    return data(200, avatar);
                }
            }
        } catch (IOException e) {
            return error(422, "The avatar could not be read.");
        }
        return error(422, "The avatar field is required.");
    }

    /** ElsaroApi: log-in, sign-up, verification, password reset; no token needed. */
    private MockResponse auth(String route, HttpUrl u, JsonObject in) {
        JsonObject account = accounts.get(str(in, "email"));
        switch (route) {
            case "POST /api/v1/auth/login":
                if (account == null || !str(account, "password").equals(str(in, "password"))) {
                    return error(422, "These credentials do not match our records.");
                }
                if (!account.get("verified").getAsBoolean()) {
                    return error(403, "Your e-mail address is not verified.");
                }
                return login(account);
            case "GET /api/v1/auth/login/google/verify-token":
                for (JsonObject a : accounts.values()) {
                    if (str(a, "google_id_token").equals(u.queryParameter("token"))) {
                        return login(a);
                    }
                }
                return error(422, "The Google token is not valid.");
            case "POST /api/v1/auth/refresh-token": {
                String email = refreshTokens.remove(str(in, "refresh_token"));
                if (email == null) {
                    return error(401, "The refresh token is not valid.");
                }
                JsonObject pair = new JsonObject();
                pair.addProperty("access_token", issue(tokens, email));
                pair.addProperty("refresh_token", issue(refreshTokens, email));
                return data(200, pair);
            }
            case "POST /api/v1/auth/registration": {
                String email = str(in, "email");
                if (email.isEmpty() || account != null) {
                    return error(422, "The email has already been taken.");
                }
                if (!str(in, "password").equals(str(in, "password_confirmation"))) {
                    return error(422, "The password confirmation does not match.");
                }
                account = new JsonObject();
                account.addProperty("email", email);
                account.addProperty("password", str(in, "password"));
                account.addProperty("verified", false);
                JsonObject user = new JsonObject();
                user.addProperty("id", 1000 + accounts.size());
                user.addProperty("email", email);
                account.addProperty("user_data", "user-data-" + user.get("id"));
                account.add("user", user);
                accounts.put(email, account);
                sendVerification(account);
                return message(201, "Registered: check your e-mail to confirm the address.");
            }
            case "POST /api/v1/auth/login/qr-code/validate":
                // The code another device shows as a QR code; any non-empty one is taken.
                return Objects.toString(u.queryParameter("auth-code"), "").isEmpty()
                        ? error(422, "The code is not valid.") : new MockResponse().setResponseCode(200);
            case "POST /api/v1/auth/resend-verification-link":
                if (account == null) {
                    return error(422, "We can't find a user with that e-mail address.");
                }
                sendVerification(account);
                return message(200, "The verification link has been sent again.");
            case "POST /api/v1/auth/password/reset": {
                if (account == null) {
                    return error(422, "We can't find a user with that e-mail address.");
                }
                String email = str(account, "email");
                String token = hex(16);
                resetTokens.put(email, token);
                mails.add(new Mail(email, "reset", LINK_BASE + "reset?token=" + token + "&email=" + encode(email)));
                return message(200, "We have e-mailed your password reset link.");
            }
            case "POST /api/v1/auth/password/reset/verification":
                if (account == null || !str(in, "token").equals(resetTokens.get(str(in, "email")))) {
                    return error(422, "This password reset token is invalid.");
                }
                if (!str(in, "password").equals(str(in, "password_confirmation"))) {
                    return error(422, "The password confirmation does not match.");
                }
                resetTokens.remove(str(in, "email"));
                account.addProperty("password", str(in, "password"));
                return message(200, "Your password has been reset.");
        }
        // GET /api/v1/auth/verification/{id}/{hash}?expires=..&signature=..
        List<String> p = u.pathSegments();
        if (route.startsWith("GET ") && p.size() == 6 && p.get(3).equals("verification")) {
            for (JsonObject a : accounts.values()) {
                String id = a.getAsJsonObject("user").get("id").getAsString();
                if (id.equals(p.get(4)) && p.get(5).equals(sha1(str(a, "email")))
                        && Objects.equals(u.queryParameter("signature"), signatures.get(id))) {
                    a.addProperty("verified", true);
                    return message(200, "Your e-mail address has been verified.");
                }
            }
            return error(403, "Invalid signature.");
        }
        return error(404, "Not found.");
    }

    /** ElsaroTokenApi's calls for the start and the main tabs; they need a valid token. */
    private MockResponse signedIn(String route, HttpUrl u, JsonObject in, JsonObject account, String token) {
        JsonObject user = account.getAsJsonObject("user");
        user.addProperty("timeLeft", timeLeft);
        switch (route) {
            case "GET /api/v1/user":
                return data(200, user);
            case "PATCH /api/v1/user":
                for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                    user.add(e.getKey(), e.getValue());
                }
                return data(200, user);
            case "DELETE /api/v1/user":
                accounts.remove(str(account, "email"));
                return new MockResponse().setResponseCode(204);
            case "GET /api/v1/user/logout":
                tokens.remove(token);
                return new MockResponse().setResponseCode(204);
            case "POST /api/v1/user/password/change":
                if (!str(account, "password").equals(str(in, "old_password"))) {
                    return error(422, "The current password is not correct.");
                }
                if (str(in, "new_password").length() < 8) {
                    return error(422, "The new password must be at least 8 characters.");
                }
                if (!str(in, "new_password").equals(str(in, "new_password_confirmation"))) {
                    return error(422, "The new password confirmation does not match.");
                }
                account.addProperty("password", str(in, "new_password"));
                return message(200, "Your password has been changed.");
            case "GET /api/v1/boostore/applications": {
                // Paged by the data's "page_size" (all on one page without it).
                JsonArray all = games(u, false);
                int size = data.has("page_size") ? data.get("page_size").getAsInt() : Math.max(all.size(), 1);
                int page = Integer.parseInt(Objects.toString(u.queryParameter("page"), "1"));
                JsonArray onPage = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    onPage.add(all.get(i));
                }
                JsonObject library = new JsonObject();
                library.add("data", onPage);
                library.add("meta", gson.toJsonTree(Map.of("current_page", page, "last_page", Math.max(1, (all.size() + size - 1) / size))));
                return json(200, library);
            }
            case "GET /api/v1/boostore/applications/search":
                return data(200, games(u, false));
            case "GET /api/v1/boostore/applications/installed":
                return data(200, games(u, true));
            case "GET /api/v1/boostore/applications/genres":
                return data(200, data.get("genres"));
            case "GET /api/v1/boostore/applications/platforms":
                return data(200, data.get("platforms"));
            case "GET /api/v1/boostore/applications/collections":
                return data(200, data.get("collections"));
            case "GET /api/v1/boostore/carousel":
                return data(200, data.get("banners"));
            case "GET /api/v1/user/sessions":
                return data(200, data.get("sessions"));
            case "DELETE /api/v1/user/sessions":
                data.getAsJsonArray("sessions").asList().removeIf(s -> !s.getAsJsonObject().get("currentSession").getAsBoolean());
                return new MockResponse().setResponseCode(204);
            case "GET /api/v1/payments/subscriptions": {
                JsonArray subscriptions = new JsonArray();
                for (JsonElement s : subscribed ? data.getAsJsonArray("subscriptions") : new JsonArray()) {
                    if (!"true".equals(u.queryParameter("active")) || s.getAsJsonObject().get("isActive").getAsBoolean()) {
                        subscriptions.add(s);
                    }
                }
                return data(200, subscriptions);
            }
            case "POST /api/v2/streaming/session/enqueue":
                if (!paid()) {
                    return error(400, "No subscription and no free time left.", 340006);
                }
                if (data.getAsJsonObject("queue").get("error").getAsInt() != 0) {
                    return error(400, "Start without a queue.", data.getAsJsonObject("queue").get("error").getAsInt());
                }
                advance(str(in, "appId"));
                return new MockResponse().setResponseCode(204);
            case "POST /api/v2/streaming/session/dequeue":
                if (queueRun != null) {
                    queueRun.interrupt();
                }
                queue("dequeued", null);
                return new MockResponse().setResponseCode(204);
            case "GET /api/v1/streaming/user/possibility": {
                JsonObject possibility = new JsonObject();
                // 0 (forbidden) for an unpaid account; else 1 (may start) unless the data says
                // otherwise: 0 forbidden, 2 a message.
                possibility.addProperty("possibility", !paid() ? 0 : data.has("possibility") ? data.get("possibility").getAsInt() : 1);
                return data(200, possibility);
            }
            case "GET /api/v1/streaming/user/last-session":
                return data(200, data.get("last_session"));
            // The stream's session: v1 by game id, v2 by queue token, then its details and the
            // gateway list, whose addresses are the started gateway stand-ins'.
            case "GET /api/v1/streaming/gateways":
                return data(200, data.get("gateways"));
            case "POST /api/v1/streaming/session/start": {
                JsonObject started = new JsonObject();
                started.addProperty("url", url + "play?session=" + str(data.getAsJsonObject("stream"), "sessionId"));
                return data(201, started);
            }
            case "POST /api/v2/streaming/session/start": {
                JsonObject started = new JsonObject();
                started.addProperty("sessionId", str(data.getAsJsonObject("stream"), "sessionId"));
                started.addProperty("status", "started");
                started.add("gateways", data.get("gateways"));
                return data(201, started);
            }
            case "POST /api/v1/streaming/session/details":
                return data(200, data.getAsJsonObject("stream").get("details"));
            case "POST /api/v1/streaming/session/log":
                return new MockResponse().setResponseCode(204);
        }
        // .../applications/{id}, .../applications/installed/{id}, .../user/sessions/{id}
        String id = u.pathSegments().get(u.pathSize() - 1);
        if (route.startsWith("DELETE /api/v1/user/sessions/")) {
            data.getAsJsonArray("sessions").asList().removeIf(s -> s.getAsJsonObject().get("sessionId").getAsString().equals(id));
            return new MockResponse().setResponseCode(204);
        }
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject game = e.getAsJsonObject();
            if (!game.get("id").getAsString().equals(id)) {
                continue;
            }
            if (route.equals("GET /api/v1/boostore/applications/" + id)) {
                return data(200, game);
            }
            if (route.endsWith("/api/v1/boostore/applications/installed/" + id)) {
                game.addProperty("installed", route.startsWith("PATCH "));
                return route.startsWith("PATCH ") ? data(200, game) : new MockResponse().setResponseCode(204);
            }
        }
        return error(404, "Not found.");
    }

    /** The data's games that match the call's genre, platform, collection, monetizeType and name. */
    private JsonArray games(HttpUrl u, boolean installedOnly) {
        JsonArray games = new JsonArray();
        String collection = "0".equals(u.queryParameter("collection")) ? null : u.queryParameter("collection");
        String monetizeType = u.queryParameter("monetizeType");
        String name = u.queryParameter("name");
        for (JsonElement e : data.getAsJsonArray("games")) {
            JsonObject game = e.getAsJsonObject();
            if ((!installedOnly || game.get("installed").getAsBoolean())
                    && has(game, "genre", u.queryParameter("genre")) && has(game, "platform", u.queryParameter("platform"))
                    && has(game, "collections", collection)
                    && (monetizeType == null || monetizeType.equals(str(game, "monetizeType")))
                    && (name == null || str(game, "name").toLowerCase().contains(name.toLowerCase()))) {
                games.add(game);
            }
        }
        // orderBy "az" / "za": by name; the other orders keep the data's order.
        if ("az".equals(u.queryParameter("orderBy")) || "za".equals(u.queryParameter("orderBy"))) {
            games.asList().sort((a, b) -> str(a.getAsJsonObject(), "name").compareTo(str(b.getAsJsonObject(), "name"))
                    * ("az".equals(u.queryParameter("orderBy")) ? 1 : -1));
        }
        return games;
    }

    /** Ends every access token, as their lifetime would: the next call gets 401 until a refresh. */
    public void expireTokens() {
        tokens.clear();
    }

    private static boolean has(JsonObject game, String key, String id) {
        return id == null || game.has(key) && game.getAsJsonArray(key).contains(new JsonPrimitive(Integer.parseInt(id)));
    }

    /**
     * The queue socket (SocketCallback's messages): opened for the account whose id and token the
     * query names, else 401.
     */
    private MockResponse queueSocket(HttpUrl u) {
        JsonObject owner = accounts.get(tokens.getOrDefault(Objects.toString(u.queryParameter("token"), ""), ""));
        if (owner == null || !owner.getAsJsonObject("user").get("id").getAsString().equals(u.queryParameter("uid"))) {
            return error(401, "Unauthenticated.");
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, okhttp3.Response response) {
                sockets.add(socket);
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                sockets.remove(socket);
                socket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, okhttp3.Response response) {
                sockets.remove(socket);
            }
        });
    }

    /** Sends {"type": "queue", "action": action, "value": value} on every open queue socket. */
    public void queue(String action, JsonElement value) {
        JsonObject message = new JsonObject();
        message.addProperty("type", "queue");
        message.addProperty("action", action);
        message.add("value", value);
        for (WebSocket socket : sockets) {
            socket.send(message.toString());
        }
    }

    /**
     * The queue as it advances, as the data's "queue" says: a state every step_ms from position
     * "positions" down to 1, then its "end" (found, failed, removed; none sends nothing more).
     * A dequeue stops it.
     */
    private void advance(String appId) {
        JsonObject q = data.getAsJsonObject("queue");
        queueRun = new Thread(() -> {
            try {
                for (int p = q.get("positions").getAsInt(); p > 0; p--) {
                    queue("state", state(appId, q.get("eta").getAsInt() * p, p));
                    Thread.sleep(q.get("step_ms").getAsLong());
                }
                switch (str(q, "end")) {
                    case "found":
                        queue("found", q.get("token"));
                        break;
                    case "failed":
                        queue("failed", new JsonPrimitive("No machine is free."));
                        break;
                    case "removed":
                        JsonObject removed = new JsonObject();
                        removed.addProperty("appId", appId.isEmpty() ? 0 : Integer.parseInt(appId));
                        removed.addProperty("reason", "The session was closed by an administrator.");
                        queue("removed", removed);
                        break;
                }
            } catch (InterruptedException e) {
                // dequeued
            }
        });
        queueRun.setDaemon(true);
        queueRun.start();
    }

    private static JsonObject state(String appId, int eta, int position) {
        JsonObject state = new JsonObject();
        state.addProperty("appId", appId.isEmpty() ? 0 : Integer.parseInt(appId));
        state.addProperty("eta", eta);
        state.addProperty("position", position);
        return state;
    }

    /** LoginResponse {access_token, refresh_token, user_data} under "data". */
    private MockResponse login(JsonObject account) {
        String email = str(account, "email");
        JsonObject login = new JsonObject();
        login.addProperty("access_token", issue(tokens, email));
        login.addProperty("refresh_token", issue(refreshTokens, email));
        login.addProperty("user_data", str(account, "user_data"));
        return data(200, login);
    }

    private void sendVerification(JsonObject account) {
        String email = str(account, "email");
        String id = account.getAsJsonObject("user").get("id").getAsString();
        String signature = hex(16);
        signatures.put(id, signature);
        long expires = System.currentTimeMillis() / 1000 + 3600;
        mails.add(new Mail(email, "verification", LINK_BASE + "verify?id=" + id + "&hash=" + sha1(email)
                + "&expires=" + expires + "&signature=" + signature));
    }

    private static String issue(Map<String, String> tokens, String email) {
        String token = hex(20);
        tokens.put(token, email);
        return token;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private MockResponse message(int code, String message) {
        JsonObject m = new JsonObject();
        m.addProperty("message", message);
        return data(code, m);
    }

    private MockResponse data(int code, JsonElement value) {
        JsonObject wrapped = new JsonObject();
        wrapped.add("data", value);
        return json(code, wrapped);
    }

    /** The body CommonErrorResponse reads. */
    private MockResponse error(int code, String message) {
        return error(code, message, code);
    }

    private MockResponse error(int code, String message, int errorCode) {
        JsonObject e = new JsonObject();
        e.addProperty("error_code", errorCode);
        e.addProperty("error_message", message);
        return json(code, e);
    }

    private MockResponse json(int code, JsonElement body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody(gson.toJson(body).replace("{cloud}/", url));
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return toHex(b);
    }

    private static String sha1(String s) {
        try {
            return toHex(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
