// Stand-in for the app's server: its hprose services (<ns>_<method>, one map argument in member mode),
// answering {status: Boolean, msg, data} computed from the records in Db.
package server;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import static server.Db.d;
import static server.Db.empty;
import static server.Db.find;
import static server.Db.i;
import static server.Db.list;
import static server.Db.m;
import static server.Db.map;
import static server.Db.objs;
import static server.Db.page;
import static server.Db.s;

/**
 * Dispatches hprose calls by their lower-cased name to handlers that the constructor registers in
 * one table, each handler taking one map of arguments. call turns the first argument into a map
 * with toMap, runs the handler while holding the Db lock, and wraps a plain result in the ok
 * envelope, while a Reply built by ok or fail passes through unchanged. A Fail becomes a failure
 * envelope carrying its message, and any other runtime exception becomes a generic server error.
 * Handlers that need a logged-in user go through need, which throws Fail when db.auth finds no
 * one.
 */
final class Hprose {
    /** An answer envelope built by ok()/fail(), told apart from data maps. */
    static final class Reply extends HashMap<String, Object> {
    }

    static final class Fail extends RuntimeException {
        Fail(String msg) {
            super(msg);
        }
    }

    private final Db db;
    private final Map<String, Function<Map<String, Object>, Object>> table = new HashMap<>();

    Hprose(Db db) {
        this.db = db;
        member();
        guess();
        competition();
        expert();
        store();
        task();
        misc();
    }

    private void on(String name, Function<Map<String, Object>, Object> f) {
        table.put(name.toLowerCase(), f);
    }

