// Part of the stand-in for the app's web API and the outside services it calls (see ApiServer.java).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in server (see ApiServer): the customer's own screens: orders in progress and history,
 * cancelling, votes, profile and password, credit figures, credit transfers and the financial report.
 */
public class Customers {

    /** Minutes an offered courier has to take an order before the customer's app reports it (MainActivity). */
    static final int OFFER_MINUTES = 3;

    private final ApiServer server;
    /** Per order, when it was last offered to a new courier after a report (else its registerDateTime). */
    private final Map<Integer, String> offeredAt = new HashMap<>();
    /** The couriers' photos the operator put on the crm host, by file name. */
    private final Map<String, byte[]> pictures = new HashMap<>();

    Customers(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/Customer/InProccessing/{uid}", true, this::inProcessing);
        server.route("GET", "/api/Customer/HistoryOrder/{uid}", true, this::history);
        server.route("GET", "/api/Customer/CancelOrder/{uid}/{oid}", true, this::cancel);
        server.route("GET", "/api/Customer/DisableShowToCustomer/{uid}/{oid}", true, this::hide);
        server.route("GET", "/api/order/CourierNotResponseTheService/{uid}/{oid}", true, this::courierNotResponding);
        server.route("POST", "/api/Voted/PostManyVotedToUpdateFromCustomer/{uid}", true, this::votes);
        server.route("GET", "/api/Customer/GetReceivableCredit/{uid}", true, this::receivableCredit);
        server.route("GET", "/api/Customer/getOneCustomer/{uid}", true, this::oneCustomer);
        server.route("POST", "/api/Customer/updatePassword/{uid}", true, this::updatePassword);
        server.route("POST", "/api/Customer/UpdateCustomer/{uid}", true, this::updateCustomer);
        server.route("GET", "/api/Customer/transferCredit/{uid}/{destMobile}/{amount}", true, this::transfer);
        server.route("GET", "/api/Customer/FinancialReport/{uid}", true, this::financialReport);
        server.route("POST", "/operator/Clock/{minutes}", false, this::advanceClock);
        server.route("POST", "/operator/CourierPic/{cid}", false, this::courierPic);
        server.route("GET", "/Images/Courier/{file}", false, this::courierPicFile);
    }

    private static final String[] IN_PROCESS_KEYS = {"id", "serviceCost", "totalDuration", "stopTimeCost", "maximumDistance",
            "workerSumStopTimeCost", "workerStopTimeCost", "workerCount", "workerTime", "courierId", "orderAccepted",
            "hasReturn", "isPayFromOrigin", "isPayFromCredit", "courierGetProduct", "mobile=courierMobile",
            "firstName=courierFirstName", "lastName=courierLastName", "pic1=courierPic", "registerDateTime",
            "vehicleTypeId", "vehicleType", "stopTime", "serviceNumber", "vehiclePlate", "vehicleTypePic", "discOfVehicle",
            "totalDistance", "lat", "lng", "origin", "dests"};

    private static final String[] HISTORY_KEYS = {"id", "serviceCost", "totalDuration", "stopTimeCost", "productPrice",
            "maximumDistance", "workerSumStopTimeCost", "workerStopTimeCost", "workerCount", "workerTime", "vehicleTypeId",
            "vehicleType", "stopTime", "registerDateTime", "serviceNumber", "discOfVehicle", "vehicleTypePic", "hasReturn",
            "isPayFromOrigin", "isPayFromCredit", "delivered", "needInsurance", "totalDistance", "vote", "origin", "dests"};

    /** The customer's order with that id; none of another customer. */
    private Orders.Order ownOrder(ApiServer.Request r) {
        Accounts.Account customer = Accounts.own(r, "uid");
        Orders.Order order = server.orders.get(Integer.parseInt(r.param("oid")));
        if (order == null || order.customer != customer) {
            throw new IllegalArgumentException("order " + r.param("oid") + " is not this customer's");
        }
        return order;
    }

