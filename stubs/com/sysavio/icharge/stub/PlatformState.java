// The charging platform stand-in's data: seeded from platform.json beside this file and changed in
// memory by the commands; nothing is written back. Seed dates given as daysAgo are days before the start.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;
import com.sysavio.icharge.service.response.terrace.QueryUserInfoResponse;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
        /** Plate numbers of the user's cars. */
        List<String> cars;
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
        /** The phone the card was issued to; binding needs it. */
        String phone;
        int userType;
        String cityCode;
        long main;
        long gift;
        Integer giftCardTypeId;
        int validDays;
        long validUntil;
        List<Recharge> recharges = new ArrayList<>();
        /** The car set by userInfoUpdate, or null. */
        QueryUserInfoResponse.UserElectromobile car;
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
     * before the start.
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
    List<Charge> charges = new ArrayList<>();
    List<Reservation> reservations = new ArrayList<>();
    final transient Map<String, Sms> sms = new HashMap<>();
    /** Phones whose SMS code was checked, so a password-free registration may follow. */
    final transient Map<String, Boolean> verifiedPhones = new HashMap<>();
    /** The user of the last session opened: the stand-in serves one device, and some requests name no user. */
    transient User current;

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

    /** The price period of the station in which the charge's start time of day falls. */
    private Price price(Charge c) {
        String hhmm = c.startTime.substring(11, 16);
        for (Price p : station(c.stationId).prices) {
            if (hhmm.compareTo(p.startTime) >= 0 && hhmm.compareTo(p.endTime) < 0) {
                return p;
            }
        }
        return station(c.stationId).prices.get(0);
    }

    static long minutes(Charge c) {
        return (PlatformServer.millis(c.endTime) - PlatformServer.millis(c.startTime)) / 60000;
    }

    /** The energy fee of the charge in fen. */
    long electricityFee(Charge c) {
        return new BigDecimal(price(c).elecPrice).multiply(BigDecimal.valueOf(c.power)).movePointRight(2)
                .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    /** The service fee of the charge in fen. */
    long serviceFee(Charge c) {
        return new BigDecimal(price(c).servicePrice).multiply(BigDecimal.valueOf(c.power)).movePointRight(2)
                .setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
    }

    /** What the user pays, in fen: energy and service less the coupon. */
    long totalFee(Charge c) {
        long coupon = c.couponFee == null || c.couponFee.isEmpty() ? 0 : new BigDecimal(c.couponFee).movePointRight(2).longValue();
        return electricityFee(c) + serviceFee(c) - coupon;
    }
}
