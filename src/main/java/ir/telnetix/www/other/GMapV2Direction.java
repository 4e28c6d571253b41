/*
 * Builds a Directions request URL from an ordered list of points, fetches it on the thread-pool
 * executor through JsonHandler, decodes the encoded polyline of every step into LatLng points off
 * the main thread, then adds one blue polyline to the map in onPostExecute. getDocument is the
 * only entry point, and getUrl, parsDirection, decodePoly and decodeValue run in that order. They
 * share no state beyond the context field, which each task reads to build its JsonHandler. A
 * failure at any stage ends in an empty or short list, and onPostExecute skips that.
 */
package ir.telnetix.www.other;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import ir.telnetix.www.jsonparser.JsonHandler;

/**
 * Asks the Google Directions API for a route through the given points (first = origin, last =
 * destination, the rest waypoints) and draws it on the map. Nothing is drawn if the request
 * fails or the reply has no route.
 */
public class GMapV2Direction {
    /**
     * Kept for the life of this object and read by every getRoute task it starts.
     */
    Context context;

    public GMapV2Direction(Context context) {
        this.context = context;
    }

    public void getDocument(GoogleMap map, ArrayList<LatLng> points, String mode) {
        // Fewer than two points give no origin and destination pair, so no request is sent. With
        // exactly two, getUrl adds no waypoints.
        if (map == null || points == null || points.size() < 2) return;
        // THREAD_POOL_EXECUTOR lets several route requests run at once instead of queuing on the
        // serial executor. The URL is built here, on the calling thread.
        new getRoute(map, getUrl(points, mode)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private String getUrl(ArrayList<LatLng> points, String mode) {
        LatLng origin = points.get(0);
        LatLng destination = points.get(points.size() - 1);
        // Coordinates use Java's default double-to-string, so origin (32.645, 51.668) gives
        // origin=32.645,51.668.
        String url = allUrl.getGoogleDirection + "json?origin=" + origin.latitude + "," + origin.longitude
                + "&destination=" + destination.latitude + "," + destination.longitude;
        if (points.size() > 2) {
            String waypoints = "";
            for (int i = 1; i < points.size() - 1; i++) {
                // %7C is the URL-encoded '|' and goes before every waypoint but the first, so
                // three middle points a, b and c give a%7Cb%7Cc.
                if (i > 1) waypoints += "%7C";
                waypoints += points.get(i).latitude + "," + points.get(i).longitude;
            }
            url += "&waypoints=" + waypoints;
        }
        return url + "&mode=" + mode;
    }

    /**
     * Joins the decoded polyline of every step of every leg of the first route.
     */
    private ArrayList<LatLng> parsDirection(String response) {
        ArrayList<LatLng> route = new ArrayList<>();
        try {
            JSONArray routes = new JSONObject(response).getJSONArray("routes");
            // An empty routes array gives an empty list, and onPostExecute ignores it.
            if (routes.length() == 0) return route;
            // Only the first route is used. Its legs are joined in order, so with waypoints the
            // line runs from the origin through each waypoint to the destination.
            JSONArray legs = routes.getJSONObject(0).getJSONArray("legs");
            for (int i = 0; i < legs.length(); i++) {
                JSONArray steps = legs.getJSONObject(i).getJSONArray("steps");
                for (int j = 0; j < steps.length(); j++) {
                    String points = steps.getJSONObject(j).getJSONObject("polyline").getString("points");
                    route.addAll(decodePoly(points));
                }
            }
        } catch (Exception e) {
            // On a parse failure the points gathered so far are still returned, not discarded.
            e.printStackTrace();
        }
        return route;
    }

    /**
     * Decodes Google's encoded polyline: each value is a signed delta in 1e-5 degrees, zig-zag
     * encoded, split into 5-bit chunks (low chunk first) with 0x20 marking "more follows", each
     * chunk offset by 63 into a printable character.
     */
    private ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        // A one-element array lets decodeValue move the shared read position for its caller.
        int[] index = {0};
        // lat and lng add up deltas, because each decoded value is an offset from the previous
        // point. A delta of 100 moves 0.001 degrees.
        int lat = 0;
        int lng = 0;
        while (index[0] < encoded.length()) {
            lat += decodeValue(encoded, index);
            // A string that ends after a latitude has no longitude to pair with it, so that half
            // point is dropped.
            if (index[0] >= encoded.length()) break;
            lng += decodeValue(encoded, index);
            // Dividing by 1E5 turns the integer units back into degrees, so 3264500 becomes
            // 32.645.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }

    /** One value from index[0] on; index[0] is moved past it. */
    private int decodeValue(String encoded, int[] index) {
        int b;
        int shift = 0;
        int result = 0;
        do {
            // Subtracting 63 undoes the printable offset, and any bit above 0x1f only flags that
            // more chunks follow.
            b = encoded.charAt(index[0]++) - 63;
            // Each chunk lands above the ones already read: the second is shifted by 5 and the
            // third by 10.
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20 && index[0] < encoded.length());
        // An odd result is negative, so result 3 gives ~1 = -2 and result 4 gives 2.
        return ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
    }

    /**
     * An AsyncTask instance can run only once, so getDocument creates a new one for every request.
     */
    class getRoute extends AsyncTask<String, String, ArrayList<LatLng>> {
        GoogleMap map;
        String url;

        getRoute(GoogleMap map, String url) {
            this.map = map;
            this.url = url;
        }

        @Override
        protected ArrayList<LatLng> doInBackground(String... args) {
            // Runs on a background thread. fetchXML is given the Directions URL, and its reply is
            // parsed as JSON.
            String response = new JsonHandler(context).fetchXML(url);
            // A null or empty reply gives an empty route instead of a JSON exception.
            if (response == null || response.equals("")) return new ArrayList<>();
            return parsDirection(response);
        }

        @Override
        protected void onPostExecute(ArrayList<LatLng> route) {
            // A line needs at least two points, so a shorter route draws nothing.
            if (route == null || route.size() < 2) return;
            try {
                // Runs on the main thread, where map calls are made. The width of 10 is in screen
                // pixels.
                map.addPolyline(new PolylineOptions().addAll(route).width(10).color(Color.BLUE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