    /** Orders neither cancelled nor delivered, with the server's time for the app's waiting rule. */
    private Object inProcessing(ApiServer.Request r) throws Exception {
        Accounts.Account customer = Accounts.own(r, "uid");
        return ApiServer.list("orderList", server.orders.picked(o -> o.customer == customer && !o.canceled && !o.delivered,
                IN_PROCESS_KEYS)).put("now", Orders.now());
    }

    /** Delivered or cancelled orders the customer has not removed, newest first. */
    private Object history(ApiServer.Request r) throws Exception {
        Accounts.Account customer = Accounts.own(r, "uid");
        List<JSONObject> list = server.orders.picked(o -> o.customer == customer && (o.canceled || o.delivered)
                && !o.hiddenFromCustomer, HISTORY_KEYS);
        Collections.reverse(list);
        return ApiServer.list("historyList", list);
    }

    /** Until the courier has the product; a credit order's held cost is free again. */
    private Object cancel(ApiServer.Request r) throws Exception {
        synchronized (server.orders) {
            Orders.Order order = ownOrder(r);
            if (order.canceled || order.delivered || order.gotProduct) {
                return ApiServer.status("not cancelable");
            }
            order.canceled = true;
            return ApiServer.status("Canceled");
        }
    }

    private Object hide(ApiServer.Request r) throws Exception {
        synchronized (server.orders) {
            Orders.Order order = ownOrder(r);
            if (!order.canceled && !order.delivered) {
                return ApiServer.status("in process");
            }
            order.hiddenFromCustomer = true;
            return ApiServer.status("disabled");
        }
    }

    /**
     * The customer's app says the offered courier has not taken the order in time: if the offer is that old, the
     * order goes to the nearest other courier online with its vehicle type, or to none (the app then cancels it).
     */
    private Object courierNotResponding(ApiServer.Request r) throws Exception {
        synchronized (server.orders) {
            Orders.Order order = ownOrder(r);
            String since = offeredAt.getOrDefault(order.id, order.registerDateTime);
            if (order.accepted || order.canceled || order.courier == null || minutesBetween(since, Orders.now()) < OFFER_MINUTES) {
                return new JSONObject();
            }
            server.orders.offerToNearestOther(order, server.data.getDouble("nearRadiusInMeter"));
            offeredAt.put(order.id, Orders.now());
            return new JSONObject();
        }
    }

