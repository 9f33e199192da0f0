// Stand-in for the app server (not to be had here): its in-memory data, seeded from seed.json.
package com.bravidor.stubs.server;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for the app's server: its in-memory state, seeded from seed.json beside this class.
class Data {
    static class Account {
        String id, mobile, password, userName, avatar;
        double balance;
        List<Bind> binds = new ArrayList<>();
        Car car;
    }

    static class Bind {
        int openType;
        String openId;
    }

    static class Car {
        String carId, carModelId, licenseLocationId, licensePlate, carVin, carEngineNo;
        int carType = 1;
    }

    static class Operator {
        String id, name, logo, tel;
        boolean h5;
    }

    static class Area {
        String areaId, areaName;
    }

    static class Station {
        String id, op, name, area, addr, park, hours = "00:00-24:00", desc = "公共停车场", guide = "请按地面指示牌进入充电区域";
        int type;
        double lat, lng, elecFee, svcFee;
        boolean parkFree, oneKey, newStd;
        List<Integer> pay = new ArrayList<>();
        List<Pile> piles = new ArrayList<>();
    }

    static class Pile {
        String code;
        int type;
        double kw;
        boolean fault;
        transient Station station;
    }

    static class Brand {
        String key, value, logo;
        List<KV> models = new ArrayList<>();
    }

    static class KV {
        String key, value;
    }

    static class Article {
        String id, title, summary, publishTime, content;
        int articleType, hits;
    }

    static class Advert {
        String id, title, summary, image, article;
    }

    static class Qna {
        String type, question, answer;
    }

    static class Coupon {
        String id, user, start, end;
        double min, discount;
        int days;
        boolean used;
        long endMs;
    }

    static class Order {
        String seq, user, code, start, payCoupon;
        int minutes, state = 10;
        double elect, elecMoney, svcMoney, money, paid, discount, payBalance;
        long startMs, endMs;

        /** Money for the energy so far at the station's fees. */
        void price(Station s) {
            elecMoney = Api.r2(elect * s.elecFee);
            svcMoney = Api.r2(elect * s.svcFee);
            money = Api.r2(elecMoney + svcMoney);
        }
    }

    static class Recharge {
        String no, user, time;
        double money;
        int channel, state;
        long ms;
    }

    static class SentCode {
        String code, type;
        long ms;
        boolean used;
    }

    String serviceTel, version, incrRate, completedRate, agreement;
    int versionCode;
    double minStartBalance;
    List<Account> accounts = new ArrayList<>();
    List<Operator> operators = new ArrayList<>();
    List<Area> areas = new ArrayList<>();
    List<Station> stations = new ArrayList<>();
    List<Brand> brands = new ArrayList<>();
    List<KV> locations = new ArrayList<>();
    List<Article> articles = new ArrayList<>();
    List<Advert> adverts = new ArrayList<>();
    List<Qna> help = new ArrayList<>();
    List<Qna> rules = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Recharge> recharges = new ArrayList<>();

    final Map<String, String> sessions = new HashMap<>();
    final Map<String, SentCode> codes = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final Map<String, byte[]> avatars = new HashMap<>();
    final Map<String, String> thirdNames = new HashMap<>();
    int counter;

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static Data load() {
        try (Reader r = new InputStreamReader(Data.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Data d = new Gson().fromJson(r, Data.class);
            d.init();
            return d;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
    }

    private void init() throws ParseException {
        for (Station s : stations) {
            for (Pile p : s.piles) {
                p.station = s;
            }
        }
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        for (Coupon c : coupons) {
            c.endMs = now + c.days * day;
            c.start = format(now - 30 * day, "yyyy-MM-dd");
            c.end = format(c.endMs, "yyyy-MM-dd");
        }
        SimpleDateFormat f = new SimpleDateFormat(TIME);
        for (Order o : orders) {
            Station s = pile(o.code).station;
            o.startMs = f.parse(o.start).getTime();
            o.endMs = o.startMs + o.minutes * 60000L;
            o.price(s);
            o.paid = o.money;
        }
        for (Recharge r : recharges) {
            r.ms = f.parse(r.time).getTime();
        }
    }

    static String format(long ms, String pattern) {
        return new SimpleDateFormat(pattern).format(ms);
    }

    String next(String prefix) {
        return prefix + format(System.currentTimeMillis(), "yyyyMMddHHmmss") + String.format("%03d", ++counter % 1000);
    }

    Account byMobile(String mobile) {
        for (Account a : accounts) {
            if (a.mobile.equals(mobile)) return a;
        }
        return null;
    }

    Account byBind(int openType, String openId) {
        for (Account a : accounts) {
            for (Bind b : a.binds) {
                if (b.openType == openType && b.openId.equals(openId)) return a;
            }
        }
        return null;
    }

    Account bySession(String sessionId) {
        return sessionId == null ? null : account(sessions.get(sessionId));
    }

    Account account(String id) {
        for (Account a : accounts) {
            if (a.id.equals(id)) return a;
        }
        return null;
    }

    Station station(String id) {
        for (Station s : stations) {
            if (s.id.equals(id)) return s;
        }
        return null;
    }

    Operator operator(String id) {
        for (Operator o : operators) {
            if (o.id.equals(id)) return o;
        }
        return null;
    }

    /** A pile by its QR code, equipment id ("E" + code) or connector id ("C" + code). */
    Pile pile(String code) {
        for (Station s : stations) {
            for (Pile p : s.piles) {
                if (p.code.equals(code) || ("E" + p.code).equals(code) || ("C" + p.code).equals(code)) return p;
            }
        }
        return null;
    }

    Order order(String seq) {
        for (Order o : orders) {
            if (o.seq.equals(seq)) return o;
        }
        return null;
    }

    Recharge recharge(String no) {
        for (Recharge r : recharges) {
            if (r.no.equals(no)) return r;
        }
        return null;
    }

    Coupon coupon(String id) {
        for (Coupon c : coupons) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    /** The brand that has this car model. */
    Brand brandOf(String modelId) {
        for (Brand b : brands) {
            if (find(b.models, modelId) != null) return b;
        }
        return null;
    }

    static KV find(List<KV> list, String key) {
        for (KV kv : list) {
            if (kv.key.equals(key)) return kv;
        }
        return null;
    }

    /** The charging order running on this pile, if any. */
    Order running(Pile p) {
        for (Order o : orders) {
            if (o.state == 2 && o.code.equals(p.code)) return o;
        }
        return null;
    }

    Order userOrder(Account a, int state) {
        for (Order o : orders) {
            if (o.state == state && o.user.equals(a.id)) return o;
        }
        return null;
    }

    String lastCode(String phone) {
        SentCode c = codes.get(phone);
        return c == null ? null : c.code;
    }
}