    HashMap<String, Object> call(String name, Object[] args) {
        Function<Map<String, Object>, Object> f = table.get(name.toLowerCase());
        if (f == null) {
            return new HashMap<>(fail("未知方法 " + name));
        }
        Map<String, Object> a = args == null || args.length == 0 ? new LinkedHashMap<String, Object>() : toMap(args[0]);
        try {
            synchronized (db) {
                Object r = f.apply(a);
                return r instanceof Reply ? new HashMap<>((Reply) r) : ok(r);
            }
        } catch (Fail e) {
            return new HashMap<>(fail(e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new HashMap<>(fail("服务器错误"));
        }
    }

    static HashMap<String, Object> ok(Object data) {
        HashMap<String, Object> r = new Reply();
        r.put("status", Boolean.TRUE);
        r.put("msg", "success");
        r.put("data", data == null ? "" : data);
        r.put("time", (int) Db.now());
        return r;
    }

    /** Failure of order_add: its callers parse HashMap.toString(), which an empty "data" would break. */
    static HashMap<String, Object> addFail(String msg) {
        HashMap<String, Object> r = fail(msg);
        r.remove("data");
        return r;
    }

    static HashMap<String, Object> fail(String msg) {
        HashMap<String, Object> r = new Reply();
        r.put("status", Boolean.FALSE);
        r.put("msg", msg);
        r.put("data", "");
        r.put("time", (int) Db.now());
        return r;
    }

    /** A member-mode argument: a map, or (when the app's class resolves in this JVM) its get/set pairs and public fields. */
    static Map<String, Object> toMap(Object o) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                out.put(String.valueOf(e.getKey()), e.getValue());
            }
            return out;
        }
        if (o == null) {
            return out;
        }
        for (Field f : o.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    out.put(f.getName(), f.get(o));
                } catch (IllegalAccessException ignored) {
                }
            }
        }
        for (Method g : o.getClass().getMethods()) {
            String n = g.getName();
            int p = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
            if (p == 0 || n.length() == p || g.getParameterCount() != 0 || Modifier.isStatic(g.getModifiers())
                    || "getClass".equals(n)) {
                continue;
            }
            try {
                o.getClass().getMethod("set" + n.substring(p), g.getReturnType());
                out.put(Character.toLowerCase(n.charAt(p)) + n.substring(p + 1), g.invoke(o));
            } catch (Exception ignored) {
            }
        }
        return out;
    }

    private Map<String, Object> need(Map<String, Object> a) {
        Map<String, Object> u = db.auth(a);
        if (u == null) {
            throw new Fail("请先登录");
        }
        return u;
    }

    private static Object any(Map<String, Object> a, String... keys) {
        for (String k : keys) {
            if (!empty(a.get(k))) {
                return a.get(k);
            }
        }
        return null;
    }

    private static int pg(Map<String, Object> a) {
        return Math.max(1, i(any(a, "page")));
    }

    private static int size(Map<String, Object> a) {
        int n = i(any(a, "pageSize", "pagesize", "page_size"));
        return n <= 0 ? 20 : n;
    }

    private Map<String, Object> userData(Map<String, Object> u) {
        return m("uid", u.get("uid"), "token", u.get("token"), "nickname", u.get("nickname"), "phone", u.get("phone"),
                "avatar", u.get("avatar"), "headPic", u.get("avatar"), "level", i(u.get("level")),
                "nicknameStatus", u.get("nickname_status"), "avatarStatus", u.get("avatar_status"),
                "email", u.get("email"), "birthday", u.get("birthday"), "gender", u.get("gender"),
                "inviteCode", u.get("invite_code"),
                "goldBeans", (int) db.balance(u, 1), "diamond", (int) db.balance(u, 2));
    }

    private static String b64(Object html) {
        return Base64.getEncoder().encodeToString(s(html).getBytes(StandardCharsets.UTF_8));
    }

    // ---------------- member ----------------

    private void member() {
        on("member_login", a -> {
            Map<String, Object> u = db.userByPhone(s(a.get("phone")));
            if (u == null || !Db.hash(s(a.get("password"))).equals(u.get("password"))) {
                throw new Fail("手机号或密码错误");
            }
            db.login(u);
            return userData(u);
        });
        on("member_sms", a -> {
            String phone = s(a.get("phone"));
            if (!phone.matches("1\\d{10}")) {
                throw new Fail("手机号格式不正确");
            }
            String action = s(a.get("action"));
            if ("register".equals(action) && db.userByPhone(phone) != null) {
                throw new Fail("该手机号已注册");
            }
            String code = db.issueSms(phone, action.isEmpty() ? "*" : action);
            HashMap<String, Object> r = ok("");
            r.put("msg", "验证码已发送：" + code);
            return r;
        });
        on("member_register", a -> {
            String phone = s(a.get("phone"));
            String pw = s(a.get("password"));
            if (!phone.matches("1\\d{10}")) {
                throw new Fail("手机号格式不正确");
            }
            if (db.userByPhone(phone) != null) {
                throw new Fail("该手机号已注册");
            }
            if (!db.checkSms(phone, "register", s(any(a, "verificationCode", "code", "smsCode", "sms_code", "verifyCode")))) {
                throw new Fail("验证码错误");
            }
            if (pw.length() < 6) {
                throw new Fail("密码至少6位");
            }
            Map<String, Object> u = db.register(phone, pw, s(any(a, "inviteCode", "invite_code")));
            if (!empty(a.get("nickname"))) {
                u.put("nickname", s(a.get("nickname")).trim());
            }
            return userData(u);
        });
        on("member_smslogin", a -> {
            String phone = s(a.get("phone"));
            if (!db.checkSms(phone, "login", s(any(a, "verificationCode", "code", "smsCode", "sms_code", "verifyCode")))) {
                throw new Fail("验证码错误");
            }
            Map<String, Object> u = db.userByPhone(phone);
            if (u == null) {
                u = db.register(phone, Long.toHexString(db.random.nextLong()), s(any(a, "inviteCode", "invite_code")));
            } else {
                db.login(u);
            }
            return userData(u);
        });
        on("member_resetPassword", a -> {
            String phone = s(a.get("phone"));
            Map<String, Object> u = db.userByPhone(phone);
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            String pw = s(any(a, "newPassword", "password"));
            if (!db.checkSms(phone, "reset_pwd", s(any(a, "verificationCode", "code")))) {
                throw new Fail("验证码错误");
            }
            if (pw.length() < 6) {
                throw new Fail("密码至少6位");
            }
            u.put("password", Db.hash(pw));
            return "";
        });
        on("member_updatepassword", a -> {
            Map<String, Object> u = need(a);
            if (!Db.hash(s(any(a, "oldPassword", "password"))).equals(u.get("password"))) {
                throw new Fail("原密码错误");
            }
            String pw = s(any(a, "newPassword", "rePassword"));
            if (pw.length() < 6) {
                throw new Fail("密码至少6位");
            }
            u.put("password", Db.hash(pw));
            return "";
        });
        on("member_info", a -> userData(need(a)));
        on("member_auth", a -> userData(need(a)));
        on("member_editinfo", a -> {
            Map<String, Object> u = need(a);
            for (String k : new String[]{"nickname", "email", "birthday", "wechat", "gender"}) {
                if (a.get(k) != null) {
                    u.put(k, s(a.get(k)));
                }
            }
            return userData(u);
        });
        on("member_wallet", a -> {
            Map<String, Object> u = need(a);
            return m("goldBeans", (int) db.balance(u, 1), "diamond", (int) db.balance(u, 2), "coco", (int) db.balance(u, 3));
        });
        on("member_checkbalance", a -> {
            Map<String, Object> u = need(a);
            return m("goldBeans", (int) db.balance(u, 1), "diamond", (int) db.balance(u, 2));
        });
        on("member_guessNotice", a -> {
            Map<String, Object> u = need(a);
            int won = 0;
            long beans = 0;
            int n = 0;
            for (Map<String, Object> b : db.betsOf(u)) {
                if (!"0".equals(s(b.get("status"))) && !Boolean.TRUE.equals(b.get("notified"))) {
                    b.put("notified", Boolean.TRUE);
                    n++;
                    if ("1".equals(s(b.get("status")))) {
                        won++;
                        beans += ((Number) b.get("amount_win")).longValue();
                    }
                }
            }
            if (n == 0) {
                throw new Fail("暂无新的竞猜结果");
            }
            return m("totalBeans", (int) db.balance(u, 1), "totalWinGuess", won, "totalWinBeans", (int) beans, "totalGuess", n);
        });
        on("member_goldbeansdetail", a -> ledger(need(a), 1, a));
        on("member_diamonddetail", a -> ledger(need(a), 2, a));
        on("member_myprop", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : db.seedList("props")) {
                Integer c = db.props.get(u.get("uid") + ":" + p.get("id"));
                if (c != null && c > 0) {
                    out.add(m("id", i(p.get("id")), "name", p.get("name"), "images", p.get("images"), "count", c));
                }
            }
            return page(out, pg(a), size(a));
        });
        on("member_paystyle", a -> {
            int type = i(a.get("rechargetype"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> w : db.seedList("pay_ways")) {
                if (objs(w.get("scopes")).contains(type)) {
                    out.add(m("title", w.get("title"), "type", w.get("type"), "imgs", w.get("imgs")));
                }
            }
            return out;
        });
        on("member_rechargeNav", a -> db.seedList("recharge_nav"));
        on("member_propRecharge", a -> {
            List<Map<String, Object>> diamonds = new ArrayList<>();
            for (Map<String, Object> r : db.seedList("recharge")) {
                diamonds.add(m("Id", i(r.get("id")), "Name", r.get("name"), "Diamond", i(r.get("diamond")),
                        "ShopPrice", i(r.get("shopPrice")), "Images", r.get("images"), "IsShow", 1, "IsDelete", 0,
                        "id", i(r.get("id")), "name", r.get("name"), "diamond", i(r.get("diamond")),
                        "shopPrice", i(r.get("shopPrice")), "images", r.get("images")));
            }
            List<Map<String, Object>> props = new ArrayList<>();
            for (Map<String, Object> p : db.seedList("props")) {
                props.add(m("Id", i(p.get("id")), "Name", p.get("name"), "Images", p.get("images"),
                        "ShopDiamond", i(p.get("diamond")), "ShopPrice", i(p.get("diamond")) * 10,
                        "GoldBeans", i(p.get("goldBeans")), "IsShow", 1, "IsDelete", 0));
            }
            return m("diamond", diamonds, "prop", props);
        });
        on("member_diamondbuyprop", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> p = find(db.seedList("props"), "id", a.get("propId"));
            if (p == null) {
                throw new Fail("道具不存在");
            }
            int count = Math.max(1, i(any(a, "count", "propcount")));
            if (!db.credit(u, 2, -(long) i(p.get("diamond")) * count, "购买道具:" + p.get("name"), "prop:" + p.get("id"))) {
                throw new Fail("钻石不足");
            }
            db.props.merge(u.get("uid") + ":" + p.get("id"), count, Integer::sum);
            db.credit(u, 1, (long) i(p.get("goldBeans")) * count, "道具赠送金豆", "prop:" + p.get("id"));
            return "";
        });
        on("member_messageCenter", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> msg : messagesOf(u, i(a.get("messageType")) == 1 ? "announce" : "notice")) {
                out.add(m("id", i(msg.get("nid")), "messageId", i(msg.get("nid")), "title", msg.get("title"),
                        "content", bodyText(msg), "time", Db.date(((Number) msg.get("ctime")).longValue(), "yyyy-MM-dd HH:mm"),
                        "status", read(u, msg) ? 1 : 0));
            }
            return page(out, pg(a), size(a));
        });
        on("member_MessageDetails", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> msg = find(messagesOf(u, null), "nid", any(a, "messageId", "id"));
            if (msg == null) {
                throw new Fail("消息不存在");
            }
            db.msgRead.add(u.get("uid") + ":" + msg.get("nid"));
            return m("title", msg.get("title"), "content", bodyText(msg),
                    "time", Db.date(((Number) msg.get("ctime")).longValue(), "yyyy-MM-dd HH:mm"));
        });
        on("member_DeleteMessage", a -> {
            Map<String, Object> u = need(a);
            for (Object id : objs(a.get("ids"))) {
                db.msgDeleted.add(u.get("uid") + ":" + s(id));
            }
            return "";
        });
        on("member_coupon", a -> {
            Map<String, Object> u = need(a);
            int want = i(a.get("status")) + 1; // the app's tabs: 0 未使用, 1 已使用, 2 已失效
            int[] totals = new int[4];
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : couponsOf(u)) {
                int st = couponState(c);
                totals[st]++;
                if (want == st) {
                    out.add(couponOut(c));
                }
            }
            HashMap<String, Object> r = ok(null);
            r.put("data", m("coupons", page(out, pg(a), size(a)), "useableTotal", totals[1], "usedTotal", totals[2],
                    "expireTotal", totals[3]));
            return r;
        });
        on("member_addresslist", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ad : db.addressesOf(need(a))) {
                out.add(m("id", i(ad.get("address_id")), "consignee", ad.get("consignee"), "mobile", ad.get("mobile"),
                        "address", db.fullAddress(ad), "isDefault", i(ad.get("is_default"))));
            }
            return out;
        });
        on("member_addressinfo", a -> {
            Map<String, Object> ad = db.address(need(a), any(a, "addressId", "address_id", "id"));
            if (ad == null) {
                throw new Fail("地址不存在");
            }
            return m("id", i(ad.get("address_id")), "consignee", ad.get("consignee"), "mobile", ad.get("mobile"),
                    "address", ad.get("address"), "fullAddress", db.fullAddress(ad), "isDefault", i(ad.get("is_default")),
                    "province", i(ad.get("province_id")), "city", i(ad.get("city_id")), "district", i(ad.get("district_id")));
        });
        Function<Map<String, Object>, Object> saveAddress = a -> {
            Map<String, Object> u = need(a);
            if (empty(a.get("consignee")) || empty(a.get("mobile")) || empty(a.get("address"))) {
                throw new Fail("请填写完整的收货信息");
            }
            Map<String, Object> ad = db.saveAddress(u, m("address_id", any(a, "addressId", "address_id", "id"),
                    "consignee", a.get("consignee"), "mobile", a.get("mobile"), "address", a.get("address"),
                    "province_id", any(a, "province", "province_id"), "city_id", any(a, "city", "city_id"),
                    "district_id", any(a, "district", "district_id"), "town_id", any(a, "twon", "town_id"),
                    "is_default", any(a, "isDefault", "is_default")));
            if (ad == null) {
                throw new Fail("地址不存在");
            }
            return i(ad.get("address_id"));
        };
        on("member_addaddress", saveAddress);
        on("member_editaddress", saveAddress);
        on("member_setdefaultaddress", a -> {
            if (!db.setDefaultAddress(need(a), any(a, "addressId", "address_id", "id"))) {
                throw new Fail("地址不存在");
            }
            return "";
        });
        on("member_deladdress", a -> {
            if (!db.deleteAddress(need(a), any(a, "addressId", "address_id", "id"))) {
                throw new Fail("地址不存在");
            }
            return "";
        });
        on("member_regionlist", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> r : db.seedList("regions")) {
                if (s(r.get("f_id")).equals(s(any(a, "parentId", "parent_id", "f_id", "id") == null ? "0" : any(a, "parentId", "parent_id", "f_id", "id")))) {
                    out.add(m("id", i(r.get("m_id")), "name", r.get("name")));
                }
            }
            return out;
        });
        on("member_ticketaddresslist", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> v : db.visitors) {
                if (s(v.get("uid")).equals(s(u.get("uid")))) {
                    out.add(m("id", i(v.get("id")), "name", v.get("name"), "tel", v.get("tel"),
                            "codeNumber", v.get("codeNumber"), "isChecked", v.get("isChecked")));
                }
            }
            return out;
        });
        Function<Map<String, Object>, Object> saveVisitor = a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> v = find(db.visitors, "id", a.get("id"));
            if (v == null || !s(v.get("uid")).equals(s(u.get("uid")))) {
                v = m("id", db.nextId(), "uid", u.get("uid"), "isChecked", false);
                db.visitors.add(v);
            }
            v.put("name", s(a.get("name")));
            v.put("tel", s(any(a, "tel", "mobile")));
            v.put("codeNumber", s(any(a, "codeNumber", "idcard")));
            return v.get("id");
        };
        on("member_addticketaddress", saveVisitor);
        on("member_editticketaddress", saveVisitor);
        on("member_updataticketchecked", a -> {
            Map<String, Object> u = need(a);
            for (Object o : objs(a.get("data"))) {
                Map<String, Object> in = toMap(o);
                Map<String, Object> v = find(db.visitors, "id", in.get("id"));
                if (v != null && s(v.get("uid")).equals(s(u.get("uid")))) {
                    v.put("isChecked", Boolean.TRUE.equals(in.get("isChecked")) || "1".equals(s(in.get("isChecked"))));
                }
            }
            return "";
        });
        on("member_problem", a -> {
            Map<String, Object> u = need(a);
            if (empty(a.get("content"))) {
                throw new Fail("请填写反馈内容");
            }
            db.reports.add(m("kind", "feedback", "uid", u.get("uid"), "content", a.get("content"), "time", Db.now()));
            return "";
        });
    }

    private Object ledger(Map<String, Object> u, int fund, Map<String, Object> a) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : db.ledgerOf(u, fund)) {
            long ch = ((Number) r.get("change")).longValue();
            out.add(m("sn", r.get("sn"), "desc", r.get("desc"), "change", (ch > 0 ? "+" : "") + ch,
                    "balance", ((Number) r.get("balance")).intValue(),
                    "time", Db.date(((Number) r.get("date")).longValue(), "yyyy-MM-dd HH:mm")));
        }
        return page(out, pg(a), size(a));
    }

    List<Map<String, Object>> messagesOf(Map<String, Object> u, String kind) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int k = db.messages.size() - 1; k >= 0; k--) {
            Map<String, Object> msg = db.messages.get(k);
            boolean mine = "0".equals(s(msg.get("uid"))) || s(msg.get("uid")).equals(s(u.get("uid")));
            if (mine && (kind == null || kind.equals(s(msg.get("kind"))))
                    && !db.msgDeleted.contains(u.get("uid") + ":" + msg.get("nid"))) {
                out.add(msg);
            }
        }
        return out;
    }

    boolean read(Map<String, Object> u, Map<String, Object> msg) {
        return db.msgRead.contains(u.get("uid") + ":" + msg.get("nid"));
    }

    static String bodyText(Map<String, Object> msg) {
        try {
            Map<String, Object> b = map(Db.GSON.fromJson(s(msg.get("body")), Map.class));
            return b.isEmpty() ? s(msg.get("body")) : s(b.get("msg"));
        } catch (RuntimeException e) {
            return s(msg.get("body"));
        }
    }

    List<Map<String, Object>> couponsOf(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : db.userCoupons) {
            if (s(c.get("uid")).equals(s(u.get("uid")))) {
                out.add(c);
            }
        }
        if (out.isEmpty() && !Boolean.TRUE.equals(u.get("coupons_granted"))) {
            u.put("coupons_granted", Boolean.TRUE);
            for (Map<String, Object> t : db.seedList("coupons")) {
                Map<String, Object> c = new LinkedHashMap<>(t);
                c.put("userCouponId", db.nextId());
                c.put("uid", u.get("uid"));
                c.put("used", Boolean.FALSE);
                c.put("createTime", Db.now());
                c.put("expire", Db.now() + 86400L * i(t.get("valid_days")));
                db.userCoupons.add(c);
                out.add(c);
            }
        }
        return out;
    }

    /** 1 usable, 2 used, 3 expired. */
    static int couponState(Map<String, Object> c) {
        return Boolean.TRUE.equals(c.get("used")) ? 2 : ((Number) c.get("expire")).longValue() < Db.now() ? 3 : 1;
    }

    static Map<String, Object> couponOut(Map<String, Object> c) {
        return m("userCouponId", c.get("userCouponId"), "productName", c.get("productName"),
                "createTime", Db.date(((Number) c.get("createTime")).longValue(), "yyyy-MM-dd"),
                "expireTime", Db.date(((Number) c.get("expire")).longValue(), "yyyy-MM-dd"),
                "typeId", i(c.get("typeId")), "couponTitle", c.get("couponTitle"), "couponSubTitle", c.get("couponSubTitle"),
                "rules", c.get("rules"), "couponCode", "C" + c.get("userCouponId"), "couponNumber", s(c.get("userCouponId")),
                "couponType", s(c.get("typeId")), "couponMarkUrl", c.get("couponMarkUrl"), "couponBgUrl", c.get("couponBgUrl"),
                "image", c.get("image"), "merchants", c.get("merchants"), "address", c.get("address"), "tel", c.get("tel"),
                "priceStr", c.get("priceStr"), "activity", "0");
    }

    // ---------------- guessorder ----------------

    private void guess() {
        on("guessorder_addorder", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> ev = db.event(a.get("competitionId"));
            if (ev == null) {
                throw new Fail("比赛不存在");
            }
            Map<String, Object> op = null;
            for (Map<String, Object> mk : list(ev.get("markets"))) {
                if (s(mk.get("item_id")).equals(s(a.get("itemId"))) || s(mk.get("sp")).equals(s(a.get("guessRoundcolor")))) {
                    for (Map<String, Object> o : list(mk.get("ops"))) {
                        if (s(o.get("op")).equals(s(a.get("itemCode"))) || s(o.get("oid")).equals(s(a.get("itemCode")))) {
                            op = o;
                        }
                    }
                }
            }
            if (op == null) {
                throw new Fail("投注项不存在");
            }
            StringBuilder err = new StringBuilder();
            Map<String, Object> order = db.placeBet(u, "4", java.util.Collections.singletonList(m("oid", op.get("oid"))),
                    new ArrayList<Map<String, Object>>(), (long) i(a.get("guessGoldBeans")), err);
            if (order == null) {
                throw new Fail(err.toString());
            }
            return order.get("id");
        });
        on("guessorder_matchBets", a -> db.seedList("stakes"));
        on("guessorder_rank", a -> {
            int type = i(a.get("rankType"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> u : db.users) {
                long bet = 0;
                long win = 0;
                int n = 0;
                for (Map<String, Object> b : db.betsOf(u)) {
                    bet += ((Number) b.get("amount_bet")).longValue();
                    win += ((Number) b.get("amount_win")).longValue();
                    n++;
                }
                if (type == 4) {
                    rows.add(m("nickname", u.get("nickname"), "gold_beans", (int) db.balance(u, 1)));
                } else if (n > 0) {
                    rows.add(m("nickname", u.get("nickname"), "total_gold_beans", (int) bet, "total_win_gold_beans", (int) win,
                            "return_par", bet == 0 ? "0" : Math.round(win * 100.0 / bet) + "", "guess_num", n));
                }
            }
            String key = type == 4 ? "gold_beans" : type == 3 ? "guess_num" : "total_win_gold_beans";
            rows.sort((x, y) -> i(y.get(key)) - i(x.get(key)));
            return m("ranklist", rows);
        });
        on("guessorder_hotmatches", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ev : hotEvents()) {
                Map<String, Object> lg = map(db.league(ev.get("league_id")));
                out.add(m("competitionId", i(ev.get("event_id")), "homeTeam", db.teamName(ev.get("home_id")),
                        "awayTeam", db.teamName(ev.get("away_id")), "homeTeamIcon", db.img("team", ev.get("home_id")),
                        "awayTeamIcon", db.img("team", ev.get("away_id")), "leagueShortName", lg.get("short_name"),
                        "leagueName", lg.get("name"), "startDate", Db.date(((Number) ev.get("start")).longValue(), "MM-dd HH:mm"),
                        "count", db.betCount(ev.get("event_id")), "itemNum", list(ev.get("markets")).size()));
            }
            return out;
        });
        on("guessorder_gamedetail", a -> {
            Map<String, Object> u = db.auth(a);
            Map<String, Object> ev = db.event(a.get("competitionId"));
            if (ev == null) {
                throw new Fail("比赛不存在");
            }
            Map<String, Object> lg = map(db.league(ev.get("league_id")));
            int st = "1".equals(Db.evStatus(ev)) ? 1 : "2".equals(Db.evStatus(ev)) ? 2 : 0;
            long start = ((Number) ev.get("start")).longValue();
            Map<String, Object> info = m("competitionId", i(ev.get("event_id")), "isOn", "1".equals(s(ev.get("guess_status"))) ? 1 : 0,
                    "homeTeam", db.teamName(ev.get("home_id")), "awayTeam", db.teamName(ev.get("away_id")),
                    "homeTeamIcon", db.img("team", ev.get("home_id")), "awayTeamIcon", db.img("team", ev.get("away_id")),
                    "startDate", Db.date(start, "yyyy-MM-dd HH:mm"), "endDate", Db.date(start + 6300, "yyyy-MM-dd HH:mm"),
                    "leagueName", lg.get("name"), "homeScore", i(ev.get("home_score")), "awayScore", i(ev.get("away_score")),
                    "isAttention", db.follows(u, "event", ev.get("event_id")) ? 1 : 0, "statusInfo", Db.evStatusStr(ev),
                    "status", st, "half_score", s(ev.get("half_score")));
            List<Map<String, Object>> guess = new ArrayList<>();
            for (Map<String, Object> mk : list(ev.get("markets"))) {
                List<Map<String, Object>> opts = new ArrayList<>();
                for (Map<String, Object> o : list(mk.get("ops"))) {
                    opts.add(m("label", o.get("name"), "OddId", i(o.get("oid")), "oddsId", i(o.get("oid")),
                            "labelType", o.get("op"), "labelVal", s(o.get("odds"))));
                }
                guess.add(m("isShowTwo", 0, "listTitle", mk.get("name"), "listNotes", mk.get("notes"),
                        "listType", mk.get("sp"), "itemId", i(mk.get("item_id")), "listData", opts));
            }
            HashMap<String, Object> r = ok(m("gameinfo", info, "gamecorrect", new ArrayList<>(), "gameguess", guess));
            return r;
        });
        Function<Map<String, Object>, Object> orderList = a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : db.betsOf(u)) {
                out.add(db.betOut(b));
            }
            return page(out, pg(a), size(a));
        };
        on("guessorder_orderlist", orderList);
        on("guessorder_orderdetails", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> b = find(db.betsOf(u), "order_sn", any(a, "id", "orderSn"));
            if (b == null) {
                throw new Fail("订单不存在");
            }
            return db.betOut(b);
        });
        Function<Map<String, Object>, Object> matches = a -> {
            Map<String, Object> u = db.auth(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ev : db.events) {
                if (!"2".equals(Db.evStatus(ev)) && "1".equals(s(ev.get("guess_status")))) {
                    out.add(db.instantOut(ev, u));
                }
            }
            return page(out, pg(a), size(a));
        };
        for (String n : new String[]{"guessorder_timeline", "guessorder_matcheslist", "guessorder_allmatches",
                "guessorder_matchlist", "guessorder_gamelist"}) {
            on(n, matches);
        }
        on("guessorder_matchestype", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> sp : db.seedList("sports")) {
                out.add(m("id", i(sp.get("sport_id")), "name", sp.get("name")));
            }
            return out;
        });
    }

    List<Map<String, Object>> hotEvents() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ev : db.events) {
            if (Boolean.TRUE.equals(ev.get("hot")) && !"2".equals(Db.evStatus(ev)) && "1".equals(s(ev.get("guess_status")))) {
                out.add(ev);
            }
        }
        return out;
    }

    // ---------------- competition ----------------

    private void competition() {
        on("competition_instant", a -> scores(a, "1"));
        on("competition_schedule", a -> scores(a, "0"));
        on("competition_result", a -> scores(a, "2"));
        on("competition_attention", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ev : db.events) {
                if (db.follows(u, "event", ev.get("event_id"))) {
                    out.add(db.instantOut(ev, u));
                }
            }
            return page(out, pg(a), size(a));
        });
        on("competition_operateAttention", a -> {
            Map<String, Object> u = need(a);
            if (db.event(a.get("competitionId")) == null) {
                throw new Fail("比赛不存在");
            }
            boolean on = db.setFollow(u, "event", a.get("competitionId"), i(a.get("action")) == 1);
            HashMap<String, Object> r = ok(on ? 1 : 0);
            r.put("msg", on ? "关注成功" : "已取消关注");
            return r;
        });
        on("competition_leagueFilter", a -> {
            boolean hot = i(a.get("type")) == 1;
            boolean over = i(a.get("over")) == 1;
            TreeMap<String, List<Map<String, Object>>> byLetter = new TreeMap<>();
            for (Map<String, Object> lg : db.seedList("leagues")) {
                if (hot && !Boolean.TRUE.equals(lg.get("hot"))) {
                    continue;
                }
                int total = 0;
                for (Map<String, Object> ev : db.events) {
                    if (s(ev.get("league_id")).equals(s(lg.get("id"))) && "2".equals(Db.evStatus(ev)) == over) {
                        total++;
                    }
                }
                byLetter.computeIfAbsent(s(lg.get("letter")), k -> new ArrayList<>())
                        .add(m("leagueId", s(lg.get("id")), "leagueName", lg.get("name"), "total", total));
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byLetter.entrySet()) {
                out.add(m("letter", e.getKey(), "leagueList", e.getValue()));
            }
            return out;
        });
        on("competition_area", a -> {
            List<Object> areas = objs(a.get("areaList"));
            List<Object> countries = objs(a.get("countryIdList"));
            List<Map<String, Object>> out = new ArrayList<>();
            if (!countries.isEmpty()) {
                for (Map<String, Object> lg : db.seedList("leagues")) {
                    if (countries.contains(lg.get("country_id")) || countries.contains(i(lg.get("country_id")))) {
                        out.add(m("leagueName", lg.get("name"), "leagueId", s(lg.get("id"))));
                    }
                }
            } else if (!areas.isEmpty()) {
                for (Map<String, Object> c : db.seedList("countries")) {
                    Map<String, Object> area = map(find(db.seedList("areas"), "id", c.get("area_id")));
                    if (areas.contains(area.get("name")) || areas.contains(s(area.get("id")))) {
                        out.add(m("country", c.get("name"), "countryId", s(c.get("id"))));
                    }
                }
            } else {
                for (Map<String, Object> ar : db.seedList("areas")) {
                    out.add(m("continent", ar.get("name")));
                }
            }
            return out;
        });
        on("competition_commentlist", a -> {
            Map<String, Object> u = db.auth(a);
            int last = i(a.get("lastMsgId"));
            boolean newer = i(a.get("action")) == 1;
            List<Map<String, Object>> out = new ArrayList<>();
            for (int k = db.comments.size() - 1; k >= 0; k--) {
                Map<String, Object> c = db.comments.get(k);
                int id = i(c.get("id"));
                if (s(c.get("event_id")).equals(s(a.get("competitionId"))) && (last == 0 || (newer ? id > last : id < last))) {
                    Map<String, Object> who = map(db.userById(c.get("uid")));
                    long t = ((Number) c.get("time")).longValue();
                    out.add(m("id", id, "content", c.get("content"), "nickName", who.get("nickname"), "thumbnail", who.get("avatar"),
                            "timeStr", Db.date(t, "HH:mm"), "timestamp", (int) t, "sendType", c.get("sendType"),
                            "propId", c.get("propId"),
                            "currentUser", u != null && s(u.get("uid")).equals(s(c.get("uid"))) ? 1 : 0));
                }
            }
            return out.subList(0, Math.min(out.size(), size(a)));
        });
        on("competition_CommentPropList", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : db.seedList("props")) {
                Integer c = db.props.get(u.get("uid") + ":" + p.get("id"));
                out.add(m("id", i(p.get("id")), "name", p.get("name"), "images", p.get("images"), "count", c == null ? 0 : c));
            }
            return out;
        });
        on("competition_addcomment", a -> {
            Map<String, Object> u = need(a);
            if (db.event(a.get("competitionId")) == null) {
                throw new Fail("比赛不存在");
            }
            String type = empty(a.get("sendType")) ? "TXT" : s(a.get("sendType"));
            if ("PROP".equals(type)) {
                String key = u.get("uid") + ":" + s(a.get("propId"));
                if (db.props.getOrDefault(key, 0) <= 0) {
                    throw new Fail("道具数量不足");
                }
                db.props.merge(key, -1, Integer::sum);
            } else if (empty(a.get("content"))) {
                throw new Fail("请输入内容");
            }
            int id = db.nextId();
            db.comments.add(m("id", id, "event_id", s(a.get("competitionId")), "uid", u.get("uid"), "content", s(a.get("content")),
                    "sendType", type, "propId", s(a.get("propId")), "time", Db.now()));
            return id;
        });
    }

    private Object scores(Map<String, Object> a, String status) {
        Map<String, Object> u = db.auth(a);
        String date = s(any(a, "matchDate", "competitionTime"));
        List<Object> leagues = objs(a.get("filterIds"));
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> evs = new ArrayList<>(db.events);
        evs.sort(Comparator.comparingLong(e -> ((Number) e.get("start")).longValue() * ("2".equals(status) ? -1 : 1)));
        for (Map<String, Object> ev : evs) {
            if (!status.equals(Db.evStatus(ev))) {
                continue;
            }
            if (date.matches("\\d{4}-\\d{2}-\\d{2}") && !"1".equals(status) && !Db.date(((Number) ev.get("start")).longValue(), "yyyy-MM-dd").equals(date)) {
                continue;
            }
            if (!leagues.isEmpty() && !leagues.contains(s(ev.get("league_id"))) && !leagues.contains(i(ev.get("league_id")))) {
                continue;
            }
            out.add(db.instantOut(ev, u));
        }
        return page(out, pg(a), size(a));
    }

    // ---------------- expert ----------------

    private void expert() {
        Function<Map<String, Object>, Object> experts = a -> {
            Map<String, Object> u = db.auth(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ex : db.seedList("experts")) {
                out.add(db.expertOut(ex, u));
            }
            return page(out, pg(a), size(a));
        };
        on("expert_list", experts);
        on("expert_wellknow", a -> {
            Map<String, Object> u = db.auth(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ex : db.seedList("experts")) {
                if (Boolean.TRUE.equals(ex.get("wellknow"))) {
                    out.add(db.expertOut(ex, u));
                }
            }
            return out;
        });
        on("expert_homepage", a -> m("hotList", schemes("hot", null), "choicenessList", schemes("choice", null)));
        on("expert_index", a -> page(schemes(null, null), pg(a), size(a)));
        on("expert_articlelist", a -> page(schemes(null, any(a, "expertid", "expertId")), pg(a), size(a)));
        on("expert_hotScheme", a -> {
            List<Map<String, Object>> out = schemes(null, null);
            out.sort((x, y) -> i(y.get("views")) - i(x.get("views")));
            return page(out, pg(a), size(a));
        });
        Function<Map<String, Object>, Object> byEarnings = a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ex : db.seedList("experts")) {
                out.add(m("expertId", i(ex.get("expert_id")), "name", ex.get("name"), "thumbnail", db.img("expert", ex.get("expert_id")),
                        "earningsRate", ex.get("earningsRate"), "hitRate", ex.get("hitRate")));
            }
            out.sort((x, y) -> Double.compare(d(s(y.get("earningsRate")).replace("%", "")), d(s(x.get("earningsRate")).replace("%", ""))));
            return page(out, pg(a), size(a));
        };
        on("expert_hitRate", byEarnings);
        on("expert_earningsrate", byEarnings);
        on("expert_top", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> ex : db.seedList("experts")) {
                Map<String, Object> o = db.expertOut(ex, null);
                out.add(m("expertId", o.get("expertId"), "name", o.get("name"), "thumbnail", o.get("thumbnail"), "fans", o.get("fans")));
            }
            out.sort((x, y) -> i(y.get("fans")) - i(x.get("fans")));
            return page(out, pg(a), size(a));
        });
        on("expert_homecenter", a -> {
            Map<String, Object> ex = db.expert(any(a, "expertid", "expertId"));
            if (ex == null) {
                throw new Fail("专家不存在");
            }
            Map<String, Object> info = db.expertOut(ex, db.auth(a));
            info.put("hitRate", (int) Math.round(Double.parseDouble(s(ex.get("hitRate")))));
            info.put("Introduce", ex.get("introduce"));
            return m("expertInfo", info, "articleList", schemes(null, ex.get("expert_id")));
        });
        on("expert_attention", a -> {
            Map<String, Object> u = need(a);
            Object id = any(a, "expertid", "expertId");
            if (db.expert(id) == null) {
                throw new Fail("专家不存在");
            }
            boolean on = db.setFollow(u, "expert", id, i(a.get("status")) == 1);
            HashMap<String, Object> r = ok(on ? 1 : 0);
            r.put("msg", on ? "关注成功" : "已取消关注");
            return r;
        });
        on("expert_isattention", a -> m("isFans", db.follows(db.auth(a), "expert", any(a, "expertid", "expertId")) ? 1 : 0));
        on("expert_attentionlist", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> followed = new ArrayList<>();
            List<Map<String, Object>> recommend = new ArrayList<>();
            for (Map<String, Object> ex : db.seedList("experts")) {
                if (db.follows(u, "expert", ex.get("expert_id"))) {
                    followed.addAll(schemes(null, ex.get("expert_id")));
                } else {
                    recommend.add(m("expertId", i(ex.get("expert_id")), "name", ex.get("name"),
                            "thumbnail", "/images/expert/" + ex.get("expert_id") + ".png"));
                }
            }
            return m("attentionList", page(followed, pg(a), size(a)), "recommandExpert", recommend);
        });
        on("expert_personalscheme", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> sc : db.seedList("schemes")) {
                if (db.schemeBuys.contains(u.get("uid") + ":" + sc.get("scheme_id"))) {
                    out.add(db.schemeSummary(sc));
                }
            }
            return page(out, pg(a), size(a));
        });
        on("expert_relationscheme", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> sc : db.seedList("schemes")) {
                if (s(sc.get("event_id")).equals(s(a.get("competitionId")))) {
                    out.add(db.schemeSummary(sc));
                }
            }
            return m("schemeName", "专家方案", "articleList", page(out, pg(a), size(a)));
        });
        on("expert_scheme", a -> schemeDetail(db.auth(a), any(a, "scheme_id", "articleId")));
    }

    List<Map<String, Object>> schemes(String flag, Object expertId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> sc : db.seedList("schemes")) {
            if ((flag == null || Boolean.TRUE.equals(sc.get(flag))) && (expertId == null || s(sc.get("expert_id")).equals(s(expertId)))) {
                out.add(db.schemeSummary(sc));
            }
        }
        return out;
    }

    /** The scheme detail shared with REST SCHEME_DETAIL_URL; the recommendation is shown once bought or over. */
    Map<String, Object> schemeDetail(Map<String, Object> u, Object id) {
        Map<String, Object> sc = db.scheme(id);
        if (sc == null) {
            throw new Fail("方案不存在");
        }
        Map<String, Object> ex = map(db.expert(sc.get("expert_id")));
        Map<String, Object> ev = map(db.event(sc.get("event_id")));
        boolean bought = u != null && db.schemeBuys.contains(u.get("uid") + ":" + sc.get("scheme_id"));
        boolean over = "2".equals(Db.evStatus(ev));
        boolean free = i(sc.get("price")) == 0;
        boolean show = bought || over || free;
        Map<String, Object> info = db.eventOut(ev, u);
        List<Object> recom = objs(sc.get("recom_oids"));
        List<Map<String, Object>> sps = new ArrayList<>();
        Map<String, Object> follow = m("sp", "", "name", "", "op_list", new ArrayList<>());
        for (Map<String, Object> mk : list(ev.get("markets"))) {
            List<Map<String, Object>> ops = new ArrayList<>();
            boolean hasRecom = false;
            for (Map<String, Object> o : list(mk.get("ops"))) {
                boolean r = recom.contains(o.get("oid")) || recom.contains(s(o.get("oid")));
                hasRecom |= r;
                ops.add(m("oid", s(o.get("oid")), "op", o.get("op"), "name", o.get("name"), "odds", s(o.get("odds")),
                        "header", s(o.get("header")), "flag", "", "recom_status", show && r ? "1" : "0",
                        "draw_status", over ? (Db.wins(ev, mk, o) ? "1" : "2") : "0"));
            }
            Map<String, Object> sp = m("sp", mk.get("sp"), "name", mk.get("name"), "notes", mk.get("notes"), "op_list", ops);
            if (hasRecom) {
                sps.add(sp);
                if (!over) {
                    follow = sp;
                }
            }
        }
        info.put("sp_list", sps);
        sc.put("views", i(sc.get("views")) + 1);
        return m("scheme_id", s(sc.get("scheme_id")), "title", sc.get("title"),
                "update_time", Db.date(db.t0 + 60L * i(sc.get("update_offset_min")), "yyyy-MM-dd HH:mm"),
                "price", s(sc.get("price")), "tag", sc.get("priceTag"), "is_buy", bought ? "1" : "0", "is_over", over ? "1" : "0",
                "is_hit", s(sc.get("is_hit")), "is_privilege", free ? "1" : "0",
                "recom_reason", show ? sc.get("recom_reason") : "<p>购买后查看专家推荐理由</p>",
                "expert_info", m("expert_id", s(ex.get("expert_id")), "expert_name", ex.get("name"),
                        "expert_avatar", db.img("expert", ex.get("expert_id")), "expert_pro", ex.get("profession"),
                        "expert_hit_rate", ex.get("hitRate"), "expert_hit_desc", ex.get("hitDesc"), "expert_intro", ex.get("introduce"),
                        "is_follow", db.follows(u, "expert", ex.get("expert_id")) ? "1" : "0"),
                "event_info", info, "follow_sp", show ? follow : m("sp", "", "name", "", "op_list", new ArrayList<>()));
    }

    // ---------------- goods, order, unifiedorder ----------------

    private void store() {
        on("goods_nav", a -> db.seedList("store_nav"));
        on("goods_center", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> g : db.seedList("goods")) {
                if (empty(a.get("navId")) || i(a.get("navId")) == 0 || s(g.get("navId")).equals(s(a.get("navId")))) {
                    out.add(m("goodsId", i(g.get("goodsId")), "goodsType", i(g.get("goodsType")), "name", g.get("name"),
                            "image", first(g.get("images")), "price", i(g.get("price")), "priceStr", Db.yuan(i(g.get("price"))),
                            "giftBeans", i(g.get("giftBeans")), "info_uri", s(g.get("info_uri"))));
                }
            }
            return page(out, pg(a), size(a));
        });
        on("goods_product", a -> {
            Map<String, Object> g = goodsOrFail(a.get("goodsid"));
            return m("goodsId", i(g.get("goodsId")), "goodsName", g.get("name"), "shopPriceStr", Db.yuan(i(g.get("price"))),
                    "marketPriceStr", Db.yuan(i(g.get("marketPrice"))), "giftBeans", i(g.get("giftBeans")),
                    "storeCount", i(g.get("stock")), "imageList", g.get("images"), "goodsContent", b64(g.get("content")),
                    "postageStr", Db.yuan(i(g.get("postage"))), "info_uri", s(g.get("info_uri")),
                    "goodsType", i(g.get("goodsType")));
        });
        on("goods_coupon", a -> {
            Map<String, Object> g = goodsOrFail(a.get("goodsid"));
            return m("goodsId", i(g.get("goodsId")), "productName", g.get("name"), "priceStr", Db.yuan(i(g.get("price"))),
                    "giftBeans", i(g.get("giftBeans")), "stock", i(g.get("stock")), "image", g.get("images"),
                    "desc", b64(g.get("content")), "info_uri", s(g.get("info_uri")));
        });
        on("goods_detail", a -> {
            Map<String, Object> g = find(db.seedList("coco_goods"), "g_id", any(a, "goodsId", "goodsid", "id"));
            if (g == null) {
                throw new Fail("商品不存在");
            }
            return m("originalImg", first(g.get("images")), "goodsRemark", g.get("name"), "goodsName", g.get("name"),
                    "specName", g.get("spec_name"), "goodsspecid", s(g.get("spec_id")), "beansPrice", i(g.get("beans_price")));
        });
        on("goods_taglist", a -> new ArrayList<>());
        on("exchange_goodslist", a -> page(db.seedList("coco_goods"), pg(a), size(a)));
        on("order_confirm", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> g = goodsOrFail(a.get("goodsid"));
            int count = Math.max(1, i(a.get("count")));
            long goodsTotal = (long) i(g.get("price")) * count;
            long postage = i(g.get("postage"));
            List<Map<String, Object>> usable = new ArrayList<>();
            List<Map<String, Object>> invalid = new ArrayList<>();
            long discount = 0;
            for (Map<String, Object> c : couponsOf(u)) {
                Map<String, Object> o = couponOut(c);
                boolean fits = couponState(c) == 1 && goodsTotal >= i(c.get("min_amount"));
                if (fits && s(c.get("userCouponId")).equals(s(a.get("couponid")))) {
                    o.put("activity", "1");
                    discount = Math.min(goodsTotal, i(c.get("amount")));
                }
                (fits ? usable : invalid).add(o);
            }
            long pay = goodsTotal + postage - discount;
            return m("image", first(g.get("images")), "goodsName", g.get("name"), "priceStr", Db.yuan(i(g.get("price"))),
                    "giftBeans", i(g.get("giftBeans")) * count, "orderPriceStr", Db.yuan(goodsTotal),
                    "payPriceStr", Db.yuan(pay), "shippingPriceStr", Db.yuan(postage),
                    "couponPriceStr", Db.yuan(discount), "stock", i(g.get("stock")),
                    "specificationId", i(g.get("specId")), "userCoupon", m("usableList", usable, "invalidList", invalid));
        });
        on("order_generate", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> g = goodsOrFail(a.get("goodsid"));
            int count = Math.max(1, i(a.get("count")));
            if (i(g.get("stock")) < count) {
                throw new Fail("库存不足");
            }
            Map<String, Object> addr = null;
            if (i(g.get("goodsType")) == -1) {
                addr = db.address(u, a.get("areaid"));
                if (addr == null) {
                    throw new Fail("请选择收货地址");
                }
            }
            List<Map<String, Object>> visitors = new ArrayList<>();
            if (i(g.get("goodsType")) == -3) {
                for (Object vid : objs(a.get("visitorInfo"))) {
                    Map<String, Object> v = find(db.visitors, "id", vid);
                    if (v != null && s(v.get("uid")).equals(s(u.get("uid")))) {
                        visitors.add(v);
                    }
                }
                if (visitors.isEmpty()) {
                    throw new Fail("请选择出行人");
                }
            }
            long goodsTotal = (long) i(g.get("price")) * count;
            long discount = 0;
            Map<String, Object> coupon = null;
            if (!empty(a.get("couponid")) && i(a.get("couponid")) > 0) {
                coupon = find(couponsOf(u), "userCouponId", a.get("couponid"));
                if (coupon == null || couponState(coupon) != 1 || goodsTotal < i(coupon.get("min_amount"))) {
                    throw new Fail("优惠券不可用");
                }
                discount = Math.min(goodsTotal, i(coupon.get("amount")));
                coupon.put("used", Boolean.TRUE);
            }
            long pay = goodsTotal + i(g.get("postage")) - discount;
            int id = db.nextId();
            Map<String, Object> o = m("order_id", id, "order_sn", db.sn("S"), "uid", u.get("uid"), "goods_id", g.get("goodsId"),
                    "count", count, "goods_total", goodsTotal, "postage", i(g.get("postage")), "discount", discount,
                    "pay_total", pay, "gift_beans", i(g.get("giftBeans")) * count, "order_status", 0, "order_type", "store",
                    "is_virtual", i(g.get("goodsType")) == -2, "add_time", Db.now(), "note", s(a.get("userNote")),
                    "trip_time", s(a.get("tripTime")), "visitors", visitors,
                    "consignee", addr == null ? "" : addr.get("consignee"), "mobile", addr == null ? "" : addr.get("mobile"),
                    "address", addr == null ? "" : db.fullAddress(addr));
            db.storeOrders.add(o);
            if (pay == 0) {
                db.payStoreOrder(o, "优惠券抵扣");
            }
            return m("orderId", id, "orderSn", o.get("order_sn"), "payTotal", (int) pay, "payTotalStr", Db.yuan(pay), "propId", id);
        });
        on("order_info", a -> {
            Map<String, Object> o = myOrder(a);
            return orderInfo(o);
        });
        on("order_showproduct", a -> {
            Map<String, Object> o = myOrder(a);
            if (empty(o.get("card"))) {
                throw new Fail("订单未支付");
            }
            o.put("viewed", Boolean.TRUE);
            return o.get("card");
        });
        on("order_action", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> o = myOrder(a);
            int act = empty(a.get("actid")) ? 1 : i(a.get("actid"));
            int st = i(o.get("order_status"));
            if (act == 1) {
                if (st != 0 || !"exchange".equals(s(o.get("order_type")))) {
                    throw new Fail("订单状态错误");
                }
                if (!db.credit(u, 1, -i(o.get("beans_total")), "兑换商品", "order:" + o.get("order_id"))) {
                    throw new Fail("金豆不足");
                }
                db.payStoreOrder(o, "金豆支付");
            } else if (act == 2) {
                if (st != 0) {
                    throw new Fail("订单状态错误");
                }
                o.put("order_status", 4);
            } else if (act == 4) {
                if (st != 2) {
                    throw new Fail("订单尚未发货");
                }
                o.put("order_status", 3);
            } else {
                throw new Fail("不支持的操作");
            }
            HashMap<String, Object> r = ok(Db.orderStatusName(o));
            r.put("msg", "操作成功");
            return r;
        });
        on("order_add", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> g = find(db.seedList("coco_goods"), "g_id", any(a, "goodsId", "goodsid"));
            if (g == null) {
                return addFail("商品不存在");
            }
            int count = Math.max(1, i(a.get("count")));
            if (i(g.get("stock")) < count) {
                return addFail("库存不足");
            }
            Map<String, Object> addr = db.address(u, a.get("addressId"));
            if (addr == null && !Boolean.TRUE.equals(g.get("virtual"))) {
                return addFail("请选择收货地址");
            }
            long beans = (long) i(g.get("beans_price")) * count;
            if (db.balance(u, 1) < beans) {
                HashMap<String, Object> r = addFail("金豆不足");
                r.put("errorType", 1);
                return r;
            }
            int id = db.nextId();
            db.storeOrders.add(m("order_id", id, "order_sn", db.sn("E"), "uid", u.get("uid"), "goods_id", g.get("g_id"),
                    "coco_goods", Boolean.TRUE, "count", count, "goods_total", 0L, "postage", 0, "discount", 0L, "pay_total", 0L,
                    "beans_total", beans, "gift_beans", 0, "order_status", 0, "order_type", "exchange",
                    "is_virtual", Boolean.TRUE.equals(g.get("virtual")), "add_time", Db.now(),
                    "consignee", addr == null ? "" : addr.get("consignee"), "mobile", addr == null ? "" : addr.get("mobile"),
                    "address", addr == null ? "" : db.fullAddress(addr)));
            return m("orderid", id);
        });
        on("order_expertarticle", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> sc = db.scheme(any(a, "articleId", "articleid"));
            if (sc == null) {
                throw new Fail("方案不存在");
            }
            String key = u.get("uid") + ":" + sc.get("scheme_id");
            if (db.schemeBuys.contains(key)) {
                throw new Fail("您已购买该方案");
            }
            if (!db.credit(u, 2, -i(sc.get("price")), "购买方案:" + sc.get("title"), "scheme:" + sc.get("scheme_id"))) {
                throw new Fail("钻石不足");
            }
            db.schemeBuys.add(key);
            HashMap<String, Object> r = ok("");
            r.put("msg", "购买成功");
            return r;
        });
        on("order_logisticsInfo", a -> {
            Map<String, Object> o = myOrder(a);
            List<Map<String, Object>> traces = new ArrayList<>();
            if (i(o.get("order_status")) >= 2) {
                traces.add(m("AcceptStation", "您的快件已发出", "AcceptTime",
                        Db.date(((Number) o.getOrDefault("ship_time", o.get("add_time"))).longValue(), "yyyy-MM-dd HH:mm:ss")));
            } else {
                traces.add(m("AcceptStation", "商家正在备货", "AcceptTime", Db.date(((Number) o.get("add_time")).longValue(), "yyyy-MM-dd HH:mm:ss")));
            }
            return m("LogisticCode", s(o.get("shipping_number")), "ShipperName", s(o.get("shipping_name")), "Traces", traces);
        });
        on("order_list", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> o : db.ordersOf(need(a))) {
                out.add(orderInfo(o));
            }
            return page(out, pg(a), size(a));
        });
        on("unifiedorder_request", a -> {
            Map<String, Object> u = need(a);
            int payType = i(a.get("payType"));
            String paystyle = s(a.get("paystyle"));
            Map<String, Object> way = null;
            for (Map<String, Object> w : db.seedList("pay_ways")) {
                if (paystyle.startsWith(s(w.get("type")))) {
                    way = w;
                }
            }
            if (way == null) {
                throw new Fail("不支持的支付方式");
            }
            long amount = i(a.get("amount"));
            Map<String, Object> t = m("tradeno", db.sn("T"), "uid", u.get("uid"), "payType", payType, "paystyle", paystyle,
                    "amount", amount, "status", "0", "createtime", Db.now());
            if (payType == 1 || payType == 2) {
                // 1: diamond packs; 2: gold-bean packs (the props, priced at ten fen a diamond), which credit no diamonds
                boolean diamonds = payType == 1;
                Map<String, Object> r = find(db.seedList(diamonds ? "recharge" : "props"), "id", a.get("productId"));
                int count = Math.max(1, i(a.get("propcount")));
                if (r == null || amount != (long) (diamonds ? i(r.get("shopPrice")) : i(r.get("diamond")) * 10) * count) {
                    throw new Fail("充值金额错误");
                }
                t.put("propname", r.get("name"));
                t.put("diamond", diamonds ? i(r.get("diamond")) * count : 0);
                t.put("goldbeans", i(r.get("goldBeans")) * count);
            } else {
                Map<String, Object> o = find(db.ordersOf(u), "order_sn", any(a, "notifyUrl", "orderSn"));
                if (o == null) {
                    o = find(db.ordersOf(u), "order_id", a.get("productId"));
                }
                if (o == null || i(o.get("order_status")) != 0) {
                    throw new Fail("订单状态错误");
                }
                if (amount != ((Number) o.get("pay_total")).longValue()) {
                    throw new Fail("支付金额错误");
                }
                t.put("order_sn", o.get("order_sn"));
                t.put("propname", s(a.get("body")).replace("购买", ""));
                t.put("diamond", 0);
                t.put("goldbeans", i(o.get("gift_beans")));
            }
            db.trades.add(t);
            String tradeno = s(t.get("tradeno"));
            String gateway = db.config.get("pay_gateway") + "?tradeno=" + tradeno;
            String tradetype = way.containsKey("tradetype") ? s(way.get("tradetype")) : paystyle;
            Object data;
            if (tradetype.contains("wappay")) {
                data = gateway;
            } else if (paystyle.startsWith("trade.weixin")) {
                // Unlike a real WeChat Pay prepay, which carries the merchant's partner id and a
                // sign made with the merchant key, these fields are fixed placeholder text plus a
                // hash of the trade number, and no payment service is called here.
                data = Db.GSON.toJson(m("partnerid", "stub", "prepayid", tradeno, "noncestr", Long.toHexString(db.random.nextLong()),
                        "timestamp", s(Db.now()), "package", "Sign=WXPay", "sign", Db.hash(tradeno).substring(0, 32)));
            } else if (paystyle.startsWith("trade.uluopay")) {
                data = Db.GSON.toJson(m("app_id", "stub", "prepay_id", tradeno, "original_id", "gh_stub", "miniprogramType", "0"));
            } else {
                data = "out_trade_no=" + tradeno + "&total_amount=" + Db.yuan(amount) + "&notify_url=" + gateway;
            }
            return m("tradeno", tradeno, "appid", s(db.config.get("wx_app_id")), "tradetype", tradetype, "data", data);
        });
        on("unifiedorder_query", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> t = find(db.trades, "tradeno", any(a, "tradeNo", "tradeno"));
            if (t == null || !s(t.get("uid")).equals(s(u.get("uid")))) {
                throw new Fail("交易不存在");
            }
            if (!"1".equals(s(t.get("status")))) {
                throw new Fail("未支付");
            }
            return m("createtime", Db.date(((Number) t.get("createtime")).longValue(), "yyyy-MM-dd HH:mm:ss"),
                    "propname", t.get("propname"), "fee", Db.yuan(((Number) t.get("amount")).longValue()),
                    "paystyle", t.get("paystyle"), "goldbeans", i(t.get("goldbeans")), "diamond", i(t.get("diamond")));
        });
    }

    static Object first(Object images) {
        List<Object> l = objs(images);
        return l.isEmpty() ? "" : l.get(0);
    }

    private Map<String, Object> goodsOrFail(Object id) {
        Map<String, Object> g = db.goods(id);
        if (g == null) {
            throw new Fail("商品不存在");
        }
        return g;
    }

    private Map<String, Object> myOrder(Map<String, Object> a) {
        Map<String, Object> o = find(db.ordersOf(need(a)), "order_id", any(a, "orderid", "orderId", "order_id"));
        if (o == null) {
            throw new Fail("订单不存在");
        }
        return o;
    }

    /** order_info data: the capitalised keys of MyOrderDetailResp / TicketsOrderDetailResp. */
    Map<String, Object> orderInfo(Map<String, Object> o) {
        boolean coco = Boolean.TRUE.equals(o.get("coco_goods"));
        Map<String, Object> g = coco ? map(find(db.seedList("coco_goods"), "g_id", o.get("goods_id"))) : map(db.goods(o.get("goods_id")));
        int price = coco ? 0 : i(g.get("price"));
        long payTime = o.get("pay_time") == null ? 0 : ((Number) o.get("pay_time")).longValue();
        Map<String, Object> r = m("OrderId", o.get("order_id"), "OrderSn", o.get("order_sn"), "OrderStatus", Db.appOrderStatus(o),
                "OrderStatusName", Db.orderStatusName(o), "GoodsNum", i(o.get("count")),
                "GoodsId", i(o.get("goods_id")), "GoodsName", g.get("name"), "GoodsPrice", price, "GoodsPriceStr", "¥" + Db.yuan(price),
                "GoodsImgUrl", first(g.get("images")), "TotalAmount", ((Number) o.get("goods_total")).intValue(),
                "TotalAmountStr", "¥" + Db.yuan(((Number) o.get("goods_total")).longValue()),
                "OrderAmount", ((Number) o.get("pay_total")).intValue(), "OrderAmountStr", Db.yuan(((Number) o.get("pay_total")).longValue()),
                "CouponPrice", ((Number) o.get("discount")).intValue(), "CouponPriceStr", Db.yuan(((Number) o.get("discount")).longValue()),
                "DiscountPrice", 0, "DiscountPriceStr", "¥0.00",
                "ShippingPrice", i(o.get("postage")), "ShippingPriceStr", Db.yuan(i(o.get("postage"))),
                "ShippingName", s(o.get("shipping_name")), "ShippingNumber", s(o.get("shipping_number")),
                "OrderNote", s(o.get("note")), "CancelNote", "", "Addtime", Db.date(((Number) o.get("add_time")).longValue(), "yyyy-MM-dd HH:mm:ss"),
                "TotalGoldBeans", i(o.get("beans_total")), "GoodsGoldBeans", coco ? i(g.get("beans_price")) : 0,
                "GiftBeans", i(o.get("gift_beans")), "GoodsUp", 1, "Consignee", s(o.get("consignee")), "Mobile", s(o.get("mobile")),
                "Address", s(o.get("address")), "IsView", Boolean.TRUE.equals(o.get("viewed")) ? 1 : 0,
                "IsVirtual", Boolean.TRUE.equals(o.get("is_virtual")) ? 1 : 0, "PayName", s(o.get("pay_name")),
                "PayTime", payTime == 0 ? "" : Db.date(payTime, "yyyy-MM-dd HH:mm:ss"), "IsWarn", 0,
                "OrderUpStatus", s(o.get("order_status")), "PropId", s(o.get("order_id")));
        if (!list(o.get("visitors")).isEmpty() || !empty(o.get("trip_time"))) {
            List<Map<String, Object>> vs = new ArrayList<>();
            for (Map<String, Object> v : list(o.get("visitors"))) {
                vs.add(m("name", v.get("name"), "idcard", v.get("codeNumber"), "mobile", v.get("tel")));
            }
            r.put("ticketData", m("TicketImg", first(g.get("images")), "UserNote", s(o.get("note")), "TripTime", s(o.get("trip_time")),
                    "TripTimeWeekday", "", "VoucherCode", i(o.get("order_status")) >= 1 ? "V" + o.get("order_sn") : "",
                    "GoodsName", g.get("name"), "PayName", s(o.get("pay_name")), "GoodsNum", s(o.get("count")),
                    "PayTime", r.get("PayTime"), "OrderSn", o.get("order_sn"), "GiftBeans", s(o.get("gift_beans")),
                    "AttrList", new ArrayList<>(), "VisitorInfo", vs));
        }
        return r;
    }

    // ---------------- task ----------------

    private void task() {
        on("task_TaskCenter", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : db.seedList("task_cates")) {
                List<Map<String, Object>> tasks = new ArrayList<>();
                for (Map<String, Object> t : list(c.get("tasks"))) {
                    tasks.add(m("taskId", i(t.get("taskId")), "taskName", t.get("taskName"), "taskBean", i(t.get("taskBean")),
                            "icon", t.get("icon"), "status", db.taskStatus(u, t), "taskCate", i(t.get("taskCate")),
                            "taskType", i(t.get("taskType")), "rule", t.get("rule")));
                }
                out.add(m("cateName", c.get("cateName"), "cateIcon", c.get("cateIcon"), "cateId", i(c.get("cateId")), "taskList", tasks));
            }
            return out;
        });
        on("task_SigninBar", a -> signBar(need(a)));
        on("task_ManualSigninBar", a -> signBar(need(a)));
        Function<Map<String, Object>, Object> sign = a -> {
            int beans = db.signIn(need(a));
            if (beans < 0) {
                throw new Fail("今日已签到");
            }
            HashMap<String, Object> r = ok("签到成功，获得" + beans + "金豆");
            r.put("msg", "签到成功");
            return r;
        };
        on("task_Signin", sign);
        on("task_ManualSignin", sign);
        Function<Map<String, Object>, Object> receive = a -> {
            String err = db.claimTask(need(a), any(a, "taskId", "taskid", "id"));
            if (err != null) {
                throw new Fail(err);
            }
            HashMap<String, Object> r = ok("");
            r.put("msg", "领取成功");
            return r;
        };
        on("task_receive", receive);
        on("task_fulfil", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> t = db.task(any(a, "taskId", "taskid", "id"));
            if (t == null) {
                throw new Fail("任务不存在");
            }
            return db.taskStatus(u, t);
        });
        on("task_list", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> c : db.seedList("task_cates")) {
                for (Map<String, Object> t : list(c.get("tasks"))) {
                    out.add(m("Module", c.get("cateName"), "State", db.taskStatus(u, t), "TaskBean", s(t.get("taskBean")),
                            "TaskId", s(t.get("taskId")), "TaskIco", t.get("icon"), "TaskRule", t.get("rule"),
                            "TaskTitle", t.get("taskName"), "TaskUrl", s(t.get("url"))));
                }
            }
            return out;
        });
        on("task_Share", a -> {
            Map<String, Object> u = need(a);
            db.taskState.put(u.get("uid") + ":share:" + db.today(), 1);
            return "";
        });
        on("task_HotMatches", a -> {
            List<Map<String, Object>> hot = hotEvents();
            if (hot.isEmpty()) {
                throw new Fail("暂无热门比赛");
            }
            Map<String, Object> ev = hot.get(0);
            Map<String, Object> mk = find(list(ev.get("markets")), "sp", "Windrawwin");
            if (mk == null) {
                throw new Fail("暂无热门比赛");
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map<String, Object> o : list(mk.get("ops"))) {
                items.add(m("odds", s(o.get("odds")), "itemCode", o.get("op")));
            }
            return m("competitionId", i(ev.get("event_id")), "homeTeam", db.teamName(ev.get("home_id")),
                    "awayTeam", db.teamName(ev.get("away_id")), "homeTeamIcon", db.img("team", ev.get("home_id")),
                    "awayTeamIcon", db.img("team", ev.get("away_id")), "guessRoundcolor", mk.get("sp"),
                    "itemId", i(mk.get("item_id")), "itemNum", list(ev.get("markets")).size(), "itemData", items);
        });
    }

    private Map<String, Object> signBar(Map<String, Object> u) {
        List<Integer> days = db.signDays();
        int streak = db.streak(u);
        int done = streak % days.size();
        if (db.signedToday(u) && done == 0 && streak > 0) {
            done = days.size();
        }
        List<Map<String, Object>> bar = new ArrayList<>();
        for (int k = 0; k < days.size(); k++) {
            bar.add(m("day", String.valueOf(k + 1), "taskName", "第" + (k + 1) + "天", "taskBean", days.get(k), "finish", k < done));
        }
        return m("signinBar", bar, "isSignin", db.signedToday(u) ? 1 : 0);
    }

    // ---------------- ads, invitation, news, share, config ----------------

    private void misc() {
        on("ad_getlist", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : db.seedList("banners")) {
                if (s(b.get("pid")).equals(s(a.get("pid")))) {
                    out.add(b);
                }
            }
            return out;
        });
        on("ad_getad", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : db.seedList("banners")) {
                if (s(b.get("adType")).equals(s(a.get("adType")))) {
                    out.add(b);
                }
            }
            return out;
        });
        on("Layer_noob", a -> {
            Map<String, Object> u = need(a);
            if (!db.noobTaken.add(s(u.get("uid")))) {
                throw new Fail("已领取新手礼包");
            }
            int beans = i(db.config.get("noob_beans"));
            db.credit(u, 1, beans, "新手礼包", "noob");
            return m("totalBeans", (int) db.balance(u, 1), "beans", beans);
        });
        on("Invitation_mypage", a -> {
            Map<String, Object> u = need(a);
            return m("inviteCode", u.get("invite_code"), "barcode", db.img("qr", u.get("invite_code")),
                    "inviteUrl", db.base + "/#/task/invitation?code=" + u.get("invite_code"),
                    "apprenticeTotal", apprentices(u).size(), "earnings", (int) inviteEarnings(u, 0));
        });
        on("Invitation_apprentice", a -> {
            Map<String, Object> u = need(a);
            int sleeping = 0;
            for (Map<String, Object> x : apprentices(u)) {
                sleeping += sleeping(x) ? 1 : 0;
            }
            Map<String, Object> master = db.userById(u.get("master_uid"));
            return m("apprenticeTotal", apprentices(u).size(), "sleepingTotal", sleeping,
                    "persionalEarnings", m("todayEarnings", (int) inviteEarnings(u, 1), "yestodayEarnings", (int) inviteEarnings(u, 2),
                            "allEarnings", (int) inviteEarnings(u, 0)),
                    "masterEarnings", master == null ? m("userId", 0, "headerPic", "", "masterNickname", "", "masterEarnings", -1)
                            : m("userId", i(master.get("uid")), "headerPic", master.get("avatar"), "masterNickname", master.get("nickname"),
                            "masterEarnings", (int) contribution(u)));
        });
        on("Invitation_apprenticelist", a -> {
            Map<String, Object> u = need(a);
            boolean wantSleeping = i(a.get("type")) == 2;
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : apprentices(u)) {
                if (sleeping(x) != wantSleeping) {
                    continue;
                }
                long c = contribution(x);
                out.add(m("userId", i(x.get("uid")), "nickname", x.get("nickname"), "headerPic", x.get("avatar"),
                        "contributorBeansTotal", (int) c, "inviteBeansTotal", i(db.config.get("invite_beans")), "pushBeansTotal", 0,
                        "day", (int) ((Db.now() - ((Number) x.get("last_login")).longValue()) / 86400), "contribution", (int) c));
            }
            return page(out, pg(a), size(a));
        });
        on("Invitation_ranking", a -> {
            Map<String, Object> u = need(a);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> x : db.users) {
                rows.add(m("uid", x.get("uid"), "nickname", x.get("nickname"), "headerPic", x.get("avatar"), "beans", (int) inviteEarnings(x, 0)));
            }
            rows.sort((x, y) -> i(y.get("beans")) - i(x.get("beans")));
            int rank = 0;
            for (int k = 0; k < rows.size(); k++) {
                if (s(rows.get(k).get("uid")).equals(s(u.get("uid")))) {
                    rank = k + 1;
                }
            }
            return m("personalInfo", m("ranking", rank, "nickname", u.get("nickname"), "headerPic", u.get("avatar"),
                    "gains", (int) inviteEarnings(u, 0)), "rankList", rows.subList(0, Math.min(20, rows.size())));
        });
        on("Invitation_broadcast", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : db.users) {
                Map<String, Object> master = db.userById(x.get("master_uid"));
                if (master != null) {
                    out.add(m("msg", master.get("nickname") + " 邀请了 " + x.get("nickname") + "，获得" + db.config.get("invite_beans") + "金豆"));
                }
            }
            for (Object line : objs(db.seed.get("broadcast"))) {
                out.add(m("msg", line));
            }
            return out;
        });
        on("Invitation_relieve", a -> {
            Map<String, Object> u = need(a);
            Map<String, Object> other = db.userById(a.get("relieveid"));
            if (other == null) {
                throw new Fail("用户不存在");
            }
            if ("master".equals(s(a.get("who"))) && s(u.get("master_uid")).equals(s(other.get("uid")))) {
                u.put("master_uid", "");
            } else if (s(other.get("master_uid")).equals(s(u.get("uid")))) {
                other.put("master_uid", "");
            } else {
                throw new Fail("没有师徒关系");
            }
            HashMap<String, Object> r = ok("");
            r.put("msg", "解除成功");
            return r;
        });
        on("news_list", a -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : db.seedList("news")) {
                if (empty(a.get("cateid")) || i(a.get("cateid")) <= 0 || s(n.get("cate")).equals(s(a.get("cateid")))) {
                    out.add(newsItem(n));
                }
            }
            return page(out, pg(a), size(a));
        });
        on("news_search", a -> {
            String kw = s(any(a, "keyword", "keywords", "key", "title"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> n : db.seedList("news")) {
                if (s(n.get("title")).contains(kw)) {
                    out.add(newsItem(n));
                }
            }
            return page(out, pg(a), size(a));
        });
        on("news_detail", a -> {
            Map<String, Object> u = db.auth(a);
            Map<String, Object> n = find(db.seedList("news"), "id", any(a, "articleid", "articleId", "id"));
            if (n == null) {
                throw new Fail("文章不存在");
            }
            n.put("views", i(n.get("views")) + 1);
            Map<String, Object> cr = map(find(db.seedList("copyreaders"), "id", n.get("copyreader_id")));
            Map<String, Object> ev = db.event(n.get("event_id"));
            Map<String, Object> comp = new LinkedHashMap<>();
            if (ev != null) {
                comp = m("competitionId", i(ev.get("event_id")), "competitionTime", Db.date(((Number) ev.get("start")).longValue(), "MM-dd HH:mm"),
                        "leagueName", map(db.league(ev.get("league_id"))).get("name"),
                        "homeTeam", db.teamName(ev.get("home_id")), "awayTeam", db.teamName(ev.get("away_id")),
                        "homeTeamIcon", db.img("team", ev.get("home_id")), "awayTeamIcon", db.img("team", ev.get("away_id")),
                        "playList", new ArrayList<>());
            }
            List<Map<String, Object>> related = new ArrayList<>();
            for (Map<String, Object> x : db.seedList("news")) {
                if (x != n && s(x.get("cate")).equals(s(n.get("cate")))) {
                    related.add(newsItem(x));
                }
            }
            return m("article", m("id", i(n.get("id")), "title", n.get("title"), "content", n.get("content"),
                    "publishTime", newsItem(n).get("publishTime"), "views", i(n.get("views"))),
                    "userInfo", m("userId", i(cr.get("id")), "name", cr.get("name"), "thumb", db.img("avatar", "c" + cr.get("id")),
                            "isFans", db.follows(u, "copyreader", cr.get("id"))),
                    "competition", comp, "newsList", related);
        });
        on("news_attentioncopyreader", a -> {
            Map<String, Object> u = need(a);
            if (find(db.seedList("copyreaders"), "id", a.get("copyreaderid")) == null) {
                throw new Fail("作者不存在");
            }
            boolean on = db.setFollow(u, "copyreader", a.get("copyreaderid"), "1".equals(s(a.get("status"))));
            return on ? 1 : 0;
        });
        on("news_category", a -> db.seedList("news_categories"));
        for (String n : new String[]{"Category_indexList", "Category_recommend", "index_footercate", "index_topcate"}) {
            on(n, a -> db.seedList("news_categories"));
        }
        on("news_Addvideoclick", a -> db.videoViews.merge(s(a.get("id")), 1, Integer::sum));
        Function<Map<String, Object>, Object> share = a -> {
            String type = s(any(a, "type", "shareType"));
            String id = s(any(a, "id", "shareId"));
            if (empty(id) && a.get("ids") != null) {
                StringBuilder sb = new StringBuilder();
                for (Object o : objs(a.get("ids"))) {
                    sb.append(sb.length() == 0 ? "" : ",").append(s(o));
                }
                id = sb.toString();
            }
            Map<String, Object> u = db.auth(a);
            String url = db.base + "/#/share?type=" + type + "&id=" + id + (u == null ? "" : "&code=" + u.get("invite_code"));
            return m("Url", url, "Title", db.config.get("share_title"), "Content", db.config.get("share_content"),
                    "Image", db.img("share", type));
        };
        on("Share_List", share);
        on("navigation_parm", a -> db.config);
        on("navigation_share", a -> m("Url", db.base + "/#/share?type=" + s(a.get("navigationtype"))));
        on("appConfig_user", a -> m("personal", db.seed.get("personal")));
        on("appConfig_module", a -> new ArrayList<>());
        on("appConfig_version", a -> db.seed.get("version"));
    }

    private List<Map<String, Object>> apprentices(Map<String, Object> u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> x : db.users) {
            if (s(x.get("master_uid")).equals(s(u.get("uid")))) {
                out.add(x);
            }
        }
        return out;
    }

    private static boolean sleeping(Map<String, Object> u) {
        return Db.now() - ((Number) u.get("last_login")).longValue() > 3 * 86400;
    }

    /** Invitation earnings: 0 all, 1 today, 2 yesterday. */
    private long inviteEarnings(Map<String, Object> u, int when) {
        long sum = 0;
        String day = Db.date(Db.now() - (when == 2 ? 86400 : 0), "yyyy-MM-dd");
        for (Map<String, Object> r : db.ledgerOf(u, 1)) {
            if (s(r.get("ref")).startsWith("invite:")
                    && (when == 0 || Db.date(((Number) r.get("date")).longValue(), "yyyy-MM-dd").equals(day))) {
                sum += ((Number) r.get("change")).longValue();
            }
        }
        return sum;
    }

    private long contribution(Map<String, Object> apprentice) {
        Map<String, Object> master = db.userById(apprentice.get("master_uid"));
        if (master == null) {
            return 0;
        }
        long sum = 0;
        for (Map<String, Object> r : db.ledgerOf(master, 1)) {
            if (s(r.get("ref")).equals("invite:" + apprentice.get("uid"))) {
                sum += ((Number) r.get("change")).longValue();
            }
        }
        return sum;
    }

    private Map<String, Object> newsItem(Map<String, Object> n) {
        List<Map<String, Object>> images = new ArrayList<>();
        for (Object o : objs(n.get("images"))) {
            images.add(m("ImageUrl", o));
        }
        return m("id", i(n.get("id")), "cate", i(n.get("cate")), "title", n.get("title"),
                "publishTime", Db.date(db.t0 + 60L * i(n.get("publish_offset_min")), "yyyy-MM-dd HH:mm"),
                "views", i(n.get("views")), "type", s(n.get("type")), "tpl", s(n.get("tpl")), "imagesTotal", images.size(),
                "images", images, "videoUrl", s(n.get("videoUrl")));
    }
}
