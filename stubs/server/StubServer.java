// Stand-in for the app's server (the game's own server can't be had): one in-process HTTP server on
// 127.0.0.1:18086 serving hprose at /hprose, REST at /api/..., the channel review list, images, the pay
// gateway and plain H5 pages, plus an MQTT broker on 127.0.0.1:18883. Started by tests and the start command.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static server.Db.i;
import static server.Db.list;
import static server.Db.m;
import static server.Db.s;

public final class StubServer {
    public static final int PORT = Integer.getInteger("stub.port", 18086);
    public static final int MQTT_PORT = Integer.getInteger("stub.mqttPort", 18883);
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;

    /** A solid 64x64 PNG, served for every image path (team logos, sport icons, avatars, goods pictures...): each path its own colour. */
    private static byte[] solidPng(String path) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static final String STOP_KEY = "stub.server.stop";

    private static HttpServer http;
    private static ExecutorService pool;
    private static Broker broker;
    private static Db db;
    private static Rest rest;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        startClock(60);
        System.out.println("stand-in server on " + BASE_URL + " (hprose " + BASE_URL + "/hprose), MQTT tcp://127.0.0.1:" + MQTT_PORT);
        Thread.currentThread().join();
    }

    /** Starts the HTTP server and the MQTT broker once; later calls do nothing. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        // Robolectric loads this class once per sandbox (each test configuration): a server that another sandbox left running holds the ports
        Object other = System.getProperties().remove(STOP_KEY);
        if (other instanceof Runnable) {
            ((Runnable) other).run();
        }
        try {
            db = new Db(BASE_URL);
            Hprose hprose = new Hprose(db);
            rest = new Rest(db, hprose);
            broker = new Broker(MQTT_PORT);
            final Broker b = broker;
            db.publisher = b::publish;
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(pool);
            http.createContext("/hprose", new HproseEndpoint(hprose));
            http.createContext("/api/", StubServer::api);
            http.createContext("/channel/config", ex -> send(ex, 200, "application/json", Db.GSON.toJson(db.seed.get("channels"))));
            http.createContext("/images/", StubServer::image);
            http.createContext("/pay/", StubServer::pay);
            http.createContext("/version", ex -> send(ex, 200, "application/json",
                    Db.GSON.toJson(m("status", "200", "msg", "success", "data", db.seed.get("version")))));
            http.createContext("/", StubServer::page);
            http.start();
            System.getProperties().put(STOP_KEY, (Runnable) StubServer::stop);
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
        if (broker != null) {
            broker.stop();
            broker = null;
        }
        if (db != null) {
            db.timer.cancel();
        }
        db = null;
        rest = null;
    }

    public static synchronized boolean isRunning() {
        return http != null;
    }

    // ---- record changes (each publishes on the app's MQTT topics) ----

    /** Sets a match's score and clock; status "0" not started, "1" live, "2" finished (settles its bets). */
    public static void setScore(String eventId, int home, int away, int elapsed, String status) {
        synchronized (db) {
            Map<String, Object> ev = db.event(eventId);
            if (ev == null) {
                throw new IllegalArgumentException("no event " + eventId);
            }
            boolean scored = home != i(ev.get("home_score")) || away != i(ev.get("away_score"));
            ev.put("home_score", home);
            ev.put("away_score", away);
            ev.put("elapsed", elapsed);
            if (elapsed >= 45 && Db.empty(ev.get("half_score"))) {
                ev.put("half_score", home + "-" + away);
            }
            ev.put("status", status);
            db.publish("soccer/" + eventId + "/score", db.scorePayload(ev));
            if (scored) {
                db.publish("soccer/" + eventId + "/incident", m("event_id", eventId, "source_key", "stub",
                        "elapsed_time", s(elapsed), "incident", "score", "content", db.teamName(ev.get("home_id")) + " " + home + ":" + away + " " + db.teamName(ev.get("away_id"))));
            }
            if ("2".equals(status)) {
                db.settle(ev);
            }
        }
    }

    /**
     * Runs the match clock: every period each live match advances one minute (publishing its score); at 90 minutes
     * it finishes and its bets are settled. Used by the start command; tests drive scores with setScore instead.
     */
    public static void startClock(int periodSeconds) {
        final Db d = db;
        d.timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                synchronized (d) {
                    for (Map<String, Object> ev : d.events) {
                        if ("1".equals(Db.evStatus(ev))) {
                            int min = i(ev.get("elapsed")) + 1;
                            setScore(s(ev.get("event_id")), i(ev.get("home_score")), i(ev.get("away_score")), min, min >= 90 ? "2" : "1");
                        }
                    }
                }
            }
        }, periodSeconds * 1000L, periodSeconds * 1000L);
    }

    /** Changes one option's odds and publishes the market on the odds topics. */
    public static void setOdds(String oid, String odds) {
        synchronized (db) {
            Map<String, Object>[] o = db.option(oid);
            if (o == null) {
                throw new IllegalArgumentException("no option " + oid);
            }
            o[2].put("odds", odds);
            String id = s(o[0].get("event_id"));
            for (Map<String, Object> sp : db.spList(o[0], false)) {
                if (s(sp.get("sp")).equals(s(o[1].get("sp")))) {
                    db.publish("soccer/" + id + "/odds", sp);
                    if (Boolean.TRUE.equals(o[1].get("inplay"))) {
                        db.publish("soccer/inplay/" + id + "/odds", sp);
                    }
                }
            }
        }
    }

    /** The last SMS code issued to a phone (the stand-in sends no SMS). */
    public static String lastSmsCode(String phone) {
        synchronized (db) {
            return db.smsCodes.get(phone + "|*");
        }
    }

    /** Completes a pay trade as the payment gateway would; false if unknown or already paid. */
    public static boolean payTrade(String tradeno) {
        synchronized (db) {
            return db.payTrade(tradeno);
        }
    }

    /** Ships a paid store order (status 1 -> 2) with a tracking number. */
    public static boolean shipOrder(String orderSn, String shipper, String number) {
        synchronized (db) {
            Map<String, Object> o = Db.find(db.storeOrders, "order_sn", orderSn);
            if (o == null || i(o.get("order_status")) != 1) {
                return false;
            }
            o.put("order_status", 2);
            o.put("shipping_name", shipper);
            o.put("shipping_number", number);
            o.put("ship_time", Db.now());
            return true;
        }
    }

    // ---- HTTP handlers ----

    private static void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/api".length());
        String body = new String(HproseEndpoint.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        send(ex, 200, "application/json;charset=utf-8", Db.GSON.toJson(rest.call(path, body)));
    }

    private static void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
        byte[] bytes;
        synchronized (db) {
            bytes = rest.avatars.get(name);
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        byte[] out = bytes == null ? solidPng(path) : bytes;
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The stand-in payment gateway: /pay/gateway shows the trade, /pay/notify?tradeno=&status=ok|fail settles it. */
    private static void pay(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String tradeno = q.getOrDefault("tradeno", "");
        Map<String, Object> t;
        synchronized (db) {
            t = Db.find(db.trades, "tradeno", tradeno);
        }
        if (t == null) {
            send(ex, 404, "text/html;charset=utf-8", html("支付", "<p>交易不存在</p>"));
            return;
        }
        if (ex.getRequestURI().getPath().endsWith("/notify")) {
            String status = "ok".equals(q.get("status")) ? "ok" : "fail";
            if ("ok".equals(status)) {
                payTrade(tradeno);
            }
            ex.getResponseHeaders().set("Location", BASE_URL + "/ic_store/completion?trade=" + tradeno + "&status=" + status);
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        String paid = "1".equals(s(t.get("status"))) ? "<p>已支付</p>" : "<p><a href=\"/pay/notify?tradeno=" + tradeno
                + "&status=ok\">确认支付</a></p><p><a href=\"/pay/notify?tradeno=" + tradeno + "&status=fail\">取消</a></p>";
        send(ex, 200, "text/html;charset=utf-8", html("支付", "<p>" + s(t.get("propname")) + "</p><p>¥"
                + Db.yuan(((Number) t.get("amount")).longValue()) + "</p>" + paid));
    }

    /** Every other path (the H5 SPA at /#/route, /ic_store/completion, protocol pages): a plain HTML page. */
    private static void page(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String title = "Events";
        Object text = "";
        List<Map<String, Object>> pages = list(db.seed.get("pages"));
        for (Map<String, Object> p : pages) {
            if (path.equals(s(p.get("path")))) {
                title = s(p.get("title"));
                text = p.get("html");
            }
        }
        if (path.startsWith("/ic_store/completion")) {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            title = "支付结果";
            text = "<p>" + ("ok".equals(q.get("status")) ? "支付成功" : "支付未完成") + "</p>";
        }
        send(ex, 200, "text/html;charset=utf-8", html(title, s(text)
                + "<div id=\"app\"></div><script>document.getElementById('app').textContent=location.hash;</script>"));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) {
            return out;
        }
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            try {
                out.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            } catch (IOException ignored) {
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
