/*
 * Helpers shared by the customer tests that set up server state through HTTP calls before any
 * screen is built: a courier made ready at a spot, credit bought and confirmed, an order placed
 * and then accepted or delivered, and records read back. A test usually takes a spot from place(),
 * makes a courier there with readyCourier, signs a customer in, optionally calls buyCredit, then
 * calls order and accept or deliver in that order, because each server call expects the state the
 * one before it left. The view helpers (row, text, texts) read what the Robolectric-built screens
 * show, and waitForServer polls the server until the expected state appears.
 */
package ir.telnetix.www;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

/** What the customer tests set up through the server's own calls: couriers online, credit bought, orders and their course. */
abstract class CustomerFlows extends AppTest {
    /**
     * Counter shared by every test in the run; each place() call takes the next value, so no two
     * calls get the same grid cell.
     */
    private static int places;

    /** A spot of its own, far (> 10 km) from any other test's couriers. */
    static double[] place() {
        // Cells run 20 to a row, 0.15 degrees apart: call 0 gets latitude 29.0, call 1 gets 29.15,
        // and call 21 gets latitude 29.15 with longitude 48.15 plus jitter. The nanoTime term adds
        // up to 999 * 0.0001 = 0.0999 degrees of longitude, which stays under the 0.15 row
        // spacing.
        int n = places++;
        return new double[]{29.0 + (n % 20) * 0.15, 48.0 + (n / 20) * 0.15 + (System.nanoTime() % 1000) * 0.0001};
    }

