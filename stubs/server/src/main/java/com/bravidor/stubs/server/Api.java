// Stand-in for the app server (not to be had here): its calls, on the in-memory data of Data.java.
package com.bravidor.stubs.server;

import com.bravidor.stubs.server.Data.Account;
import com.bravidor.stubs.server.Data.Area;
import com.bravidor.stubs.server.Data.Bind;
import com.bravidor.stubs.server.Data.Brand;
import com.bravidor.stubs.server.Data.Car;
import com.bravidor.stubs.server.Data.Coupon;
import com.bravidor.stubs.server.Data.KV;
import com.bravidor.stubs.server.Data.Operator;
import com.bravidor.stubs.server.Data.Order;
import com.bravidor.stubs.server.Data.Pile;
import com.bravidor.stubs.server.Data.Qna;
import com.bravidor.stubs.server.Data.Recharge;
import com.bravidor.stubs.server.Data.SentCode;
import com.bravidor.stubs.server.Data.Station;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

// Stand-in for the app's server: the answers to the app's POST calls (one per GLRequestApi path),
// worked out on the in-memory Data. Callers hold the lock on Data.
class Api {
    static class Req {
        JsonObject d = new JsonObject();
        String sessionId, channel, root, base;
        byte[] file;
        Account user;
    }

    static class Reply {
        final int code;
        final String msg;
        final Object data;

        Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data == null ? "" : data;
        }
    }

    static final Set<String> NEEDS_SESSION = Set.of("changePassword", "changeMobile", "changeUserName", "changeAvatar",
            "requestUserInfo", "updateFavorite", "getFavoriteList", "checkUnpaidOrder", "scanCharging", "startCharging",
            "requestChargingQuery", "requestStopCharging", "getOrderDetail", "listOrders", "requestDeleteOrder", "payOrder",
            "payRecharge", "queryPayResult", "listRecharges", "deleteRecharge", "queryCoupons", "listAvailableCoupons",
            "getCarInfo", "saveCarInfo");
    static final String[] PAY_NAMES = {"", "支付宝", "微信", "", "专用卡", "银联", "连连支付"};
    static final long CODE_LIFE = 10 * 60 * 1000L;
    static final double BATTERY_KWH = 50, START_SOC = 20;

    static final Reply EXPIRED = new Reply(4002, "您的会话已过期，请重新登录", null);
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Data db;
    private final SecureRandom random = new SecureRandom();
    final Map<String, List<String>> favourites = new HashMap<>();

    Api(Data db) {
        this.db = db;
    }

    /** Null when the path is not one of the app's calls. */
    Reply call(String name, Req q) {
        q.user = db.bySession(q.sessionId);
        if (q.user == null && NEEDS_SESSION.contains(name)) return EXPIRED;
        // Every answer sees charging orders as they stand now (a full battery has ended its charge).
        long now = System.currentTimeMillis();
        for (Order o : db.orders) {
            advance(o, now);
        }
        switch (name) {
            case "login": return login(q);
            case "mobileLogin": return mobileLogin(q);
            case "loginThirdparty": return loginThirdparty(q);
            case "bindThirdparty": return bindThirdparty(q);
            case "register": return register(q);
            case "checkMobile": return ok(null, obj("ifExist", db.byMobile(s(q, "mobile")) == null ? 0 : 1));
            case "sendValidateCode": return sendValidateCode(q);
            case "forgetPassword": return forgetPassword(q);
            case "logout": db.sessions.remove(q.sessionId); return ok("退出成功", null);
            case "changePassword": return changePassword(q);
            case "changeMobile": return changeMobile(q);
            case "changeUserName": return changeUserName(q);
            case "changeAvatar": return changeAvatar(q);
            case "requestUserInfo": return userInfo(q);
            case "checkVersion": return checkVersion(q);
            case "getServiceTel": return ok(null, obj("serviceTel", db.serviceTel));
            case "getHelp": return ok(null, obj("questions", qna(page(help(s(q, "qnaType")), q))));
            case "getArticles": return articles(q);
            case "getAdvertisements": return adverts(q);
            case "getStatisticInfo": return statistics();
            case "getStationMap": return stationMap(q);
            case "listStations": return listStations(q);
            case "getStationDetail": return stationDetail(q);
            case "getAreas": return ok(null, obj("areas", db.areas));
            case "getOperators":
            case "getScanOperators": return operators(q);
            case "updateFavorite": return updateFavorite(q);
            case "getFavoriteList": return favouriteList(q);
            case "checkUnpaidOrder": return checkUnpaid(q.user, null);
            case "scanCharging": return scanCharging(q);
            case "startCharging": return startCharging(q);
            case "requestChargingQuery": return chargingQuery(q);
            case "requestStopCharging": return stopCharging(q);
            case "getOrderDetail": return orderDetail(q);
            case "listOrders": return listOrders(q);
            case "requestDeleteOrder": return deleteOrder(q);
            case "payOrder": return payOrder(q);
            case "payRecharge": return payRecharge(q);
            case "queryPayResult": return queryPayResult(q);
            case "listRecharges": return listRecharges(q);
            case "deleteRecharge": return deleteRecharge(q);
            case "queryCoupons": return queryCoupons(q);
            case "listAvailableCoupons": return availableCoupons(q);
            case "getCouponRules": return ok(null, obj("rules", qna(page(db.rules, q))));
            case "getCarBrands": return brands(q);
            case "getCarModels": return models(q);
            case "getLicenseLocations": return ok(null, obj("locations", db.locations));
            case "getCarInfo": return carInfo(q);
            case "saveCarInfo": return saveCarInfo(q);
            default: return null;
        }
    }

    // ---- accounts and codes

    private Reply login(Req q) {
        String name = s(q, "loginName"), password = s(q, "password"), captcha = s(q, "captcha");
        if (captcha != null && !captcha.equalsIgnoreCase(db.captchas.get(name))) return new Reply(-23, "图形验证码错误", null);
        Account a = db.byMobile(name);
        if (a == null) return new Reply(-22, "该账号不存在，请先注册", null);
        if (a.password == null || !a.password.equals(password)) return new Reply(-21, "密码错误，请重新输入", null);
        db.captchas.remove(name);
        return ok("登录成功", obj("sessionId", session(a)));
    }

    private Reply mobileLogin(Req q) {
        String phone = s(q, "loginName");
        if (!isPhone(phone)) return new Reply(-22, "手机号格式不正确", null);
        if (!useCode(phone, "4", s(q, "validateCode"))) return new Reply(-21, "验证码错误或已失效", null);
        Account a = db.byMobile(phone);
        if (a == null) a = newAccount(phone, null, null);
        return ok("登录成功", obj("sessionId", session(a)));
    }

    private Reply loginThirdparty(Req q) {
        String openId = s(q, "openId");
        int type = i(q, "openType", 0);
        if (blank(openId) || (type != 1 && type != 2)) return fail("第三方授权信息无效");
        if (!blank(s(q, "nickname"))) db.thirdNames.put(type + ":" + openId, s(q, "nickname"));
        Account a = db.byBind(type, openId);
        if (a == null) return ok("请绑定手机号", obj("sessionId", ""));
        return ok("登录成功", obj("sessionId", session(a)));
    }

    private Reply bindThirdparty(Req q) {
        String openId = s(q, "openId"), mobile = s(q, "mobile");
        int type = i(q, "openType", 0);
        if (blank(openId) || (type != 1 && type != 2)) return fail("第三方授权信息无效");
        if (!isPhone(mobile)) return fail("手机号格式不正确");
        if (!useCode(mobile, "6", s(q, "validateCode"))) return new Reply(-21, "验证码错误或已失效", null);
        Account bound = db.byBind(type, openId);
        Account a = db.byMobile(mobile);
        if (bound != null && bound != a) return fail("该第三方账号已绑定其他手机号");
        if (a == null) a = newAccount(mobile, null, db.thirdNames.get(type + ":" + openId));
        if (bound == null) {
            for (Bind b : a.binds) {
                if (b.openType == type) return fail("该手机号已绑定其他" + (type == 1 ? "微信" : "QQ") + "账号");
            }
            Bind b = new Bind();
            b.openType = type;
            b.openId = openId;
            a.binds.add(b);
        }
        return ok("绑定成功", obj("sessionId", session(a)));
    }

    private Reply register(Req q) {
        String mobile = s(q, "mobile"), password = s(q, "password");
        if (!isPhone(mobile)) return fail("手机号格式不正确");
        if (db.byMobile(mobile) != null) return fail("该手机号已被注册，请直接登录");
        if (!isPassword(password)) return fail("密码为6-16位字母和数字组合");
        if (!useCode(mobile, "1", s(q, "validateCode"))) return fail("验证码错误或已失效");
        newAccount(mobile, password, null);
        return ok("注册成功", null);
    }

    private Reply sendValidateCode(Req q) {
        String mobile = s(q, "mobile"), type = s(q, "validateCodeType");
        if (!isPhone(mobile)) return fail("手机号格式不正确");
        boolean exists = db.byMobile(mobile) != null;
        switch (type == null ? "" : type) {
            case "1":
                if (exists) return fail("该手机号已被注册，请直接登录");
                break;
            case "2":
                if (!exists) return fail("该手机号未注册");
                break;
            case "3":
                if (q.user == null) return EXPIRED;
                if (exists) return fail("该手机号已被注册");
                break;
            case "4":
            case "6":
                break;
            default:
                return fail("验证码类型不正确");
        }
        SentCode c = new SentCode();
        c.code = String.format("%06d", random.nextInt(1000000));
        c.type = type;
        c.ms = System.currentTimeMillis();
        db.codes.put(mobile, c);
        System.out.println("[SMS] " + mobile + " 验证码 " + c.code + " (type " + type + ")");
        return ok("验证码已发送，请注意查收", null);
    }

    private Reply forgetPassword(Req q) {
        String mobile = s(q, "mobile"), password = s(q, "newPassword");
        Account a = db.byMobile(mobile);
        if (a == null) return fail("该手机号未注册");
        if (!useCode(mobile, "2", s(q, "validateCode"))) return fail("验证码错误或已失效");
        if (!isPassword(password)) return fail("密码为6-16位字母和数字组合");
        a.password = password;
        return ok("密码重置成功，请重新登录", null);
    }

    private Reply changePassword(Req q) {
        String old = s(q, "oldPassword"), password = s(q, "newPassword");
        if (q.user.password != null && !q.user.password.equals(old)) return fail("原密码错误");
        if (!isPassword(password)) return fail("密码为6-16位字母和数字组合");
        q.user.password = password;
        return ok("密码修改成功，请重新登录", null);
    }

    private Reply changeMobile(Req q) {
        String mobile = s(q, "newMobile");
        if (!isPhone(mobile)) return fail("手机号格式不正确");
        if (db.byMobile(mobile) != null) return fail("该手机号已被注册");
        if (!useCode(mobile, "3", s(q, "validateCode"))) return fail("验证码错误或已失效");
        q.user.mobile = mobile;
        return ok("手机号修改成功", null);
    }

    private Reply changeUserName(Req q) {
        String name = s(q, "newUserName");
        if (blank(name)) return fail("昵称不能为空");
        if (name.length() > 20) return fail("昵称不能超过20个字");
        q.user.userName = name.trim();
        return ok("昵称修改成功", null);
    }

    private Reply changeAvatar(Req q) {
        if (q.file == null || q.file.length == 0) return fail("请选择头像图片");
        String file = q.user.id + "-" + (++db.counter) + ".jpg";
        db.avatars.remove(q.user.avatar);
        db.avatars.put(file, q.file);
        q.user.avatar = file;
        return ok("头像修改成功", obj("userAvatar", avatarUrl(q, q.user)));
    }

    private Reply userInfo(Req q) {
        Account a = q.user;
        return ok(null, obj("loginName", a.mobile, "userName", a.userName, "mobile", a.mobile,
                "balanceMoney", r2(a.balance), "couponNum", userCoupons(a, 1).size(), "userAvatar", avatarUrl(q, a)));
    }

    private Account newAccount(String mobile, String password, String name) {
        Account a = new Account();
        a.id = "U" + (db.accounts.size() + 1);
        a.mobile = mobile;
        a.password = password;
        a.userName = blank(name) ? "用户" + mobile.substring(7) : name;
        db.accounts.add(a);
        return a;
    }

    private String session(Account a) {
        String id = UUID.randomUUID().toString().replace("-", "");
        db.sessions.put(id, a.id);
        return id;
    }

    private boolean useCode(String mobile, String type, String code) {
        SentCode c = mobile == null ? null : db.codes.get(mobile);
        if (c == null || c.used || !c.type.equals(type) || !c.code.equals(code)
                || System.currentTimeMillis() - c.ms > CODE_LIFE) return false;
        c.used = true;
        return true;
    }

    private String avatarUrl(Req q, Account a) {
        return a.avatar == null ? "" : q.root + "avatar/" + a.avatar;
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    static boolean isPassword(String s) {
        return s != null && s.matches("(?!\\d+$)(?![a-zA-Z]+$)[0-9a-zA-Z]{6,16}");
    }

    // ---- app info, news, help

    private Reply checkVersion(Req q) {
        if (compareVersions(s(q, "version"), db.version) >= 0) {
            return ok("当前已是最新版本", obj("version", db.version, "version_code", db.versionCode, "updateUrl", ""));
        }
        return ok("发现新版本", obj("version", db.version, "version_code", db.versionCode,
                "updateUrl", q.root + "download/app.apk"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int m = k < x.length ? intOf(x[k]) : 0, n = k < y.length ? intOf(y[k]) : 0;
            if (m != n) return Integer.compare(m, n);
        }
        return 0;
    }

    private List<Qna> help(String type) {
        List<Qna> list = new ArrayList<>();
        for (Qna x : db.help) {
            if (type == null || x.type.equals(type)) list.add(x);
        }
        return list;
    }

    private List<Object> qna(List<Qna> list) {
        List<Object> out = new ArrayList<>();
        for (Qna x : list) {
            out.add(obj("question", x.question, "answer", x.answer));
        }
        return out;
    }

    private Reply articles(Req q) {
        List<Object> out = new ArrayList<>();
        for (Data.Article a : page(db.articles, q)) {
            out.add(obj("id", a.id, "title", a.title, "summary", a.summary, "publishTime", a.publishTime,
                    "href", q.base + "article/" + a.id, "hits", a.hits, "articleType", a.articleType));
        }
        return ok(null, obj("articles", out));
    }

    private Reply adverts(Req q) {
        List<Object> out = new ArrayList<>();
        for (Data.Advert a : db.adverts) {
            out.add(obj("id", a.id, "imageHref", img(q, a.image),
                    "href", q.base + "article/" + a.article, "title", a.title, "summary", a.summary));
        }
        return ok(null, obj("advertisements", out));
    }

    private Reply statistics() {
        int total = 0, open = 0;
        for (Station s : db.stations) {
            total += s.piles.size();
            if (s.type == 1) open += s.piles.size();
        }
        return ok(null, obj("totalEquipmentNum", String.valueOf(total), "publicEquipmentNum", String.valueOf(open),
                "incrRate", db.incrRate, "completedRate", db.completedRate));
    }

    // ---- stations

    /** Stations passing the filters the list and map beans carry, with their distance from the sender. */
    private List<Station> filter(Req q, boolean useArea) {
        double radius = d(q, "radius");
        String name = s(q, "stationName"), area = useArea ? s(q, "areaId") : null;
        List<String> ops = strings(q, "operatorIds");
        List<String> types = strings(q, "equipmentTypes"), pays = strings(q, "payChannels");
        List<Station> out = new ArrayList<>();
        for (Station s : db.stations) {
            if (!blank(name) && !s.name.contains(name.trim()) && !s.addr.contains(name.trim())) continue;
            if (!blank(area) && !"-1".equals(area) && !area.equals(s.area)) continue;
            if (radius > 0 && distance(q, s) > radius) continue;
            if (!ops.isEmpty() && !ops.contains(s.op)) continue;
            if (!types.isEmpty() && !hasType(s, types)) continue;
            if (!pays.isEmpty() && s.pay.stream().noneMatch(p -> pays.contains(String.valueOf(p)))) continue;
            if (i(q, "hasAvaliable", 0) == 1 && free(s, 1) + free(s, 2) == 0) continue;
            if (i(q, "isOpenToPublic", 0) == 1 && s.type != 1) continue;
            if (i(q, "isOneKey", 0) == 1 && !s.oneKey) continue;
            if (i(q, "isParkingFree", 0) == 1 && !s.parkFree) continue;
            if (i(q, "isNewNantionalStandard", 0) == 1 && !s.newStd) continue;
            if (i(q, "isPaySupported", 0) == 1 && s.pay.isEmpty()) continue;
            out.add(s);
        }
        out.sort(Comparator.comparingDouble(s -> distance(q, s)));
        return out;
    }

    private Reply listStations(Req q) {
        List<Station> list = filter(q, true);
        if (i(q, "orderType", 2) == 1) list.sort(Comparator.comparingDouble(s -> s.elecFee + s.svcFee));
        List<Object> out = new ArrayList<>();
        for (Station s : page(list, q)) {
            out.add(station(q, s));
        }
        return ok(null, obj("stations", out));
    }

    private Reply stationMap(Req q) {
        List<Station> list = filter(q, false);
        double level = d(q, "aggregationLevel");
        List<Object> out = new ArrayList<>();
        if (level > 0 && level < 13) {
            double cell = 0.02 * Math.pow(2, 13 - level);
            Map<String, List<Station>> groups = new LinkedHashMap<>();
            for (Station s : list) {
                groups.computeIfAbsent(Math.floor(s.lat / cell) + ":" + Math.floor(s.lng / cell), k -> new ArrayList<>()).add(s);
            }
            for (List<Station> g : groups.values()) {
                double lat = 0, lng = 0;
                int open = 0;
                for (Station s : g) {
                    lat += s.lat / g.size();
                    lng += s.lng / g.size();
                    if (s.type == 1) open++;
                }
                out.add(obj("isAggregate", 1, "stationLat", lat, "stationLng", lng, "totalStationQty", g.size(),
                        "publicStationQty", open, "privateStationQty", g.size() - open));
            }
        } else {
            for (Station s : list) {
                Map<String, Object> m = station(q, s);
                m.put("isAggregate", 0);
                out.add(m);
            }
        }
        return ok(null, obj("stations", out));
    }

    private Reply stationDetail(Req q) {
        Station s = db.station(s(q, "stationId"));
        if (s == null || (!blank(s(q, "operatorId")) && !s.op.equals(s(q, "operatorId")))) return fail("该站点不存在");
        return ok(null, station(q, s));
    }

    private Map<String, Object> station(Req q, Station s) {
        Operator op = db.operator(s.op);
        double dist = distance(q, s);
        StringBuilder pay = new StringBuilder();
        for (int p : s.pay) {
            if (p > 0 && p < PAY_NAMES.length && !PAY_NAMES[p].isEmpty()) pay.append(pay.length() > 0 ? "," : "").append(PAY_NAMES[p]);
        }
        double x = s.lng, y = s.lat, z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000 / 180);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000 / 180);
        int dcFree = free(s, 1), acFree = free(s, 2);
        boolean fav = q.user != null && favourites(q.user).contains(s.id);
        return obj("stationId", s.id, "operatorId", s.op, "operatorName", op.name, "operatorLogo", img(q, op.logo),
                "stationName", s.name, "stationType", s.type, "isPaySupported", s.pay.isEmpty() ? 0 : 1,
                "stationLat", s.lat, "stationLng", s.lng,
                "stationLatBD", z * Math.sin(theta) + 0.006, "stationLngBD", z * Math.cos(theta) + 0.0065,
                "address", s.addr, "busineHour", s.hours, "distance", dist < 1000 ? Math.round(dist) + "m" : String.format("%.1fkm", dist / 1000),
                "electricityFee", fee(s.elecFee), "serviceFee", fee(s.svcFee), "parkFee", s.park, "payment", pay.toString(),
                "minElectricityPrice", String.format("%.2f", s.elecFee + s.svcFee), "minElectricityPriceStr", fee(s.elecFee + s.svcFee),
                "constructionDesc", s.desc, "siteGuide", s.guide, "stationStatusDesc", dcFree + acFree > 0 ? "空闲" : "繁忙",
                "directTotal", count(s, 1), "directAvaliable", dcFree,
                "alternatingTotal", count(s, 2), "alternatingAvaliable", acFree, "isFavorite", fav ? 1 : 0);
    }

    private Reply operators(Req q) {
        List<Object> out = new ArrayList<>();
        for (Operator o : db.operators) {
            out.add(obj("operatorId", o.id, "operatorName", o.name, "operatorLogo", img(q, o.logo)));
        }
        return ok(null, obj("operators", out));
    }

    private Reply updateFavorite(Req q) {
        Station s = db.station(s(q, "stationId"));
        if (s == null) return fail("该站点不存在");
        List<String> fav = favourites(q.user);
        if (i(q, "operationType", 0) == 1) {
            if (!fav.contains(s.id)) fav.add(0, s.id);
            return ok("收藏成功", null);
        }
        fav.remove(s.id);
        return ok("已取消收藏", null);
    }

    private Reply favouriteList(Req q) {
        List<Station> list = new ArrayList<>();
        for (String id : favourites(q.user)) {
            list.add(db.station(id));
        }
        List<Object> out = new ArrayList<>();
        for (Station s : page(list, q)) {
            out.add(station(q, s));
        }
        return ok(null, obj("stations", out));
    }

    private List<String> favourites(Account a) {
        return favourites.computeIfAbsent(a.id, k -> new ArrayList<>());
    }

    private int count(Station s, int type) {
        int n = 0;
        for (Pile p : s.piles) {
            if (p.type == type) n++;
        }
        return n;
    }

    private int free(Station s, int type) {
        int n = 0;
        for (Pile p : s.piles) {
            if (p.type == type && !p.fault && db.running(p) == null) n++;
        }
        return n;
    }

    private boolean hasType(Station s, List<String> types) {
        for (Pile p : s.piles) {
            if (types.contains(String.valueOf(p.type))) return true;
        }
        return false;
    }

    /** Metres from the sender's latitude/longitude (central Shanghai when it sent none). */
    private double distance(Req q, Station s) {
        double lat = d(q, "latitude"), lng = d(q, "longitude");
        if (lat == 0 && lng == 0) {
            lat = 31.2304;
            lng = 121.4737;
        }
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(s.lat);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(s.lng - lng) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    // ---- charging and orders

    private Reply checkUnpaid(Account a, Map<String, Object> extra) {
        Order o = db.userOrder(a, 2);
        if (o != null) return new Reply(-1002, "您有正在充电的订单，是否查看?", with(extra, "chargeSeq", o.seq));
        o = db.userOrder(a, 3);
        if (o != null) return new Reply(-1001, "您有未支付订单，是否去支付?", with(extra, "chargeSeq", o.seq));
        return ok(null, null);
    }

    private Reply scanCharging(Req q) {
        Reply busy = checkUnpaid(q.user, obj("html5Url", ""));
        if (busy.code != 0) return busy;
        String code = s(q, "qrCode"), opId = s(q, "operatorId");
        Pile p = blank(code) ? null : db.pile(code.trim());
        if (p == null || (!blank(opId) && !opId.equals(p.station.op))) return fail("未找到该充电桩，请确认编号后重试");
        Station s = p.station;
        Operator op = db.operator(s.op);
        return ok(null, obj("operatorId", op.id, "operatorName", op.name, "operatorLogo", img(q, op.logo),
                "stationName", s.name, "html5Url", op.h5 ? q.base + "pile/" + p.code : "",
                "equipmentType", p.type == 1 ? "直流" : "交流", "equipmentId", "E" + p.code, "connectorId", "C" + p.code,
                "connectorStatus", status(p), "electricityFee", fee(s.elecFee), "serviceFee", fee(s.svcFee),
                "parkFee", s.park, "businessHour", s.hours));
    }

    private String status(Pile p) {
        return p.fault ? "故障" : db.running(p) != null ? "充电中" : "空闲";
    }

    private Reply startCharging(Req q) {
        String opId = s(q, "operatorId"), connector = s(q, "connectorId");
        Pile p = blank(connector) ? null : db.pile(connector);
        if (p == null || (!blank(opId) && !opId.equals(p.station.op))) return fail("充电接口不存在");
        if (db.userOrder(q.user, 2) != null) return fail("您有正在充电的订单");
        if (db.userOrder(q.user, 3) != null) return fail("您有未支付的订单，请先完成支付");
        if (p.fault) return fail("该充电桩故障，暂时无法充电");
        if (db.running(p) != null) return fail("该充电枪正在使用中，请更换其他充电枪");
        if (q.user.balance < db.minStartBalance) {
            return new Reply(-2001, "账户余额不足" + fmt(db.minStartBalance) + "元，请先充值", null);
        }
        Order o = new Order();
        o.seq = db.next("C");
        o.user = q.user.id;
        o.code = p.code;
        o.state = 2;
        o.startMs = System.currentTimeMillis();
        db.orders.add(o);
        return ok("启动充电成功", obj("chargeSeq", o.seq));
    }

    /** Brings a charging order up to now: energy at the pile's power, money by the station's fees; full at 100%. */
    private void advance(Order o, long now) {
        if (o.state != 2) return;
        Pile p = db.pile(o.code);
        double full = BATTERY_KWH * (100 - START_SOC) / 100;
        o.elect = Math.min(full, p.kw * (now - o.startMs) / 3600000.0);
        o.price(p.station);
        if (o.elect >= full) settle(o, o.startMs + (long) (full / p.kw * 3600000));
    }

    private void settle(Order o, long end) {
        o.endMs = end;
        o.state = o.money > 0 ? 3 : 10;
    }

    private Order myOrder(Req q) {
        Order o = db.order(s(q, "chargeSeq"));
        return o == null || !o.user.equals(q.user.id) ? null : o;
    }

    private Reply chargingQuery(Req q) {
        Order o = myOrder(q);
        if (o == null) return fail("订单不存在");
        Pile p = db.pile(o.code);
        long end = o.state == 2 ? System.currentTimeMillis() : o.endMs;
        boolean on = o.state == 2;
        double voltage = p.type == 1 ? 500 : 220;
        return ok(null, obj("chargeSeq", o.seq, "equipmentId", "E" + p.code, "connectorId", "C" + p.code,
                "orderState", String.valueOf(o.state), "elect", r2(o.elect), "chargingFee", o.elecMoney, "serviceMoney", o.svcMoney,
                "chargingTime", (int) ((end - o.startMs) / 1000), "voltage", on ? voltage : 0.0,
                "current", on ? r2(p.kw * 1000 / voltage) : 0.0, "power", on ? p.kw : 0.0,
                "soc", String.valueOf((int) Math.min(100, START_SOC + o.elect / BATTERY_KWH * 100))));
    }

    private Reply stopCharging(Req q) {
        Order o = myOrder(q);
        if (o == null) return fail("订单不存在");
        if (o.state != 2) return fail("该订单已结束充电");
        settle(o, System.currentTimeMillis());
        return ok("已停止充电", chargingOrder(q, o));
    }

    private Reply orderDetail(Req q) {
        Order o = myOrder(q);
        return o == null ? fail("订单不存在") : ok(null, chargingOrder(q, o));
    }

    private Map<String, Object> chargingOrder(Req q, Order o) {
        Pile p = db.pile(o.code);
        Station s = p.station;
        Operator op = db.operator(s.op);
        long secs = ((o.state == 2 ? System.currentTimeMillis() : o.endMs) - o.startMs) / 1000;
        return obj("chargeSeq", o.seq, "orderState", String.valueOf(o.state), "orderStateStr", stateText(o.state),
                "operatorId", op.id, "operatorName", op.name, "operatorLogo", img(q, op.logo),
                "operatorTel", op.tel, "receiptTel", db.serviceTel, "stationId", s.id, "stationName", s.name,
                "stationAddress", s.addr, "stationLat", s.lat, "stationLng", s.lng, "stationType", s.type,
                "equipmentId", "E" + p.code, "connectorId", "C" + p.code, "equipmentType", p.type == 1 ? "直流" : "交流",
                "elect", fmt(o.elect), "chargingFee", fmt(o.elecMoney), "electricityFee", fee(s.elecFee),
                "serviceMoney", fmt(o.svcMoney), "money", o.money, "balanceMoney", r2(q.user.balance),
                "paidMoney", fmt(o.paid), "discountMoney", fmt(o.discount),
                "startTime", Data.format(o.startMs, Data.TIME), "endTime", o.state == 2 ? "" : Data.format(o.endMs, Data.TIME),
                "chargingTimeStr", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
    }

    private static String stateText(int state) {
        return state == 2 ? "充电中" : state == 3 ? "待付款" : "已完成";
    }

    private Reply listOrders(Req q) {
        List<Order> mine = new ArrayList<>();
        for (Order o : db.orders) {
            if (o.user.equals(q.user.id)) mine.add(o);
        }
        mine.sort(Comparator.comparingLong((Order o) -> o.startMs).reversed());
        List<Object> out = new ArrayList<>();
        for (Order o : page(mine, q)) {
            Station s = db.pile(o.code).station;
            Operator op = db.operator(s.op);
            out.add(obj("chargeSeq", o.seq, "operatorId", op.id, "operatorName", op.name,
                    "operatorLogo", img(q, op.logo), "stationId", s.id, "stationName", s.name,
                    "orderState", o.state, "orderStateStr", stateText(o.state), "totalElect", fmt(o.elect),
                    "totalMoney", fmt(o.money), "startTime", Data.format(o.startMs, Data.TIME),
                    "endTime", o.state == 2 ? "" : Data.format(o.endMs, Data.TIME)));
        }
        return ok(null, obj("orders", out));
    }

    private Reply deleteOrder(Req q) {
        Order o = myOrder(q);
        if (o == null) return fail("订单不存在");
        if (o.state == 2 || o.state == 3) return fail("此订单无法删除");
        db.orders.remove(o);
        return ok("删除成功", null);
    }

    // ---- payment, recharges, vouchers

    private Reply payOrder(Req q) {
        Order o = myOrder(q);
        if (o == null) return fail("订单不存在");
        if (o.state != 3) return fail(o.state == 2 ? "订单正在充电，请先结束充电" : "该订单已支付");
        double due = o.money, discount = 0;
        String couponId = s(q, "couponId");
        if (!blank(couponId)) {
            Coupon c = db.coupon(couponId);
            if (c == null || !c.user.equals(q.user.id) || couponState(c) != 1 || c.min > o.money) return fail("该代金券不可用");
            discount = Math.min(c.discount, due);
            due = r2(due - discount);
        }
        double fromBalance = i(q, "usingAccountBalance", 0) == 1 ? Math.min(Math.max(0, q.user.balance), due) : 0;
        double rest = r2(due - fromBalance);
        o.payCoupon = couponId;
        o.payBalance = fromBalance;
        if (rest <= 0) {
            completePayment(o);
            return ok("支付成功", obj("orderNo", o.seq, "orderInfo", ""));
        }
        String channel = channel(q);
        if (!"0".equals(channel) && !"3".equals(channel)) return fail("余额不足，请选择其他支付方式");
        return ok(null, obj("orderNo", o.seq, "orderInfo", payInfo(channel, o.seq, rest, "充电订单" + o.seq)));
    }

    private Reply payRecharge(Req q) {
        String channel = channel(q);
        double money = r2(d(q, "payAmount"));
        if (money <= 0 || money > 999999.99) return fail("充值金额不正确，请重新输入");
        if (!"0".equals(channel) && !"3".equals(channel)) return fail("请选择支付方式");
        Recharge r = new Recharge();
        r.no = db.next("R");
        r.user = q.user.id;
        r.money = money;
        r.channel = Integer.parseInt(channel);
        r.ms = System.currentTimeMillis();
        db.recharges.add(r);
        return ok(null, obj("orderNo", r.no, "orderInfo", payInfo(channel, r.no, money, "账户充值")));
    }

    /** The pay channel in the data, else the one the app sent beside it. */
    private static String channel(Req q) {
        return blank(s(q, "channel")) ? q.channel : s(q, "channel");
    }

    /** What a payment provider's order call would hand back: an Alipay order string, or WeChat PayReq fields. */
    private String payInfo(String channel, String no, double money, String subject) {
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        // The sign is just the hex of String.hashCode over the order number, amount and timestamp.
        // Alipay's sign_type=RSA2 expects an RSA-SHA256 signature over the sorted parameters, made
        // with the merchant's private key. WeChat's PayReq sign is a keyed digest or RSA signature
        // over its fields. Neither provider would accept this sign.
        String sign = Integer.toHexString((no + money + stamp).hashCode());
        if ("0".equals(channel)) {
            String biz = "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + fmt(money) + "\",\"subject\":\"" + subject + "\"}";
            return "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + stamp + "&version=1.0&sign=" + sign;
        }
        // The appid and partnerid are fixed placeholders. In WeChat Pay the prepayid comes back
        // from WeChat's own order call, but here it is built locally from "wx" and the order
        // number, so no WeChat order stands behind it.
        return GSON.toJson(obj("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1900000109",
                "prepayid", "wx" + no, "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", stamp, "package", "Sign=WXPay", "sign", sign.toUpperCase()));
    }

    /** A payment provider's success: the order is paid (pending balance and voucher applied) or the recharge credited. */
    void markPaid(String no) {
        Order o = db.order(no);
        if (o != null && o.state == 3) completePayment(o);
        Recharge r = db.recharge(no);
        if (r != null && r.state == 0) {
            r.state = 1;
            Account a = db.account(r.user);
            a.balance = r2(a.balance + r.money);
        }
    }

    /** The order is paid: its pending voucher is used and its balance part taken. */
    private void completePayment(Order o) {
        Account a = db.account(o.user);
        Coupon c = o.payCoupon == null ? null : db.coupon(o.payCoupon);
        o.discount = c == null ? 0 : Math.min(c.discount, o.money);
        if (c != null) c.used = true;
        a.balance = r2(a.balance - Math.min(o.payBalance, Math.max(0, a.balance)));
        o.paid = r2(o.money - o.discount);
        o.state = 10;
    }

    private Reply queryPayResult(Req q) {
        String no = s(q, "orderNo");
        if (i(q, "orderType", 0) == 3) {
            Recharge r = db.recharge(no);
            if (r == null || !r.user.equals(q.user.id)) return fail("充值订单不存在");
            return r.state == 1 ? ok("充值成功", null) : fail("充值未完成");
        }
        Order o = db.order(no);
        if (o == null || !o.user.equals(q.user.id)) return fail("订单不存在");
        return o.state == 10 ? ok("支付成功", null) : fail("订单未支付");
    }

    private Reply listRecharges(Req q) {
        List<Recharge> mine = new ArrayList<>();
        for (Recharge r : db.recharges) {
            if (r.user.equals(q.user.id)) mine.add(r);
        }
        mine.sort(Comparator.comparingLong((Recharge r) -> r.ms).reversed());
        List<Object> out = new ArrayList<>();
        for (Recharge r : page(mine, q)) {
            out.add(obj("orderNo", r.no, "rechargeMoney", r.money, "rechargeState", r.state,
                    "rechargeStateStr", r.state == 1 ? "成功" : "待支付", "rechargeTime", Data.format(r.ms, Data.TIME),
                    "payChannel", r.channel));
        }
        return ok(null, obj("rechargeList", out));
    }

    private Reply deleteRecharge(Req q) {
        Recharge r = db.recharge(s(q, "orderNo"));
        if (r == null || !r.user.equals(q.user.id)) return fail("充值记录不存在");
        db.recharges.remove(r);
        return ok("删除成功", null);
    }

    private static String img(Req q, String name) {
        return q.root + "img/" + name + ".png";
    }

    /** 1 usable, 2 used, 3 expired. */
    private static int couponState(Coupon c) {
        return c.used ? 2 : c.endMs < System.currentTimeMillis() ? 3 : 1;
    }

    private Reply queryCoupons(Req q) {
        int state = intOf(s(q, "couponType"));
        return ok(null, obj("coupons", coupons(page(userCoupons(q.user, state == 0 ? 1 : state), q))));
    }

    private Reply availableCoupons(Req q) {
        double money = d(q, "consumeMoney");
        List<Coupon> list = userCoupons(q.user, 1);
        list.removeIf(c -> c.min > money);
        return ok(null, obj("coupons", coupons(page(list, q))));
    }

    private List<Coupon> userCoupons(Account a, int state) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : db.coupons) {
            if (c.user.equals(a.id) && couponState(c) == state) list.add(c);
        }
        return list;
    }

    private List<Object> coupons(List<Coupon> list) {
        List<Object> out = new ArrayList<>();
        for (Coupon c : list) {
            String msg = c.min > 0 ? "满" + fmt0(c.min) + "减" + fmt0(c.discount) : "无门槛减" + fmt0(c.discount);
            out.add(obj("couponId", c.id, "discountMsg", msg, "startTime", c.start, "endTime", c.end, "discountMoney", c.discount));
        }
        return out;
    }

    // ---- cars

    private Reply brands(Req q) {
        List<Object> out = new ArrayList<>();
        for (Brand b : db.brands) {
            out.add(obj("key", b.key, "value", b.value, "brandLogo", img(q, b.logo)));
        }
        return ok(null, obj("brands", out));
    }

    private Reply models(Req q) {
        for (Brand b : db.brands) {
            if (b.key.equals(s(q, "brandId"))) return ok(null, obj("models", b.models));
        }
        return fail("该品牌不存在");
    }

    private Reply carInfo(Req q) {
        Car c = q.user.car;
        if (c == null) return ok("您还没有添加爱车", null);
        Brand brand = db.brandOf(c.carModelId);
        KV model = Data.find(brand.models, c.carModelId), loc = Data.find(db.locations, c.licenseLocationId);
        return ok(null, obj("carId", c.carId, "carType", c.carType, "brandId", brand.key,
                "brandLogo", img(q, brand.logo), "carModelId", model.key, "carModelName", model.value,
                "carVin", c.carVin, "carEngineNo", c.carEngineNo, "licenseLocationId", loc.key,
                "licenseLocationName", loc.value, "licensePlate", c.licensePlate));
    }

    private Reply saveCarInfo(Req q) {
        if (db.brandOf(s(q, "carModelId")) == null) return fail("请选择爱车车型");
        if (Data.find(db.locations, s(q, "licenseLocationId")) == null) return fail("请选择爱车车牌所属地");
        if (blank(s(q, "licensePlate")) || blank(s(q, "carVin")) || blank(s(q, "carEngineNo"))) return fail("请填写完整的车辆信息");
        Car c = q.user.car == null ? new Car() : q.user.car;
        if (c.carId == null) c.carId = "CAR" + (++db.counter);
        c.carModelId = s(q, "carModelId");
        c.licenseLocationId = s(q, "licenseLocationId");
        c.licensePlate = s(q, "licensePlate").toUpperCase();
        c.carVin = s(q, "carVin");
        c.carEngineNo = s(q, "carEngineNo");
        c.carType = i(q, "carType", 1) == 2 ? 2 : 1;
        q.user.car = c;
        return ok("保存成功", null);
    }

    // ---- helpers

    static Reply ok(String msg, Object data) {
        return new Reply(0, msg == null ? "成功" : msg, data);
    }

    static Reply fail(String msg) {
        return new Reply(-1, msg, null);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) {
            m.put((String) kv[k], kv[k + 1]);
        }
        return m;
    }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        Map<String, Object> out = m == null ? new LinkedHashMap<>() : m;
        out.put(key, value);
        return out;
    }

    static <T> List<T> page(List<T> list, Req q) {
        int num = Math.max(1, i(q, "pageNum", 1)), size = i(q, "pageSize", 10);
        if (size <= 0) size = 10;
        int from = (num - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    static String s(Req q, String key) {
        JsonElement e = q.d.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static int i(Req q, String key, int def) {
        String v = s(q, key);
        try {
            return v == null ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static double d(Req q, String key) {
        String v = s(q, key);
        try {
            return v == null || v.isBlank() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static List<String> strings(Req q, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = q.d.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                out.add(x.getAsJsonPrimitive().isNumber() ? String.valueOf(x.getAsInt()) : x.getAsString());
            }
        }
        return out;
    }

    static int intOf(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static double r2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    static String fmt(double x) {
        return String.format("%.2f", x);
    }

    private static String fmt0(double x) {
        return x == Math.rint(x) ? String.valueOf((long) x) : fmt(x);
    }

    private static String fee(double x) {
        return String.format("%.2f元/度", x);
    }
}
