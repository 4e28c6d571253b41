// Part of the stand-in for the app's web API and the outside services it calls (see ApiServer.java).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Part of the stand-in server (see ApiServer): couriers online, their positions and tracks, and who is near. */
public class Presence {

    private final ApiServer server;
    /** Per order, the courier's track as [lat, lng] points, oldest first. */
    private final Map<Integer, List<double[]>> tracks = new HashMap<>();

    Presence(ApiServer server) {
        this.server = server;
        server.route("POST", "/api/Courier/ImReady/{cid}", true, this::imReady);
        server.route("GET", "/api/Courier/CancelImReady/{cid}", true, this::cancelImReady);
        server.route("GET", "/api/Courier/GetIsReadyStatus/{cid}", true, this::readyStatus);
        server.route("POST", "/api/Courier/UpdatePosition/{cid}", true, this::updatePosition);
        server.route("POST", "/api/TrackingCourierAddress/PostTrackingCourierAddress/{cid}", true, this::track);
        server.route("GET", "/api/TrackingCourierAddress/GetNowCourierLatLngWithOrderId/{uid}/{oid}", true, this::nowLatLng);
        server.route("POST", "/api/Customer/FindAllNearToMe/{uid}/{vehicleTypeId}", true, this::allNear);
        server.route("POST", "/api/Customer/FindNearestToMe/{uid}/{vehicleTypeId}", true, this::nearest);
    }

    public static double distanceInMeter(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private synchronized Object imReady(ApiServer.Request r) throws Exception {
        Accounts.Account courier = Accounts.own(r, "cid");
        JSONObject body = r.json();
        courier.lat = body.getDouble("LastLat");
        courier.lng = body.getDouble("LastLng");
        courier.ready = true;
        return ApiServer.status("Ready");
    }

    private synchronized Object cancelImReady(ApiServer.Request r) throws Exception {
        Accounts.own(r, "cid").ready = false;
        return ApiServer.status("success");
    }

    private synchronized Object readyStatus(ApiServer.Request r) throws Exception {
        return ApiServer.status(Accounts.own(r, "cid").ready ? "Ready" : "Not Ready");
    }

    /** The reply carries no "success": that status makes the courier's screen reload. */
    private synchronized Object updatePosition(ApiServer.Request r) throws Exception {
        Accounts.Account courier = Accounts.own(r, "cid");
        JSONObject body = r.json();
        courier.lat = body.getDouble("LastLat");
        courier.lng = body.getDouble("LastLng");
        return ApiServer.status("ok");
    }

    private synchronized Object track(ApiServer.Request r) throws Exception {
        Accounts.Account courier = Accounts.own(r, "cid");
        JSONArray points = r.jsonArray();
        for (int i = 0; i < points.length(); i++) {
            JSONObject point = points.getJSONObject(i);
            Orders.Order order = server.orders.get(point.getInt("OrderId"));
            if (order != null && order.courier == courier) {
                tracks.computeIfAbsent(order.id, id -> new ArrayList<>()).add(new double[]{point.getDouble("Lat"), point.getDouble("Lng")});
                courier.lat = point.getDouble("Lat");
                courier.lng = point.getDouble("Lng");
            }
        }
        return ApiServer.status("ok");
    }

    private synchronized Object nowLatLng(ApiServer.Request r) throws Exception {
        Accounts.Account customer = Accounts.own(r, "uid");
        Orders.Order order = server.orders.get(Integer.parseInt(r.param("oid")));
        if (order == null || order.customer != customer || order.courier == null) {
            throw new IllegalArgumentException("no courier for order " + r.param("oid"));
        }
        List<double[]> track = tracks.get(order.id);
        double[] now = track == null ? new double[]{order.courier.lat, order.courier.lng} : track.get(track.size() - 1);
        return new JSONObject().put("nowLatLng", new JSONObject().put("lat", now[0]).put("lng", now[1]));
    }

    /** The online couriers with that vehicle type within the radius of the point, nearest first. */
    private synchronized List<JSONObject> near(ApiServer.Request r) throws Exception {
        Accounts.own(r, "uid");
        JSONObject body = r.json();
        double radius = server.data.getDouble("nearRadiusInMeter");
        List<JSONObject> near = new ArrayList<>();
        for (Accounts.Account courier : server.accounts.all("courier")) {
            double distance = distanceInMeter(body.getDouble("MyLat"), body.getDouble("MyLng"), courier.lat, courier.lng);
            if (courier.ready && courier.vehicleTypeId.equals(r.param("vehicleTypeId")) && distance <= radius) {
                near.add(new JSONObject().put("courierId", courier.id).put("lat", courier.lat).put("lng", courier.lng)
                        .put("distanceInMeter", (int) Math.round(distance)));
            }
        }
        near.sort((a, b) -> Integer.compare(a.optInt("distanceInMeter"), b.optInt("distanceInMeter")));
        return near;
    }

    private Object allNear(ApiServer.Request r) throws Exception {
        return ApiServer.list("allNearestList", near(r));
    }

    private Object nearest(ApiServer.Request r) throws Exception {
        List<JSONObject> near = near(r);
        return new JSONObject().put("nearest", near.isEmpty() ? JSONObject.NULL
                : new JSONObject().put("courierId", near.get(0).getString("courierId")));
    }
}
