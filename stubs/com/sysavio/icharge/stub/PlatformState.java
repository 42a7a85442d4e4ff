// The charging platform stand-in's data: seeded from platform.json beside this file and changed in
// memory by the commands; nothing is written back. Seed dates given as daysAgo are days before the start,
// minutesAhead minutes after it, a coupon's from/to days from today. One model of each kind of data
// (users, cards, cars, stations, piles, charges, timed charges, reservations, card rolls and coupons)
// that every area's commands read and change, with the rules of charging (start, advance, settle).
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.sysavio.icharge.service.request.terrace.AppParameterRequest;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class PlatformState {

    static final long DAY = 24L * 60 * 60 * 1000;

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
        String token;
        /** cardId of the default card, or empty. */
        String defaultCard;
        /** When the account was cancelled (yyyy-MM-dd HH:mm:ss); null while it is active. */
        String cancelTime;
    }

    /**
     * A card: userType 2 a user's electronic account, 1 a charging card, 4 a gift card. Money is in fen: the
     * main account (what was paid in) and the gift account (given).
     */
    static class Card {
        String cardUserID;
        String cardId;
        /** The owner's userID; empty while a charging card is bound to nobody. */
        String userId;
        /** The phone the card was issued to; binding and resetting the card's password need it. */
        String phone;
        /** A charging card's holder's ID number and the card's 6-digit password. */
        String certNumber;
        String password;
        int userType;
        String cityCode;
        long main;
        long gift;
        Integer giftCardTypeId;
        int validDays;
        long validUntil;
        List<Recharge> recharges = new ArrayList<>();
    }

    /**
     * A user's car: bound to an account (cardUserID; one each) or, from the older pages, to the user alone. A
     * group's car (of a group card) also carries the code on its QR label.
     */
    static class Car {
        String userCarId;
        String userID;
        String cardUserID;
        String carNo;
        String vendorName;
        String modelName;
        String batteryCapacity;
        String isACAvailable;
        String isDCAvailable;
        String VIN;
        String carType;
        String carUse;
        String maintainCompany;
        String qrcode;
    }

    /**
     * A card roll, a kind of coupon: its value (kind 1 fixedValue off, else the price cut to rebatePercent
     * percent, from matchValue yuan on), the stations (and so the cities) that take it and how many days a coupon
     * of it stays valid. A charging roll's coupons are taken off charges, the others (a car wash) elsewhere.
     */
    static class Roll {
        String cardrollId;
        String name;
        String desc;
        String showType;
        boolean charge;
        int kind;
        String fixedValue;
        int rebatePercent;
        String matchValue;
        int days;
        List<String> stations;
    }

    /**
     * A customer's coupon of a roll, valid from day `from` to day `to` (days from the start); statusCd 1
     * unused, 0 used (2, expired, is told by expDate: see status).
     */
    static class Coupon {
        String cardrollInstId;
        String custId;
        String cardrollId;
        int statusCd;
        int from;
        int to;
        transient long effDate;
        transient long expDate;
    }

    /** A paid recharge of a card; seeded daysAgo days before the start. */
    static class Recharge {
        String no;
        int daysAgo;
        long amount;
        /** Payment method: 2 UnionPay, 3 Alipay, 4 WeChat. */
        int pay;
        long at;
        long refunded;

        String payName() {
            return pay == 2 ? "银联" : pay == 3 ? "支付宝" : pay == 4 ? "微信" : "其他";
        }
    }

    /**
     * A charge order on a card. A seed with daysAgo holds only the times of day, on the day that many days
     * before the start. While it is charging, endTime is how far it has been brought on (see advance).
     */
    static class Charge {
        String orderNo;
        String custId;
        String stationId;
        String polesCode;
        String cardNo;
        String carNo;
        Integer daysAgo;
        String startTime;
        String endTime;
        double power;
        boolean charging;
        boolean paid;
        /** Yuan; empty when no coupon was used. */
        String couponFee;
        int channelId = 1;
        /** When the order was paid; the end time for orders paid at once. */
        String payTime;
        /** PoleOrderInfo.paymentType: "0" online, "1" balance. */
        String paymentType;
        /** The coupon chosen at the start, taken off when the charge is settled. */
        String couponId;
        /** Ended by the platform (battery full or balance used up), not stopped by the user. */
        boolean ended;
        /** The charging worker who started it for a group's car. */
        String workerCode;
    }

    /**
     * A timed charge of an account at a pile: timedStatus 1 waiting for timedTime, 2 started (chargeOrderNo),
     * 3 cancelled. A seed with minutesAhead is due that many minutes after the start.
     */
    static class Timer {
        String orderNo;
        String custId;
        String cardNo;
        String stationId;
        String polesCode;
        String couponId;
        String createTime;
        String timedTime;
        Integer minutesAhead;
        int timedStatus;
        String updateTime;
        String chargeOrderNo;
    }

    /**
     * A pile held for a customer until bookingTime ("yyyy-MM-dd HH:mm:ss"); bookingStatus 0 booked, 1 kept (charged),
     * 2 cancelled, 3 expired (a booked one whose time has passed). A seed with minutesAhead is booked that many
     * minutes after the start.
     */
    static class Reservation {
        String orderNo;
        String custId;
        String stationId;
        String polesCode;
        String parkingSpaceNumber;
        String bookingTime;
        Integer minutesAhead;
        int bookingStatus;
        String performanceTime;
        String chargeOrderNo;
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
        String company;
        String phone;
        /** Photo addresses. */
        List<String> pictures;
        boolean reservable;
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
    List<Charge> charges = new ArrayList<>();
    List<Reservation> reservations = new ArrayList<>();
    List<Timer> timers = new ArrayList<>();
    List<Car> cars = new ArrayList<>();
    List<Roll> rolls = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    /** The parameters the app keeps on the platform (SetAppParameter), by uid, then parameterKey. */
    final transient Map<String, Map<String, AppParameterRequest.AppConfig>> appConfigs = new HashMap<>();
    final transient Map<String, Sms> sms = new HashMap<>();
    /** Phones whose SMS code was checked, so a password-free registration may follow. */
    final transient Map<String, Boolean> verifiedPhones = new HashMap<>();
    /** The user of the last session opened: the stand-in serves one device, and some requests name no user. */
    transient User current;
    /** The charging worker who logged in last: worker requests that carry no account are his. */
    transient Worker sessionWorker;

    static PlatformState load() {
        try (Reader in = new InputStreamReader(PlatformState.class.getResourceAsStream("platform.json"),
                StandardCharsets.UTF_8)) {
            PlatformState state = new Gson().fromJson(in, PlatformState.class);
            long now = System.currentTimeMillis();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd ", Locale.CHINA);
            for (Card c : state.cards) {
                c.validUntil = now + c.validDays * DAY;
                for (Recharge r : c.recharges) {
                    r.at = now - r.daysAgo * DAY;
                }
            }
            for (Charge c : state.charges) {
                if (c.daysAgo != null) {
                    String date = day.format(new Date(now - c.daysAgo * DAY));
                    c.startTime = date + c.startTime;
                    c.endTime = date + c.endTime;
                }
            }
            for (Reservation r : state.reservations) {
                if (r.minutesAhead != null) {
                    r.bookingTime = PlatformServer.time(now + r.minutesAhead * 60000L);
                }
            }
            for (Timer t : state.timers) {
                if (t.minutesAhead != null) {
                    t.timedTime = PlatformServer.time(now + t.minutesAhead * 60000L);
                }
            }
            long today = today();
            for (Coupon c : state.coupons) {
                c.effDate = today + c.from * DAY;
                c.expDate = today + (c.to + 1) * DAY - 1000;
            }
            return state;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("platform.json", e);
        }
    }

    private User user(Predicate<User> which) {
        for (User u : users) {
            if (which.test(u)) {
                return u;
            }
        }
        return null;
    }

    User userById(String userID) {
        return user(u -> u.userID.equals(userID));
    }

    /** The user a request names by id, or else the user of the last session. */
    User userOrCurrent(String userID) {
        return PlatformServer.empty(userID) ? current : userById(userID);
    }

    User userByCustId(String custId) {
        return user(u -> u.custId.equals(custId));
    }

    User userByToken(String token) {
        return user(u -> token != null && token.equals(u.token));
    }

    User userByPhone(String phone) {
        return user(u -> u.mobilePhone.equals(phone) || u.loginName.equals(phone));
    }

    User userByUnionId(String unionId) {
        return user(u -> unionId != null && unionId.equals(u.unionId));
    }

    City city(String cityCode) {
        for (City c : cities) {
            if (c.cityCode.equals(cityCode)) {
                return c;
            }
        }
        return null;
    }

    String cityName(String cityCode) {
        City city = city(cityCode);
        return city == null ? "" : city.cityName;
    }

    Station station(String stationId) {
        for (Station s : stations) {
            if (s.stationId.equals(stationId)) {
                return s;
            }
        }
        return null;
    }

    /** The station of the pile, or null. */
    Station stationOf(String polesCode) {
        for (Station s : stations) {
            if (pile(s, polesCode) != null) {
                return s;
            }
        }
        return null;
    }

    /** The pile with the code, or null. */
    Pile pile(String polesCode) {
        Station s = stationOf(polesCode);
        return s == null ? null : pile(s, polesCode);
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** The reservations; a booked one whose time has passed is expired now. */
    List<Reservation> reservations() {
        String now = PlatformServer.now();
        for (Reservation r : reservations) {
            if (r.bookingStatus == 0 && r.bookingTime.compareTo(now) <= 0) {
                r.bookingStatus = 3;
            }
        }
        return reservations;
    }

    static Pile pile(Station station, String polesCode) {
        for (Pile p : station.piles) {
            if (p.polesCode.equals(polesCode)) {
                return p;
            }
        }
        return null;
    }

    /** A card by its cardUserID or its card number; the screens send either. */
    Card card(String id) {
        for (Card c : cards) {
            if (c.cardUserID.equals(id) || c.cardId.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The user's electronic account, opened on first use. */
    Card account(User user) {
        for (Card c : cards) {
            if (c.userType == 2 && c.userId.equals(user.userID)) {
                return c;
            }
        }
        Card c = new Card();
        c.cardUserID = String.valueOf(50000 + Integer.parseInt(user.userID));
        c.cardId = "A" + user.custId;
        c.userId = user.userID;
        c.userType = 2;
        c.cityCode = user.cityCode;
        cards.add(c);
        return c;
    }

    /** The user's account and cards. */
    List<Card> cardsOf(User user) {
        account(user);
        List<Card> list = new ArrayList<>();
        for (Card c : cards) {
            if (c.userId.equals(user.userID)) {
                list.add(c);
            }
        }
        return list;
    }

    User owner(Card c) {
        return c.userId.isEmpty() ? null : userById(c.userId);
    }

    Charge charge(String orderNo) {
        for (Charge c : charges) {
            if (c.orderNo.equals(orderNo)) {
                return c;
            }
        }
        return null;
    }

    /** The start of today. */
    static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    Roll roll(String cardrollId) {
        for (Roll r : rolls) {
            if (r.cardrollId.equals(cardrollId)) {
                return r;
            }
        }
        return null;
    }

    /** 1 unused, 0 used, 2 expired. */
    static int status(Coupon c) {
        return c.statusCd == 1 && c.expDate < System.currentTimeMillis() ? 2 : c.statusCd;
    }

    /** The card's car, or null. */
    Car carOf(Card card) {
        for (Car c : cars) {
            if (card.cardUserID.equals(c.cardUserID)) {
                return c;
            }
        }
        return null;
    }

    /** The price period of the station that holds the time of day. */
    private static Price price(Station s, long time) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        String hhmm = String.format(Locale.US, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        for (Price p : s.prices) {
            if (hhmm.compareTo(p.startTime) >= 0 && hhmm.compareTo(p.endTime) < 0) {
                return p;
            }
        }
        return s.prices.get(0);
    }

    static long minutes(Charge c) {
        return c.endTime == null ? 0 : (PlatformServer.millis(c.endTime) - PlatformServer.millis(c.startTime)) / 60000;
    }

    /** A fee of the charge in fen: its energy spread evenly over its minutes, each at the station's price then. */
    private long fee(Charge c, boolean service) {
        Station s = station(c.stationId);
        long start = PlatformServer.millis(c.startTime);
        long minutes = Math.max(1, minutes(c));
        BigDecimal prices = BigDecimal.ZERO;
        for (long i = 0; i < minutes; i++) {
            Price p = price(s, start + i * 60000);
            prices = prices.add(new BigDecimal(service ? p.servicePrice : p.elecPrice));
        }
        return prices.multiply(BigDecimal.valueOf(c.power)).movePointRight(2)
                .divide(BigDecimal.valueOf(minutes), 0, RoundingMode.HALF_UP).longValue();
    }

    /** The energy fee of the charge in fen. */
    long electricityFee(Charge c) {
        return fee(c, false);
    }

    /** The service fee of the charge in fen. */
    long serviceFee(Charge c) {
        return fee(c, true);
    }

    /** What the user pays, in fen: energy and service less the coupon. */
    long totalFee(Charge c) {
        long coupon = PlatformServer.empty(c.couponFee) ? 0 : PlatformServer.fen(c.couponFee);
        return electricityFee(c) + serviceFee(c) - coupon;
    }

    // ---- charging: ChargingCommands starts, follows and stops charges; the main screen's polls and the order
    // lists read the same charges.

    /** The battery a charge fills, in kWh, and how full it is when the charge starts, in percent. */
    static final double BATTERY_KWH = 60;
    static final int START_SOC = 30;

    private transient int serial;

    /** A new order number: the prefix, the time and a serial. */
    String number(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", ++serial);
    }

    /** What the card may spend, in fen. */
    static long balance(Card c) {
        return c.main + c.gift;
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

    /** What the card (a group's card: the group's balance) may spend, in fen. */
    long balance(String cardNo) {
        Group g = group(cardNo);
        return g != null ? PlatformServer.fen(g.balance) : balance(card(cardNo));
    }

    void pay(String cardNo, long amount) {
        Group g = group(cardNo);
        if (g != null) {
            g.balance = PlatformServer.yuan(PlatformServer.fen(g.balance) - amount);
        } else {
            pay(card(cardNo), amount);
        }
    }

    /** Takes the amount from the card's main account, then from its gift account. */
    static void pay(Card c, long amount) {
        long fromMain = Math.min(amount, c.main);
        c.main -= fromMain;
        c.gift -= amount - fromMain;
    }

    static int soc(Charge c) {
        return (int) Math.min(100, START_SOC + Math.round(c.power * 100 / BATTERY_KWH));
    }

    Pile pileOf(Charge c) {
        return pile(station(c.stationId), c.polesCode);
    }

    /** Starts a charge of the card at the pile at the time; with the coupon if the card's user holds it unused. */
    Charge start(String orderNo, Card card, Station station, Pile pile, String couponId, long at) {
        User owner = owner(card);
        Car car = carOf(card);
        Charge c = start(orderNo, owner.custId, card.cardId, car == null ? null : car.carNo, station, pile, at);
        for (Coupon k : coupons) {
            if (k.cardrollInstId.equals(couponId) && k.custId.equals(owner.custId) && status(k) == 1) {
                c.couponId = couponId;
            }
        }
        return c;
    }

    /** Starts a charge paid from the card (or a group's card) of the customer, for the car, at the pile. */
    Charge start(String orderNo, String custId, String cardNo, String carNo, Station station, Pile pile, long at) {
        Charge c = new Charge();
        c.orderNo = orderNo;
        c.custId = custId;
        c.stationId = station.stationId;
        c.polesCode = pile.polesCode;
        c.cardNo = cardNo;
        c.carNo = carNo;
        c.startTime = PlatformServer.time(at);
        c.charging = true;
        pile.state = "charging";
        charges.add(c);
        return c;
    }

    /** The timed charges; a waiting one whose time has come has started. */
    List<Timer> timers() {
        for (Timer t : timers) {
            if (t.timedStatus == 1 && PlatformServer.millis(t.timedTime) <= System.currentTimeMillis()) {
                Station st = station(t.stationId);
                Charge c = start(number(""), card(t.cardNo), st, pile(st, t.polesCode), t.couponId,
                        PlatformServer.millis(t.timedTime));
                t.timedStatus = 2;
                t.updateTime = c.startTime;
                t.chargeOrderNo = c.orderNo;
            }
        }
        return timers;
    }

    /**
     * Brings a charge up to now: it gains the minutes since it was last brought on (at least minSteps), each
     * at the pile's power, until the battery is full or the next minute would cost more than the card holds;
     * either ends it.
     */
    void advance(Charge c, int minSteps) {
        if (!c.charging) {
            return;
        }
        Pile pile = pileOf(c);
        long clock = PlatformServer.millis(c.endTime == null ? c.startTime : c.endTime);
        long steps = Math.max(minSteps, (System.currentTimeMillis() - clock) / 60000);
        long balance = balance(c.cardNo);
        for (long i = 0; i < steps && c.charging; i++) {
            double power = c.power;
            String end = c.endTime;
            c.power += Math.min(pile.power / 60.0, BATTERY_KWH * (100 - START_SOC) / 100 - c.power);
            c.endTime = PlatformServer.time(clock + (i + 1) * 60000);
            if (electricityFee(c) + serviceFee(c) > balance) {
                c.power = power;
                c.endTime = end;
                settle(c, true);
            } else if (soc(c) >= 100) {
                settle(c, true);
            }
        }
    }

    /** Ends the charge: the coupon is taken off its cost and the rest paid from the card. */
    void settle(Charge c, boolean ended) {
        c.charging = false;
        c.ended = ended;
        if (c.endTime == null) {
            c.endTime = c.startTime;
        }
        long cost = electricityFee(c) + serviceFee(c);
        for (Coupon k : coupons) {
            Roll r = roll(k.cardrollId);
            if (k.cardrollInstId.equals(c.couponId) && status(k) == 1 && cost >= PlatformServer.fen(r.matchValue)) {
                long discount = r.kind == 1 ? Math.min(cost, PlatformServer.fen(r.fixedValue))
                        : cost - Math.round(cost * r.rebatePercent / 100.0);
                c.couponFee = PlatformServer.yuan(discount);
                k.statusCd = 0;
            }
        }
        pay(c.cardNo, totalFee(c));
        c.paid = true;
        pileOf(c).state = "free";
    }

    /**
     * The charge named by its number (or by its timed charge's), else the one running on the card, else (no card
     * named) the user's running one; brought up to now by at least minSteps minutes.
     */
    Charge order(String orderNo, String cardUserID, String userID, int minSteps) {
        Charge found = orderNo == null ? null : charge(orderNo);
        for (Timer t : timers()) {
            if (found == null && t.orderNo.equals(orderNo) && t.chargeOrderNo != null) {
                found = charge(t.chargeOrderNo);
            }
        }
        Card card = PlatformServer.empty(cardUserID) ? null : card(cardUserID);
        User user = PlatformServer.empty(userID) ? null : userById(userID);
        for (Charge c : charges) {
            boolean his = card != null ? c.cardNo.equals(card.cardId) : user != null && c.custId.equals(user.custId);
            if (found == null && his && c.charging) {
                found = c;
            }
        }
        if (found != null) {
            advance(found, minSteps);
        }
        return found;
    }
}
