package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Stand-in for the app's backend servers (the {@code *.example} hosts and {@code api.ipify.org}):
 * one JDK HttpServer (http, port 80) and HttpsServer (https, port 443) answering every endpoint
 * the app calls from data it holds or is given, plus the now-playing WebSocket (wss, port 6001).
 * What the app posts is kept so tests can read it back ({@link #requests(String)}).
 *
 * <p>The app is pointed here from outside its code: {@code build/backend-certs.sh} writes the
 * JVM hosts file, the key store and the trust store that surefire's argLine names. The package
 * {@code backend.} is kept out of Robolectric's sandboxes
 * ({@code -Dorg.robolectric.packagesToNotAcquire=backend.}) so there is one server per JVM.
 *
 * <p>System properties: {@code backend.httpPort} (80), {@code backend.httpsPort} (443),
 * {@code backend.wssPort} (6001) — 0 picks a free port, for a non-root run —, {@code backend.bind}
 * (127.0.0.1), {@code backend.keystore} (target/backend/keystore.p12), {@code backend.keystorePassword}
 * (backend), {@code backend.catalogue} (stubs/backend/data/catalogue.json), {@code backend.log}.
 */
public final class Backend {
    private static Backend instance;

    private final HttpServer http;
    private final HttpsServer https;
    private final MetadataSocket socket;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "backend-http");
        t.setDaemon(true);
        return t;
    });
    private final Path cataloguePath;
    private final boolean log = Boolean.getBoolean("backend.log");
    /** {@code /public/radio_keystore.bks}: a BKS key store (password "RadioApp") holding this server's certificate. */
    private final byte[] radioKeystore;

    private final List<Request> requests = new ArrayList<>();
    private final List<String> socketChannels = new ArrayList<>();

    // the data answered, set by reset() and the setters
    private final List<Map<String, Object>> stations = new ArrayList<>();
    private final Map<Integer, String> tags = new LinkedHashMap<>();
    private final List<Map<String, Object>> offers = new ArrayList<>();
    private final Map<String, String> socketReplies = new HashMap<>();
    private final Map<String, Integer> httpStatus = new HashMap<>();
    private Integer hotStationId;
    private Integer promotedRandomId;
    private Integer promotedSearchId;
    private boolean eventsAccepted;
    private String country;
    private Map<String, Object> systemMessage;
    private int createMessageStatus;
    private Map<String, Object> advertising;
    private String defaultTrackTitle;
    /** Card subscriptions a test has set paid: ANDROID_ID → end of the paid period (Unix seconds). */
    private final Map<String, Long> cardSubscriptions = new HashMap<>();
    /** The card subscription on sale ({@code products}; amount in kopecks). */
    private Map<String, Object> cardProduct;
    private int orderCount;
    /** Card orders: order id → ANDROID_ID of the device that created it. */
    private final Map<String, String> cardOrders = new LinkedHashMap<>();
    /** E-mails given for card subscriptions' receipts: e-mail → ANDROID_ID. */
    private final Map<String, String> cardEmails = new HashMap<>();

    /** Starts the stand-in once per JVM (later calls return the running one) with default data. */
    public static synchronized Backend start() {
        if (instance == null) {
            try {
                instance = new Backend();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start: " + e, e);
            }
        }
        return instance;
    }

    private Backend() throws Exception {
        InetAddress bind = InetAddress.getByName(System.getProperty("backend.bind", "127.0.0.1"));
        cataloguePath = Path.of(System.getProperty("backend.catalogue", "stubs/backend/data/catalogue.json"));
        char[] password = System.getProperty("backend.keystorePassword", "backend").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend/keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        // SunJSSE by name: Robolectric may put Conscrypt first among the providers
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        radioKeystore = radioKeystore(keys);
        reset();

        http = HttpServer.create(new InetSocketAddress(bind, Integer.getInteger("backend.httpPort", 80)), 50);
        https = HttpsServer.create(new InetSocketAddress(bind, Integer.getInteger("backend.httpsPort", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        socket = new MetadataSocket(this, tls, bind, Integer.getInteger("backend.wssPort", 6001));
        for (HttpServer server : List.of(http, https)) {
            server.createContext("/", this::handle);
            server.setExecutor(pool);
        }
        // The servers' dispatcher threads inherit daemon status from the thread that starts them,
        // so they never keep the test JVM alive.
        Thread starter = daemon("backend-start", () -> {
            http.start();
            https.start();
            socket.start();
        });
        starter.join();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int httpsPort() {
        return https.getAddress().getPort();
    }

    public int wssPort() {
        return socket.port();
    }

    /** Stops the servers; a later {@link #start()} makes a new one. */
    public static synchronized void stop() throws IOException {
        if (instance != null) {
            instance.http.stop(0);
            instance.https.stop(0);
            instance.socket.stop();
            instance.pool.shutdownNow();
            instance = null;
        }
    }

    /**
     * Forgets every request and puts back the default data: the catalogue (and its tags) from
     * {@code catalogue.json}, the 3-day offer (id 1) active, events accepted, country "RU", no
     * system message, createMessage status 0, advertising off, track title "Artist – Song".
     */
    public synchronized void reset() {
        requests.clear();
        socketChannels.clear();
        stations.clear();
        tags.clear();
        try {
            Map<String, Object> file = Json.parseObject(Files.readString(cataloguePath));
            for (Object radio : (List<?>) file.get("radio")) stations.add(radio(asMap(radio)));
            for (Object tag : (List<?>) file.getOrDefault("tags", List.of())) {
                Map<String, Object> t = asMap(tag);
                tags.put(((Number) t.get("radio_id")).intValue(), (String) t.get("tags"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("catalogue " + cataloguePath.toAbsolutePath() + ": " + e, e);
        }
        // No special offer runs unless a test sets one (setOffers): an active offer 1 opens the
        // 3-day premium offer over the home screen on later starts.
        offers.clear();
        httpStatus.clear();
        hotStationId = null;
        promotedRandomId = null;
        promotedSearchId = null;
        eventsAccepted = true;
        country = "RU";
        systemMessage = null;
        createMessageStatus = 0;
        advertising = map("advertising", 0, "timeout", 0, "tag", "", "procent", 0.0, "view", 0);
        socketReplies.clear();
        defaultTrackTitle = "Artist – Song";
        cardSubscriptions.clear();
        cardProduct = map("product_id", 1, "amount", 29900, "name", "Премиум на месяц",
                "description", "Радио без рекламы, премиум-станции, будильник и таймер", "reccurent", 1);
        cardOrders.clear();
        cardEmails.clear();
    }

    // ---------------------------------------------------------------- data the tests give

    /**
     * Adds a station to the catalogue, or replaces the one with the same {@code radio_id}. Fields
     * left out get defaults (stream and icon URLs on the stand-in, status 1); {@code last_update}
     * defaults to one more than the newest, so the app's next sync fetches it.
     */
    public synchronized Map<String, Object> addStation(Map<String, Object> radio) {
        Map<String, Object> r = radio(radio);
        if (!radio.containsKey("last_update")) r.put("last_update", newestUpdate() + 1);
        stations.removeIf(s -> s.get("radio_id").equals(r.get("radio_id")));
        stations.add(r);
        return r;
    }

    public Map<String, Object> addStation(int id, String name, int genreId) {
        return addStation(map("radio_id", id, "name", name, "genre_id", genreId));
    }

    /** Marks a station deleted (status 0, newest last_update): the app's next sync removes it. */
    public synchronized void deleteStation(int id) {
        for (Map<String, Object> s : stations) {
            if (((Number) s.get("radio_id")).intValue() == id) {
                s.put("status", 0);
                s.put("last_update", newestUpdate() + 1);
            }
        }
    }

    public synchronized List<Map<String, Object>> stations() {
        return new ArrayList<>(stations);
    }

    public synchronized void setStationTags(int id, String text) {
        tags.put(id, text);
    }

    /** getHot answers this station; by default the most listened active one. */
    public synchronized void setHotStation(int id) {
        hotStationId = id;
    }

    /** getRandom and getSearch answer these stations (null: none promoted). */
    public synchronized void setPromotedStations(Integer randomId, Integer searchId) {
        promotedRandomId = randomId;
        promotedSearchId = searchId;
    }

    /** Replaces the special offers by these ids, each {@code is_active} as given. */
    public synchronized void setOffers(Map<Integer, Boolean> idToActive) {
        offers.clear();
        idToActive.forEach((id, active) -> offers.add(map("id", id, "is_active", active)));
    }

    /** eventUser answers {@code {"success":accepted}}. */
    public synchronized void setEventsAccepted(boolean accepted) {
        eventsAccepted = accepted;
    }

    /** getCountry answers this ISO country code. */
    public synchronized void setCountry(String iso) {
        country = iso;
    }

    /**
     * getSystemMessage answers this {@code MessageData} ({@code author, message, radio_id,
     * message_id, system, button}); null answers {@code "data":null}.
     */
    public synchronized void setSystemMessage(Map<String, Object> messageData) {
        systemMessage = messageData;
    }

    /** createMessage answers {@code {"status":status}}; 0 means accepted. */
    public synchronized void setCreateMessageStatus(int status) {
        createMessageStatus = status;
    }

    /** The VAST tag URL of the audio ad the stand-in holds ({@link #VAST}), for {@link #setAdvertising}. */
    public static final String VAST_TAG = "https://api.example/public/vast.xml";

    /**
     * The audio ad the stand-in serves at {@link #VAST_TAG}: one inline ad of 5 s whose audio
     * ({@code /ad/1.wav}, a tone like the station streams) plays on the app's player, a 640-wide
     * image companion with a click-through, the link text extension, and impression, click and
     * tracking pixels under {@code /track/} ({@link #trackingPixels()}).
     */
    public static final String VAST = """
            <?xml version="1.0" encoding="UTF-8"?>
            <VAST version="3.0">
              <Ad id="ad-1">
                <InLine>
                  <AdSystem>Stand-in</AdSystem>
                  <AdTitle>Stand-in audio ad</AdTitle>
                  <Pricing model="cpm" currency="RUB">12.5</Pricing>
                  <Impression>https://stats.example/track/impression</Impression>
                  <Error>https://stats.example/track/error</Error>
                  <Creatives>
                    <Creative>
                      <Linear>
                        <Duration>00:00:05.000</Duration>
                        <TrackingEvents>
                          <Tracking event="start">https://stats.example/track/start</Tracking>
                          <Tracking event="firstQuartile">https://stats.example/track/firstQuartile</Tracking>
                          <Tracking event="midpoint">https://stats.example/track/midpoint</Tracking>
                          <Tracking event="thirdQuartile">https://stats.example/track/thirdQuartile</Tracking>
                          <Tracking event="complete">https://stats.example/track/complete</Tracking>
                          <Tracking event="progress" offset="00:00:02">https://stats.example/track/progress-2s</Tracking>
                        </TrackingEvents>
                        <VideoClicks>
                          <ClickThrough>https://legal.example/policy</ClickThrough>
                          <ClickTracking>https://stats.example/track/click</ClickTracking>
                        </VideoClicks>
                        <MediaFiles>
                          <MediaFile delivery="progressive" type="audio/wav" bitrate="705" width="0" height="0">https://streams.example/ad/1.wav</MediaFile>
                        </MediaFiles>
                      </Linear>
                    </Creative>
                    <Creative>
                      <CompanionAds>
                        <Companion width="640" height="640">
                          <StaticResource creativeType="image/png">https://images.example/ads/banner.png</StaticResource>
                          <CompanionClickThrough>https://legal.example/policy</CompanionClickThrough>
                        </Companion>
                      </CompanionAds>
                    </Creative>
                  </Creatives>
                  <Extensions>
                    <Extension type="linkTxt">Visit the sponsor</Extension>
                  </Extensions>
                </InLine>
              </Ad>
            </VAST>
            """;

    /** advertising.txt answers these five fields. */
    public synchronized void setAdvertising(int advertising, int timeout, String tag, double procent, int view) {
        this.advertising = map("advertising", advertising, "timeout", timeout, "tag", tag, "procent", procent, "view", view);
    }

    /**
     * The card-payment backend reports this device's subscription ({@code initDevice}) as paid
     * (status 1) for product 1 until {@code paidUntil} (Unix seconds). Only this call makes a card
     * subscription paid: every device is unpaid (status 0) otherwise.
     */
    public synchronized void setCardSubscriptionPaid(String androidId, long paidUntil) {
        cardSubscriptions.put(androidId, paidUntil);
    }

    private boolean cardPaid(String androidId) {
        Long paidUntil = androidId == null ? null : cardSubscriptions.get(androidId);
        return paidUntil != null && paidUntil > System.currentTimeMillis() / 1000;
    }

    public List<Request> initDeviceRequests() {
        return requests("/api/v1/subscription/initDevice");
    }

    /** The path (e.g. {@code /api/v1/radio/getRadiostation}) answers this HTTP status and no body; 0 undoes it. */
    public synchronized void setHttpStatus(String path, int status) {
        if (status == 0) httpStatus.remove(path);
        else httpStatus.put(path, status);
    }

    /**
     * The socket answers {@code {"title":title}} on this channel (null channel: on every channel
     * without its own), and pushes it at once to the sockets open on that channel.
     */
    public void setTrackTitle(String channel, String title) {
        String reply = Json.write(map("title", title));
        synchronized (this) {
            if (channel == null) defaultTrackTitle = title;
            else socketReplies.put(channel, reply);
        }
        if (channel != null) socket.push(channel, reply);
    }

    /** The socket answers this raw text on the channel, e.g. {@code "404"} or {@code "403"}. */
    public synchronized void setSocketReply(String channel, String text) {
        socketReplies.put(channel, text);
    }

    // ---------------------------------------------------------------- what the app sent

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests to this path, oldest first, e.g. {@code requests("/api/v1/radio/search")}. */
    public synchronized List<Request> requests(String path) {
        List<Request> out = new ArrayList<>();
        for (Request r : requests) if (r.path().equals(path)) out.add(r);
        return out;
    }

    /** Waits up to {@code timeoutMs} for the {@code n}th (1-based) request to this path. */
    public synchronized Request awaitRequest(String path, int n, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            List<Request> got = requests(path);
            if (got.size() >= n) return got.get(n - 1);
            long left = end - System.currentTimeMillis();
            if (left <= 0) throw new AssertionError("no request " + n + " to " + path + " within " + timeoutMs + " ms; got " + requests);
            wait(left);
        }
    }

    public List<Request> events() {
        return requests("/api/v1/user/eventUser");
    }

    public List<Request> listens() {
        return requests("/api/v1/radio/addListen");
    }

    public List<Request> searches() {
        return requests("/api/v1/radio/search");
    }

    public List<Request> messages() {
        return requests("/api/createMessage");
    }

    public List<Request> messageViews() {
        return requests("/api/viewMessage2");
    }

    public List<Request> stats() {
        return requests("/stat/saveStat");
    }

    /** The ad's tracking pixels the app fetched ({@code /track/<event>}), oldest first. */
    public synchronized List<Request> trackingPixels() {
        List<Request> out = new ArrayList<>();
        for (Request r : requests) if (r.path().startsWith("/track/")) out.add(r);
        return out;
    }

    /** The channels the app asked for on the now-playing socket, in order. */
    public synchronized List<String> socketChannels() {
        return new ArrayList<>(socketChannels);
    }

    // ---------------------------------------------------------------- serving

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Request req = new Request(ex.getRequestMethod(), host, path, query == null ? "" : query,
                    Objects.toString(ex.getRequestHeaders().getFirst("Content-Type"), ""), body);
            Integer status;
            synchronized (this) {
                requests.add(req);
                notifyAll();
                status = httpStatus.get(path);
            }
            if (log) System.out.println("[backend] " + req);
            if (status != null) {
                ex.sendResponseHeaders(status, -1);
                return;
            }
            if (host.equals("api.ipify.org")) {
                send(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress());
            } else if (path.endsWith(".png")) {
                // one solid colour per path, so different icons look different
                send(ex, 200, "image/png", Media.solidPng(48, path.hashCode() & 0xffffff));
            } else if (path.equals("/public/radio_keystore.bks")) {
                send(ex, 200, "application/octet-stream", radioKeystore);
            } else if (path.startsWith("/stream/") || path.startsWith("/ad/")) {
                stream(ex, path);
            } else if (path.equals("/public/vast.xml")) {
                send(ex, 200, "application/xml; charset=utf-8", VAST);
            } else if (path.startsWith("/track/")) {
                send(ex, 200, "image/gif", new byte[0]);
            } else if (path.equals("/policy") || path.equals("/terms")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>" + path.substring(1) + "</h1></body></html>");
            } else {
                String json = answer(req);
                if (json == null) send(ex, 404, "text/plain", "not found");
                else send(ex, 200, "application/json; charset=utf-8", json);
            }
        }
    }

    /** The JSON answer of an API path, or null for an unknown path. */
    private synchronized String answer(Request req) {
        switch (req.path()) {
            case "/api/v1/offers/getSpecialOffers":
                return Json.write(map("success", true, "data", offers));
            case "/api/v1/user/eventUser":
                return Json.write(map("success", eventsAccepted));
            case "/api/v1/radio/getRadiostation": {
                Object since = req.body().isEmpty() ? null : req.json().get("last_update");
                long after = since instanceof Number n ? n.longValue() : 0L;
                List<Map<String, Object>> newer = new ArrayList<>();
                for (Map<String, Object> s : stations) {
                    if (((Number) s.get("last_update")).longValue() > after) newer.add(s);
                }
                // the app stores the last radio's last_update as its sync point
                newer.sort((a, b) -> Long.compare(((Number) a.get("last_update")).longValue(),
                        ((Number) b.get("last_update")).longValue()));
                return Json.write(map("success", true, "data", List.of(map("radio", newer))));
            }
            case "/api/v1/radio/getHot": {
                Map<String, Object> hot = null;
                for (Map<String, Object> s : stations) {
                    if (((Number) s.get("status")).intValue() != 1) continue;
                    if (hotStationId != null ? ((Number) s.get("radio_id")).intValue() == hotStationId
                            : hot == null || ((Number) s.get("listened")).longValue() > ((Number) hot.get("listened")).longValue()) {
                        hot = s;
                    }
                }
                return Json.write(map("success", true, "data", hot == null ? List.of() : List.of(hot)));
            }
            case "/api/v1/radio/getRandom":
            case "/api/v1/radio/getSearch": {
                Integer id = req.path().endsWith("getRandom") ? promotedRandomId : promotedSearchId;
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> s : stations) {
                    if (id != null && ((Number) s.get("radio_id")).intValue() == id) data.add(s);
                }
                return Json.write(map("success", true, "data", data));
            }
            case "/api/v1/radio/getRadiostationTags": {
                List<Object> data = new ArrayList<>();
                tags.forEach((id, text) -> data.add(map("radio_id", id, "tags", text)));
                return Json.write(map("success", true, "data", data));
            }
            case "/api/v1/radio/getCountry":
                return Json.write(map("data", country, "success", true));
            case "/api/getSystemMessage":
                return Json.write(map("status", 0, "data", systemMessage));
            case "/api/createMessage":
                return Json.write(map("status", createMessageStatus));
            case "/api/viewMessage2":
            case "/api/sendMessageEvent2":
                return Json.write(map("status", 0));
            case "/api/v1/subscription/initDevice": {
                Object id = req.body().isEmpty() ? null : req.json().get("android_id");
                Long paidUntil = cardSubscriptions.get(String.valueOf(id));
                return Json.write(map("success", true, "data", paidUntil == null
                        ? map("status", 0, "product_id", null, "time", null)
                        : map("status", 1, "product_id", 1, "time", paidUntil)));
            }
            // The card / fast-payment backend. An order is paid (sbp/status 1, confirm succeeds)
            // only when its device's card subscription is paid (setCardSubscriptionPaid).
            case "/api/v1/subscription/products":
                return Json.write(map("success", true, "data", List.of(cardProduct)));
            case "/api/v1/subscription/order": {
                String id = String.valueOf(req.json().get("android_id"));
                // numbered over the stand-in's life, so an order of an earlier test is never this one
                String orderId = "order-" + (++orderCount);
                cardOrders.put(orderId, id);
                return Json.write(map("success", true, "data", map("status", 0, "order_id", orderId, "customer_key", id)));
            }
            case "/api/v1/subscription/sbp/qr": {
                Object orderId = req.json().get("order_id");
                if (!cardOrders.containsKey(String.valueOf(orderId))) return Json.write(map("data", null));
                return Json.write(map("data", map("url", "https://pay.example/sbp/" + orderId)));
            }
            case "/api/v1/subscription/sbp/status":
                return Json.write(map("data", map("status",
                        cardPaid(cardOrders.get(String.valueOf(req.json().get("order_id")))) ? 1 : 0)));
            case "/api/v1/subscription/confirm": {
                boolean paid = cardPaid(cardOrders.get(String.valueOf(req.json().get("order_id"))));
                return Json.write(map("success", paid, "data", paid ? map() : null));
            }
            case "/api/v1/subscription/email": {
                Map<String, Object> body = req.json();
                String id = String.valueOf(body.get("android_id"));
                if (!cardPaid(id)) return Json.write(map("data", map("status", 1)));
                cardEmails.put(String.valueOf(body.get("email")), id);
                return Json.write(map("data", map("status", 0)));
            }
            case "/api/v1/subscription/customer": {
                String owner = cardEmails.get(String.valueOf(req.json().get("email")));
                boolean found = owner != null && cardPaid(owner);
                return Json.write(map("success", found, "data", found ? map("customer_key", owner) : null));
            }
            case "/api/v1/subscription/cancel": {
                Long paidUntil = cardSubscriptions.get(String.valueOf(req.json().get("android_id")));
                return Json.write(map("success", paidUntil != null, "data", paidUntil == null ? null : map("time", paidUntil)));
            }
            case "/public/advertising.txt":
                return Json.write(advertising);
            case "/api/v1/radio/addListen":
            case "/api/v1/radio/search":
            case "/stat/saveStat":
                return Json.write(map("success", true));
            default:
                return null;
        }
    }

    /**
     * The app's certificate key store: BKS (BouncyCastle), password "RadioApp", with this server's
     * self-signed certificate (its own CA, made by build/backend-certs.sh) as a trusted entry.
     */
    private static byte[] radioKeystore(KeyStore keys) throws Exception {
        KeyStore bks = KeyStore.getInstance("BKS", new BouncyCastleProvider());
        bks.load(null, null);
        bks.setCertificateEntry("backend", keys.getCertificate("backend"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bks.store(out, "RadioApp".toCharArray());
        return out.toByteArray();
    }

    /**
     * A bounded WAV "live stream" (30 s of tone), or an ad's audio file under {@code /ad/} (5 s),
     * with single byte ranges for ExoPlayer.
     */
    private void stream(HttpExchange ex, String path) throws IOException {
        byte[] wav = Media.toneWav(path.startsWith("/ad/") ? 5 : 30, 220 + Math.floorMod(path.hashCode(), 440));
        int from = 0;
        int to = wav.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", -1);
            if (!ends[0].isEmpty()) from = Integer.parseInt(ends[0]);
            if (ends.length > 1 && !ends[1].isEmpty()) to = Math.min(to, Integer.parseInt(ends[1]));
        }
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + wav.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        if (range != null) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + wav.length);
        ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(wav, from, to - from + 1);
        } catch (IOException e) {
            // the player closed the stream early
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The socket's reply to a {@code {"channel":..}} message. */
    synchronized String socketMessage(String channel, String origin) {
        socketChannels.add(channel);
        if (log) System.out.println("[backend] wss channel " + channel + " origin " + origin);
        String reply = socketReplies.get(channel);
        return reply != null ? reply : Json.write(map("title", defaultTrackTitle));
    }

    // ---------------------------------------------------------------- helpers

    /** A catalogue radio with the app's required fields filled in. */
    private static Map<String, Object> radio(Map<String, Object> given) {
        Map<String, Object> r = new LinkedHashMap<>(given);
        int id = ((Number) r.get("radio_id")).intValue();
        r.putIfAbsent("name", "Station " + id);
        r.putIfAbsent("stream_mid", "https://streams.example/stream/" + id);
        r.putIfAbsent("icon_small", "https://images.example/icons/" + id + ".png");
        r.putIfAbsent("icon_large", "https://images.example/icons/" + id + ".png");
        r.putIfAbsent("listened", 0);
        r.putIfAbsent("genre_id", 1);
        r.putIfAbsent("pcradio", 0);
        r.putIfAbsent("status", 1);
        r.putIfAbsent("last_update", 0);
        return r;
    }

    private long newestUpdate() {
        long newest = 0;
        for (Map<String, Object> s : stations) newest = Math.max(newest, ((Number) s.get("last_update")).longValue());
        return newest;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return (Map<String, Object>) o;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int n = 0; n < kv.length; n += 2) m.put((String) kv[n], kv[n + 1]);
        return m;
    }

    static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Runs the stand-in on its own until killed (e.g. for a look with curl). */
    public static void main(String[] args) throws Exception {
        Backend b = start();
        System.out.println("backend: http " + b.httpPort() + ", https " + b.httpsPort() + ", wss " + b.wssPort());
        Thread.currentThread().join();
    }
}
