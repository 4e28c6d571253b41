/*
 * Tests of the customer's MainActivity and the screens it opens. Each test first sets up its
 * orders on the server through the CustomerFlows helpers, at a spot of its own, then builds the
 * activity with Robolectric and compares what it shows with the server. Activities that the app
 * starts are caught with waitForStart and built from that intent, so each flow continues on a
 * fresh screen the way the app would open it. The last part checks calcRemainigTime's text for a
 * given span of days without any server.
 */
package ir.telnetix.www;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import ir.telnetix.www.adapter.main_history_recycle_adapter;
import ir.telnetix.www.adapter.main_onproccess_recycle_adapter;
import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.detailes.calcRemainigTime;
import ir.telnetix.www.other.detailes.reqDetailes;
import ir.telnetix.www.other.holder.voteHolder;
import ir.telnetix.www.other.perfrences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** MainActivity: orders in progress (courier details, call, cancel, late orders), tracking, history and votes. */
public class CustomerMainTest extends CustomerFlows {

    /**
     * The courier accepts before the screen opens so the row can show the courier's name, phone
     * and photo. The drawer credit expects 100,000 bought minus the 30,000 taken for an order paid
     * from credit, which is 70,000.
     */
    @Test
    public void inProgressShowsCourierCallsAndCancels() throws Exception {
        double[] at = place();
        User courier = readyCourier(at, "رضا", "احمدی");
        User customer = new User("customer").signIn();
        buyCredit(customer, 100000);
        int orderId = order(customer, courier, at, 30000, true);
        accept(courier, orderId);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = row(main.findViewById(R.id.rcl_main), 0);
        waitFor("the courier's photo", () -> row.findViewById(R.id.img_safir).getBackground() != null);
        assertEquals("نام : رضا احمدی", text(row, R.id.txt_fnameSafir));
        assertEquals("تلفن : " + courier.mobile, text(row, R.id.txt_phoneSafir));
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertTrue(text(header, R.id.txt_navHeader_mobile).contains(customer.mobile));
        assertTrue(text(header, R.id.txt_navHeader_name).contains(customer.fullName));
        waitFor("the credit in the drawer", () -> text(header, R.id.txt_navHeader_credit).equals("70,000 تومان"));

        row.findViewById(R.id.btn_callToCourier).performClick();
        Intent dial = waitForStart(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + courier.mobile, dial.getDataString());

        // The cancel is confirmed through the latest dialog; the empty list is then checked on a
        // MainActivity built from the intent that the cancel started.
        row.findViewById(R.id.btn_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent cancel = waitForStart(main);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, cancel).setup().get();
        waitFor("the cancel toast", () -> "درخواست شما با موفقیت انصراف داده شد.".equals(latestToast()));
        waitFor("the empty list", () -> again.findViewById(R.id.lyt_notInProcess).getVisibility() == View.VISIBLE);
        assertEquals(0, new JSONObject(customer.get("/api/Customer/InProccessing/" + customer.id)).getJSONArray("orderList").length());
        // The cancel must return the 30,000 held, so the receivable credit is back to the full
        // 100,000.
        assertEquals(100000, customerRecord(customer).getInt("receivableCredit"));
    }

