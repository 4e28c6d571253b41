// Part of the stand-in for the app's web API and the outside services it calls (see ApiServer.java).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/** Part of the stand-in server (see ApiServer): the orders that customers place and couriers carry. */
public class Orders {

    public static class Order {
        public final int id;
        public final Accounts.Account customer;
        /** The courier the order is offered to, then the one who took it; null when none was near. */
        public Accounts.Account courier;
        public final JSONObject vehicleType;
        public final JSONObject body;
        public final String registerDateTime;
        public boolean accepted;
        public boolean gotProduct;
        public boolean delivered;
        public boolean canceled;
        public boolean hiddenFromCustomer;
        public boolean settled;
        public int vote;
        public String signedBy = "";
        public String signPic = "";
        public byte[] signImage;
        /** The couriers who turned the order down. */
        public final List<Accounts.Account> rejectedBy = new ArrayList<>();

        Order(int id, Accounts.Account customer, Accounts.Account courier, JSONObject vehicleType, JSONObject body) {
            this.id = id;
            this.customer = customer;
            this.courier = courier;
            this.vehicleType = vehicleType;
            this.body = body;
            this.registerDateTime = now();
        }

        public double cost() {
            return body.optDouble("ServiceCost", 0);
        }

        public boolean payFromCredit() {
            return body.optBoolean("IsPayFromCredit");
        }
    }

    private final ApiServer server;
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private int nextId = 1;

    Orders(ApiServer server) {
        this.server = server;
        server.route("POST", "/api/order/PostOrder/{uid}/{courierId}/{vehicleTypeId}", true, this::postOrder);
        server.route("GET", "/api/Courier/IfCourierGetService/{cid}/{oid}", true, this::accept);
        server.route("GET", "/api/Courier/CourierCancelTheService/{cid}/{oid}", true, this::reject);
        server.route("GET", "/api/Courier/CourierGetProduct/{cid}/{oid}", true, this::gotProduct);
        server.route("POST", "/api/Courier/OrderSuccess/{cid}", true, this::delivered);
        server.route("POST", "/api/upload/PostSignImages/{cid}", true, this::signImage);
    }

