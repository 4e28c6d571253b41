// Part of the stand-in for the app's web API and the outside services it calls (see ApiServer.java).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the stand-in server (see ApiServer): a courier's own screens (the orders in hand, the history of
 * done and not done orders, the cash report and settlement requests, the profile) and the Google directions
 * request the courier's map makes.
 */
public class Couriers {

    /** A courier's request to settle: the orders it settled, and whether the operator has verified it. */
    static class Settlement {
        final long time = Orders.nowMillis();
        final List<Integer> orderIds = new ArrayList<>();
        boolean verified;
    }

    static final long SETTLEMENT_INTERVAL = 7L * 24 * 60 * 60 * 1000;
    /** The keys of an order on the courier's main screen; the buyer is the order's customer. */
    static final String[] NOW_KEYS = {"id", "serviceNumber", "registerDateTime", "serviceCost", "totalDistance",
            "totalDuration", "stopTime", "stopTimeCost", "workerSumStopTimeCost", "workerStopTimeCost", "workerCount",
            "workerTime", "hasReturn", "isPayFromOrigin", "isPayFromCredit", "needInsurance", "productPrice",
            "productType", "vehicleTypeId", "vehicleType", "vehicleTypePic", "orderAccepted", "courierGetProduct",
            "delivered", "isSettlementWithUs", "firstName=customerFirstName", "lastName=customerLastName",
            "mobile=customerMobile", "origin", "dests"};
    /** The keys of an order in the courier's history. */
    static final String[] HISTORY_KEYS = {"id", "serviceNumber", "registerDateTime", "serviceCost", "totalDistance",
            "timeProcessInMinute", "stopTime", "stopTimeCost", "workerSumStopTimeCost", "workerStopTimeCost",
            "workerCount", "workerTime", "hasReturn", "isPayFromOrigin", "isPayFromCredit", "vehicleTypeId",
            "vehicleType", "vehicleTypePic", "orderAccepted", "courierGetProduct", "delivered", "isSettlementWithUs",
            "firstName=customerFirstName", "lastName=customerLastName", "mobile=customerMobile", "origin", "dests"};

    private final ApiServer server;
    private final Map<String, List<Settlement>> settlements = new HashMap<>();

    Couriers(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/Courier/GetCourierNowServiceOrRequestToGetOrder/{cid}", true, this::nowOrders);
        server.route("GET", "/api/Courier/MyBenefitCashFromService/{cid}", true, r -> delivered(r, false));
        server.route("GET", "/api/Courier/MyBenefitCreditFromService/{cid}", true, r -> delivered(r, true));
        server.route("GET", "/api/Courier/GetCourierAllCanceledService/{cid}", true, this::notDone);
        server.route("GET", "/api/Courier/GetCourierAllDeliveredService/{cid}", true, this::allDelivered);
        server.route("POST", "/api/CourierSettlement/PostCourierSettlement/{cid}", true, this::settle);
        server.route("POST", "/operator/CourierSettlement/Verify/{cid}", false, this::verifySettlement);
        server.route("GET", "/api/Courier/GetOneCourier/{cid}", true, this::oneCourier);
        server.route("POST", "/api/Courier/updatePassword/{cid}", true, this::updatePassword);
        server.route("GET", "/maps/api/directions/json", false, this::directions);
    }

    /** The orders offered to or taken by the courier that are neither delivered nor canceled. */
    private Object nowOrders(ApiServer.Request r) throws Exception {
        Accounts.Account courier = Accounts.own(r, "cid");
        return ApiServer.list("orderList", server.orders.picked(o -> o.courier == courier && !o.delivered && !o.canceled, NOW_KEYS));
    }

    /** The courier's delivered orders paid by credit, or in cash. */
    private Object delivered(ApiServer.Request r, boolean byCredit) throws Exception {
        Accounts.Account courier = Accounts.own(r, "cid");
        return ApiServer.list("orderList", server.orders.picked(o -> o.courier == courier && o.delivered
                && o.payFromCredit() == byCredit, HISTORY_KEYS));
    }