    /**
     * The order is placed but never accepted. Before the operator Clock call it must still be
     * assigned to the courier, and afterwards the server must clear its courierId, which reads
     * back as the text "null".
     */
    @Test
    public void orderNoCourierTookInTimeIsReportedThenCancelled() throws Exception {
        double[] at = place();
        User courier = readyCourier(at, "علی", "کریمی");
        User customer = new User("customer").signIn();
        int orderId = order(customer, courier, at, 20000, false);

        MainActivity early = Robolectric.buildActivity(MainActivity.class).setup().get();
        View waiting = row(early.findViewById(R.id.rcl_main), 0);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.lyt_progress).getVisibility());
        assertEquals(courier.id, inProcess(customer).getString("courierId"));  // not reported before its time

        call("POST", "/operator/Clock/" + 3, null, "application/json", "{}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForServer("the report to take the order from the courier", () -> inProcess(customer).getString("courierId").equals("null"));
        // Pressing the in-progress button on the fresh screen brings up the dialog, and the order
        // is then expected in the history as the only entry.
        main.findViewById(R.id.btn_onProccess).performClick();
        waitFor("the no-courier dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && texts(ShadowAlertDialog.getLatestAlertDialog()).contains("توسط هیچ کدام از رانندگان مورد قبول واقع نشد"));
        waitForServer("the order cancelled", () -> history(customer).length() == 1);
        assertEquals(orderId, history(customer).getJSONObject(0).getInt("id"));
    }

    /**
     * The tracking point is posted at a known offset from the spot, and the map marker must land
     * exactly there, within 1e-9 degrees.
     */
    @Test
    public void trackingShowsTheCourierWhereHeReported() throws Exception {
        double[] at = place();
        User courier = readyCourier(at, "حسن", "رضایی");
        User customer = new User("customer").signIn();
        buyCredit(customer, 50000);
        int orderId = order(customer, courier, at, 30000, true);
        accept(courier, orderId);
        courier.post("/api/TrackingCourierAddress/PostTrackingCourierAddress/" + courier.id,
                new JSONArray().put(new JSONObject().put("OrderId", orderId).put("Lat", at[0] + 0.002).put("Lng", at[1] + 0.003)));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main.findViewById(R.id.rcl_main), 0).findViewById(R.id.btn_safirPosition).performClick();
        safirPosition track = Robolectric.buildActivity(safirPosition.class, waitForStart(main)).setup().get();
        assertEquals("حسن رضایی", text(track, R.id.txt_name));
        assertEquals(courier.mobile, text(track, R.id.txt_phone));
        // getMapAsync delivers the map through a callback, so the map is kept in a one-element
        // array that the lambda can write to.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) track.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor("the courier at his reported place", () -> map[0] != null && courierAt(map[0], at[0] + 0.002, at[1] + 0.003));

        // After a position update and a new tracking point, the refresh button must move both the
        // marker and the camera to the new place.
        courier.post("/api/Courier/UpdatePosition/" + courier.id, new JSONObject().put("LastLat", at[0] + 0.004).put("LastLng", at[1] + 0.001));
        courier.post("/api/TrackingCourierAddress/PostTrackingCourierAddress/" + courier.id,
                new JSONArray().put(new JSONObject().put("OrderId", orderId).put("Lat", at[0] + 0.004).put("Lng", at[1] + 0.001)));
        track.findViewById(R.id.btn_refresh).performClick();
        waitFor("the courier moved", () -> courierAt(map[0], at[0] + 0.004, at[1] + 0.001));
        assertEquals(at[0] + 0.004, map[0].getCameraPosition().target.latitude, 1e-9);
    }

    /**
     * One order is delivered and a second is cancelled. The history shows the cancelled one at
     * position 0 and the delivered one at position 1, which is what the status texts here expect.
     */
    @Test
    public void historyRowsVoteAndDelete() throws Exception {
        double[] at = place();
        User courier = readyCourier(at, "مهدی", "نوری");
        User customer = new User("customer").signIn();
        buyCredit(customer, 100000);
        int delivered = order(customer, courier, at, 30000, true);
        deliver(courier, delivered);
        int cancelled = order(customer, courier, at, 25000, true);
        customer.get("/api/Customer/CancelOrder/" + customer.id + "/" + cancelled);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor("the empty in-progress list", () -> main.findViewById(R.id.lyt_notInProcess).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btn_history).performClick();
        RecyclerView list = main.findViewById(R.id.rcl_main);
        // MainActivity reuses rcl_main for both lists, so the adapter's class name is checked to
        // be sure the history adapter is the one showing.
        waitFor("two history rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.getAdapter().getClass().getSimpleName().contains("history"));
        assertEquals("ناموفق", text(row(list, 0), R.id.txt_reqStatus));
        View deliveredRow = row(list, 1);
        assertEquals("موفق", text(deliveredRow, R.id.txt_reqStatus));
        // "30,000" is the delivered order's cost with grouping. The 2 and 3 in the worker text
        // match the WorkerCount and WorkerTime that order() sends.
        assertEquals("30,000", text(deliveredRow, R.id.txt_maincost));
        assertEquals("اعتبار", text(deliveredRow, R.id.txt_payType));
        assertEquals("2 کارگر 3 ساعت", text(deliveredRow, R.id.txt_workerTimeAndCount));

        ((RatingBar) deliveredRow.findViewById(R.id.ratingBar)).setRating(4);
        // The rating is expected to reach the server only once the activity is paused and stopped;
        // the test then polls the delivered order, position 1 in the server's history, for the
        // vote of 4.
        controller.pause().stop();
        waitForServer("the vote on the server", () -> history(customer).getJSONObject(1).optInt("vote") == 4);

        controller.start().resume();
        main.findViewById(R.id.btn_history).performClick();
        // Deletes position 0, the cancelled order, so the only row left must be the delivered one.
        row(list, 0).findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity again = Robolectric.buildActivity(MainActivity.class, waitForStart(main)).setup().get();
        RecyclerView rest = again.findViewById(R.id.rcl_main);
        waitFor("one history row left", () -> rest.getAdapter() != null && rest.getAdapter().getItemCount() == 1
                && rest.getAdapter().getClass().getSimpleName().contains("history"));
        assertEquals("عملیات با موفقیت انجام شد.", latestToast());
        assertEquals(1, history(customer).length());
        assertEquals(delivered, history(customer).getJSONObject(0).getInt("id"));
        assertNotNull(row(rest, 0));
    }

    /**
     * The customer is not signed in through the helper, and expire() runs before the screen opens.
     * Passing requires the list to load and the stored token to differ from the text "expired".
     */
    @Test
    public void mainLogsInAgainAfterTheTokenExpired() throws Exception {
        User customer = new User("customer");
        expire(customer);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("the empty list after a new login", () -> main.findViewById(R.id.lyt_notInProcess).getVisibility() == View.VISIBLE
                && !"expired".equals(perfrences.getUserDetailes(main).getToken()));
    }

    /**
     * One holder from each adapter is bound to several items in turn, so a recycled row must not
     * keep the earlier item's second destination, its name, phone and description lines, or its
     * vote.
     */
    @Test
    public void aRecycledRowShowsOnlyItsOwnAddressesAndVote() throws Exception {
        new User("customer").signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rcl_main);
        addressDetailes full = stop("علی", "09121111111", "زنگ دوم"), bare = stop("", "", "");
        main_history_recycle_adapter history = new main_history_recycle_adapter(main, new ArrayList<>(Arrays.asList(
                past(1, 0, full, full), past(2, 4, bare), past(3, 0, bare))));
        main_history_recycle_adapter.DataObjectHolder row = history.onCreateViewHolder(list, 0);
        // voteHolder's list is set through the class rather than an instance, so it is replaced
        // with an empty one first; the count below then reflects only these bindings.
        voteHolder.setList(new ArrayList<>());
        history.onBindViewHolder(row, 0);
        history.onBindViewHolder(row, 1);
        assertShowsOneBareDestination(row.itemView);
        assertEquals(0, voteHolder.getList().size());  // no vote for the order shown before
        // The third item has vote 0 after the second had 4, so the stars must return to 0 and
        // accept input again.
        history.onBindViewHolder(row, 2);
        RatingBar stars = row.itemView.findViewById(R.id.ratingBar);
        assertEquals(0, stars.getRating(), 0);
        assertFalse(stars.isIndicator());

        main_onproccess_recycle_adapter now = new main_onproccess_recycle_adapter(main, new ArrayList<>(Arrays.asList(
                current(1, full, full), current(2, bare))));
        main_onproccess_recycle_adapter.DataObjectHolder card = now.onCreateViewHolder(list, 0);
        now.onBindViewHolder(card, 0);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.lyt_dest2).getVisibility());
        now.onBindViewHolder(card, 1);
        assertShowsOneBareDestination(card.itemView);
    }

    /**
     * With a bare single destination, the second-destination block and the first destination's
     * name, phone and description lines must all be GONE.
     */
    private static void assertShowsOneBareDestination(View row) {
        for (int id : new int[]{R.id.lyt_dest2, R.id.lyt_dest1fname, R.id.lyt_dest1phone, R.id.lyt_dest1Disc}) {
            assertEquals(View.GONE, row.findViewById(id).getVisibility());
        }
    }

    private static addressDetailes stop(String name, String phone, String description) {
        return new addressDetailes("1", name, "", phone, "", description, "", "", "خیابان اول", "Destination", true, new LatLng(29, 48));
    }

    /**
     * Builds a history item from the adapter's positional constructor; only the id, the vote and
     * the stops vary here.
     */
    private static reqDetailes past(int id, int vote, addressDetailes... dests) {
        return new reqDetailes(dests[0], new ArrayList<>(Arrays.asList(dests)), "1", "پیک موتوری", "0", "2020-01-01 10:00:00",
                false, true, true, true, id, 30000, 12, 0, vote, 0, 2.5, 0, false, "TS1", 10, "markermotor.png", "", 0, 0, 0, 0);
    }

    /**
     * Builds an in-progress item in the same way, varying only the id and the stops.
     */
    private static reqDetailes current(int id, addressDetailes... dests) {
        return new reqDetailes(dests[0], new ArrayList<>(Arrays.asList(dests)), "1", "پیک موتوری", "0", "2020-01-01 10:00:00",
                "", "", "", false, true, true, false, id, 30000, 12, 0, 2.5, new LatLng(29, 48), "TS1", "", 10, "markermotor.png",
                false, "", 0, 0, 0, 0);
    }

    private static JSONObject inProcess(User customer) throws Exception {
        // Takes the first in-progress order; org.json throws if the list is empty, which fails the
        // calling check.
        return new JSONObject(customer.get("/api/Customer/InProccessing/" + customer.id)).getJSONArray("orderList").getJSONObject(0);
    }

    private static JSONArray history(User customer) throws Exception {
        return new JSONObject(customer.get("/api/Customer/HistoryOrder/" + customer.id)).getJSONArray("historyList");
    }

    /**
     * Only the first marker whose title ends with the courier suffix is compared; the method
     * returns false when there is no such marker.
     */
    private static boolean courierAt(GoogleMap map, double lat, double lng) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().endsWith("سفیر")) {
                return Math.abs(marker.getPosition().latitude - lat) < 1e-9 && Math.abs(marker.getPosition().longitude - lng) < 1e-9;
            }
        }
        return false;
    }

    // ---- the span as text (calcRemainigTime, which gives MainActivity its minutes): no week, month or year lost ----
    @Test
    public void spanTextKeepsEveryWeekMonthAndYear() throws Exception {
        assertEquals("4 هفته", span(28));
        assertEquals("12 ماه و 2 روز", span(362));
        assertEquals("یکسال و 1 ماه و 5 روز", span(400));
    }

    private static String span(int days) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        long start = format.parse("2021/01/01 12:00:00").getTime();
        // The multiplication is done in long because 400 days is 34,560,000,000 ms, beyond the int
        // range. Both ends go through the same format, so calcRemainigTime receives strings in the
        // pattern above.
        return new calcRemainigTime(format.format(start), format.format(start + days * 86400000L)).getResualt();
    }
}
