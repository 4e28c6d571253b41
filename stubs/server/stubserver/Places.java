// Part of the stand-in for the app's web API and the outside services it calls (see ApiServer.java).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the stand-in server (see ApiServer): Nominatim (nominatim.openstreetmap.org), reverse and search,
 * answered from a small list of named places (places.json, next to data.json). Each place keeps its Nominatim
 * "address" object in Nominatim's order: the place itself first, then road, area, city, county, state, country.
 */
public class Places {

    static final String HOST = "nominatim.openstreetmap.org";
    private final List<JSONObject> places = new ArrayList<>();

    Places(ApiServer server, Path file) throws Exception {
        JSONArray list = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getJSONArray("places");
        for (int i = 0; i < list.length(); i++) {
            places.add(list.getJSONObject(i));
        }
        server.route("GET", "/reverse", false, this::reverse);
        server.route("GET", "/search", false, this::search);
    }

    private static ApiServer.Reply notHere(ApiServer.Request r) {
        return ApiServer.Reply.text(404, "no route for " + r.method + " " + r.host + r.path);
    }

    /** format=jsonv2: the address of the place nearest to lat/lon. */
    private Object reverse(ApiServer.Request r) throws Exception {
        if (!HOST.equals(r.host)) {
            return notHere(r);
        }
        double lat = Double.parseDouble(r.query.get("lat"));
        double lng = Double.parseDouble(r.query.get("lon"));
        // Nominatim's reverse finds the object at the point for the requested zoom and returns
        // fields such as display_name, lat and lon beside address; this stub ignores zoom and
        // always answers with just the address of the nearest listed place, however far away it
        // is.
        JSONObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JSONObject place : places) {
            double distance = Presence.distanceInMeter(lat, lng, place.getDouble("lat"), place.getDouble("lng"));
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        return new JSONObject().put("address", nearest.getJSONObject("address"));
    }

    /**
     * format=geojson with addressdetails: the places whose name holds q, of the countries in countrycodes.
     * As Nominatim does, viewbox (x1,y1,x2,y2 = lon,lat,lon,lat) limits the results only with bounded=1;
     * otherwise the places inside it come first.
     */
    private Object search(ApiServer.Request r) throws Exception {
        if (!HOST.equals(r.host)) {
            return notHere(r);
        }
        String q = r.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        String countries = r.query.getOrDefault("countrycodes", "").toLowerCase(Locale.ROOT);
        double[] box = null;
        if (r.query.containsKey("viewbox")) {
            String[] parts = r.query.get("viewbox").split(",");
            box = new double[4];
            for (int i = 0; i < 4; i++) {
                box[i] = Double.parseDouble(parts[i].trim());
            }
        }
        boolean bounded = "1".equals(r.query.get("bounded"));
        List<JSONObject> inside = new ArrayList<>();
        List<JSONObject> outside = new ArrayList<>();
        for (JSONObject place : places) {
            JSONObject address = place.getJSONObject("address");
            // Nominatim matches q against names and address parts; here q matches only as a
            // substring of the place's own name, and an empty q gives no features.
            if (q.isEmpty() || !place.getString("name").toLowerCase(Locale.ROOT).contains(q)
                    || (!countries.isEmpty() && !countries.contains(address.optString("country_code")))) {
                continue;
            }
            // Nominatim's geojson properties also carry display_name, category and more; these
            // features hold only the address.
            JSONObject feature = new JSONObject().put("type", "Feature")
                    .put("properties", new JSONObject().put("address", address))
                    .put("geometry", new JSONObject().put("type", "Point")
                            .put("coordinates", new JSONArray().put(place.getDouble("lng")).put(place.getDouble("lat"))));
            if (box == null || within(box, place.getDouble("lng"), place.getDouble("lat"))) {
                inside.add(feature);
            } else if (!bounded) {
                outside.add(feature);
            }
        }
        inside.addAll(outside);
        return ApiServer.list("features", inside);
    }

    private static boolean within(double[] box, double lng, double lat) {
        return lng >= Math.min(box[0], box[2]) && lng <= Math.max(box[0], box[2])
                && lat >= Math.min(box[1], box[3]) && lat <= Math.max(box[1], box[3]);
    }
}
