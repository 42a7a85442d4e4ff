// The charging platform stand-in's data: seeded from platform.json beside this file and changed in
// memory by the commands; nothing is written back.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.sysavio.icharge.entity.model.ResponseCodeType;
import com.sysavio.icharge.service.response.terrace.ChargeingProgressResponse;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlatformState {

    static class User {
        String userID;
        String custId;
        String mobilePhone;
        String loginName;
        /** MD5 hex of the password, as the app sends it; empty when the user has none. */
        String passwordHash;
        String cityCode;
        String unitId;
        String unionId;
        String type;
        String balance;
        String token;
        /** cardId of the account the user chose as default, or null. */
        String defaultCard;
    }

    /**
     * An account a user pays with: the e-account (userType 2, cardId "--", whose balance is the
     * user's balance), a charging card (1), a charging package (3) or a gift card (4, cardUserID =
     * cardId).
     */
    static class Card {
        String cardUserID;
        String cardId;
        String userID;
        int userType;
        String cityCode;
        String balance;
        String giftCardTypeName;
    }

    /** A plate bound to an account; a group's car (a group card's) also carries the code on its QR label. */
    static class Car {
        String cardUserID;
        String carNo;
        String qrcode;
    }

    /** A user's coupon: kind 1 takes fixedValue off, else the price is cut to rebatePercent. */
    static class Coupon {
        String cardrollInstId;
        String userID;
        String name;
        String desc;
        int kind;
        int rebatePercent;
        String fixedValue;
        String matchValue;
        /** Valid till the end of this day, "yyyy-MM-dd". */
        String expires;
        /** The city whose stations take it; null for all. */
        String cityCode;
        boolean used;
    }

    /**
     * A charging order by its number. state: "timed" (waits for timedTime), "charging", "finished"
     * (stopped by the user), "ended" (ended by the platform: battery full or balance used up) or
     * "cancelled" (a timed order cancelled). totalFee, discount and payFee are in cents, set when
     * the order is settled.
     */
    static class Order {
        String orderNo;
        String userID;
        String cardUserID;
        String polesCode;
        String stationId;
        String operatorId;
        String couponId;
        /** The charging worker who started it for a group's car, and the car. */
        String workerCode;
        String carNo;
        String state;
        long createTime;
        long startTime;
        long endTime;
        long timedTime;
        int minutes;
        double energy;
        int startSoc;
        int soc;
        /** Fees so far, in yuan. */
        double elecFee;
        double serviceFee;
        long totalFee;
        long discount;
        long payFee;
    }

    /** A prepaid ("pay first, refund later") order of an account; payStatus 2 = paid. */
    static class Prepay {
        String orderId;
        String cardUserID;
        int payStatus;
        long amount;
        long indbTime;
    }

    /** A parameter the app keeps on the platform (SetAppParameter), by parameterKey. */
    static class AppConfig {
        String parameterKey;
        String parameterValue;
        String chargeOrderId;
        String deviceNo;
        String operatorId;
        String timedOrder;
    }

    static class Group {
        String card;
        String passwordHash;
        String groupId;
        int userId;
        int custId;
        String cityCode;
        int ifScanCodeCharge;
        int ifTurnManyCharge;
        String balance;
        String groupName;
        /** The phone that may reset the group's password. */
        String phone;
    }

    static class Worker {
        String account;
        String passwordHash;
        int workerId;
        String workerCode;
        String name;
        String phone;
        String groupName;
        String token;
    }

    static class City {
        String cityCode;
        String cityName;
    }

    static class Station {
        String stationId;
        String stationName;
        String cityCode;
        String address;
        double lat;
        double lng;
        String openTime;
        String openStatus;
        String parkingServicetime;
        String parkingFeestandard;
        List<Pile> piles;
        List<Price> prices;
    }

    static class Pile {
        String polesCode;
        String type;
        int power;
        String state;
        /** The operator of an interconnected pile (ownerDetail "3"); null for the platform's own. */
        String operatorId;
        /** How many minutes ahead a timed charge may be set; 0 when the pile takes none. */
        int fixedSupMinute;
    }

    static class Price {
        String startTime;
        String endTime;
        String elecPrice;
        String servicePrice;
    }

    static class News {
        String newsId;
        String type;
        String title;
        String date;
        String content;
    }

    /** An SMS code sent to a phone and when it was sent. */
    static class Sms {
        final String code;
        final long sentAt;

        Sms(String code, long sentAt) {
            this.code = code;
            this.sentAt = sentAt;
        }
    }

    List<User> users = new ArrayList<>();
    List<Group> groups = new ArrayList<>();
    List<Worker> workers = new ArrayList<>();
    List<City> cities = new ArrayList<>();
    List<Station> stations = new ArrayList<>();
    List<News> news = new ArrayList<>();
    List<Card> cards = new ArrayList<>();
    List<Car> cars = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Prepay> prepays = new ArrayList<>();
    /** Charging orders by order number, in the order they were made. */
    final transient Map<String, Order> orders = new LinkedHashMap<>();
    /** The app's parameters by userID, then parameterKey. */
    final transient Map<String, Map<String, AppConfig>> appConfigs = new HashMap<>();
    /** The user whose session was opened last: requests that carry no user (e.g. getDefault) are his. */
    transient User sessionUser;
    /** The charging worker who logged in last: worker requests that carry no account are his. */
    transient Worker sessionWorker;
    final transient Map<String, Sms> sms = new HashMap<>();
    /** Phones whose SMS code was checked, so a password-free registration may follow. */
    final transient Map<String, Boolean> verifiedPhones = new HashMap<>();

    static PlatformState load() {
        try (Reader in = new InputStreamReader(PlatformState.class.getResourceAsStream("platform.json"),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, PlatformState.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException("platform.json", e);
        }
    }

    User userByPhone(String phone) {
        for (User u : users) {
            if (u.mobilePhone.equals(phone) || u.loginName.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User userByUnionId(String unionId) {
        for (User u : users) {
            if (unionId != null && unionId.equals(u.unionId)) {
                return u;
            }
        }
        return null;
    }

    City city(String cityCode) {
        for (City c : cities) {
            if (c.cityCode.equals(cityCode)) {
                return c;
            }
        }
        return null;
    }

    User userById(String userID) {
        for (User u : users) {
            if (u.userID.equals(userID)) {
                return u;
            }
        }
        return null;
    }

    Card card(String cardUserID) {
        for (Card c : cards) {
            if (c.cardUserID.equals(cardUserID)) {
                return c;
            }
        }
        return null;
    }

    // ---- The rules of charging orders: ChargingCommands runs them, and StartCommands answers the
    // main screen's polls (getOrderState, chargeingProgress, chargeingProgressHLHT) with order() and
    // progress(). ----

    /** The battery a charge fills, in kWh. */
    static final double BATTERY_KWH = 60;

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static long cents(String yuan) {
        return empty(yuan) ? 0 : new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    static String yuan(long cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).toPlainString();
    }

    Station station(String polesCode) {
        for (Station s : stations) {
            if (pile(s, polesCode) != null) {
                return s;
            }
        }
        return null;
    }

    static Pile pile(Station s, String polesCode) {
        for (Pile p : s.piles) {
            if (polesCode != null && p.polesCode.equals(polesCode.trim())) {
                return p;
            }
        }
        return null;
    }

    /** The group whose card this is, or null. */
    Group group(String card) {
        for (Group g : groups) {
            if (g.card.equals(card)) {
                return g;
            }
        }
        return null;
    }

    /** The balance of the account an order is paid from: a group card's, else the card's. */
    long balance(String account) {
        Group g = group(account);
        return g != null ? cents(g.balance) : balance(card(account));
    }

    void pay(String account, long amount) {
        Group g = group(account);
        if (g != null) {
            g.balance = yuan(cents(g.balance) - amount);
        } else {
            pay(card(account), amount);
        }
    }

    long balance(Card card) {
        return card.userType == 2 ? cents(userById(card.userID).balance) : cents(card.balance);
    }

    void pay(Card card, long amount) {
        String left = yuan(balance(card) - amount);
        if (card.userType == 2) {
            userById(card.userID).balance = left;
        } else {
            card.balance = left;
        }
    }

    /** The station's price period that holds the time: {elecPrice, servicePrice}. */
    static double[] price(Station s, long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        for (Price p : s.prices) {
            if (minuteOf(p.startTime) <= minute && minute < minuteOf(p.endTime)) {
                return new double[] {Double.parseDouble(p.elecPrice), Double.parseDouble(p.servicePrice)};
            }
        }
        return new double[] {0, 0};
    }

    static int minuteOf(String hhmm) {
        String[] t = hhmm.split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    /**
     * Brings a running order up to now: a due timed order starts, a charging one gains the minutes
     * since it was last brought up (at least minSteps) until the battery is full or the cost
     * reaches the balance, which ends it.
     */
    void advance(Order o, int minSteps) {
        long now = System.currentTimeMillis();
        if ("timed".equals(o.state) && now >= o.timedTime) {
            o.state = "charging";
            o.startTime = o.timedTime;
            pileOf(o).state = "charging";
        }
        if (!"charging".equals(o.state)) {
            return;
        }
        Station st = station(o.polesCode);
        Pile pile = pileOf(o);
        long clock = o.startTime + o.minutes * 60000L;
        long steps = Math.max(minSteps, (now - clock) / 60000);
        long balance = balance(o.cardUserID);
        for (long i = 0; i < steps && "charging".equals(o.state); i++) {
            double kwh = Math.min(pile.power / 60.0, BATTERY_KWH * (100 - o.startSoc) / 100 - o.energy);
            double[] price = price(st, clock + i * 60000);
            o.energy += kwh;
            o.elecFee += kwh * price[0];
            o.serviceFee += kwh * price[1];
            o.minutes++;
            o.soc = (int) Math.min(100, o.startSoc + Math.round(o.energy * 100 / BATTERY_KWH));
            if (o.soc >= 100 || Math.round((o.elecFee + o.serviceFee) * 100) >= balance) {
                settle(o, "ended");
            }
        }
    }

    Pile pileOf(Order o) {
        return pile(station(o.polesCode), o.polesCode);
    }

    /** Ends the order: the coupon is taken off the cost and the rest is paid from the account. */
    void settle(Order o, String end) {
        o.state = end;
        o.endTime = o.startTime + o.minutes * 60000L;
        o.totalFee = Math.round((o.elecFee + o.serviceFee) * 100);
        for (Coupon c : coupons) {
            if (c.cardrollInstId.equals(o.couponId) && !c.used && o.totalFee >= cents(c.matchValue)) {
                o.discount = c.kind == 1 ? Math.min(o.totalFee, cents(c.fixedValue))
                        : o.totalFee - Math.round(o.totalFee * c.rebatePercent / 100.0);
                c.used = true;
            }
        }
        o.payFee = Math.min(o.totalFee - o.discount, Math.max(0, balance(o.cardUserID)));
        pay(o.cardUserID, o.payFee);
        pileOf(o).state = "free";
    }

    /**
     * The order the request names by number, else the running order of the account, else (no
     * account named) of the user; brought up to now, by at least minSteps minutes.
     */
    Order order(String orderNo, String cardUserID, String userID, int minSteps) {
        Order found = orderNo == null ? null : orders.get(orderNo);
        for (Order o : orders.values()) {
            boolean his = empty(cardUserID) ? o.userID.equals(userID) : o.cardUserID.equals(cardUserID);
            if (found == null && his && "charging".equals(o.state)) {
                found = o;
            }
        }
        if (found != null) {
            advance(found, minSteps);
        }
        return found;
    }

    /** The progress of a charging order: 9000 once the platform ended it, 7102 when there is none. */
    ChargeingProgressResponse progress(Order o) {
        ChargeingProgressResponse res = new ChargeingProgressResponse();
        if (o == null || !"charging".equals(o.state)) {
            ResponseCodeType code = o != null && "ended".equals(o.state)
                    ? ResponseCodeType.ChargeOrderNoExistNew : ResponseCodeType.ChargeOrderNoExist;
            res.responsecode = code.getCode();
            res.msg = code.getDesc();
            return res;
        }
        Station st = station(o.polesCode);
        Pile pile = pileOf(o);
        double voltage = "AC".equals(pile.type) ? 220 : 500;
        ChargeingProgressResponse.OrderGroup g = new ChargeingProgressResponse.OrderGroup();
        g.chargeOrderNo = o.orderNo;
        g.OrderNo = o.orderNo;
        g.cardUserID = o.cardUserID;
        g.poleCode = o.polesCode;
        g.poleCodeName = st.stationName + (st.piles.indexOf(pile) + 1) + "号桩";
        g.station = st.stationName;
        g.gunNum = String.valueOf(st.piles.indexOf(pile) + 1);
        g.operatorID = o.operatorId;
        g.chargedTime = String.valueOf(o.minutes);
        g.totalPower = String.format(Locale.US, "%.2f", o.energy);
        g.TotalPower = o.energy;
        g.chargeVoltage = String.format(Locale.US, "%.1fV", voltage);
        g.chargeCurrent = String.format(Locale.US, "%.1fA", pile.power * 1000 / voltage);
        g.SOC = String.valueOf(o.soc);
        g.Soc = o.soc;
        g.OrderStatus = 1;
        g.chargeState = 1;
        g.StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(o.startTime);
        res.orderGroup = new ArrayList<>();
        res.orderGroup.add(g);
        res.data = res.orderGroup;
        res.responsecode = ResponseCodeType.Normal.getCode();
        return res;
    }
}