    public JSONObject vehicleType(String id) throws Exception {
        JSONArray types = server.data.getJSONArray("vehicleTypes");
        for (int i = 0; i < types.length(); i++) {
            if (String.valueOf(types.getJSONObject(i).getInt("id")).equals(id)) {
                return types.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no vehicle type " + id);
    }

    /** What the customer may spend now: the credit less what orders paid from credit and still running hold. */
    public double receivable(Accounts.Account customer) {
        return customer.credit() - creditHeld(customer);
    }

    /** The keys of the orders that pass the filter, in the order they were placed. */
    public List<JSONObject> picked(Predicate<Order> which, String... keys) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (Order order : all()) {
            if (which.test(order)) {
                list.add(pick(full(order), keys));
            }
        }
        return list;
    }

    /** What the customer's orders paid from credit and not yet delivered hold of the credit. */
    public synchronized double creditHeld(Accounts.Account customer) {
        double held = 0;
        for (Order order : orders.values()) {
            if (order.customer == customer && order.payFromCredit() && !order.delivered && !order.canceled) {
                held += order.cost();
            }
        }
        return held;
    }

    private synchronized Object postOrder(ApiServer.Request r) throws Exception {
        Accounts.Account customer = Accounts.own(r, "uid");
        JSONObject body = r.json();
        double cost = body.getDouble("ServiceCost");
        if (body.optBoolean("IsPayFromCredit")) {
            if (customer.credit() < cost) {
                return ApiServer.status("cash bail is low");
            }
            if (receivable(customer) < cost) {
                return ApiServer.status("cash bail is low and has Inproccessing");
            }
        }
        JSONObject type = vehicleType(r.param("vehicleTypeId"));
        int productTypeId = body.optInt("ProductTypeId");
        JSONArray products = server.data.getJSONArray("productTypes");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getInt("id") == productTypeId) {
                body.put("ProductTypeName", products.getJSONObject(i).getString("type"));
            }
        }
        Accounts.Account courier = server.accounts.byId(r.param("courierId"));
        add(customer, courier != null && courier.role.equals("courier") ? courier : null, type, body);
        return ApiServer.status("created");
    }

    /** The order with that id offered to or carried by the calling courier. */
    private Order courierOrder(ApiServer.Request r) {
        Accounts.Account courier = Accounts.own(r, "cid");
        Order order = get(Integer.parseInt(r.param("oid")));
        if (order == null || order.courier != courier || order.canceled) {
            throw new IllegalArgumentException("order " + r.param("oid") + " is not this courier's");
        }
        return order;
    }

    /** A cash order leaves its cost in the courier's hands: the cash bail must cover it. */
    private synchronized Object accept(ApiServer.Request r) throws Exception {
        Order order = courierOrder(r);
        if (!order.payFromCredit() && order.courier.cashBail < order.cost()) {
            return ApiServer.status("cash bail is low");
        }
        order.accepted = true;
        return ApiServer.status("success");
    }

    /** The order goes on to the nearest other courier who is online with its vehicle type, or to none. */
    private synchronized Object reject(ApiServer.Request r) throws Exception {
        Order order = courierOrder(r);
        order.rejectedBy.add(order.courier);
        order.accepted = false;
        offerToNearestOther(order, Double.MAX_VALUE);
        return ApiServer.status("success");
    }

    /** The order goes to the nearest courier online with its vehicle type within the radius, other than its own, or to none. */
    public synchronized void offerToNearestOther(Order order, double radius) throws Exception {
        Accounts.Account passed = order.courier;
        JSONObject origin = order.body.getJSONObject("Origin");
        String type = String.valueOf(order.vehicleType.getInt("id"));
        order.courier = null;
        double best = Double.MAX_VALUE;
        for (Accounts.Account courier : server.accounts.all("courier")) {
            double distance = Presence.distanceInMeter(courier.lat, courier.lng, origin.getDouble("Lat"), origin.getDouble("Lng"));
            if (courier != passed && courier.ready && courier.vehicleTypeId.equals(type) && distance <= radius && distance < best) {
                best = distance;
                order.courier = courier;
            }
        }
    }

    private synchronized Object gotProduct(ApiServer.Request r) throws Exception {
        Order order = courierOrder(r);
        if (!order.accepted) {
            return ApiServer.status("unsuccess");
        }
        order.gotProduct = true;
        return ApiServer.status("success");
    }

    /** Delivered: a credit order's cost leaves the customer's credit and is owed to the courier until settled. */
    private synchronized Object delivered(ApiServer.Request r) throws Exception {
        JSONObject body = r.json();
        r.params.put("oid", body.getString("OrderId"));
        Order order = courierOrder(r);
        if (!order.gotProduct || order.delivered) {
            return ApiServer.status("unsuccess");
        }
        order.delivered = true;
        order.signedBy = body.optString("SignedBy");
        order.signPic = body.optString("SignPic");
        if (order.payFromCredit()) {
            Accounts.Account customer = order.customer;
            double cost = order.cost();
            double fromPersonal = Math.min(cost, customer.personalCredit);
            customer.personalCredit -= fromPersonal;
            double fromPresented = Math.min(cost - fromPersonal, customer.presentedCredit);
            customer.presentedCredit -= fromPresented;
            customer.presentingCredit -= cost - fromPersonal - fromPresented;
            customer.record(cost, "پرداخت سرویس " + order.body.optString("ServiceNumber"), false);
        }
        return ApiServer.status("success");
    }

    /** The multipart upload of a signature: the file is kept with the courier's delivered order. */
    private synchronized Object signImage(ApiServer.Request r) throws Exception {
        Accounts.Account courier = Accounts.own(r, "cid");
        String text = new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int name = text.indexOf("filename=\"");
        if (name < 0) {
            return ApiServer.Reply.text(400, "no file");
        }
        String fileName = text.substring(name + 10, text.indexOf('"', name + 10));
        int start = text.indexOf("\r\n\r\n", name) + 4;
        int end = text.indexOf("\r\n--" + r.headers.get("content-type").replaceAll(".*boundary=", ""), start);
        for (Order order : orders.values()) {
            if (order.courier == courier && fileName.equals(order.signPic)) {
                order.signImage = java.util.Arrays.copyOfRange(r.body, start, end);
                return ApiServer.Reply.text(200, "File Uploaded Successfully: " + fileName);
            }
        }
        return ApiServer.Reply.text(400, "no delivered order signed as " + fileName);
    }

    /** How far the server's clock runs ahead of the machine's (the operator route POST /operator/Clock/{minutes}). */
    public static volatile long clockOffsetMillis;

    public static long nowMillis() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(nowMillis()));
    }

    public synchronized Order add(Accounts.Account customer, Accounts.Account courier, JSONObject vehicleType, JSONObject body) {
        Order order = new Order(nextId++, customer, courier, vehicleType, body);
        orders.put(order.id, order);
        return order;
    }

    public synchronized Order get(int id) {
        return orders.get(id);
    }

    public synchronized List<Order> all() {
        return new ArrayList<>(orders.values());
    }

    /** Every key the app's screens read of an order; each screen's reply picks its own with pick(). */
    public static JSONObject full(Order o) throws Exception {
        JSONObject b = o.body;
        Accounts.Account courier = o.courier;
        JSONObject json = new JSONObject()
                .put("id", o.id)
                .put("serviceNumber", b.optString("ServiceNumber"))
                .put("registerDateTime", o.registerDateTime)
                .put("serviceCost", (int) o.cost())
                .put("totalDistance", b.optDouble("TotalDistance", 0))
                .put("totalDuration", b.optInt("TotalDuration"))
                .put("timeProcessInMinute", b.optInt("timeProcessInMinute"))
                .put("stopTime", b.optString("StopTime"))
                .put("stopTimeCost", b.optInt("StopTimeCost"))
                .put("workerSumStopTimeCost", b.optInt("WorkerSumStopTimeCost"))
                .put("workerStopTimeCost", b.optInt("WorkerStopTimeCost"))
                .put("workerCount", b.optInt("WorkerCount"))
                .put("workerTime", b.optInt("WorkerTime"))
                .put("hasReturn", b.optBoolean("HasReturn"))
                .put("isPayFromOrigin", b.optBoolean("IsPayFromOrigin"))
                .put("isPayFromCredit", o.payFromCredit())
                .put("needInsurance", b.optBoolean("NeedInsurance"))
                .put("productPrice", b.optInt("ProductPrice"))
                .put("productType", b.optString("ProductTypeName"))
                .put("vehicleTypeId", String.valueOf(o.vehicleType.getInt("id")))
                .put("vehicleType", o.vehicleType.getString("typeOfVehicle"))
                .put("vehicleTypePic", o.vehicleType.getString("pic1"))
                .put("discOfVehicle", o.vehicleType.optString("discOfVehicle"))
                .put("maximumDistance", o.vehicleType.getInt("maximumDistance"))
                .put("orderAccepted", o.accepted)
                .put("courierGetProduct", o.gotProduct)
                .put("delivered", o.delivered)
                .put("isSettlementWithUs", o.settled)
                .put("vote", o.vote > 0 ? o.vote : JSONObject.NULL)
                .put("courierId", courier == null ? "null" : courier.id)
                .put("courierMobile", courier == null ? "" : courier.mobile)
                .put("courierFirstName", courier == null ? "" : courier.firstName)
                .put("courierLastName", courier == null ? "" : courier.lastName)
                .put("courierPic", courier == null ? "" : courier.pic1)
                .put("vehiclePlate", courier == null ? "" : courier.vehiclePlate)
                .put("lat", courier == null ? 0 : courier.lat)
                .put("lng", courier == null ? 0 : courier.lng)
                .put("customerFirstName", o.customer.firstName)
                .put("customerLastName", o.customer.lastName)
                .put("customerMobile", o.customer.mobile)
                .put("origin", new JSONArray().put(address(b.getJSONObject("Origin"), 0)));
        JSONArray dests = new JSONArray();
        JSONArray given = b.getJSONArray("Dests");
        for (int i = 0; i < given.length(); i++) {
            dests.put(address(given.getJSONObject(i), i + 1));
        }
        return json.put("dests", dests);
    }

    private static JSONObject address(JSONObject a, int index) throws Exception {
        return new JSONObject()
                .put("id", String.valueOf(index))
                .put("firstName", a.optString("FirstName"))
                .put("lastName", a.optString("LastName"))
                .put("mobile", a.optString("Mobile"))
                .put("postalCode", a.optString("PostalCode"))
                .put("description", a.optString("Description"))
                .put("plaque", a.optString("Plaque"))
                .put("unit", a.optString("Unit"))
                .put("mapAddress", a.optString("MapAddress"))
                .put("lat", a.optDouble("Lat", 0))
                .put("lng", a.optDouble("Lng", 0));
    }

    /**
     * The keys one screen reads, each "key" or "key=sourceKey" (e.g. "mobile=courierMobile" where the same
     * key names the courier's phone on the customer's screen and the customer's on the courier's).
     */
    public static JSONObject pick(JSONObject full, String... keys) throws Exception {
        JSONObject json = new JSONObject();
        for (String key : keys) {
            String[] names = key.split("=");
            json.put(names[0], full.get(names.length > 1 ? names[1] : names[0]));
        }
        return json;
    }
}
