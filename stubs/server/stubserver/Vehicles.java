// Part of the stand-in for the app's web API and the outside services it calls (see ApiServer.java).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server (see ApiServer): the vehicle types an operator entered (data.json vehicleTypes,
 * a tree by parentId) and the pictures under Images/ on crm.courier-app.example.
 */
public class Vehicles {

    static final String IMAGE_HOST = "crm.courier-app.example";
    /** What the father and the child lists carry of a type. */
    private static final String[] KEYS = {"id", "typeOfVehicle", "pic1", "lengthBoxInMeter", "widthBoxInMeter",
            "heightBoxInMeter", "maximumWeightInKg", "stopTimeCost", "maximumDistance", "workerStopTimeCost",
            "stopTimeDropDownValue", "workerStopTimeDropDownValue"};
    private static final String[] PRICE_KEYS = {"goingPricePerKilometer", "returingPricePerKilometer"};

    private final ApiServer server;

    Vehicles(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/VehicleType/GetFatherVehicleType", false, r -> ApiServer.list("fatherVehicleTypes", children(0, false)));
        server.route("GET", "/api/VehicleType/GetChildVehicleType/{id}", false,
                r -> ApiServer.list("childVehicleTypes", children(Integer.parseInt(r.param("id")), true)));
        server.route("GET", "/Images/{a}", false, this::image);
        server.route("GET", "/Images/{a}/{b}", false, this::image);
        server.route("GET", "/Images/{a}/{b}/{c}", false, this::image);
        server.route("GET", "/Images/{a}/{b}/{c}/{d}", false, this::image);
    }

    private List<JSONObject> children(int parentId, boolean withPrices) throws Exception {
        JSONArray types = server.data.getJSONArray("vehicleTypes");
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < types.length(); i++) {
            JSONObject type = types.getJSONObject(i);
            if (type.getInt("parentId") == parentId) {
                JSONObject item = new JSONObject();
                for (String key : KEYS) {
                    item.put(key, type.get(key));
                }
                if (withPrices) {
                    for (String key : PRICE_KEYS) {
                        item.put(key, type.getInt(key));
                    }
                }
                found.add(item);
            }
        }
        return found;
    }

    /** A small PNG for any picture path: a square in a colour drawn from the path, with a lighter border. */
    private Object image(ApiServer.Request r) throws Exception {
        if (!IMAGE_HOST.equals(r.host)) {
            return ApiServer.Reply.text(404, "no route for " + r.method + " " + r.host + r.path);
        }
        Color color = new Color(0x404040 | (r.path.hashCode() & 0xBFBFBF));
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color.brighter());
        g.fillRect(0, 0, 64, 64);
        g.setColor(color);
        g.fillRect(4, 4, 56, 56);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new ApiServer.Reply(200, "image/png", png.toByteArray());
    }
}