    static long minutesBetween(String from, String to) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        return (format.parse(to).getTime() - format.parse(from).getTime()) / 60000;
    }

    /** [{OrderId, VoteToCourier, OpinionToCourier}]: a vote of 1-5 for each delivered order not voted yet. */
    private Object votes(ApiServer.Request r) throws Exception {
        Accounts.Account customer = Accounts.own(r, "uid");
        JSONArray votes = r.jsonArray();
        synchronized (server.orders) {
            for (int i = 0; i < votes.length(); i++) {
                JSONObject vote = votes.getJSONObject(i);
                Orders.Order order = server.orders.get(vote.getInt("OrderId"));
                int stars = vote.getInt("VoteToCourier");
                if (order != null && order.customer == customer && order.delivered && order.vote == 0 && stars >= 1 && stars <= 5) {
                    order.vote = stars;
                }
            }
        }
        return ApiServer.status("vote updated");
    }

    private Object receivableCredit(ApiServer.Request r) throws Exception {
        return new JSONObject().put("receivableCredit", (long) server.orders.receivable(Accounts.own(r, "uid")));
    }

    /** The profile, naming the customer (id, fullName) as the login lookup does. */
    private Object oneCustomer(ApiServer.Request r) throws Exception {
        Accounts.Account c = Accounts.own(r, "uid");
        JSONObject json = new JSONObject().put("id", c.id).put("fullName", c.fullName())
                .put("firstName", c.firstName).put("lastName", c.lastName)
                .put("phone", c.phone).put("companyName", c.companyName)
                .put("receivableCredit", (long) server.orders.receivable(c))
                .put("unreceivableCredit", (long) server.orders.creditHeld(c))
                .put("invalidatedCredit", 0)  // no credit expires in this stand-in
                .put("receivablePresentingCredit", (long) c.presentingCredit)
                .put("receivablePresentedCredit", (long) c.presentedCredit)
                .put("personalCredit", (long) c.personalCredit);
        return new JSONObject().put("customer", new JSONArray().put(json));
    }

    private Object updatePassword(ApiServer.Request r) throws Exception {
        Accounts.Account customer = Accounts.own(r, "uid");
        String password = r.json().optString("pass");
        if (password.length() < 5) {
            return ApiServer.status("unsuccess");
        }
        customer.password = password;
        return ApiServer.status("success");
    }

    private Object updateCustomer(ApiServer.Request r) throws Exception {
        Accounts.Account customer = Accounts.own(r, "uid");
        JSONObject body = r.json();
        customer.firstName = body.optString("FirstName", customer.firstName).trim();
        customer.lastName = body.optString("LastName", customer.lastName).trim();
        customer.phone = body.optString("Phone", customer.phone).trim();
        customer.companyName = body.optString("CompanyName", customer.companyName).trim();
        return ApiServer.status("success");
    }

    /** Personal credit, as far as running credit orders leave it free, moves to another customer's personal credit. */
    private Object transfer(ApiServer.Request r) throws Exception {
        Accounts.Account sender = Accounts.own(r, "uid");
        Accounts.Account receiver = server.accounts.find("customer", r.param("destMobile"));
        long amount;
        try {
            amount = Long.parseLong(r.param("amount"));
        } catch (NumberFormatException e) {
            return ApiServer.status("unsuccess");
        }
        synchronized (server.orders) {
            if (receiver == null || receiver == sender || amount <= 0
                    || amount > sender.personalCredit || amount > server.orders.receivable(sender)) {
                return ApiServer.status("unsuccess");
            }
            sender.personalCredit -= amount;
            receiver.personalCredit += amount;
            sender.record(amount, "انتقال اعتبار به " + receiver.mobile, false);
            receiver.record(amount, "انتقال اعتبار از " + sender.mobile, true);
        }
        return ApiServer.status("success");
    }

    private Object financialReport(ApiServer.Request r) throws Exception {
        Accounts.Account c = Accounts.own(r, "uid");
        List<JSONObject> rows;
        synchronized (c) {
            rows = new ArrayList<>(c.report);
        }
        Collections.reverse(rows);
        JSONObject details = new JSONObject()
                .put("receivableCredit", (long) server.orders.receivable(c))
                .put("receivablePresentingCredit", (long) c.presentingCredit)
                .put("receivablePresentedCredit", (long) c.presentedCredit)
                .put("personalCredit", (long) c.personalCredit);
        return ApiServer.list("financialReport", rows).put("creditDetailes", new JSONArray().put(details));
    }

    /** Time passes: the server's clock moves on by that many minutes. */
    private Object advanceClock(ApiServer.Request r) throws Exception {
        Orders.clockOffsetMillis += Long.parseLong(r.param("minutes")) * 60000;
        return new JSONObject().put("now", Orders.now());
    }

    /** The operator's photo of a courier (the body is the image), which customers see on their orders. */
    private synchronized Object courierPic(ApiServer.Request r) throws Exception {
        Accounts.Account courier = server.accounts.byId(r.param("cid"));
        if (courier == null || !courier.role.equals("courier") || r.body.length == 0) {
            return ApiServer.status("unsuccess");
        }
        String file = courier.id + ".png";
        pictures.put(file, r.body);
        courier.pic1 = "Images/Courier/" + file;
        return ApiServer.status("success");
    }

    private synchronized Object courierPicFile(ApiServer.Request r) {
        byte[] picture = pictures.get(r.param("file"));
        return picture == null ? ApiServer.Reply.text(404, "no picture " + r.param("file"))
                : new ApiServer.Reply(200, "image/png", picture);
    }
}
