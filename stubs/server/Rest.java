// Stand-in for the app's server: its REST API under /api/... (JSON POST with ctx {uid, token}), answering
// {status: "200", msg, data} computed from the records in Db; a missing or bad token where a login is needed
// answers status "401".
package server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static server.Db.empty;
import static server.Db.find;
import static server.Db.i;
import static server.Db.list;
import static server.Db.m;
import static server.Db.map;
import static server.Db.objs;
import static server.Db.page;
import static server.Db.s;

final class Rest {
    static final class Fail extends RuntimeException {
        final String status;

        Fail(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private final Db db;
    private final Hprose hprose;
    private final Map<String, Function<Map<String, Object>, Object>> table = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();

    Rest(Db db, Hprose hprose) {
        this.db = db;
        this.hprose = hprose;
        account();
        matches();
        bets();
        coco();
        live();
    }

    private void on(String path, Function<Map<String, Object>, Object> f) {
        table.put(path, f);
    }

    /** path is the part after /api, e.g. "/user/info". */
    Map<String, Object> call(String path, String body) {
        Function<Map<String, Object>, Object> f = table.get(path);
        if (f == null) {
            return m("status", "404", "msg", "接口不存在", "data", null);
        }
        Map<String, Object> a;
        try {
            a = body == null || body.trim().isEmpty() ? new LinkedHashMap<String, Object>() : map(Db.norm(Db.GSON.fromJson(body, Object.class)));
        } catch (RuntimeException e) {
            return m("status", "400", "msg", "参数格式错误", "data", null);
        }
        try {
            synchronized (db) {
                Object r = f.apply(a);
                if (r instanceof Map && ((Map<?, ?>) r).containsKey("status")) {
                    return map(r);
                }
                return m("status", "200", "msg", "success", "data", r);
            }
        } catch (Fail e) {
            return m("status", e.status, "msg", e.getMessage(), "data", null);
        } catch (Hprose.Fail e) {
            return m("status", "400", "msg", e.getMessage(), "data", null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return m("status", "500", "msg", "服务器错误", "data", null);
        }
    }

    private Map<String, Object> need(Map<String, Object> a) {
        Map<String, Object> u = db.auth(a);
        if (u == null) {
            throw new Fail("401", "请先登录");
        }
        return u;
    }

    private static Fail bad(String msg) {
        return new Fail("400", msg);
    }

    private static Map<String, Object> okMsg(String msg, Object data) {
        return m("status", "200", "msg", msg, "data", data);
    }

    private static int pg(Map<String, Object> a) {
        return Math.max(1, i(a.get("page")));
    }

    private static int size(Map<String, Object> a) {
        int n = i(a.get("page_size"));
        return n <= 0 ? 20 : n;
    }

    // ---------------- config, nav, account ----------------

    private void account() {
        on("/customer/config", a -> {
            Map<String, Object> out = new LinkedHashMap<>();
            List<Object> keys = objs(a.get("config_keys"));
            for (Map.Entry<String, Object> e : db.config.entrySet()) {
                if (keys.isEmpty() ? e.getValue() instanceof String : keys.contains(e.getKey())) {
                    out.put(e.getKey(), s(e.getValue()));
                }
            }
            return out;
        });
        on("/customer/nav", a -> {
            Map<String, Object> nav = map(map(db.seed.get("navs")).get(s(a.get("nav_key"))));
            if (nav.isEmpty()) {
                throw bad("导航不存在");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> n : list(nav.get("nav_list"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                for (String k : new String[]{"name", "tpl", "url", "icon", "describe", "style", "type", "sport_id", "sport_fid"}) {
                    item.put(k, s(n.get(k)));
                }
                items.add(item);
            }
            return m("title", s(nav.get("title")), "all_url", s(nav.get("all_url")), "nav_list", items);
        });
        // the deep-linked MatchDetailActivity's own nav (ApiUrls.navUrl): items of type "0", the tab key in url
        on("/customer/detail_nav", a -> table.get("/customer/nav").apply(m("nav_key", s(a.get("nav_key")) + "_detail")));
        on("/user/info", a -> {
            Map<String, Object> u = need(a);
            return m("uid", u.get("uid"), "nickname", u.get("nickname"), "nickname_status", u.get("nickname_status"),
                    "nickname_review", u.get("nickname_review"), "avatar", u.get("avatar"), "avatar_status", u.get("avatar_status"),
                    "phone", u.get("phone"), "email", u.get("email"), "birthday", u.get("birthday"), "wechat", u.get("wechat"),
                    "gender", u.get("gender"), "level_info", m("level", s(u.get("level"))), "invite_code", u.get("invite_code"));
        });
        on("/user/profile", a -> {
            Map<String, Object> u = need(a);
            if (a.containsKey("nickname")) {
                String nick = s(a.get("nickname")).trim();
                if (nick.isEmpty() || nick.length() > 16) {
                    throw bad("昵称长度为1-16个字符");
                }
                for (Map<String, Object> x : db.users) {
                    if (x != u && nick.equals(x.get("nickname"))) {
                        throw bad("昵称已被使用");
                    }
                }
                u.put("nickname", nick);
            }
            for (String k : new String[]{"birthday", "email", "wechat", "gender"}) {
                if (a.containsKey(k)) {
                    u.put(k, s(a.get(k)));
                }
            }
            String avatar = s(a.get("avatar"));
            if (avatar.startsWith("data:") && avatar.contains(",")) {
                try {
                    String name = "u" + u.get("uid") + "_" + db.nextId();
                    avatars.put(name, Base64.getDecoder().decode(avatar.substring(avatar.indexOf(',') + 1)));
                    u.put("avatar", db.img("avatar", name));
                } catch (IllegalArgumentException e) {
                    throw bad("头像格式错误");
                }
            }
            return okMsg("保存成功", "");
        });
        on("/user/sms_code", a -> {
            String phone = s(a.get("phone"));
            String flag = s(a.get("flag"));
            if (!phone.matches("1\\d{10}")) {
                throw bad("手机号格式不正确");
            }
            if ("register".equals(flag) && db.userByPhone(phone) != null) {
                throw bad("该手机号已注册");
            }
            if ("reset_pwd".equals(flag) && db.userByPhone(phone) == null) {
                throw bad("该手机号未注册");
            }
            return okMsg("验证码已发送：" + db.issueSms(phone, flag.isEmpty() ? "*" : flag), "");
        });
        on("/user/feedback", a -> {
            Map<String, Object> u = need(a);
            if (empty(a.get("content"))) {
                throw bad("请填写反馈内容");
            }
            db.reports.add(m("kind", "feedback", "uid", u.get("uid"), "content", a.get("content"),
                    "contact", s(a.containsKey("phone") ? a.get("phone") : a.get("email")), "images", objs(a.get("imgs")).size(),
                    "time", Db.now()));
            return okMsg("感谢您的反馈", "");
        });
        on("/fund/balance", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (int f = 1; f <= 2; f++) {
                out.add(m("fund_type", s(f), "balance", s(db.balance(u, f)), "balance_str", s(db.balance(u, f))));
            }
            return m("balance_list", out);
        });
        on("/fund/records", a -> {
            Map<String, Object> u = need(a);
            int fund = empty(a.get("fund_type")) ? 1 : i(a.get("fund_type"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : db.ledgerOf(u, fund)) {
                long ch = ((Number) r.get("change")).longValue();
                out.add(m("sn", r.get("sn"), "date", Db.date(((Number) r.get("date")).longValue(), "yyyy-MM-dd HH:mm:ss"),
                        "desc", r.get("desc"), "change", (ch > 0 ? "+" : "") + ch, "balance", s(r.get("balance"))));
            }
            return m("balance_total", s(db.balance(u, fund)), "record_list", page(out, pg(a), size(a)));
        });
        on("/sign/list", a -> {
            Map<String, Object> u = need(a);
            List<Integer> days = db.signDays();
            int streak = db.streak(u);
            int done = streak % days.size();
            if (db.signedToday(u) && done == 0 && streak > 0) {
                done = days.size();
            }
            List<Map<String, Object>> dayList = new ArrayList<>();
            for (int k = 0; k < days.size(); k++) {
                dayList.add(m("day", s(k + 1), "beans_result", s(days.get(k)), "is_finish", k < done ? "1" : "0"));
            }
            List<Map<String, Object>> missions = new ArrayList<>();
            for (Map<String, Object> c : db.seedList("task_cates")) {
                for (Map<String, Object> t : list(c.get("tasks"))) {
                    int st = db.taskStatus(u, t);
                    missions.add(m("m_id", s(t.get("taskId")), "beans", s(t.get("taskBean")), "rule", t.get("rule"),
                            "title", t.get("taskName"), "status", s(st), "status_str", st == 2 ? "已领取" : st == 1 ? "领取" : "去完成",
                            "template", s(t.get("template")), "type", s(t.get("taskType"))));
                }
            }
            return m("is_signin", db.signedToday(u) ? "1" : "0", "sign_day_list", dayList, "sign_mission_list", missions);
        });
        on("/sign/in", a -> {
            int beans = db.signIn(need(a));
            if (beans < 0) {
                throw bad("今日已签到");
            }
            return okMsg("签到成功，获得" + beans + "金豆", m("beans", s(beans)));
        });
        on("/address/list", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ad : db.addressesOf(need(a))) {
                out.add(addressOut(ad));
            }
            return m("address_list", out);
        });
        on("/address/info", a -> {
            Map<String, Object> ad = db.address(need(a), a.get("address_id"));
            if (ad == null) {
                throw bad("地址不存在");
            }
            return addressOut(ad);
        });
        on("/address/edit", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> in = map(a.get("address"));
            if (empty(in.get("consignee")) || empty(in.get("address")) || !s(in.get("mobile")).matches("1\\d{10}")) {
                throw bad("请填写正确的收货人、手机号和详细地址");
            }
            Map<String, Object> ad = db.saveAddress(u, in);
            if (ad == null) {
                throw bad("地址不存在");
            }
            return okMsg("保存成功", m("address_id", ad.get("address_id")));
        });
        on("/address/set_default", a -> {
            if (!db.setDefaultAddress(need(a), a.get("address_id"))) {
                throw bad("地址不存在");
            }
            return okMsg("设置成功", "");
        });
        on("/address/delete", a -> {
            if (!db.deleteAddress(need(a), a.get("address_id"))) {
                throw bad("地址不存在");
            }
            return okMsg("删除成功", "");
        });
        on("/region/list", a -> {
            String parent = empty(a.get("f_id")) ? "0" : s(a.get("f_id"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : db.seedList("regions")) {
                if (s(r.get("f_id")).equals(parent)) {
                    out.add(m("m_id", s(r.get("m_id")), "name", r.get("name"), "choice", false));
                }
            }
            return m("region_list", out);
        });
        on("/msg/list", a -> {
            Map<String, Object> u = need(a);
            List<Object> types = objs(a.containsKey("type_list") ? a.get("type_list") : a.get("typeIds"));
            List<Map<String, Object>> out = new ArrayList<>();
            int unread = 0;
            for (Map<String, Object> msg : hprose.messagesOf(u, null)) {
                if (!types.isEmpty() && !types.contains(s(msg.get("type"))) && !types.contains(i(msg.get("type")))) {
                    continue;
                }
                unread += hprose.read(u, msg) ? 0 : 1;
                out.add(msgOut(u, msg));
            }
            return m("unread", s(unread), "notice_list", page(out, pg(a), size(a)));
        });
        on("/msg/center", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> data = new LinkedHashMap<>();
            for (String kind : new String[]{"announce", "notice"}) {
                List<Map<String, Object>> out = new ArrayList<>();
                int unread = 0;
                for (Map<String, Object> msg : hprose.messagesOf(u, kind)) {
                    unread += hprose.read(u, msg) ? 0 : 1;
                    out.add(msgOut(u, msg));
                }
                data.put(kind + "_unread", s(unread));
                data.put(kind + "_list", page(out, pg(a), size(a)));
            }
            return data;
        });
        on("/msg/update_status", a -> {
            Map<String, Object> u = need(a);
            boolean delete = "1".equals(s(a.get("action")));
            for (Object id : objs(a.get("ids"))) {
                (delete ? db.msgDeleted : db.msgRead).add(u.get("uid") + ":" + s(id));
            }
            return okMsg(delete ? "删除成功" : "操作成功", "");
        });
    }

    private Map<String, Object> addressOut(Map<String, Object> ad) {
        return m("address_id", s(ad.get("address_id")), "consignee", ad.get("consignee"), "mobile", ad.get("mobile"),
                "address", ad.get("address"), "full_address", db.fullAddress(ad), "is_default", s(ad.get("is_default")),
                "province", ad.get("province"), "province_id", s(ad.get("province_id")), "city", ad.get("city"),
                "city_id", s(ad.get("city_id")), "district", ad.get("district"), "district_id", s(ad.get("district_id")),
                "twon", ad.get("twon"), "twon_id", s(ad.get("town_id")));
    }

    private Map<String, Object> msgOut(Map<String, Object> u, Map<String, Object> msg) {
        return m("nid", s(msg.get("nid")), "title", msg.get("title"),
                "ctime", Db.date(((Number) msg.get("ctime")).longValue(), "yyyy-MM-dd HH:mm"),
                "status", hprose.read(u, msg) ? "1" : "0", "style", s(msg.get("style")), "type", s(msg.get("type")),
                "is_top", s(msg.get("is_top")), "body", s(msg.get("body")));
    }

    // ---------------- matches ----------------

    private String categoryTpl(Object categoryId) {
        Map<String, Object> c = find(db.seedList("categories"), "category_id", categoryId);
        return c == null ? "" : s(c.get("category_tpl"));
    }

    private boolean inCategory(Map<String, Object> ev, String tpl) {
        String st = Db.evStatus(ev);
        boolean open = "1".equals(s(ev.get("guess_status")));
        switch (tpl) {
            case "Pre":
                return "0".equals(st) && open;
            case "Inplay":
                return "1".equals(st) && open && !db.spList(ev, true).isEmpty();
            case "Comb":
                return "0".equals(st) && open && Boolean.TRUE.equals(ev.get("series"));
            default:
                return true;
        }
    }

    private Map<String, Object> areaOf(Map<String, Object> ev) {
        Map<String, Object> lg = map(db.league(ev.get("league_id")));
        Map<String, Object> c = map(find(db.seedList("countries"), "id", lg.get("country_id")));
        return m("country_id", s(c.get("id")), "area_id", s(c.get("area_id")));
    }

    private static boolean match(List<Object> wanted, Object value) {
        if (wanted.isEmpty()) {
            return true;
        }
        for (Object w : wanted) {
            if (s(w).equals(s(value))) {
                return true;
            }
        }
        return false;
    }

    private static long dayStart(long epoch) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(epoch * 1000);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static long start(Map<String, Object> ev) {
        return ((Number) ev.get("start")).longValue();
    }

    /** Events of the given filter {category_id, sport_fid, status[], guess_status[], area/country/league lists, time_from}. */
    private List<Map<String, Object>> filter(Map<String, Object> f) {
        String tpl = empty(f.get("category_id")) ? "" : categoryTpl(f.get("category_id"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ev : db.events) {
            Map<String, Object> area = areaOf(ev);
            if ((!empty(f.get("sport_fid")) && !s(f.get("sport_fid")).equals(s(ev.get("sport_fid"))))
                    || (!tpl.isEmpty() && !inCategory(ev, tpl))
                    || !match(objs(f.get("status")), Db.evStatus(ev)) || !match(objs(f.get("event_status")), Db.evStatus(ev))
                    || !match(objs(f.get("guess_status")), ev.get("guess_status"))
                    || !match(objs(f.get("area_id_list")), area.get("area_id"))
                    || !match(objs(f.get("country_id_list")), area.get("country_id"))
                    || !match(objs(f.get("league_id_list")), ev.get("league_id"))
                    || (i(f.get("time_from")) > 0 && "0".equals(Db.evStatus(ev)) && start(ev) < dayStart(i(f.get("time_from"))))
                    || (i(f.get("time_to")) > 0 && start(ev) > i(f.get("time_to")))) {
                continue;
            }
            out.add(ev);
        }
        out.sort(Comparator.comparingLong(Rest::start));
        return out;
    }

    private List<Map<String, Object>> outAll(List<Map<String, Object>> evs, Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ev : evs) {
            out.add(db.eventOut(ev, u));
        }
        return out;
    }

    private void matches() {
        on("/event/match_list", a -> {
            Map<String, Object> u = db.auth(a);
            String type = s(a.get("match_type"));
            if ("4".equals(type)) {
                u = need(a);
            }
            long day = 0;
            String st = s(a.get("start_time"));
            if (st.matches("\\d+")) {
                day = dayStart(Long.parseLong(st) > 100000000000L ? Long.parseLong(st) / 1000 : Long.parseLong(st));
            } else if (st.matches("\\d{4}-\\d{2}-\\d{2}")) {
                try {
                    day = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(st).getTime() / 1000;
                } catch (java.text.ParseException ignored) {
                }
            }
            List<Map<String, Object>> evs = new ArrayList<>();
            for (Map<String, Object> ev : filter(m("sport_fid", a.get("sport_fid")))) {
                String es = Db.evStatus(ev);
                boolean keep;
                switch (type) {
                    case "1":
                        keep = "1".equals(es);
                        break;
                    case "2":
                        keep = "0".equals(es) && (day == 0 || dayStart(start(ev)) == day);
                        break;
                    case "3":
                        keep = "2".equals(es) && (day == 0 || dayStart(start(ev)) == day);
                        break;
                    case "4":
                        keep = db.follows(u, "event", ev.get("event_id"));
                        break;
                    default:
                        keep = true;
                }
                if (keep) {
                    evs.add(ev);
                }
            }
            if ("3".equals(type)) {
                java.util.Collections.reverse(evs);
            }
            return m("event_list", page(outAll(evs, u), pg(a), size(a)));
        });
        on("/event/date_list", a -> {
            Set<Long> days = new java.util.TreeSet<>();
            for (Map<String, Object> ev : filter(m("sport_fid", a.get("sport_fid")))) {
                if ("0".equals(Db.evStatus(ev))) {
                    days.add(dayStart(start(ev)));
                }
            }
            days.add(dayStart(Db.now()));
            List<Map<String, Object>> out = new ArrayList<>();
            for (long d : days) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(d * 1000);
                out.add(m("time_format", Db.date(d, "MM-dd") + " 周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1),
                        "time_stamp", s(d)));
            }
            return m("date_list", out);
        });
        on("/event/list", a -> {
            Map<String, Object> f = map(a.get("filter"));
            if (f.isEmpty()) {
                f = a;
            }
            Map<String, Object> u = db.auth(a);
            int n = i(f.get("page_size"));
            return m("event_list", page(outAll(filter(f), u), Math.max(1, i(f.get("page"))), n <= 0 ? 20 : n));
        });
        on("/event/category_list", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : db.seedList("categories")) {
                if (s(c.get("sport_fid")).equals(s(a.get("sport_fid")))) {
                    int total = filter(m("sport_fid", a.get("sport_fid"), "category_id", c.get("category_id"))).size();
                    out.add(m("category_id", s(c.get("category_id")), "category_name", c.get("category_name"),
                            "category_tpl", c.get("category_tpl"), "event_total", s(total),
                            "sport_fid", s(c.get("sport_fid")), "sport_id", s(c.get("sport_id"))));
                }
            }
            return m("category_list", out);
        });
        on("/event/pre_time_list", a -> {
            Map<Long, Integer> byDay = new java.util.TreeMap<>();
            for (Map<String, Object> ev : filter(m("sport_fid", a.get("sport_fid"), "status", listOf("0"), "guess_status", listOf("1")))) {
                byDay.merge(dayStart(start(ev)), 1, Integer::sum);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            long today = dayStart(Db.now());
            for (Map.Entry<Long, Integer> e : byDay.entrySet()) {
                String name = e.getKey() == today ? "今天" : e.getKey() == today + 86400 ? "明天" : Db.date(e.getKey(), "MM-dd");
                out.add(m("name", name, "start_time", s(e.getKey()), "event_total", s(e.getValue())));
            }
            return m("time_line_list", out);
        });
        on("/event/pre_league_list", a -> {
            Map<String, Integer> byLeague = new LinkedHashMap<>();
            for (Map<String, Object> ev : filter(m("sport_fid", a.get("sport_fid"), "status", listOf("0"), "guess_status", listOf("1")))) {
                byLeague.merge(s(ev.get("league_id")), 1, Integer::sum);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : byLeague.entrySet()) {
                Map<String, Object> lg = map(db.league(e.getKey()));
                out.add(m("league_id", e.getKey(), "name", lg.get("name"), "icon", db.img("league", e.getKey()),
                        "event_total", s(e.getValue())));
            }
            return m("league_list", out);
        });
        on("/event/area_list", a -> {
            Set<String> ids = new LinkedHashSet<>();
            for (Map<String, Object> ev : filter(a)) {
                ids.add(s(areaOf(ev).get("area_id")));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ar : db.seedList("areas")) {
                if (ids.contains(s(ar.get("id")))) {
                    out.add(m("id", s(ar.get("id")), "name", ar.get("name")));
                }
            }
            return m("area_list", out);
        });
        on("/event/country_list", a -> {
            Set<String> ids = new LinkedHashSet<>();
            for (Map<String, Object> ev : filter(a)) {
                ids.add(s(areaOf(ev).get("country_id")));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : db.seedList("countries")) {
                if (ids.contains(s(c.get("id")))) {
                    out.add(m("id", s(c.get("id")), "name", c.get("name")));
                }
            }
            return m("country_list", out);
        });
        on("/event/league_list", a -> {
            Map<String, Integer> byLeague = new LinkedHashMap<>();
            for (Map<String, Object> ev : filter(a)) {
                byLeague.merge(s(ev.get("league_id")), 1, Integer::sum);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, Integer> e : byLeague.entrySet()) {
                out.add(m("id", e.getKey(), "name", map(db.league(e.getKey())).get("name"), "event_total", s(e.getValue())));
            }
            return m("league_list", out);
        });
        on("/event/info", a -> {
            Map<String, Object> ev = db.event(a.get("event_id"));
            if (ev == null) {
                throw bad("比赛不存在");
            }
            Map<String, Object> out = db.eventOut(ev, db.auth(a));
            out.put("next_update", "1".equals(Db.evStatus(ev)) ? "10" : "60");
            return out;
        });
        on("/event/follow", a -> {
            Map<String, Object> u = need(a);
            if (db.event(a.get("event_id")) == null) {
                throw bad("比赛不存在");
            }
            boolean on = db.setFollow(u, "event", a.get("event_id"), null);
            return okMsg(on ? "关注成功" : "已取消关注", m("follow_status", on ? "1" : "0"));
        });
        on("/event/live_info_list", a -> {
            Map<String, Object> ev = db.event(a.get("event_id"));
            if (ev == null) {
                throw bad("比赛不存在");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> l : list(ev.get("lives"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                for (String k : new String[]{"live_id", "live_type", "live_url", "title", "intro", "icon", "bg", "status", "status_str"}) {
                    item.put(k, s(l.get(k)));
                }
                out.add(item);
            }
            return m("live_info_list", out);
        });
    }

    private static List<Object> listOf(Object... xs) {
        return new ArrayList<>(java.util.Arrays.asList(xs));
    }

    // ---------------- bets and my guesses ----------------

    private void bets() {
        on("/bet/place", a -> placeSingles(a, "1"));
        on("/bet/inplay", a -> placeSingles(a, "2"));
        on("/bet/series", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> legs = new ArrayList<>();
            for (Map<String, Object> op : list(a.get("op_list"))) {
                legs.add(m("oid", op.get("op_id")));
            }
            int max = i(db.config.get("combi_max_selectable"));
            if (max > 0 && legs.size() > max) {
                throw bad("串关最多选择" + max + "场");
            }
            StringBuilder err = new StringBuilder();
            Map<String, Object> order = db.placeBet(u, "3", legs, list(a.get("comb_sp_list")), 100, err);
            if (order == null) {
                throw bad(err.toString());
            }
            return okMsg("投注成功", m("order_sn_list", listOf(order.get("order_sn"))));
        });
        on("/order/list", a -> {
            Map<String, Object> u = need(a);
            if (a.containsKey("cat_id") || a.containsKey("sub_tab")) {
                return storeOrders(u, a);
            }
            // the app's order_type: "1" parlay (series, type 3), "2" in play
            List<Object> types = new ArrayList<>();
            for (Object t : objs(a.get("order_type"))) {
                types.add("1".equals(s(t)) ? "3" : s(t));
            }
            List<Object> statuses = objs(a.get("order_status"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : db.betsOf(u)) {
                long t = ((Number) b.get("betting_time")).longValue();
                if (match(types, b.get("type")) && match(statuses, b.get("status"))
                        && (i(a.get("time_from")) == 0 || t >= i(a.get("time_from")))
                        && (i(a.get("time_to")) == 0 || t <= i(a.get("time_to")))) {
                    out.add(db.betOut(b));
                }
            }
            return m("order_list", page(out, pg(a), size(a)));
        });
        on("/bet/my_list", a -> {
            Map<String, Object> u = need(a);
            List<Object> statuses = objs(a.containsKey("status") ? a.get("status") : a.get("statusCodes"));
            // flag "0": pre-match singles (placed from the guess tab, type 1, or through GuessOrder.addGuessOrder, type 4)
            List<Object> flags = new ArrayList<>();
            for (Object f : objs(a.containsKey("flag") ? a.get("flag") : a.get("flagCodes"))) {
                flags.addAll("0".equals(s(f)) ? listOf("1", "4") : listOf(s(f)));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : db.betsOf(u)) {
                if (match(statuses, b.get("status")) && match(flags, b.get("type"))) {
                    out.add(db.betOut(b));
                }
            }
            int n = i(a.containsKey("pageSize") ? a.get("pageSize") : a.get("page_size"));
            return m("order_list", page(out, pg(a), n <= 0 ? 20 : n));
        });
        on("/bet/info", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> b = find(db.betsOf(u), "order_sn", a.get("order_sn"));
            if (b == null) {
                throw bad("订单不存在");
            }
            return db.betOut(b);
        });
        on("/scheme/detail", a -> hprose.schemeDetail(db.auth(a), a.get("scheme_id")));
    }

    private Object placeSingles(Map<String, Object> a, String type) {
        Map<String, Object> u = need(a);
        List<Map<String, Object>> ops = list(a.get("op_list"));
        if (ops.isEmpty()) {
            throw bad("请选择投注项");
        }
        long total = 0;
        for (Map<String, Object> op : ops) {
            total += i(op.get("amount"));
        }
        if (db.balance(u, 1) < total) {
            throw bad("金豆不足");
        }
        List<Object> sns = new ArrayList<>();
        StringBuilder err = new StringBuilder();
        for (Map<String, Object> op : ops) {
            Map<String, Object>[] found = db.option(op.get("op_id"));
            if (found != null && !empty(op.get("sp")) && !s(op.get("sp")).equals(s(found[1].get("sp")))) {
                throw bad("投注项不存在");
            }
            Map<String, Object> order = db.placeBet(u, type, listOfMap(m("oid", op.get("op_id"))),
                    new ArrayList<Map<String, Object>>(), i(op.get("amount")), err);
            if (order == null) {
                throw bad(err.toString());
            }
            sns.add(order.get("order_sn"));
        }
        return okMsg("投注成功", m("order_sn_list", sns));
    }

    private static List<Map<String, Object>> listOfMap(Map<String, Object> x) {
        List<Map<String, Object>> l = new ArrayList<>();
        l.add(x);
        return l;
    }

    private Object storeOrders(Map<String, Object> u, Map<String, Object> a) {
        // cat_id: the status tab (0 全部, 1 待发货, 2 待收货, 4 已完成); sub_tab: the kind (goods, ticket, exchange)
        String cat = s(a.get("cat_id"));
        int want = "1".equals(cat) ? 2 : "2".equals(cat) ? 6 : i(cat);
        String kind = s(a.get("sub_tab"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : db.ordersOf(u)) {
            int type = db.appOrderType(o);
            if (!cat.isEmpty() && !"0".equals(cat) && !"all".equals(cat) && Db.appOrderStatus(o) != want
                    || "goods".equals(kind) && type != 4 && type != 5 || "ticket".equals(kind) && type != 6
                    || "exchange".equals(kind) && type != 1 && type != 2 && type != 7) {
                continue;
            }
            boolean coco = Boolean.TRUE.equals(o.get("coco_goods"));
            Map<String, Object> g = coco ? map(find(db.seedList("coco_goods"), "g_id", o.get("goods_id"))) : map(db.goods(o.get("goods_id")));
            long price = coco ? 0 : i(g.get("price"));
            out.add(m("order_id", s(o.get("order_id")), "order_sn", o.get("order_sn"), "order_status", s(Db.appOrderStatus(o)),
                    "order_status_name", Db.orderStatusName(o), "order_type", s(type),
                    "order_add_time", Db.date(((Number) o.get("add_time")).longValue(), "yyyy-MM-dd HH:mm:ss"),
                    "goods_info", m("name", g.get("name"), "picture", Hprose.first(g.get("images")),
                            "beans_price", s(coco ? g.get("beans_price") : 0), "buy_num", s(o.get("count")),
                            "price_str", "¥" + Db.yuan(price), "price_str_des", coco ? g.get("beans_price") + "金豆" : "¥" + Db.yuan(price),
                            "is_virtual", Boolean.TRUE.equals(o.get("is_virtual")) ? "1" : "0")));
        }
        return m("order_list", page(out, pg(a), size(a)));
    }

    // ---------------- COCO points and exchange / lucky-dip goods ----------------

    private void coco() {
        on("/coco/nav", a -> {
            Map<String, Object> u = need(a);
            long c = db.balance(u, 3);
            return m("bound", s(u.get("coco_bound")), "coco_amount", s(c), "coco_amount_str", c + "积分");
        });
        on("/coco/login", a -> {
            Map<String, Object> u = need(a);
            if (!"1".equals(s(u.get("coco_bound")))) {
                throw bad("请先绑定积分账户");
            }
            return m("url", db.base + "/coco/?uid=" + u.get("uid") + "&token=" + u.get("token") + "&tpl=" + s(a.get("tpl")));
        });
        on("/coco/details", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : db.ledgerOf(u, 3)) {
                out.add(m("date", Db.date(((Number) r.get("date")).longValue(), "yyyy-MM-dd HH:mm"), "desc", r.get("desc"),
                        "note", s(r.get("ref")), "order_id", r.get("sn"), "total", s(r.get("balance")), "value", s(r.get("change"))));
            }
            return m("total", s(db.balance(u, 3)), "score_list", page(out, pg(a), size(a)));
        });
        on("/coco/bind_status", a -> {
            if (!"1".equals(s(need(a).get("coco_bound")))) {
                throw bad("请先阅读并同意积分账户协议");
            }
            return okMsg("已绑定", "");
        });
        on("/coco/bind", a -> {
            Map<String, Object> u = need(a);
            if ("1".equals(s(u.get("coco_bound")))) {
                return okMsg("已绑定", "");
            }
            u.put("coco_bound", "1");
            db.credit(u, 3, i(db.config.get("coco_bind_points")), "绑定积分账户", "coco_bind");
            return okMsg("绑定成功", "");
        });
        on("/goods/list", a -> {
            String type = empty(a.get("type")) ? "1" : s(a.get("type"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : db.seedList("coco_goods")) {
                if (s(g.get("type")).equals(type)) {
                    out.add(cocoGoodsOut(g));
                }
            }
            return m("goods_list", page(out, pg(a), size(a)));
        });
        on("/goods/info", a -> {
            Map<String, Object> g = find(db.seedList("coco_goods"), "g_id", a.get("goods_id"));
            if (g == null) {
                throw bad("商品不存在");
            }
            Map<String, Object> out = cocoGoodsOut(g);
            out.put("spec_id", s(g.get("spec_id")));
            out.put("intro", g.get("intro"));
            out.put("content", Base64.getEncoder().encodeToString(s(g.get("content")).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            out.put("image_list", g.get("images"));
            out.put("price_str", "¥" + Db.yuan(i(g.get("price"))));
            return out;
        });
        on("/goods/add_order", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> g = find(db.seedList("coco_goods"), "g_id", a.get("goods_id"));
            if (g == null) {
                throw bad("商品不存在");
            }
            int count = Math.max(1, i(a.get("goods_num")));
            if (i(g.get("stock")) < count) {
                throw bad("库存不足");
            }
            long beans = (long) i(g.get("beans_price")) * count;
            if (!db.credit(u, 1, -beans, "幸运抽奖:" + g.get("name"), "lucky:" + g.get("g_id"))) {
                throw new Fail("402", "金豆不足");
            }
            boolean won = db.random.nextInt(100) < i(g.get("win_percent"));
            if (!won) {
                return m("status", "201", "msg", "很遗憾，未中奖", "data", "");
            }
            g.put("stock", i(g.get("stock")) - count);
            int id = db.nextId();
            Map<String, Object> addr = db.address(u, a.get("address_id"));
            db.storeOrders.add(m("order_id", id, "order_sn", db.sn("L"), "uid", u.get("uid"), "goods_id", g.get("g_id"),
                    "coco_goods", Boolean.TRUE, "count", count, "goods_total", 0L, "postage", 0, "discount", 0L, "pay_total", 0L,
                    "beans_total", beans, "gift_beans", 0, "order_status", 1, "order_type", "lucky",
                    "is_virtual", Boolean.TRUE.equals(g.get("virtual")), "add_time", Db.now(), "pay_time", Db.now(), "pay_name", "金豆",
                    "consignee", addr == null ? "" : addr.get("consignee"), "mobile", addr == null ? "" : addr.get("mobile"),
                    "address", addr == null ? "" : db.fullAddress(addr)));
            return okMsg("恭喜您中奖了", m("order_id", s(id)));
        });
    }

    private Map<String, Object> cocoGoodsOut(Map<String, Object> g) {
        List<Map<String, Object>> attrs = new ArrayList<>();
        for (Map<String, Object> at : list(g.get("attr_list"))) {
            attrs.add(m("attr_id", s(at.get("attr_id")), "value", s(at.get("value"))));
        }
        return m("g_id", s(g.get("g_id")), "name", g.get("name"), "picture", Hprose.first(g.get("images")), "stock", s(g.get("stock")),
                "beans_price", s(g.get("beans_price")), "beans_price_des", g.get("beans_price") + "金豆",
                "price_str_des", "¥" + Db.yuan(i(g.get("price"))), "attr_list", attrs);
    }

    // ---------------- live rooms and VOD ----------------

    private Map<String, Object> room(Object id) {
        Map<String, Object> r = find(db.seedList("rooms"), "id", id);
        if (r == null) {
            throw bad("直播间不存在");
        }
        return r;
    }

    private int viewers(Map<String, Object> r) {
        return i(r.get("views_num")) + db.roomViewers.getOrDefault(s(r.get("id")), 0);
    }

    void roomPush(Object roomId, String type, String content, Map<String, Object> u, Map<String, Object> extra) {
        Map<String, Object> msg = m("SendType", type, "Content", content, "Nickname", u == null ? "" : u.get("nickname"),
                "HeadPic", u == null ? "" : u.get("avatar"), "Level", u == null ? 0 : s(u.get("level")),
                "Uid", u == null ? "" : s(u.get("uid")), "Color", "#ffffff", "PropId", "0");
        msg.putAll(extra);
        db.publish("live/room/" + s(roomId), msg);
    }

    private void live() {
        on("/live/room_list", a -> {
            Map<String, Object> u = db.auth(a);
            List<Map<String, Object>> out = new ArrayList<>();
            Object cat = a.containsKey("categoryId") ? a.get("categoryId") : a.get("category_id");
            for (Map<String, Object> r : db.seedList("rooms")) {
                if (!empty(cat) && i(cat) != 0 && !s(cat).equals(s(r.get("category_id")))) {
                    continue;
                }
                out.add(m("id", s(r.get("id")), "title", r.get("title"), "cover_image", r.get("cover_image"),
                        "anchor_nickname", r.get("anchor_nickname"), "anchor_avatar", r.get("anchor_avatar"), "city", r.get("city"),
                        "fans_count", s(i(r.get("fans_count")) + db.followers("anchor", r.get("anchor_id"))),
                        "is_fans_show", db.follows(u, "anchor", r.get("anchor_id")) ? "1" : "0",
                        "tpl", "1".equals(s(r.get("is_push"))) ? "live" : "rest", "tpl_text", "1".equals(s(r.get("is_push"))) ? "直播中" : "休息中"));
            }
            int n = i(a.containsKey("pageSize") ? a.get("pageSize") : a.get("page_size"));
            return m("list", page(out, pg(a), n <= 0 ? 20 : n));
        });
        on("/live/room_info", a -> {
            Map<String, Object> r = room(a.containsKey("roomId") ? a.get("roomId") : a.get("room_id"));
            Map<String, Object> u = db.auth(a);
            db.roomViewers.merge(s(r.get("id")), 1, Integer::sum);
            roomPush(r.get("id"), "WATCH", s(viewers(r)), null, m());
            Map<String, Object> ev = db.event(r.get("event_id"));
            return m("status", 200, "msg", "success", "data", m("id", s(r.get("id")), "title", r.get("title"),
                    "matches_name", ev == null ? "" : db.teamName(ev.get("home_id")) + " vs " + db.teamName(ev.get("away_id")),
                    "is_push", s(r.get("is_push")), "fans_status", db.follows(u, "anchor", r.get("anchor_id")) ? 1 : 2,
                    "views_num", s(viewers(r)), "anchor_id", s(r.get("anchor_id")), "anchor_name", r.get("anchor_nickname"),
                    "anchor_avatar", r.get("anchor_avatar"), "notice", r.get("notice"), "cover_image", r.get("cover_image"),
                    "competition_id", s(r.get("event_id")), "room_code", s(r.get("room_code")),
                    "live_url", Db.GSON.toJson(r.get("qualities"))));
        });
        on("/live/room_leave", a -> {
            Map<String, Object> r = room(a.containsKey("roomId") ? a.get("roomId") : a.get("room_id"));
            if (db.roomViewers.getOrDefault(s(r.get("id")), 0) > 0) {
                db.roomViewers.merge(s(r.get("id")), -1, Integer::sum);
            }
            roomPush(r.get("id"), "WATCH", s(viewers(r)), null, m());
            return m("status", 200, "msg", "success", "data", "");
        });
        on("/live/room_tab", a -> {
            Map<String, Object> r = room(a.get("groom_id"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : list(r.get("tabs"))) {
                String url = s(t.get("url")).replace("{event_id}", s(r.get("event_id")));
                if ("guess".equals(s(t.get("tpl")))) {
                    url = Db.GSON.toJson(m("event_id", s(r.get("event_id"))));
                }
                out.add(m("name", t.get("name"), "url", url, "tpl", t.get("tpl")));
            }
            return m("status", 200, "msg", "success", "data", m("list", out));
        });
        on("/live/chat_send", a -> {
            Map<String, Object> u = db.auth(a);
            if (u == null) {
                return m("status", 401, "msg", "请先登录");
            }
            Map<String, Object> r = room(a.get("id"));
            String content = s(a.get("content")).trim();
            if (content.isEmpty()) {
                return m("status", 400, "msg", "请输入内容");
            }
            for (Object w : objs(db.seed.get("banned_words"))) {
                if (content.contains(s(w))) {
                    return m("status", 401, "msg", content);
                }
            }
            roomPush(r.get("id"), empty(a.get("send_type")) ? "TXT" : s(a.get("send_type")), content, u, m("PropId", s(a.get("propId"))));
            return m("status", 200, "msg", "发送成功");
        });
        on("/live/gift_list", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : db.seedList("gifts")) {
                out.add(m("id", s(g.get("id")), "name", g.get("name"), "pic", g.get("pic"), "goldbean_tip", g.get("price") + "金豆"));
            }
            return m("status", 200, "msg", "success", "data", m("list", out));
        });
        on("/live/send_gift", a -> {
            Map<String, Object> u = db.auth(a);
            if (u == null) {
                return m("status", 401, "msg", "请先登录");
            }
            Map<String, Object> g = find(db.seedList("gifts"), "id", a.get("id"));
            if (g == null) {
                return m("status", 400, "msg", "礼物不存在");
            }
            Map<String, Object> r = room(a.get("room_id"));
            int count = Math.max(1, i(a.get("count")));
            if (!db.credit(u, 1, -(long) i(g.get("price")) * count, "赠送礼物:" + g.get("name"), "gift:" + r.get("id"))) {
                return m("status", 402, "msg", "金豆不足");
            }
            roomPush(r.get("id"), "GIFT", "送出" + count + "个" + g.get("name"), u, m("giftname", g.get("name"), "PropId", s(g.get("id"))));
            return m("status", 200, "msg", "赠送成功", "data", m("goldBeans", s(db.balance(u, 1))));
        });
        on("/live/anchor_fans", a -> {
            Map<String, Object> u = need(a);
            boolean on = db.setFollow(u, "anchor", a.get("anchor_id"), null);
            return okMsg(on ? "关注成功" : "已取消关注", m("fans_status", on ? 1 : 2));
        });
        on("/live/report_types", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> t : db.seedList("report_types")) {
                out.add(m("type_id", s(t.get("type_id")), "type_name", t.get("type_name"), "checked", false));
            }
            return m("status", 200, "msg", "success", "data", m("list", out));
        });
        on("/live/report_create", a -> {
            Map<String, Object> u = need(a);
            if (find(db.seedList("report_types"), "type_id", a.get("type_id")) == null) {
                throw bad("请选择举报类型");
            }
            db.reports.add(m("kind", "report", "uid", u.get("uid"), "type_id", s(a.get("type_id")),
                    "room_id", s(a.containsKey("roomId") ? a.get("roomId") : a.get("room_id")), "content", s(a.get("content")),
                    "phone", s(a.get("phone")), "images", objs(a.get("images")).size(), "time", Db.now()));
            return okMsg("举报成功，我们会尽快处理", "");
        });
        on("/video/list", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> v : db.seedList("videos")) {
                out.add(m("id", s(v.get("id")), "title", v.get("title"), "thumb", v.get("thumb"), "video_url", v.get("video_url"),
                        "ctime", Db.date(db.t0 + 60L * i(v.get("ctime_offset_min")), "yyyy-MM-dd HH:mm"),
                        "views", s(i(v.get("views")) + db.videoViews.getOrDefault(s(v.get("id")), 0))));
            }
            int n = i(a.containsKey("pageSize") ? a.get("pageSize") : a.get("page_size"));
            return m("status", 200, "msg", "success", "data", m("list", page(out, pg(a), n <= 0 ? 20 : n)));
        });
        on("/video/click", a -> {
            Map<String, Object> v = find(db.seedList("videos"), "id", a.get("id"));
            if (v == null) {
                throw bad("视频不存在");
            }
            int views = i(v.get("views")) + db.videoViews.merge(s(v.get("id")), 1, Integer::sum);
            return m("status", 200, "msg", "success", "views", s(views));
        });
    }
}
