// The charging platform stand-in's data: seeded from platform.json beside this file and changed in
// memory by the commands; nothing is written back.
package com.sysavio.icharge.stub;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
        /** Plate numbers of the user's cars. */
        List<String> cars;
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
}
