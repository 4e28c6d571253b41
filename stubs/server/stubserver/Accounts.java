// Part of the stand-in for the app's web API and the outside services it calls (see ApiServer.java).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Part of the stand-in server (see ApiServer): customers and couriers, their tokens and the account calls. */
public class Accounts {

    public static class Account {
        public final String id;
        public final String role;
        public final String mobile;
        public String password;
        public String firstName = "";
        public String lastName = "";
        public String phone = "";
        public String companyName = "";
        public String deviceId = "";
        public final String registerCode;
        public boolean active;
        public Account presenter;
        public int presentedCount;
        /** Customer credit in toman: bought (personal), gift for presenting / being presented. */
        public double personalCredit;
        public double presentingCredit;
        public double presentedCredit;
        /** Courier: cash bail, position and whether the courier is online with which vehicle type. */
        public double cashBail;
        public double lat;
        public double lng;
        public boolean ready;
        public String vehicleTypeId = "";
        public String vehiclePlate = "";
        public String pic1 = "";
        /** What the financial report lists: {cost, description, reportDateTime, deposit}. */
        public final List<JSONObject> report = new ArrayList<>();

        Account(String id, String role, String mobile, String password, String registerCode) {
            this.id = id;
            this.role = role;
            this.mobile = mobile;
            this.password = password;
            this.registerCode = registerCode;
        }

        public String fullName() {
            String name = (firstName + " " + lastName).trim();
            return name.isEmpty() ? mobile : name;
        }

        public double credit() {
            return personalCredit + presentingCredit + presentedCredit;
        }

        public synchronized void record(double cost, String description, boolean deposit) throws Exception {
            report.add(new JSONObject().put("cost", cost).put("description", description)
                    .put("reportDateTime", Orders.now()).put("deposit", deposit));
        }
    }

    private final ApiServer server;
    private final Map<String, Account> byId = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private int nextId = 100;

    Accounts(ApiServer server) {
        this.server = server;
        server.route("POST", "/ettoken", false, this::token);
        server.route("GET", "/api/Customer/GetCustomerLogin/{password}/{mobile}", false, r -> login(r, "customer"));
        server.route("GET", "/api/Courier/GetCourierLogin/{password}/{mobile}", false, r -> login(r, "courier"));
        server.route("POST", "/api/Customer/PostCustomer", false, r -> signUp(r, "customer"));
        server.route("POST", "/api/Courier/PostCourier", false, r -> signUp(r, "courier"));
        server.route("POST", "/api/Customer/UpdateActivationFieldWithMobile/{id}/{mobile}", false, r -> activate(r, "customer"));
        server.route("POST", "/api/Courier/UpdateActivationFieldWithMobile/{id}/{mobile}", false, r -> activate(r, "courier"));
        server.route("POST", "/api/Customer/ForgotPassword/{mobile}", false, r -> forgotPassword(r, "customer"));
        server.route("POST", "/api/Courier/ForgotPassword/{mobile}", false, r -> forgotPassword(r, "courier"));
        server.route("GET", "/api/Customer/ReagentCode/{uid}/{code}", true, this::reagentCode);
        server.route("GET", "/api/Announcement/GetAnnouncementsAndNotifications", false, this::announcements);
        server.route("GET", "/api/BaseInformation/getOurBaseInformationForCustomer", false, r -> baseInformation("customer"));
        server.route("GET", "/api/BaseInformation/GetOurBaseInformationForCourier/{id}", false, r -> baseInformation("courier"));
        server.route("POST", "/operator/Courier/{cid}", false, this::operatorEditsCourier);
    }

    public synchronized Account byToken(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return tokens.get(authorization.substring("Bearer ".length()));
    }

    public synchronized Account byId(String id) {
        return byId.get(id);
    }