    /** Not done: the orders the courier turned down, and those canceled while the courier had them. */
    private Object notDone(ApiServer.Request r) throws Exception {
        Accounts.Account courier = Accounts.own(r, "cid");
        return ApiServer.list("orderList", server.orders.picked(o -> o.rejectedBy.contains(courier)
                || o.courier == courier && o.canceled, HISTORY_KEYS));
    }

    private Object allDelivered(ApiServer.Request r) throws Exception {
        Accounts.Account courier = Accounts.own(r, "cid");
        List<JSONObject> list = new ArrayList<>();
        for (Orders.Order order : server.orders.all()) {
            if (order.courier == courier && order.delivered) {
                list.add(new JSONObject().put("serviceCost", order.cost()).put("isPayFromCredit", order.payFromCredit())
                        .put("isSettlementWithUs", order.settled));
            }
        }
        return ApiServer.list("orderList", list);
    }

    /**
     * A settlement request settles every delivered order not yet settled. One request at a time: the last
     * must be verified by the operator, and 7 days must have passed since it.
     */
    private synchronized Object settle(ApiServer.Request r) throws Exception {
        Accounts.Account courier = Accounts.own(r, "cid");
        List<Settlement> made = settlements.computeIfAbsent(courier.id, id -> new ArrayList<>());
        if (!made.isEmpty()) {
            Settlement last = made.get(made.size() - 1);
            if (!last.verified) {
                return ApiServer.status("last request not Verify Yet");
            }
            if (Orders.nowMillis() - last.time < SETTLEMENT_INTERVAL) {
                return ApiServer.status("7 day not passed");
            }
        }
        Settlement settlement = new Settlement();
        for (Orders.Order order : server.orders.all()) {
            if (order.courier == courier && order.delivered && !order.settled) {
                order.settled = true;
                settlement.orderIds.add(order.id);
            }
        }
        made.add(settlement);
        return ApiServer.status("success");
    }

    /** What the service's operator does once a courier's last settlement request is dealt with. */
    private synchronized Object verifySettlement(ApiServer.Request r) throws Exception {
        List<Settlement> made = settlements.get(r.param("cid"));
        if (made == null || made.isEmpty() || made.get(made.size() - 1).verified) {
            return ApiServer.status("unsuccess");
        }
        made.get(made.size() - 1).verified = true;
        return ApiServer.status("success");
    }

    /** The courier's record, with its id and full name as the login lookup gives them. */
    private Object oneCourier(ApiServer.Request r) throws Exception {
        Accounts.Account courier = Accounts.own(r, "cid");
        JSONObject json = new JSONObject().put("id", courier.id).put("fullName", courier.fullName())
                .put("firstName", courier.firstName).put("lastName", courier.lastName).put("courierCashBail", courier.cashBail);
        return new JSONObject().put("courier", new JSONArray().put(json));
    }

    private Object updatePassword(ApiServer.Request r) throws Exception {
        Accounts.Account courier = Accounts.own(r, "cid");
        String password = r.json().optString("pass");
        if (password.isEmpty()) {
            return ApiServer.status("unsuccess");
        }
        courier.password = password;
        return ApiServer.status("success");
    }