    /** A courier online at that spot, with names, a plate and a photo entered by the operator. */
    static User readyCourier(double[] at, String firstName, String lastName) throws Exception {
        // The operator calls must come before ImReady so the courier already has names, a plate
        // and a photo when it goes online.
        User courier = new User("courier");
        call("POST", "/operator/Courier/" + courier.id, null, "application/json", new JSONObject()
                .put("FirstName", firstName).put("LastName", lastName).put("VehiclePlate", "12ب345").toString());
        // A new 8x8 RGB image is all black; it only needs to be a valid PNG body for the photo
        // upload.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        HttpURLConnection connection = (HttpURLConnection) new URL(API + "/operator/CourierPic/" + courier.id).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "image/png");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(png.toByteArray());
        }
        // Reading the response code completes the upload exchange before the courier is marked
        // ready.
        connection.getResponseCode();
        courier.post("/api/Courier/ImReady/" + courier.id, new JSONObject().put("LastLat", at[0]).put("LastLng", at[1]));
        return courier;
    }

    /** Credit bought through the bank stand-in and confirmed by the operator: personal credit or cash bail. */
    static void buyCredit(User user, long amount) throws Exception {
        // Any role other than "customer" takes the courier purchase path.
        String kind = user.role.equals("customer") ? "Buyer" : "Courier";
        // The purchase call only opens a transaction; its id comes back in currentTransactionId
        // and counts only after the operator PayTransaction call that follows.
        String tx = new JSONObject(user.post("/api/PackagePaymentTransaction/PostBefore" + kind + "TransactionForBuyCredit/"
                + user.id + "/%D9%85%D9%84%D8%AA", new JSONObject().put("PayedCost", amount).put("DeviceId", "test")))
                .getString("currentTransactionId");
        call("POST", "/operator/PayTransaction/" + tx, null, "application/json", "{}");
    }

    /**
     * Builds one stop in the shape the order body uses, offset from the spot by shift degrees in
     * both latitude and longitude. It defaults to Type Origin and Priority 0, and callers override
     * these with later put calls.
     */
    static JSONObject address(double[] at, double shift, String name) throws Exception {
        return new JSONObject().put("FirstName", name).put("LastName", "").put("Mobile", "09120000000")
                .put("PostalCode", "").put("Description", "").put("Plaque", "4").put("Unit", "")
                .put("MapAddress", "خیابان " + name).put("Lat", at[0] + shift).put("Lng", at[1] + shift)
                .put("Priority", 0).put("Type", "Origin").put("Distance", 0).put("Duration", 0);
    }

    /** Places an order as newReqFinal sends it and returns its id (read back from the customer's list). */
    static int order(User customer, User courier, double[] at, long cost, boolean fromCredit) throws Exception {
        // Math.random() is below 1, so the number runs from 10000000 to 99999998 and is always
        // eight digits. The service number is the only key this method has for finding the new
        // order again.
        String serviceNumber = "TS" + (10000000 + (int) (Math.random() * 89999999));
        // The destination is 0.01 degrees off the origin, and its second put calls replace the
        // Priority and Type that address() set. WorkerSumStopTimeCost is WorkerStopTimeCost times
        // WorkerCount times WorkerTime: 5000 * 2 * 3 = 30000.
        JSONObject body = new JSONObject().put("Origin", address(at, 0, "مبدا"))
                .put("Dests", new JSONArray().put(address(at, 0.01, "مقصد").put("Priority", 1).put("Type", "Destination")))
                .put("TotalDistance", 2.5).put("TotalDuration", 12).put("timeProcessInMinute", 12).put("DeviceId", "test")
                .put("HasReturn", false).put("IsPayFromOrigin", true).put("IsPayFromCredit", fromCredit)
                .put("ServiceCost", (double) cost).put("TransportType", "پیک موتوری").put("StopTime", "0")
                .put("StopTimeCost", 0).put("WorkerStopTimeCost", 5000).put("WorkerSumStopTimeCost", 5000 * 2 * 3)
                .put("WorkerCount", 2).put("WorkerTime", 3).put("ServiceNumber", serviceNumber)
                .put("ProductTypeId", 0).put("NeedInsurance", false).put("ProductPrice", 0).put("InsurancePerOneMilion", 0);
        // The reply is only checked for the word "created"; it carries no id, so the id is looked
        // up afterwards.
        String reply = customer.post("/api/order/PostOrder/" + customer.id + "/" + courier.id + "/1", body);
        if (!reply.contains("created")) {
            throw new AssertionError(reply);
        }
        // Of the customer's in-progress orders, the one whose serviceNumber matches is the one
        // just placed; if none matches, the test fails.
        JSONArray list = new JSONObject(customer.get("/api/Customer/InProccessing/" + customer.id)).getJSONArray("orderList");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("serviceNumber").equals(serviceNumber)) {
                return list.getJSONObject(i).getInt("id");
            }
        }
        throw new AssertionError("order not listed");
    }

    static void accept(User courier, int orderId) throws Exception {
        // The reply is ignored. Tests check the effect afterwards, either in the app or through
        // the server.
        courier.get("/api/Courier/IfCourierGetService/" + courier.id + "/" + orderId);
    }

    /**
     * Takes an order through accept, pickup and success in that order; each step expects the state
     * the one before it left. The courier also gives the customer a vote of 5 here.
     */
    static void deliver(User courier, int orderId) throws Exception {
        accept(courier, orderId);
        courier.get("/api/Courier/CourierGetProduct/" + courier.id + "/" + orderId);
        courier.post("/api/Courier/OrderSuccess/" + courier.id, new JSONObject().put("OrderId", "" + orderId)
                .put("SignedBy", "گیرنده").put("SignPic", orderId + ".jpg").put("VoteNumberToCustomer", "5").put("OpinionToCustomer", ""));
    }

    static JSONObject customerRecord(User customer) throws Exception {
        // The record is the first element of the "customer" array in the reply.
        return new JSONObject(customer.get("/api/Customer/getOneCustomer/" + customer.id)).getJSONArray("customer").getJSONObject(0);
    }

    /** Waits (running the app's looper) until a check made through the server holds. */
    static void waitForServer(String what, java.util.concurrent.Callable<Boolean> check) {
        // Checked exceptions from the server check are rethrown unchecked so that the Callable
        // fits waitFor's check, and a failing call ends the wait with that error.
        waitFor(what, () -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** The row at that position once the list shows it. */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition is null until the list has laid out that position, so
        // the list scrolls there first and the code waits for a holder before reading itemView.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** All the text a dialog shows (title, message, views). */
    static String texts(Dialog dialog) {
        StringBuilder all = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), all);
        return all.toString();
    }

    /**
     * Walks the view tree depth first and appends the text of every TextView, buttons included
     * since they are TextViews, one per line.
     */
    private static void collect(View view, StringBuilder all) {
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }
}