    public synchronized Account find(String role, String mobile) {
        for (Account account : byId.values()) {
            if (account.role.equals(role) && account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    public synchronized List<Account> all(String role) {
        List<Account> found = new ArrayList<>();
        for (Account account : byId.values()) {
            if (account.role.equals(role)) {
                found.add(account);
            }
        }
        return found;
    }

    /** The caller's own account: the {uid} in the path must be the token's owner. */
    public static Account own(ApiServer.Request r, String idParam) {
        if (!r.user.id.equals(r.param(idParam))) {
            throw new IllegalArgumentException("id " + r.param(idParam) + " is not the token's owner");
        }
        return r.user;
    }

    private synchronized Object token(ApiServer.Request r) throws Exception {
        Map<String, String> form = r.form();
        Account account = find(form.get("sent_role"), form.get("username"));
        JSONObject reply = new JSONObject();
        if (account == null || !account.active || !account.password.equals(form.get("password"))
                || !"password".equals(form.get("grant_type"))) {
            return reply.put("access_token", "");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        reply.put("access_token", token);
        if (account.role.equals("customer")) {
            reply.put("buyer", new JSONArray().put(idAndName(account)));
        }
        return reply;
    }

    private synchronized Object login(ApiServer.Request r, String role) throws Exception {
        Account account = find(role, r.param("mobile"));
        JSONObject who = account != null && account.active && account.password.equals(r.param("password"))
                ? idAndName(account) : new JSONObject().put("id", "0").put("fullName", "");
        return new JSONObject().put(role, new JSONArray().put(who));
    }

    private static JSONObject idAndName(Account account) throws Exception {
        return new JSONObject().put("id", account.id).put("fullName", account.fullName());
    }

    private synchronized Object signUp(ApiServer.Request r, String role) throws Exception {
        JSONObject body = r.json();
        String mobile = body.getString("Mobile");
        if (find(role, mobile) != null) {
            return ApiServer.status("Duplicated Mobile Number");
        }
        String code = String.valueOf(10000 + (int) (Math.random() * 90000));
        Account account = new Account(String.valueOf(nextId++), role, mobile, body.getString("Password"), code);
        account.deviceId = body.optString("DeviceId");
        if (role.equals("courier")) {
            account.vehicleTypeId = server.data.getJSONObject("courierDefaults").getString("vehicleTypeId");
        }
        byId.put(account.id, account);
        return new JSONObject().put("id", account.id).put("registerCode", code);
    }

    /** What the service's operator enters for a courier: names, vehicle type and plate. */
    private synchronized Object operatorEditsCourier(ApiServer.Request r) throws Exception {
        Account courier = byId.get(r.param("cid"));
        JSONObject body = r.json();
        courier.firstName = body.optString("FirstName", courier.firstName);
        courier.lastName = body.optString("LastName", courier.lastName);
        courier.vehicleTypeId = body.optString("VehicleTypeId", courier.vehicleTypeId);
        courier.vehiclePlate = body.optString("VehiclePlate", courier.vehiclePlate);
        courier.cashBail = body.optDouble("CashBail", courier.cashBail);
        return ApiServer.status("success");
    }

    private synchronized Object activate(ApiServer.Request r, String role) throws Exception {
        Account account = byId.get(r.param("id"));
        if (account == null || !account.role.equals(role) || !account.mobile.equals(r.param("mobile"))) {
            return ApiServer.status("unsuccess");
        }
        account.active = true;
        return ApiServer.status("success");
    }

    private synchronized Object forgotPassword(ApiServer.Request r, String role) throws Exception {
        Account account = find(role, r.param("mobile"));
        if (account == null) {
            return ApiServer.status("unsuccess").put("hasmessage", "true").put("message", "کاربری با این شماره موبایل ثبت نشده است.");
        }
        // the password goes to the user's phone by SMS, which this stand-in only records
        System.out.println("SMS to " + account.mobile + ": " + account.password);
        return ApiServer.status("success");
    }

    private synchronized Object reagentCode(ApiServer.Request r) throws Exception {
        Account account = own(r, "uid");
        Account presenter = find("customer", r.param("code"));
        if (presenter == null || presenter == account || account.presenter != null) {
            return ApiServer.status("unsuccess");
        }
        JSONObject gifts = server.data.getJSONObject("presentingGift");
        if (presenter.presentedCount >= gifts.getInt("maximumPresenting")) {
            return ApiServer.status("more than 10 presenting not allow");
        }
        account.presenter = presenter;
        presenter.presentedCount++;
        presenter.presentingCredit += gifts.getDouble("presenter");
        presenter.record(gifts.getDouble("presenter"), "هدیه معرفی " + account.mobile, true);
        account.presentedCredit += gifts.getDouble("presented");
        account.record(gifts.getDouble("presented"), "هدیه معرفی شدن", true);
        return ApiServer.status("success");
    }

    private Object announcements(ApiServer.Request r) throws Exception {
        return new JSONObject()
                .put("notificationList", server.data.getJSONArray("notificationList"))
                .put("announcementList", server.data.getJSONArray("announcementList"));
    }

    private Object baseInformation(String role) throws Exception {
        String suffix = role.equals("customer") ? "ForCustomer" : "ForCourier";
        JSONObject texts = server.data.getJSONObject("baseInformation");
        JSONObject item = new JSONObject();
        for (String key : new String[]{"termOfUse", "faq", "contactUs", "aboutUs"}) {
            item.put(key + suffix, texts.getJSONObject(key).getString(role));
        }
        return new JSONObject().put(role + "BaseInformation", new JSONArray().put(item));
    }
}
