// Part of the stand-in for the app's web API and the outside services it calls (see ApiServer.java).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Part of the stand-in server (see ApiServer): what a new order costs. The price bands of a vehicle type
 * with the customer's usable credit, the route along the order's points (a plain replacement for the
 * MapQuest directions service) and the product types.
 */
public class Pricing {

    /** Roads are longer than the great circle between two points. */
    static final double ROAD_FACTOR = 1.3;
    /** Average speed in the city, km/h. */
    static final double AVERAGE_SPEED = 30;

    private final ApiServer server;

    Pricing(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/Customer/getCostPerKmAndCreditOfUserFromServer/{uid}/{vehicle}", true, this::costAndCredit);
        server.route("POST", "/directions/v2/route", false, this::route);
        server.route("GET", "/api/ProductType/GetProductType", false,
                r -> new JSONObject().put("productTypes", server.data.getJSONArray("productTypes")));
    }

    /** The bands of the vehicle type with that name (none for an unknown name) and the credit not held by orders. */
    private Object costAndCredit(ApiServer.Request r) throws Exception {
        Accounts.Account customer = Accounts.own(r, "uid");
        JSONArray prices = new JSONArray();
        JSONArray types = server.data.getJSONArray("vehicleTypes");
        for (int i = 0; i < types.length(); i++) {
            if (types.getJSONObject(i).getString("typeOfVehicle").equals(r.param("vehicle"))) {
                prices = types.getJSONObject(i).getJSONArray("prices");
            }
        }
        int credit = (int) server.orders.receivable(customer);
        return new JSONObject().put("vehiclePrice", prices)
                .put("customer", new JSONArray().put(new JSONObject().put("receivableCredit", credit)));
    }

    /** Directions through the given "lat,lng" locations in order: distance in km (miles unless unit K), time in s. */
    private Object route(ApiServer.Request r) throws Exception {
        JSONObject body = r.json();
        JSONArray locations = body.getJSONArray("locations");
        JSONArray shape = new JSONArray();
        double meters = 0;
        double[] last = null;
        for (int i = 0; i < locations.length(); i++) {
            String[] latLng = locations.getString(i).split(",");
            double[] point = {Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim())};
            if (last != null) {
                // MapQuest measures along real roads, but here each leg is the great-circle
                // distance times ROAD_FACTOR, and the time assumes a steady AVERAGE_SPEED.
                meters += Presence.distanceInMeter(last[0], last[1], point[0], point[1]) * ROAD_FACTOR;
            }
            shape.put(point[0]).put(point[1]);
            last = point;
        }
        double km = meters / 1000;
        boolean kilometers = "K".equalsIgnoreCase(body.optJSONObject("options") == null ? ""
                : body.getJSONObject("options").optString("unit"));
        double distance = kilometers ? km : km / 1.609344;
        // The route holds only distance, time and shape, without MapQuest's legs, maneuvers or
        // bounding box.
        return new JSONObject().put("route", new JSONObject()
                .put("distance", Math.round(distance * 1000) / 1000.0)
                .put("time", Math.round(km / AVERAGE_SPEED * 3600))
                .put("shape", new JSONObject().put("shapePoints", shape)));
    }
}