    /**
     * Google's directions: a route from origin through the waypoints to destination, one leg between each two
     * points, each leg going first along the latitude, then along the longitude (two steps), at city speed.
     */
    private Object directions(ApiServer.Request r) throws Exception {
        List<double[]> points = new ArrayList<>();
        double[] origin = latLng(r.query.get("origin"));
        double[] destination = latLng(r.query.get("destination"));
        if (origin == null || destination == null) {
            // Google also accepts place names or addresses here and geocodes them. In this stub,
            // anything that is not "lat,lng" gives INVALID_REQUEST, and a waypoint that does not
            // parse is dropped instead of being looked up.
            return new JSONObject().put("routes", new JSONArray()).put("status", "INVALID_REQUEST");
        }
        points.add(origin);
        if (r.query.get("waypoints") != null) {
            for (String waypoint : r.query.get("waypoints").split("\\|")) {
                double[] point = latLng(waypoint);
                if (point != null) {
                    points.add(point);
                }
            }
        }
        points.add(destination);
        JSONArray legs = new JSONArray();
        List<double[]> overview = new ArrayList<>();
        for (int i = 0; i + 1 < points.size(); i++) {
            double[] from = points.get(i);
            double[] to = points.get(i + 1);
            double[] corner = {to[0], from[1]};
            // Google's html_instructions carry HTML markup such as bold tags around street names;
            // here they are plain text with no street names.
            JSONObject first = step(from, corner, "Head " + (to[0] >= from[0] ? "north" : "south"));
            JSONObject second = step(corner, to, "Turn " + (to[1] >= from[1] ? "right" : "left"));
            int meters = first.getJSONObject("distance").getInt("value") + second.getJSONObject("distance").getInt("value");
            legs.put(new JSONObject()
                    .put("distance", distance(meters))
                    .put("duration", duration(meters))
                    .put("start_location", location(from))
                    .put("end_location", location(to))
                    .put("steps", new JSONArray().put(first).put(second)));
            overview.addAll(line(from, corner));
            List<double[]> along = line(corner, to);
            overview.addAll(along.subList(1, along.size()));
        }
        JSONArray order = new JSONArray();
        // Google reorders the waypoints, and reports the new order here, only when the waypoints
        // begin with optimize:true. This stub never reorders, so the list is always 0 to n-1 in
        // the order sent. An optimize:true entry has no comma, so latLng gives null for it and it
        // is dropped.
        for (int i = 0; i < points.size() - 2; i++) {
            order.put(i);
        }
        JSONObject route = new JSONObject()
                .put("summary", "")
                .put("legs", legs)
                .put("overview_polyline", new JSONObject().put("points", encode(overview)))
                .put("waypoint_order", order)
                .put("warnings", new JSONArray());
        return new JSONObject().put("routes", new JSONArray().put(route)).put("status", "OK");
    }

    private static double[] latLng(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (Exception e) {
            return null;
        }
    }

    private static JSONObject step(double[] from, double[] to, String instruction) throws Exception {
        int meters = (int) Math.round(Presence.distanceInMeter(from[0], from[1], to[0], to[1]));
        return new JSONObject()
                .put("distance", distance(meters))
                .put("duration", duration(meters))
                .put("start_location", location(from))
                .put("end_location", location(to))
                .put("polyline", new JSONObject().put("points", encode(line(from, to))))
                .put("html_instructions", instruction)
                .put("travel_mode", "DRIVING");
    }

    /** A straight line in ten pieces. */
    private static List<double[]> line(double[] from, double[] to) {
        List<double[]> line = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            line.add(new double[]{from[0] + (to[0] - from[0]) * i / 10, from[1] + (to[1] - from[1]) * i / 10});
        }
        return line;
    }

    private static JSONObject location(double[] point) throws Exception {
        return new JSONObject().put("lat", point[0]).put("lng", point[1]);
    }

    private static JSONObject distance(int meters) throws Exception {
        String text = meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0);
        return new JSONObject().put("text", text).put("value", meters);
    }

    /** City driving at 30 km/h. */
    private static JSONObject duration(int meters) throws Exception {
        int seconds = (int) Math.round(meters / (30 / 3.6));
        int minutes = Math.max(1, Math.round(seconds / 60f));
        return new JSONObject().put("text", minutes + (minutes == 1 ? " min" : " mins")).put("value", seconds);
    }

    /** Google's encoded polyline: deltas in 1e-5 degrees, zig-zag signed, 5-bit chunks low first, +63. */
    static String encode(List<double[]> points) {
        StringBuilder text = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, text);
            encodeValue(lng - lastLng, text);
            lastLat = lat;
            lastLng = lng;
        }
        return text.toString();
    }

    private static void encodeValue(long value, StringBuilder text) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            text.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        text.append((char) (v + 63));
    }
}
