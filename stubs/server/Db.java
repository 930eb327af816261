// Stand-in for the app's server (a game server that can't be had): the in-memory records shared by the
// hprose and REST channels, loaded from the seed file server/seed.json plus everything users create.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Holds every record of the stub server in memory. The constructor reads server/seed.json, fills
 * in its placeholders, turns whole numbers into int or long, and builds events, announcements, the
 * seeded users and their bets. Fund balances are not stored anywhere; each is read from the newest
 * ledger row for that user and fund, and credit appends those rows. Placing a bet debits gold
 * beans and publishes a confirmation on soccer/betting/{id}, either at once or, for in-play bets,
 * after a timer; settle later scores the legs and pays out. Messages go out through the publisher
 * callback, which does nothing until it is replaced.
 */
@SuppressWarnings("unchecked")
final class Db {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final String base;
    final long t0 = System.currentTimeMillis() / 1000;
    final Map<String, Object> seed;
    final Map<String, Object> config;
    final List<Map<String, Object>> events = new ArrayList<>();
    final List<Map<String, Object>> users = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Map<String, Object>> ledger = new ArrayList<>();
    final List<Map<String, Object>> bets = new ArrayList<>();
    final Set<String> follows = new HashSet<>();
    final List<Map<String, Object>> addresses = new ArrayList<>();
    final List<Map<String, Object>> visitors = new ArrayList<>();
    final List<Map<String, Object>> storeOrders = new ArrayList<>();
    final List<Map<String, Object>> messages = new ArrayList<>();
    final Set<String> msgRead = new HashSet<>();
    final Set<String> msgDeleted = new HashSet<>();
    final Map<String, Set<String>> signins = new HashMap<>();
    final Map<String, Integer> taskState = new HashMap<>();
    final List<Map<String, Object>> trades = new ArrayList<>();
    final Map<String, Integer> props = new HashMap<>();
    final Set<String> schemeBuys = new HashSet<>();
    final List<Map<String, Object>> userCoupons = new ArrayList<>();
    final List<Map<String, Object>> comments = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, Integer> roomViewers = new HashMap<>();
    final Map<String, Integer> videoViews = new HashMap<>();
    final Set<String> noobTaken = new HashSet<>();
    final Random random = new Random();
    int seq = 100000;

    Db(String base) {
        this.base = base;
        InputStream in = Db.class.getClassLoader().getResourceAsStream("server/seed.json");
        if (in == null) {
            throw new IllegalStateException("server/seed.json not on the classpath");
        }
        String text;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            int n;
            while ((n = r.read(buf)) > 0) {
                sb.append(buf, 0, n);
            }
            text = sb.toString().replace("{base}", base).replace("{mqtt}", "tcp://127.0.0.1:" + StubServer.MQTT_PORT)
                    .replace("{gateway}", base.replace("127.0.0.1", "localhost") + "/pay/gateway");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        seed = (Map<String, Object>) norm(GSON.fromJson(text, Object.class));
        config = map(seed.get("config"));
        for (Map<String, Object> e : list(seed.get("events"))) {
            Map<String, Object> ev = new LinkedHashMap<>(e);
            ev.put("start", t0 + 60L * i(e.get("start_offset_min")));
            events.add(ev);
        }
        for (Map<String, Object> m : list(seed.get("announcements"))) {
            Map<String, Object> msg = new LinkedHashMap<>(m);
            msg.put("uid", "0");
            msg.put("ctime", t0 - 3600);
            messages.add(msg);
        }
        for (Map<String, Object> u : list(seed.get("users"))) {
            Map<String, Object> user = register(s(u.get("phone")), s(u.get("password")), null);
            user.put("nickname", u.get("nickname"));
            credit(user, 2, i(u.get("diamonds")), "初始钻石", "seed");
            for (Map<String, Object> msg : messages) {
                if (s(u.get("phone")).equals(s(msg.get("phone")))) {
                    msg.put("uid", user.get("uid"));
                }
            }
            for (Map<String, Object> b : list(seed.get("bets"))) {
                if (s(b.get("phone")).equals(s(u.get("phone")))) {
                    Map<String, Object> order = new LinkedHashMap<>(b);
                    order.put("uid", user.get("uid"));
                    order.put("betting_time", t0 - 86400);
                    order.put("draw_time", t0 - 3600);
                    order.put("combs", new ArrayList<Object>());
                    bets.add(order);
                }
            }
        }
    }

    // ---- generic helpers ----

    static Object norm(Object o) {
        if (o instanceof Double) {
            double d = (Double) o;
            if (d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE) {
                return (int) d;
            }
            if (d == Math.rint(d)) {
                return (long) d;
            }
            return d;
        }
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                out.put(String.valueOf(e.getKey()), norm(e.getValue()));
            }
            return out;
        }
        if (o instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object x : (List<?>) o) {
                out.add(norm(x));
            }
            return out;
        }
        return o;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int k = 0; k + 1 < kv.length; k += 2) {
            out.put((String) kv[k], kv[k + 1]);
        }
        return out;
    }

    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<String, Object>();
    }

    static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
    }

    static List<Object> objs(Object o) {
        if (o instanceof List) {
            return (List<Object>) o;
        }
        if (o instanceof Object[]) {
            List<Object> out = new ArrayList<>();
            Collections.addAll(out, (Object[]) o);
            return out;
        }
        return new ArrayList<>();
    }

    static String s(Object o) {
        if (o == null) {
            return "";
        }
        if (o instanceof Double && (Double) o == Math.rint((Double) o)) {
            return String.valueOf(((Double) o).longValue());
        }
        return String.valueOf(o);
    }

    static int i(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return (int) Double.parseDouble(s(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double d(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.parseDouble(s(o).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean empty(Object o) {
        return o == null || s(o).isEmpty();
    }

    static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
        for (Map<String, Object> r : rows) {
            if (s(r.get(key)).equals(s(value))) {
                return r;
            }
        }
        return null;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> rows, int page, int size) {
        if (page < 1) {
            page = 1;
        }
        if (size <= 0) {
            size = 20;
        }
        int from = Math.min(rows.size(), (page - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    static String date(long epochSec, String fmt) {
        return new SimpleDateFormat(fmt).format(new Date(epochSec * 1000));
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    int nextId() {
        return ++seq;
    }

    String sn(String prefix) {
        return prefix + date(now(), "yyyyMMdd") + nextId();
    }

    List<Map<String, Object>> seedList(String key) {
        return list(seed.get(key));
    }

    String img(String kind, Object id) {
        return base + "/images/" + kind + "/" + s(id) + ".png";
    }

    // ---- users, tokens, SMS ----

    static String hash(String pw) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(pw.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : h) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String issueSms(String phone, String flag) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + flag, code);
        smsCodes.put(phone + "|*", code);
        return code;
    }

    boolean checkSms(String phone, String flag, String code) {
        String c = smsCodes.get(phone + "|" + flag);
        if (c == null) {
            c = smsCodes.get(phone + "|*");
        }
        if (c != null && c.equals(code)) {
            smsCodes.remove(phone + "|" + flag);
            smsCodes.remove(phone + "|*");
            return true;
        }
        return false;
    }

    Map<String, Object> userByPhone(String phone) {
        return find(users, "phone", phone);
    }

    Map<String, Object> userById(Object uid) {
        return find(users, "uid", uid);
    }

    Map<String, Object> register(String phone, String password, String inviteCode) {
        int uid = 10000 + users.size() + 1;
        Map<String, Object> u = m("uid", String.valueOf(uid), "phone", phone, "password", hash(password),
                "token", "", "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "nickname_status", "1", "nickname_review", "", "avatar", img("avatar", uid), "avatar_status", "1",
                "email", "", "birthday", "", "wechat", "", "gender", "0", "level", "1",
                "invite_code", "I" + uid, "master_uid", "", "coco_bound", "0", "reg_time", now());
        if (!empty(inviteCode)) {
            Map<String, Object> master = find(users, "invite_code", inviteCode);
            if (master != null) {
                u.put("master_uid", master.get("uid"));
            }
        }
        users.add(u);
        credit(u, 1, i(config.get("register_beans")), "注册赠送", "register");
        if (!empty(u.get("master_uid"))) {
            credit(userById(u.get("master_uid")), 1, i(config.get("invite_beans")), "邀请好友奖励", "invite:" + uid);
        }
        login(u);
        return u;
    }

    String login(Map<String, Object> u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        u.put("token", token);
        u.put("last_login", now());
        return token;
    }

    /** The user named by uid+token at top level or in ctx, or null when the token does not match. */
    Map<String, Object> auth(Map<String, Object> a) {
        Object uid = a.get("uid");
        Object token = a.get("token");
        if (empty(uid) || empty(token)) {
            Map<String, Object> ctx = map(a.get("ctx"));
            uid = ctx.get("uid");
            token = ctx.get("token");
        }
        if (empty(uid) || empty(token)) {
            return null;
        }
        Map<String, Object> u = userById(uid);
        return u != null && s(token).equals(s(u.get("token"))) ? u : null;
    }

    // ---- fund ledger: 1 gold beans, 2 diamonds, 3 COCO points ----

    long balance(Map<String, Object> u, int fund) {
        for (int k = ledger.size() - 1; k >= 0; k--) {
            Map<String, Object> r = ledger.get(k);
            if (s(r.get("uid")).equals(s(u.get("uid"))) && i(r.get("fund_type")) == fund) {
                return ((Number) r.get("balance")).longValue();
            }
        }
        return 0;
    }

    /** Adds delta (negative = debit); false, and nothing written, if the balance would go below zero. */
    boolean credit(Map<String, Object> u, int fund, long delta, String desc, String ref) {
        long b = balance(u, fund) + delta;
        if (b < 0) {
            return false;
        }
        if (delta != 0) {
            ledger.add(m("sn", sn("F"), "uid", u.get("uid"), "fund_type", fund, "change", delta, "balance", b,
                    "desc", desc, "date", now(), "ref", ref));
        }
        return true;
    }

    List<Map<String, Object>> ledgerOf(Map<String, Object> u, int fund) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int k = ledger.size() - 1; k >= 0; k--) {
            Map<String, Object> r = ledger.get(k);
            if (s(r.get("uid")).equals(s(u.get("uid"))) && i(r.get("fund_type")) == fund) {
                out.add(r);
            }
        }
        return out;
    }

    // ---- follows: kinds event, expert, anchor, copyreader ----

    boolean follows(Map<String, Object> u, String kind, Object id) {
        return u != null && follows.contains(kind + ":" + u.get("uid") + ":" + s(id));
    }

    boolean setFollow(Map<String, Object> u, String kind, Object id, Boolean on) {
        String key = kind + ":" + u.get("uid") + ":" + s(id);
        boolean now = on == null ? !follows.contains(key) : on;
        if (now) {
            follows.add(key);
        } else {
            follows.remove(key);
        }
        return now;
    }

    int followers(String kind, Object id) {
        int n = 0;
        for (String f : follows) {
            if (f.startsWith(kind + ":") && f.endsWith(":" + s(id))) {
                n++;
            }
        }
        return n;
    }

    // ---- reference lookups ----

    Map<String, Object> event(Object id) {
        return find(events, "event_id", id);
    }

    Map<String, Object> team(Object id) {
        return find(seedList("teams"), "id", id);
    }

    String teamName(Object id) {
        Map<String, Object> t = team(id);
        return t == null ? "" : s(t.get("name"));
    }

    Map<String, Object> league(Object id) {
        return find(seedList("leagues"), "id", id);
    }

    Map<String, Object> expert(Object id) {
        return find(seedList("experts"), "expert_id", id);
    }

    Map<String, Object> scheme(Object id) {
        return find(seedList("schemes"), "scheme_id", id);
    }

    Map<String, Object> goods(Object id) {
        return find(seedList("goods"), "goodsId", id);
    }

    /** Event status: "0" not started, "1" live, "2" finished. */
    static String evStatus(Map<String, Object> ev) {
        return s(ev.get("status"));
    }

    static String evStatusStr(Map<String, Object> ev) {
        switch (evStatus(ev)) {
            case "1":
                return "进行中";
            case "2":
                return "已完场";
            default:
                return "未开始";
        }
    }

    static String processStatus(Map<String, Object> ev) {
        switch (evStatus(ev)) {
            case "1":
                return i(ev.get("elapsed")) <= 45 ? "1" : "3";
            case "2":
                return "4";
            default:
                return "0";
        }
    }

    static String processDescription(Map<String, Object> ev) {
        switch (processStatus(ev)) {
            case "1":
                return "上半场";
            case "3":
                return "下半场";
            case "4":
                return "完场";
            default:
                return "未开始";
        }
    }

    /** A market option by its oid: {market, op}. */
    Map<String, Object>[] option(Object oid) {
        for (Map<String, Object> ev : events) {
            for (Map<String, Object> mk : list(ev.get("markets"))) {
                for (Map<String, Object> op : list(mk.get("ops"))) {
                    if (s(op.get("oid")).equals(s(oid))) {
                        return new Map[]{ev, mk, op};
                    }
                }
            }
        }
        return null;
    }

    /** Whether option op of market mk wins at the event's final score. */
    static boolean wins(Map<String, Object> ev, Map<String, Object> mk, Map<String, Object> op) {
        int h = i(ev.get("home_score"));
        int a = i(ev.get("away_score"));
        String o = s(op.get("op"));
        if ("Overunder".equals(s(mk.get("sp")))) {
            double line = d(op.get("header"));
            return "o".equals(o) ? h + a > line : h + a < line;
        }
        if ("Correctscore".equals(s(mk.get("sp")))) {
            return (h + ":" + a).equals(s(op.get("name")));
        }
        return "h".equals(o) || "wd_ho".equals(o) ? h > a : "a".equals(o) || "wd_ao".equals(o) ? h < a : h == a;
    }

    // ---- push ----

    /** In-play bets are confirmed (status_check "1", MQTT soccer/betting/{sn}) this long after they are placed. */
    static final long IN_PLAY_CHECK_MS = 2000;
    final java.util.Timer timer = new java.util.Timer("stub-server-timer", true);

    java.util.function.BiConsumer<String, Object> publisher = (topic, payload) -> { };

    void publish(String topic, Object payload) {
        publisher.accept(topic, payload);
    }

    Map<String, Object> scorePayload(Map<String, Object> ev) {
        return m("event_id", s(ev.get("event_id")), "home_score", s(ev.get("home_score")), "away_score", s(ev.get("away_score")),
                "half_score", s(ev.get("half_score")), "event_elapsed_time", s(ev.get("elapsed")),
                "event_process_status", processStatus(ev), "event_process_description", processDescription(ev),
                "status_info", evStatusStr(ev));
    }

    // ---- bet orders ----

    /**
     * Places an order: type "1" pre-match, "2" in-play, "3" series, "4" legacy hprose guess. legs = [{oid}],
     * combs = [{comb_sp, header, amount}] for series. Returns the order, or null with the reason in err.
     */
    Map<String, Object> placeBet(Map<String, Object> u, String type, List<Map<String, Object>> legs,
                                 List<Map<String, Object>> combs, long stake, StringBuilder err) {
        if (legs.isEmpty()) {
            err.append("请选择投注项");
            return null;
        }
        long limit = i(config.get("single_betting_limit"));
        if (stake <= 0 || ("4".equals(type) ? false : stake % 100 != 0)) {
            err.append("投注金额必须为100的整数倍");
            return null;
        }
        if (limit > 0 && !"3".equals(type) && stake > limit) {
            err.append("单注金额不能超过" + limit);
            return null;
        }
        List<Map<String, Object>> outLegs = new ArrayList<>();
        Set<String> seenEvents = new HashSet<>();
        for (Map<String, Object> leg : legs) {
            Map<String, Object>[] o = option(leg.get("oid"));
            if (o == null) {
                err.append("投注项不存在");
                return null;
            }
            Map<String, Object> ev = o[0];
            boolean live = "1".equals(evStatus(ev));
            if ("2".equals(evStatus(ev)) || !"1".equals(s(ev.get("guess_status")))) {
                err.append("比赛已停止竞猜");
                return null;
            }
            // the app places every e-sport guess through the in-play slip (ElectronicEventInfoFragment)
            if ("2".equals(type) ? !(live && Boolean.TRUE.equals(o[1].get("inplay")) || "2".equals(s(ev.get("sport_fid")))) : ("4".equals(type) ? false : live)) {
                err.append("2".equals(type) ? "该盘口不支持滚球" : "比赛已开始");
                return null;
            }
            if ("3".equals(type) && !seenEvents.add(s(ev.get("event_id")))) {
                err.append("同一场比赛不能串关");
                return null;
            }
            outLegs.add(m("event_id", s(ev.get("event_id")), "oid", s(o[2].get("oid")), "sp", s(o[1].get("sp")),
                    "sp_name", s(o[1].get("name")), "op", s(o[2].get("op")), "op_name", s(o[2].get("name")),
                    "odds", s(o[2].get("odds")), "header", s(o[2].get("header")), "result", "0",
                    "betting_score", i(ev.get("home_score")) + ":" + i(ev.get("away_score"))));
        }
        double maxWin;
        if ("3".equals(type)) {
            if (combs.isEmpty()) {
                err.append("请选择串关方式");
                return null;
            }
            maxWin = 0;
            stake = 0;
            for (Map<String, Object> c : combs) {
                int k = i(s(c.get("comb_sp")).split("to")[0]);
                long amount = i(c.get("amount"));
                if (k < 2 || k > outLegs.size() || amount <= 0 || amount % 100 != 0) {
                    err.append("串关参数错误");
                    return null;
                }
                List<List<Map<String, Object>>> sets = new ArrayList<>();
                combos(outLegs, k, 0, new ArrayList<Map<String, Object>>(), sets);
                stake += amount * sets.size();
                for (List<Map<String, Object>> set : sets) {
                    double p = amount;
                    for (Map<String, Object> l : set) {
                        p *= d(l.get("odds"));
                    }
                    maxWin += p;
                }
            }
        } else {
            if (outLegs.size() != 1) {
                err.append("单关只能选择一个投注项");
                return null;
            }
            maxWin = stake * d(outLegs.get(0).get("odds"));
        }
        if (!credit(u, 1, -stake, "竞猜投注", "bet")) {
            err.append("金豆不足");
            return null;
        }
        int id = nextId();
        Map<String, Object> order = m("id", id, "order_sn", String.valueOf(id), "uid", u.get("uid"), "type", type,
                "amount_bet", stake, "legs", outLegs, "combs", combs, "status", "0", "status_check", "1",
                "amount_win", 0L, "amount_max_win", Math.round(maxWin), "betting_time", now(), "draw_time", 0L,
                "notified", Boolean.FALSE);
        ledger.get(ledger.size() - 1).put("ref", "bet:" + id);
        bets.add(order);
        if ("2".equals(type)) {
            order.put("status_check", "0");
            timer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    synchronized (Db.this) {
                        order.put("status_check", "1");
                        publish("soccer/betting/" + id, m("order_sn", String.valueOf(id), "check_status", "1", "msg", "投注成功"));
                    }
                }
            }, IN_PLAY_CHECK_MS);
        } else {
            publish("soccer/betting/" + id, m("order_sn", String.valueOf(id), "check_status", "1", "msg", "投注成功"));
        }
        return order;
    }

    static void combos(List<Map<String, Object>> legs, int k, int from, List<Map<String, Object>> cur,
                       List<List<Map<String, Object>>> out) {
        if (cur.size() == k) {
            out.add(new ArrayList<>(cur));
            return;
        }
        for (int j = from; j < legs.size(); j++) {
            cur.add(legs.get(j));
            combos(legs, k, j + 1, cur, out);
            cur.remove(cur.size() - 1);
        }
    }

    /** Settles the legs on a finished event, pays out decided orders and leaves a guess-result message. */
    void settle(Map<String, Object> ev) {
        for (Map<String, Object> order : bets) {
            if (!"0".equals(s(order.get("status")))) {
                continue;
            }
            boolean decided = true;
            for (Map<String, Object> leg : list(order.get("legs"))) {
                if (s(leg.get("event_id")).equals(s(ev.get("event_id")))) {
                    Map<String, Object>[] o = option(leg.get("oid"));
                    leg.put("result", wins(o[0], o[1], o[2]) ? "1" : "2");
                }
                decided &= !"0".equals(s(leg.get("result")));
            }
            if (!decided) {
                continue;
            }
            double win = 0;
            List<Map<String, Object>> legs = list(order.get("legs"));
            if ("3".equals(s(order.get("type")))) {
                for (Map<String, Object> c : list(order.get("combs"))) {
                    List<List<Map<String, Object>>> sets = new ArrayList<>();
                    combos(legs, i(s(c.get("comb_sp")).split("to")[0]), 0, new ArrayList<Map<String, Object>>(), sets);
                    for (List<Map<String, Object>> set : sets) {
                        double p = i(c.get("amount"));
                        for (Map<String, Object> l : set) {
                            p = "1".equals(s(l.get("result"))) ? p * d(l.get("odds")) : 0;
                        }
                        win += p;
                    }
                }
            } else if ("1".equals(s(legs.get(0).get("result")))) {
                win = ((Number) order.get("amount_bet")).longValue() * d(legs.get(0).get("odds"));
            }
            long w = Math.round(win);
            order.put("amount_win", w);
            order.put("status", w > 0 ? "1" : "2");
            order.put("draw_time", now());
            Map<String, Object> u = userById(order.get("uid"));
            credit(u, 1, w, "竞猜派奖", "bet:" + order.get("id"));
            String text = w > 0 ? "恭喜您竞猜成功，获得" + w + "金豆" : "很遗憾，您的竞猜未中奖";
            messages.add(m("nid", String.valueOf(nextId()), "uid", u.get("uid"), "kind", "notice", "type", "0",
                    "style", "0", "is_top", "0", "title", "竞猜结果", "ctime", now(),
                    "body", GSON.toJson(m("msg", text, "msgtype", "3".equals(s(order.get("type"))) ? "1" : "0",
                            "ordersn", order.get("order_sn"), "status", order.get("status")))));
        }
    }

    String statusStr(Map<String, Object> order) {
        switch (s(order.get("status"))) {
            case "1":
                return "已中奖";
            case "2":
                return "未中奖";
            default:
                return "待开奖";
        }
    }

    // ---- projections shared by both channels ----

    List<Map<String, Object>> spList(Map<String, Object> ev, boolean inplayOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> mk : list(ev.get("markets"))) {
            if (inplayOnly && !Boolean.TRUE.equals(mk.get("inplay"))) {
                continue;
            }
            List<Map<String, Object>> ops = new ArrayList<>();
            for (Map<String, Object> op : list(mk.get("ops"))) {
                ops.add(m("oid", s(op.get("oid")), "op", s(op.get("op")), "name", s(op.get("name")),
                        "odds", s(op.get("odds")), "header", s(op.get("header"))));
            }
            out.add(m("sp", s(mk.get("sp")), "name", s(mk.get("name")), "notes", s(mk.get("notes")),
                    "flag", s(mk.get("flag")), "op_list", ops));
        }
        return out;
    }

    int betCount(Object eventId) {
        int n = 0;
        for (Map<String, Object> b : bets) {
            for (Map<String, Object> l : list(b.get("legs"))) {
                if (s(l.get("event_id")).equals(s(eventId))) {
                    n++;
                }
            }
        }
        return n;
    }

    Map<String, Object> eventOut(Map<String, Object> ev, Map<String, Object> u) {
        Map<String, Object> lg = map(league(ev.get("league_id")));
        boolean live = "1".equals(evStatus(ev));
        List<Map<String, Object>> sps = spList(ev, live);
        Map<String, Object> sport = map(find(seedList("sports"), "sport_id", ev.get("sport_id")));
        return m("event_id", s(ev.get("event_id")), "event_name", teamName(ev.get("home_id")) + " vs " + teamName(ev.get("away_id")),
                "sport_id", s(ev.get("sport_id")), "sport_fid", s(ev.get("sport_fid")),
                "league_id", s(ev.get("league_id")), "league_name", s(lg.get("name")), "league_type", s(lg.get("league_type")),
                "home_team", teamName(ev.get("home_id")), "home_id", s(ev.get("home_id")),
                "away_team", teamName(ev.get("away_id")), "away_id", s(ev.get("away_id")),
                "home_score", s(ev.get("home_score")), "away_score", s(ev.get("away_score")), "half_score", s(ev.get("half_score")),
                "event_status", evStatus(ev), "event_status_str", evStatusStr(ev),
                "event_start_time", s(ev.get("start")),
                "event_finish_time", "2".equals(evStatus(ev)) ? s(((Number) ev.get("start")).longValue() + 6300) : "",
                "event_elapsed_time", live ? s(ev.get("elapsed")) : "",
                "event_process_status", processStatus(ev), "event_process_description", processDescription(ev),
                "guess_status", s(ev.get("guess_status")), "follow_status", follows(u, "event", ev.get("event_id")) ? "1" : "0",
                "betting_count", s(betCount(ev.get("event_id"))), "event_count", s(list(ev.get("markets")).size()),
                "event_bo", s(ev.get("event_bo")), "live_status_str", list(ev.get("lives")).isEmpty() ? "" : "直播",
                "sp_count", s(sps.size()), "win_draw_wind", "", "dimension", s(ev.get("dimension")),
                "sport_name", s(sport.get("name")),
                "property_list", ev.get("property_list") == null ? new ArrayList<>() : ev.get("property_list"),
                "sp_list", sps);
    }

    /** The legacy hprose score-list item (competition_instant etc.); every key present. */
    Map<String, Object> instantOut(Map<String, Object> ev, Map<String, Object> u) {
        Map<String, Object> lg = map(league(ev.get("league_id")));
        String[] odds = {"", "", ""};
        for (Map<String, Object> mk : list(ev.get("markets"))) {
            if ("Windrawwin".equals(s(mk.get("sp")))) {
                List<Map<String, Object>> ops = list(mk.get("ops"));
                for (int k = 0; k < 3 && k < ops.size(); k++) {
                    odds[k] = s(ops.get(k).get("odds"));
                }
            }
        }
        long start = ((Number) ev.get("start")).longValue();
        String st = evStatus(ev);
        return m("id", i(ev.get("event_id")), "competitionId", i(ev.get("event_id")),
                "time", date(start, "HH:mm"), "status", "1".equals(st) ? s(ev.get("elapsed")) + "'" : evStatusStr(ev),
                "statusCode", "1".equals(st) ? 1 : "2".equals(st) ? 3 : 0,
                "name", s(lg.get("name")), "team1", teamName(ev.get("home_id")), "img1", img("team", ev.get("home_id")),
                "team2", teamName(ev.get("away_id")), "img2", img("team", ev.get("away_id")),
                "victory", odds[0], "draw", odds[1], "failure", odds[2], "timeLine", date(start, "yyyy-MM-dd"),
                "liveScores", "0".equals(st) ? "VS" : i(ev.get("home_score")) + "-" + i(ev.get("away_score")),
                "isAttention", follows(u, "event", ev.get("event_id")) ? 1 : 0, "half_score", s(ev.get("half_score")));
    }

    Map<String, Object> expertOut(Map<String, Object> ex, Map<String, Object> u) {
        return m("expertId", i(ex.get("expert_id")), "name", ex.get("name"), "thumbnail", img("expert", ex.get("expert_id")),
                "profession", ex.get("profession"), "introduce", ex.get("introduce"), "levelDescrition", ex.get("levelDescrition"),
                "hitRate", ex.get("hitRate"), "hitDesc", ex.get("hitDesc"), "hitTotalDec", ex.get("hitTotalDec"),
                "highestRed", ex.get("highestRed"), "highestRedDesc", ex.get("highestRedDesc"),
                "earningsRate", ex.get("earningsRate"), "fans", i(ex.get("fans")) + followers("expert", ex.get("expert_id")),
                "isFans", follows(u, "expert", ex.get("expert_id")));
    }

    Map<String, Object> schemeSummary(Map<String, Object> sc) {
        Map<String, Object> ex = map(expert(sc.get("expert_id")));
        Map<String, Object> ev = map(event(sc.get("event_id")));
        Map<String, Object> lg = map(league(ev.get("league_id")));
        return m("articleId", i(sc.get("scheme_id")), "articleTitle", sc.get("title"),
                "articleUpdateTime", date(t0 + 60L * i(sc.get("update_offset_min")), "MM-dd HH:mm"),
                "homeTeam", teamName(ev.get("home_id")), "awayTeam", teamName(ev.get("away_id")),
                "homeTeamIcon", img("team", ev.get("home_id")), "awayTeamIcon", img("team", ev.get("away_id")),
                "competitionTime", ev.isEmpty() ? "" : date(((Number) ev.get("start")).longValue(), "MM-dd HH:mm"),
                "hitDesc", ex.get("hitDesc"), "hitRate", ex.get("hitRate"), "hitTotalDec", ex.get("hitTotalDec"),
                "leagueName", lg.get("name"), "leagueType", s(lg.get("league_type")), "levelDescrition", ex.get("levelDescrition"),
                "name", ex.get("name"), "price", i(sc.get("price")), "priceTag", sc.get("priceTag"), "profession", ex.get("profession"),
                "thumbnail", img("expert", ex.get("expert_id")), "views", i(sc.get("views")), "expertId", i(sc.get("expert_id")),
                "introduce", ex.get("introduce"), "homeAwayRatio", sc.get("homeAwayRatio"), "status", s(sc.get("is_hit")),
                "hitDscDetail", ex.get("hitDesc"));
    }

    Map<String, Object> betLeg(Map<String, Object> order, Map<String, Object> leg) {
        Map<String, Object> ev = map(event(leg.get("event_id")));
        Map<String, Object> lg = map(league(ev.get("league_id")));
        boolean single = list(order.get("legs")).size() == 1;
        long bt = ((Number) order.get("betting_time")).longValue();
        String[] bs = s(leg.get("betting_score")).split(":");
        return m("oid", leg.get("oid"), "fid", s(ev.get("sport_fid")), "order_sn", order.get("order_sn"),
                "status", single ? s(order.get("status")) : s(leg.get("result")),
                "status_str", single ? statusStr(order) : ("1".equals(s(leg.get("result"))) ? "赢" : "2".equals(s(leg.get("result"))) ? "输" : "待开奖"),
                "status_check", s(order.get("status_check")), "status_check_str", "1".equals(s(order.get("status_check"))) ? "投注成功" : "确认中",
                "sp_name", leg.get("sp_name"), "op_name", leg.get("op_name"), "op_odds", leg.get("odds"),
                "sport_id", s(ev.get("sport_id")), "sport_fid", s(ev.get("sport_fid")), "league_name", s(lg.get("name")),
                "event_id", leg.get("event_id"), "event_status", evStatus(ev), "dimension", s(ev.get("dimension")),
                "home_team", teamName(ev.get("home_id")), "home_id", s(ev.get("home_id")), "home_icon", img("team", ev.get("home_id")),
                "away_team", teamName(ev.get("away_id")), "away_id", s(ev.get("away_id")), "away_icon", img("team", ev.get("away_id")),
                "home_score", s(ev.get("home_score")), "away_score", s(ev.get("away_score")),
                "betting_score", leg.get("betting_score"), "betting_home_score", bs[0], "betting_away_score", bs.length > 1 ? bs[1] : "",
                "draw_result", "2".equals(evStatus(ev)) ? i(ev.get("home_score")) + ":" + i(ev.get("away_score")) : "",
                "amount_bet", s(order.get("amount_bet")), "amount_win", s(order.get("amount_win")),
                "amount_max_win", s(order.get("amount_max_win")),
                "betting_time", date(bt, "yyyy-MM-dd HH:mm:ss"), "betting_timeYMD", date(bt, "yyyy-MM-dd"),
                "draw_time", i(order.get("draw_time")) == 0 ? "" : date(((Number) order.get("draw_time")).longValue(), "yyyy-MM-dd HH:mm:ss"),
                "event_start_time", s(ev.get("start")),
                "event_finish_time", "2".equals(evStatus(ev)) ? s(((Number) ev.get("start")).longValue() + 6300) : "");
    }

    /** {type, main, sub[]} for one bet order; series orders carry their legs in sub. */
    Map<String, Object> betOut(Map<String, Object> order) {
        List<Map<String, Object>> legs = list(order.get("legs"));
        Map<String, Object> main = betLeg(order, legs.get(0));
        List<Map<String, Object>> sub = new ArrayList<>();
        if ("3".equals(s(order.get("type")))) {
            StringBuilder combs = new StringBuilder();
            for (Map<String, Object> c : list(order.get("combs"))) {
                combs.append(combs.length() == 0 ? "" : ",").append(s(c.get("comb_sp")).replace("to", "串"));
            }
            main.put("sp_name", "串关");
            main.put("op_name", combs.toString());
            main.put("status", s(order.get("status")));
            main.put("status_str", statusStr(order));
            for (Map<String, Object> l : legs) {
                sub.add(betLeg(order, l));
            }
        }
        // the app's order type: "0" pre-match single, "1" parlay, "2" in play
        String t = s(order.get("type"));
        return m("type", "3".equals(t) ? "1" : "2".equals(t) ? "2" : "0", "main", main, "sub", sub);
    }

    List<Map<String, Object>> betsOf(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int k = bets.size() - 1; k >= 0; k--) {
            if (s(bets.get(k).get("uid")).equals(s(u.get("uid")))) {
                out.add(bets.get(k));
            }
        }
        return out;
    }

    // ---- addresses ----

    List<Map<String, Object>> addressesOf(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : addresses) {
            if (s(a.get("uid")).equals(s(u.get("uid")))) {
                out.add(a);
            }
        }
        return out;
    }

    Map<String, Object> address(Map<String, Object> u, Object id) {
        Map<String, Object> a = find(addresses, "address_id", id);
        return a != null && s(a.get("uid")).equals(s(u.get("uid"))) ? a : null;
    }

    String regionName(Object id) {
        Map<String, Object> r = find(seedList("regions"), "m_id", id);
        return r == null ? "" : s(r.get("name"));
    }

    /** Creates (no address_id) or updates an address; returns it, or null if the id is not the user's. */
    Map<String, Object> saveAddress(Map<String, Object> u, Map<String, Object> in) {
        Map<String, Object> a;
        if (empty(in.get("address_id")) || "0".equals(s(in.get("address_id")))) {
            a = m("address_id", String.valueOf(nextId()), "uid", u.get("uid"));
            addresses.add(a);
        } else {
            a = address(u, in.get("address_id"));
            if (a == null) {
                return null;
            }
        }
        for (String k : new String[]{"consignee", "mobile", "address", "province_id", "city_id", "district_id", "town_id"}) {
            if (in.containsKey(k)) {
                a.put(k, s(in.get(k)));
            }
        }
        a.put("province", regionName(a.get("province_id")));
        a.put("city", regionName(a.get("city_id")));
        a.put("district", regionName(a.get("district_id")));
        a.put("twon", regionName(a.get("town_id")));
        if ("1".equals(s(in.get("is_default"))) || addressesOf(u).size() == 1) {
            setDefaultAddress(u, a.get("address_id"));
        } else if (!a.containsKey("is_default")) {
            a.put("is_default", "0");
        }
        return a;
    }

    boolean setDefaultAddress(Map<String, Object> u, Object id) {
        Map<String, Object> a = address(u, id);
        if (a == null) {
            return false;
        }
        for (Map<String, Object> x : addressesOf(u)) {
            x.put("is_default", x == a ? "1" : "0");
        }
        return true;
    }

    boolean deleteAddress(Map<String, Object> u, Object id) {
        Map<String, Object> a = address(u, id);
        return a != null && addresses.remove(a);
    }

    String fullAddress(Map<String, Object> a) {
        return s(a.get("province")) + s(a.get("city")) + s(a.get("district")) + s(a.get("twon")) + s(a.get("address"));
    }

    // ---- sign-in and tasks ----

    String today() {
        return date(now(), "yyyy-MM-dd");
    }

    boolean signedToday(Map<String, Object> u) {
        Set<String> days = signins.get(s(u.get("uid")));
        return days != null && days.contains(today());
    }

    /** Consecutive signed days up to today (or yesterday when not yet signed today). */
    int streak(Map<String, Object> u) {
        Set<String> days = signins.get(s(u.get("uid")));
        if (days == null) {
            return 0;
        }
        long t = now();
        if (!days.contains(date(t, "yyyy-MM-dd"))) {
            t -= 86400;
        }
        int n = 0;
        while (days.contains(date(t, "yyyy-MM-dd"))) {
            n++;
            t -= 86400;
        }
        return n;
    }

    List<Integer> signDays() {
        List<Integer> out = new ArrayList<>();
        for (Object o : objs(seed.get("sign_days"))) {
            out.add(i(o));
        }
        return out;
    }

    /** Signs the user in for today; returns the beans credited, or -1 if already signed. */
    int signIn(Map<String, Object> u) {
        if (signedToday(u)) {
            return -1;
        }
        List<Integer> days = signDays();
        int beans = days.get(streak(u) % days.size());
        Set<String> set = signins.get(s(u.get("uid")));
        if (set == null) {
            set = new HashSet<>();
            signins.put(s(u.get("uid")), set);
        }
        set.add(today());
        credit(u, 1, beans, "签到奖励", "sign:" + today());
        return beans;
    }

    Map<String, Object> task(Object id) {
        for (Map<String, Object> c : seedList("task_cates")) {
            Map<String, Object> t = find(list(c.get("tasks")), "taskId", id);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** 0 to do, 1 claimable, 2 done (today). */
    int taskStatus(Map<String, Object> u, Map<String, Object> t) {
        String key = u.get("uid") + ":" + t.get("taskId") + ":" + today();
        if (taskState.containsKey(key) && taskState.get(key) == 2) {
            return 2;
        }
        boolean done;
        switch (s(t.get("kind"))) {
            case "signin":
                done = signedToday(u);
                break;
            case "bet":
                done = false;
                for (Map<String, Object> b : betsOf(u)) {
                    done |= date(((Number) b.get("betting_time")).longValue(), "yyyy-MM-dd").equals(today());
                }
                break;
            case "share":
                done = taskState.containsKey(u.get("uid") + ":share:" + today());
                break;
            case "invite":
                done = find(users, "master_uid", u.get("uid")) != null;
                break;
            case "profile":
                done = !empty(u.get("birthday")) || !"0".equals(s(u.get("gender")));
                break;
            default:
                done = true;
        }
        return done ? 1 : 0;
    }

    /** Claims a fulfilled task's beans; null on success, else the reason. */
    String claimTask(Map<String, Object> u, Object taskId) {
        Map<String, Object> t = task(taskId);
        if (t == null) {
            return "任务不存在";
        }
        int st = taskStatus(u, t);
        if (st != 1) {
            return st == 2 ? "奖励已领取" : "任务未完成";
        }
        taskState.put(u.get("uid") + ":" + t.get("taskId") + ":" + today(), 2);
        credit(u, 1, i(t.get("taskBean")), "任务奖励:" + t.get("taskName"), "task:" + t.get("taskId"));
        return null;
    }

    // ---- payments ----

    /** Marks a trade paid and applies it: diamonds for a top-up (payType 1), payment of a store order (3). */
    boolean payTrade(String tradeno) {
        Map<String, Object> t = find(trades, "tradeno", tradeno);
        if (t == null || "1".equals(s(t.get("status")))) {
            return false;
        }
        t.put("status", "1");
        t.put("paytime", now());
        Map<String, Object> u = userById(t.get("uid"));
        if (i(t.get("payType")) <= 2) {
            credit(u, 2, i(t.get("diamond")), "充值:" + t.get("propname"), "trade:" + tradeno);
            if (i(t.get("goldbeans")) > 0) {
                credit(u, 1, i(t.get("goldbeans")), "充值赠送", "trade:" + tradeno);
            }
        } else {
            Map<String, Object> o = find(storeOrders, "order_sn", t.get("order_sn"));
            if (o != null) {
                payStoreOrder(o, s(t.get("paystyle")));
            }
        }
        return true;
    }

    void payStoreOrder(Map<String, Object> o, String payName) {
        o.put("order_status", 1);
        o.put("pay_name", payName);
        o.put("pay_time", now());
        Map<String, Object> u = userById(o.get("uid"));
        if (i(o.get("gift_beans")) > 0) {
            credit(u, 1, i(o.get("gift_beans")), "购物赠送", "order:" + o.get("order_id"));
        }
        Map<String, Object> g = goods(o.get("goods_id"));
        if (g != null) {
            g.put("stock", Math.max(0, i(g.get("stock")) - i(o.get("count"))));
        }
        if (Boolean.TRUE.equals(o.get("is_virtual"))) {
            o.put("card", "CARD-" + o.get("order_sn") + "-" + String.format("%04d", random.nextInt(10000)));
            o.put("order_status", 2);
        }
    }

    static String yuan(long cents) {
        return String.format("%.2f", cents / 100.0);
    }

    static final String[] ORDER_STATUS = {"待付款", "待发货", "待收货", "已完成", "已取消"};
    /** The app's order_status codes for the records' 0..4: 1 待付款, 2 待发货, 6 待收货, 4 已完成, 5 已取消. */
    static final int[] APP_ORDER_STATUS = {1, 2, 6, 4, 5};

    static int appOrderStatus(Map<String, Object> o) {
        int st = i(o.get("order_status"));
        return st >= 0 && st < APP_ORDER_STATUS.length ? APP_ORDER_STATUS[st] : st;
    }

    /** The app's order_type: 1 金豆兑换, 2 幸运抽奖, 4 实物, 5 虚拟卡, 6 门票, 7 积分兑换 (COCO). */
    int appOrderType(Map<String, Object> o) {
        if ("lucky".equals(s(o.get("order_type")))) {
            return 2;
        }
        if ("exchange".equals(s(o.get("order_type")))) {
            Map<String, Object> g = find(seedList("coco_goods"), "g_id", o.get("goods_id"));
            return g != null && "1".equals(s(g.get("type"))) ? 7 : 1;
        }
        Map<String, Object> g = goods(o.get("goods_id"));
        int t = g == null ? -1 : i(g.get("goodsType"));
        return t == -3 ? 6 : t == -2 ? 5 : 4;
    }

    static String orderStatusName(Map<String, Object> o) {
        int st = i(o.get("order_status"));
        return st >= 0 && st < ORDER_STATUS.length ? ORDER_STATUS[st] : "";
    }

    List<Map<String, Object>> ordersOf(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int k = storeOrders.size() - 1; k >= 0; k--) {
            if (s(storeOrders.get(k).get("uid")).equals(s(u.get("uid")))) {
                out.add(storeOrders.get(k));
            }
        }
        return out;
    }
}
