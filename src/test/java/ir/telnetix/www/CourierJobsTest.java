/*
 * Drives the courier's screens end to end under Robolectric against the stub server. Each test
 * first builds its server state through HTTP calls: a courier account with the operator's data,
 * customers, and orders posted straight to PostOrder. It then builds activities and works them by
 * clicks, simulated GPS fixes, dialog presses and handed-back results, checking both the views and
 * the server's replies. The screens load on background threads, so almost every step waits through
 * waitFor. An action on a card starts a fresh main screen, and restart runs that new screen.
 * Preferences, positionHolder, latLngHolder and fixNanos are static and outlive each test.
 */
package ir.telnetix.www;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import ir.telnetix.www.driver.MainActivityDriver;
import ir.telnetix.www.driver.cashReportDriver;
import ir.telnetix.www.driver.courierSendVote;
import ir.telnetix.www.driver.driverProfile;
import ir.telnetix.www.driver.historyServiceDriver;
import ir.telnetix.www.driver.holder.latLngHolder;
import ir.telnetix.www.driver.holder.positionHolder;
import ir.telnetix.www.driver.increaseCreditDriver;
import ir.telnetix.www.driver.mapForDriver;
import ir.telnetix.www.driver.signatureDriver;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The courier's screens (issue 7) against the stand-in server; orders come from customers through PostOrder. */
public class CourierJobsTest extends AppTest {
    /**
     * Every order in these tests starts at ORIGIN. DEST is the default destination.
     */
    static final double[] ORIGIN = {35.70, 51.40};
    static final double[] DEST = {35.72, 51.42};
    /**
     * Grows by 2 s with each fix across every test in the JVM, so elapsed-realtime stamps only
     * ever move forward.
     */
    private static long fixNanos;

    @Before
    public void locationAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    // ---- job 1: orders in hand, ready status, online/offline, positions and the track ----
    @Test
    public void mainScreenGoesOnlineAndOfflineAndSendsPositionsAndTrack() throws Exception {
        User courier = courier(0);
        User customer = new User("customer");
        // positionHolder is static, so positions left from an earlier test are cleared before this
        // test's fixes are counted.
        positionHolder.removeAllPosition();
        MainActivityDriver main = Robolectric.buildActivity(MainActivityDriver.class).setup().get();
        LocationManager gps = (LocationManager) main.getSystemService(Activity.LOCATION_SERVICE);
        // The GPS provider must be enabled or the screen gets no fixes from the shadow manager.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Button ready = main.findViewById(R.id.btn_readyOrReject);
        // The empty page together with the ready layout means the order list loaded with no
        // orders.
        waitFor("the empty page with the ready status", () -> main.findViewById(R.id.txt_emptyPage).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.lyt_ready).getVisibility() == View.VISIBLE);
        assertEquals("آنلاین شو", ready.getText().toString());

        // Going online first waits for a fix, and the label changes only after fix delivers one.
        ready.performClick();
        assertEquals("درحال دریافت موقعیت شما", ready.getText().toString());
        fix(gps, 35.7000, 51.4000);
        waitFor("online", () -> ready.getText().toString().equals("آفلاین شو"));
        assertEquals("Ready", new JSONObject(courier.get("/api/Courier/GetIsReadyStatus/" + courier.id)).getString("status"));
        // The customer's nearby search finds the courier at the first fix, which shows the
        // position reached the server.
        assertEquals(35.70, near(customer, courier, 35.70, 51.40).getDouble("lat"), 1e-9);

        fix(gps, 35.7100, 51.4100);
        waitFor("the new position on the server", () -> near(customer, courier, 35.71, 51.41).optDouble("lat") == 35.71);

        // The order is posted while the courier is online. Going offline then reloads the list,
        // which shows one card.
        int id = order(customer, courier, false, 20000, DEST);
        ready.performClick();
        waitFor("offline, the order's card shown", () -> count(main) == 1);
        assertEquals("آنلاین شو", ready.getText().toString());
        assertEquals("Not Ready", new JSONObject(courier.get("/api/Courier/GetIsReadyStatus/" + courier.id)).getString("status"));

        // Twenty fixes step north by 0.002. The last, at i = 20, is 35.71 + 0.04 = 35.75, so a
        // tracking reply containing "35.75" means the final point was sent.
        for (int i = 1; i <= 20; i++) {
            fix(gps, 35.71 + 0.002 * i, 51.41);
        }
        String tracking = "/api/TrackingCourierAddress/GetNowCourierLatLngWithOrderId/" + customer.id + "/" + id;
        waitFor("the track sent after 20 points", () -> get(customer, tracking).contains("35.75"));
        JSONObject now = new JSONObject(customer.get(tracking)).getJSONObject("nowLatLng");
        assertEquals(35.75, now.getDouble("lat"), 1e-9);
        assertEquals(51.41, now.getDouble("lng"), 1e-9);
    }

    // ---- one location listener at a time, released with the screen; GPS only with the fine permission ----
    @Test
    public void mainScreenKeepsOneLocationListenerAndAsksForFineLocation() throws Exception {
        courier(0);
        // The controller is kept so the screen can be paused, stopped and destroyed later.
        ActivityController<MainActivityDriver> screen = Robolectric.buildActivity(MainActivityDriver.class).setup();
        Button ready = screen.get().findViewById(R.id.btn_readyOrReject);
        LocationManager gps = (LocationManager) screen.get().getSystemService(Activity.LOCATION_SERVICE);
        // The screen registers its listener only after the list has loaded, so this waits for both
        // the listener and the offline label.
        waitFor("listening after the list", () -> !shadowOf(gps).getLocationUpdateListeners().isEmpty()
                && ready.getText().toString().equals("آنلاین شو"));
        ready.performClick();
        // Going online must reuse the one listener already registered rather than add a second.
        assertEquals(1, shadowOf(gps).getLocationUpdateListeners().size());
        screen.pause().stop().destroy();
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());

        // Only the fine permission is denied, while coarse stays granted. The screen must ask for
        // fine and register no listener.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivityDriver approximate = Robolectric.buildActivity(MainActivityDriver.class).setup().get();
        waitFor("the fine permission asked for", () -> shadowOf(approximate).getLastRequestedPermission() != null);
        assertTrue(shadowOf((LocationManager) approximate.getSystemService(Activity.LOCATION_SERVICE))
                .getLocationUpdateListeners().isEmpty());
    }

    // ---- the main screen logs the courier in again when the stored token is refused ----
    @Test
    public void aRefusedTokenLogsTheCourierInAgain() throws Exception {
        User courier = courier(0);
        // The token is refused before the screen is built, so its very first request fails.
        expire(courier);
        MainActivityDriver main = Robolectric.buildActivity(MainActivityDriver.class).setup().get();
        loggedInAgain(courier);
        waitFor("the orders asked for again", () -> main.findViewById(R.id.txt_emptyPage).getVisibility() == View.VISIBLE);
        // The status is read with the token the screen stored after logging in again, which proves
        // the server accepts that token.
        assertEquals("{\"status\":\"Not Ready\"}", call("GET", "/api/Courier/GetIsReadyStatus/" + courier.id,
                perfrences.getUserDetailes(main).getToken(), null, null));
        // No activity was started, so the refused token did not send the courier to another
        // screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    // ---- history, cash report and profile log in again the same way and carry on; the credit screen stops there ----
    @Test
    public void theOtherScreensLogInAgainAndCarryOn() throws Exception {
        // One delivered cash order gives history, the cash report and the profile something to
        // show.
        User courier = courier(30000);
        CustomerFlows.deliver(courier, order(new User("customer"), courier, false, 20000, DEST));
        expire(courier);
        historyServiceDriver history = Robolectric.buildActivity(historyServiceDriver.class).setup().get();
        // The first click opens the done-orders menu and the second picks cash, the same path
        // historyListsDoneByPaymentAndNotDone walks.
        history.findViewById(R.id.lyt_menu1).performClick();
        history.findViewById(R.id.lyt_menu1).performClick();
        assertRow(history, "20,000", "نقد", "تسویه نشده");
        loggedInAgain(courier);

        expire(courier);
        cashReportDriver report = Robolectric.buildActivity(cashReportDriver.class).setup().get();
        waitFor("the report", () -> report.findViewById(R.id.sc_detailes).getVisibility() == View.VISIBLE);
        assertEquals("20,000", text(report, R.id.txt_sumCash));
        loggedInAgain(courier);

        expire(courier);
        driverProfile profile = Robolectric.buildActivity(driverProfile.class).setup().get();
        waitFor("the profile", () -> profile.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE);
        loggedInAgain(courier);
        // After logging in again the profile must not keep fetching the courier.
        assertNoFurtherLookups(profile);

        expire(courier);
        // The credit screen is only checked for logging in again and then making no further
        // lookups.
        increaseCreditDriver credit = Robolectric.buildActivity(increaseCreditDriver.class).setup().get();
        loggedInAgain(courier);
        assertNoFurtherLookups(credit);
    }

    // ---- job 2: accept, cash bail too low (credit or reject), reject ----
    @Test
    public void acceptAndRejectOrdersAndTheLowCashBailDialog() throws Exception {
        // With a cash bail of 10000, the 20000 cash order brings up the low-bail dialog. The 5000
        // credit order is accepted, and the 8000 cash order is turned down with its reject button.
        User courier = courier(10000);
        User customer = customerWithCredit();
        int credit = order(customer, courier, true, 5000, DEST);
        int cash = order(customer, courier, false, 20000, DEST);
        int other = order(customer, courier, false, 8000, DEST);
        MainActivityDriver main = Robolectric.buildActivity(MainActivityDriver.class).setup().get();
        waitFor("three cards", () -> count(main) == 3);

        // Accepting restarts the main screen with acceptId naming the order. The accepted card
        // then shows the pick-up button and hides accept and reject.
        MainActivityDriver accepted = restart(main, card(main, 0), R.id.btn_accept, "acceptId", credit);
        waitFor("the accepted card", () -> count(accepted) == 3 && card(accepted, 0).findViewById(R.id.btn_success).getVisibility() == View.VISIBLE);
        assertEquals("تحویل گرفتن کالا", ((Button) card(accepted, 0).findViewById(R.id.btn_success)).getText().toString());
        assertEquals(View.GONE, card(accepted, 0).findViewById(R.id.lyt_acceptOrReject).getVisibility());

        // The cash order's card is taken from the first screen, which is still built. The positive
        // button leads to the credit screen.
        MainActivityDriver low = restart(main, card(main, 1), R.id.btn_accept, "acceptId", cash);
        waitFor("the cash bail dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(increaseCreditDriver.class.getName(), shadowOf(low).getNextStartedActivity().getComponent().getClassName());

        MainActivityDriver lowAgain = restart(main, card(main, 1), R.id.btn_accept, "acceptId", cash);
        waitFor("the cash bail dialog again", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The negative button turns the order down, so the restarted screen lists two cards.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        waitFor("the order turned down", () -> count(lowAgain) == 2);

        // On that screen, index 1 now holds the 8000 order, because the cash order is gone.
        MainActivityDriver rejected = restart(lowAgain, card(lowAgain, 1), R.id.btn_reject, "cancelId", other);
        waitFor("the second order turned down", () -> count(rejected) == 1);
        // The server keeps only the credit order in hand and lists the two turned-down orders in
        // the order they were rejected.
        assertEquals(List.of(credit), ids(courier.get("/api/Courier/GetCourierNowServiceOrRequestToGetOrder/" + courier.id)));
        assertEquals(List.of(cash, other), ids(courier.get("/api/Courier/GetCourierAllCanceledService/" + courier.id)));
    }

    // ---- job 3: goods picked up, signature, vote, delivered and the signature uploaded ----
    @Test
    public void pickUpThenFinishWithSignatureAndVote() throws Exception {
        User courier = courier(0);
        User customer = customerWithCredit();
        int id = order(customer, courier, true, 5000, DEST);
        // Accepting through the server before the screen opens makes the card start at the pick-up
        // step.
        courier.get("/api/Courier/IfCourierGetService/" + courier.id + "/" + id);
        MainActivityDriver main = Robolectric.buildActivity(MainActivityDriver.class).setup().get();
        waitFor("the card", () -> count(main) == 1);

        // Picking up restarts the screen with GetProductId naming the order, and the card's button
        // then becomes the finish button.
        MainActivityDriver picked = restart(main, card(main, 0), R.id.btn_success, "GetProductId", id);
        waitFor("the finish button", () -> count(picked) == 1
                && ((Button) card(picked, 0).findViewById(R.id.btn_success)).getText().toString().equals("اتمام سرویس"));
        card(picked, 0).findViewById(R.id.btn_success).performClick();
        // Confirming the finish starts the signature screen with the order id in serviceId.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent toSign = waitForStart(picked);
        assertEquals("" + id, toSign.getStringExtra("serviceId"));

        // The signature screen needs storage access to save the drawn image.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        signatureDriver signature = Robolectric.buildActivity(signatureDriver.class, toSign).setup().get();
        View paint = signature.findViewById(R.id.paintView);
        // A stroke, an undo and a second stroke make sure saving still works after an undo.
        draw(paint, 200);
        signature.findViewById(R.id.lyt_undo).performClick();
        draw(paint, 300);
        signature.findViewById(R.id.lyt_save).performClick();
        // The vote screen is started for a result, and the shadow also reports the same intent as
        // the next started activity.
        Intent toVote = shadowOf(signature).getNextStartedActivityForResult().intent;
        assertEquals(toVote, shadowOf(signature).getNextStartedActivity());

        courierSendVote vote = Robolectric.buildActivity(courierSendVote.class, toVote).setup().get();
        Button ok = vote.findViewById(R.id.btn_ok);
        // The OK button is pressed three times. With no name it sets an error on the field. With a
        // name but no rating it shows a toast and stays open. With a rating of 4 it finishes.
        ok.performClick();
        assertNotNull(((EditText) vote.findViewById(R.id.txt_signutureName)).getError());
        ((EditText) vote.findViewById(R.id.txt_signutureName)).setText("Sara Karimi");
        ok.performClick();
        assertEquals("باید ابتدا به مشتری رای بدهید.", latestToast());
        assertFalse(vote.isFinishing());
        ((RatingBar) vote.findViewById(R.id.ratingBar)).setRating(4);
        ok.performClick();
        assertTrue(vote.isFinishing());
        // Robolectric does not pass results between activities built apart, so the vote screen's
        // result is handed to the signature screen here.
        shadowOf(signature).receiveResult(toVote, Activity.RESULT_OK, shadowOf(vote).getResultIntent());

        // img_done becomes visible once the upload is answered, and a success dialog with a custom
        // title follows it.
        waitFor("the signature uploaded", () -> signature.findViewById(R.id.img_done).getVisibility() == View.VISIBLE);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) shadowOf(done).getCustomTitleView()).getText().toString().contains("با موفقیت گزارش شد"));
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivityDriver.class.getName(), shadowOf(signature).getNextStartedActivity().getComponent().getClassName());

        // After delivery the order leaves the courier's current list and the customer's in-process
        // list, and appears in the courier's earnings and the customer's history under
        // historyList.
        assertEquals(List.of(), ids(courier.get("/api/Courier/GetCourierNowServiceOrRequestToGetOrder/" + courier.id)));
        assertEquals(List.of(id), ids(courier.get("/api/Courier/MyBenefitCreditFromService/" + courier.id)));
        assertEquals(List.of(), ids(customer.get("/api/Customer/InProccessing/" + customer.id)));
        assertEquals(List.of(id), ids(customer.get("/api/Customer/HistoryOrder/" + customer.id), "historyList"));
    }

    // ---- a delivery answered with a refused token is sent again once the courier is logged in again ----
    @Test
    public void aRefusedTokenAtTheDeliveryLogsInAgainAndSendsIt() throws Exception {
        User courier = courier(0);
        User customer = customerWithCredit();
        int id = order(customer, courier, true, 5000, DEST);
        // The token is refused before the delivery is sent. The screen must log in again and
        // resend, and the order in the customer's history proves it did.
        expire(courier);
        signatureDriver signature = signForDelivery(courier, id);
        waitFor("the signature uploaded", () -> signature.findViewById(R.id.img_done).getVisibility() == View.VISIBLE);
        loggedInAgain(courier);
        assertEquals(List.of(id), ids(customer.get("/api/Customer/HistoryOrder/" + customer.id), "historyList"));
    }

    // ---- job 4: the order's points and route on the map ----
    @Test
    public void mapShowsTheOrderPointsAndRoute() throws Exception {
        User courier = courier(0);
        double[] last = {35.74, 51.39};
        // A second destination, last, is added. The route must start at ORIGIN, end at last and
        // pass DEST, with three markers.
        order(new User("customer"), courier, false, 20000, DEST, last);
        MainActivityDriver main = Robolectric.buildActivity(MainActivityDriver.class).setup().get();
        waitFor("the card", () -> count(main) == 1);
        // A click on the card itself, not on one of its buttons, opens the map screen.
        card(main, 0).performClick();
        Intent intent = waitForStart(main);
        assertEquals(mapForDriver.class.getName(), intent.getComponent().getClassName());

        mapForDriver map = Robolectric.buildActivity(mapForDriver.class, intent).setup().get();
        GoogleMap[] google = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> google[0] = m);
        waitFor("the route", () -> google[0] != null && !google[0].getPolylines().isEmpty());
        List<Marker> markers = google[0].getMarkers();
        assertEquals(3, markers.size());
        assertEquals("\u200eمبدا", markers.get(0).getTitle());
        assertEquals(new LatLng(ORIGIN[0], ORIGIN[1]), markers.get(0).getPosition());
        assertEquals("\u200eمقصد 2", markers.get(2).getTitle());
        List<LatLng> route = google[0].getPolylines().get(0).getPoints();
        assertTrue(at(route.get(0), ORIGIN));
        assertTrue(at(route.get(route.size() - 1), last));
        assertTrue(route.stream().anyMatch(p -> at(p, DEST)));
    }

    // ---- the map asks for location and draws once it is allowed ----
    @Test
    public void mapDrawsOnceLocationIsAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // latLngHolder is static and is filled directly, because this map screen gets no intent.
        // Two points give two markers.
        latLngHolder.setLatLng(new ArrayList<>(List.of(new LatLng(ORIGIN[0], ORIGIN[1]), new LatLng(DEST[0], DEST[1]))));
        mapForDriver map = Robolectric.buildActivity(mapForDriver.class).setup().get();
        GoogleMap[] google = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> google[0] = m);
        waitFor("location asked for", () -> shadowOf(map).getLastRequestedPermission() != null);
        String[] asked = shadowOf(map).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric does not call back after a permission request, so the grant and its result
        // are delivered by hand.
        map.onRequestPermissionsResult(shadowOf(map).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor("the route", () -> google[0] != null && !google[0].getPolylines().isEmpty());
        assertEquals(2, google[0].getMarkers().size());
    }

    // ---- job 5: history of done orders (cash / credit, settled or not) and not done ----
    @Test
    public void historyListsDoneByPaymentAndNotDone() throws Exception {
        User courier = courier(30000);
        User customer = customerWithCredit();
        // The cash order is delivered and then a settlement is requested, so it shows as settled.
        // The credit order delivered afterwards shows as not settled, and the order the courier
        // cancels lands under not done.
        CustomerFlows.deliver(courier, order(customer, courier, false, 20000, DEST));
        courier.post("/api/CourierSettlement/PostCourierSettlement/" + courier.id, new JSONObject().put("CourierId", courier.id));
        CustomerFlows.deliver(courier, order(customer, courier, true, 5000, DEST));
        int turnedDown = order(customer, courier, false, 15000, DEST);
        courier.get("/api/Courier/CourierCancelTheService/" + courier.id + "/" + turnedDown);

        historyServiceDriver history = Robolectric.buildActivity(historyServiceDriver.class).setup().get();
        history.findViewById(R.id.lyt_menu1).performClick();
        assertEquals("پرداخت نقد", text(history, R.id.txt_menu1));
        history.findViewById(R.id.lyt_menu1).performClick();
        assertRow(history, "20,000", "نقد", "تسویه شده");
        // One back returns from the list to the done menu, where the second entry is credit. Two
        // more backs return to the top menu, whose second entry is not done.
        history.onBackPressed();
        history.findViewById(R.id.lyt_menu2).performClick();
        assertRow(history, "5,000", "اعتبار", "تسویه نشده");
        history.onBackPressed();
        history.onBackPressed();
        assertEquals("انجام نشده", text(history, R.id.txt_menu2));
        history.findViewById(R.id.lyt_menu2).performClick();
        assertRow(history, "15,000", "نقد", "تسویه نشده");
    }

    // ---- a row reused for another order shows only that order's destinations and contact rows ----
    @Test
    public void reusedRowsHideWhatTheEarlierOrderShowed() throws Exception {
        User courier = courier(30000);
        User customer = new User("customer");
        // The first order has two destinations and a description. The second has one destination
        // with empty name and mobile, so a row reused for it must hide those parts.
        int two = order(customer, courier, false, 20000, new JSONArray()
                .put(address(DEST, 1, "Destination").put("Description", "زنگ دوم")).put(address(ORIGIN, 2, "Destination")));
        int bare = order(customer, courier, false, 9000, new JSONArray()
                .put(address(DEST, 1, "Destination").put("FirstName", "").put("LastName", "").put("Mobile", "")));
        MainActivityDriver main = Robolectric.buildActivity(MainActivityDriver.class).setup().get();
        waitFor("two cards", () -> count(main) == 2);
        assertReusedRowHides(main.findViewById(R.id.rcl_main));

        CustomerFlows.deliver(courier, two);
        CustomerFlows.deliver(courier, bare);
        historyServiceDriver history = Robolectric.buildActivity(historyServiceDriver.class).setup().get();
        history.findViewById(R.id.lyt_menu1).performClick();
        history.findViewById(R.id.lyt_menu1).performClick();
        waitFor("two rows", () -> count(history) == 2);
        assertReusedRowHides(history.findViewById(R.id.rcl_main));
    }

    // ---- job 6: the cash report and settlement requests ----
    @Test
    public void cashReportSumsAndSettlementAnswers() throws Exception {
        // The bail equals the 10,500,000 cash order. With the 5,000 credit order, the final sum is
        // 10,500,000 + 5,000 = 10,505,000.
        User courier = courier(10500000);
        User customer = customerWithCredit();
        CustomerFlows.deliver(courier, order(customer, courier, false, 10500000, DEST));
        CustomerFlows.deliver(courier, order(customer, courier, true, 5000, DEST));

        cashReportDriver report = Robolectric.buildActivity(cashReportDriver.class).setup().get();
        waitFor("the report", () -> report.findViewById(R.id.sc_detailes).getVisibility() == View.VISIBLE);
        String[] ids = {"txt_sumCountCash", "txt_sumCash", "txt_sumCastaked", "txt_sumCashNottaked", "txt_sumCountCredit",
                "txt_sumCredit", "txt_sumCredittaked", "txt_sumCreditNottaked", "txt_sumfinal"};
        assertEquals(List.of("1", "10,500,000", "0", "10,500,000", "1", "5,000", "0", "5,000", "10,505,000"), texts(report, ids));

        assertEquals("درخواست شما با موفقیت ارسال شد و همکاران ما در صورت نیاز با شما تماس خواهند گرفت.", settle(report));
        cashReportDriver settled = Robolectric.buildActivity(cashReportDriver.class).setup().get();
        waitFor("the report again", () -> settled.findViewById(R.id.sc_detailes).getVisibility() == View.VISIBLE);
        // After a settlement request the taken fields hold the full amounts and the not-taken
        // fields hold 0.
        assertEquals(List.of("1", "10,500,000", "10,500,000", "0", "1", "5,000", "5,000", "0", "10,505,000"), texts(settled, ids));

        // A second request is refused while the first is still open. Once the operator verifies
        // it, a third request is refused with a different message.
        assertEquals("درخواست شما ثبت نشد.\nدرخواست قبلی شما هنوز رسیدگی نشده است.", settle(settled));
        call("POST", "/operator/CourierSettlement/Verify/" + courier.id, null, "application/json", "{}");
        assertEquals("درخواست شما ثبت نشد.\nاز درخواست قبلی شما هنوز 7 روز نگذشته است.", settle(settled));
    }

    // ---- job 7: profile, password change, sign out ----
    @Test
    public void profileShowsCourierChangesPasswordAndSignsOut() throws Exception {
        User courier = courier(30000);
        driverProfile profile = Robolectric.buildActivity(driverProfile.class).setup().get();
        waitFor("the profile", () -> profile.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE);
        // Name, family name and receivable credit show what the operator entered in courier().
        assertEquals(List.of("Reza", "Ahmadi", "30,000"), texts(profile, "txt_name", "txt_Family", "txt_receivableCredit"));
        assertEquals(courier.token, perfrences.getUserDetailes(profile).getToken());
        assertNoFurtherLookups(profile);

        profile.findViewById(R.id.lyt_changepass).performClick();
        // A wrong current password ends in a toast. The right one, followed by a new password,
        // changes the password, updates the stored profile and lets the server log in with the new
        // password.
        answer("wrong", DialogInterface.BUTTON_POSITIVE);
        assertEquals("رمز عبور وارد شده معتبر نمی باشد.", latestToast());
        profile.findViewById(R.id.lyt_changepass).performClick();
        answer(courier.password, DialogInterface.BUTTON_POSITIVE);
        answer("newpass9", DialogInterface.BUTTON_POSITIVE);
        waitFor("the password changed", () -> "رمز عبور شما با موفقیت تغییر کرد.".equals(latestToast()));
        assertEquals("newpass9", perfrences.getUserDetailes(profile).getPassword());
        String token = new JSONObject(call("POST", "/ettoken", null, "application/x-www-form-urlencoded",
                "username=" + courier.mobile + "&password=newpass9&sent_role=courier&grant_type=password")).getString("access_token");
        assertFalse(token.isEmpty());
        // Entering the new password as the current one now moves on to the prompt for a new
        // password, which shows the check uses the changed password.
        profile.findViewById(R.id.lyt_changepass).performClick();
        answer("newpass9", DialogInterface.BUTTON_POSITIVE);
        assertEquals("رمز عبور جدید خود را وارد کنید",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Confirming sign-out clears the stored id and starts the splash screen.
        profile.findViewById(R.id.lyt_logout).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("", perfrences.getUserDetailes(profile).getId());
        assertEquals(splashScreen.class.getName(), waitForStart(profile).getComponent().getClassName());
    }

    // ---- job 8: a credit package bought through the bank, checked on the return ----
    @Test
    public void increaseCreditThroughTheBankGrowsTheCashBailOncePaid() throws Exception {
        User courier = courier(0);
        increaseCreditDriver credit = Robolectric.buildActivity(increaseCreditDriver.class).setup().get();
        Spinner packages = credit.findViewById(R.id.spn_credit);
        // The adapter holds four items, a prompt at index 0 and three packages. Choosing index 2
        // shows a cost of 100,000.
        waitFor("the packages", () -> packages.getAdapter() != null && packages.getAdapter().getCount() == 4);
        assertEquals("انتخاب کنید", packages.getAdapter().getItem(0));
        packages.setSelection(2);
        waitFor("the package's cost", () -> text(credit, R.id.txt_etebar).equals("100,000"));
        // The test picks a bank image, presses OK and confirms, and a VIEW intent for the bank's
        // page follows. Its OI query parameter is the transaction that the operator call pays
        // later.
        credit.findViewById(R.id.img_saderat).performClick();
        credit.findViewById(R.id.btn_ok).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent browser = waitForStart(credit);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String tx = browser.getData().getQueryParameter("OI");

        String page = call("GET", browser.getDataString(), null, null, null);
        // The regex pulls the href of the element with id="back" out of the page. That link must
        // resolve back to the credit screen.
        String link = page.replaceAll("(?s).*id=\"back\" href=\"([^\"]*)\".*", "$1");
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(increaseCreditDriver.class.getName(),
                credit.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        // The first return comes before payment and brings the failure toast.
        Robolectric.buildActivity(increaseCreditDriver.class, back).setup();
        waitFor("not paid", () -> "پرداخت شما با مشکل مواجه شد.".equals(latestToast()));

        call("POST", "/operator/PayTransaction/" + tx, null, "application/json", "{}");
        // After the operator pays the transaction, the same return link brings the success toast
        // and starts the profile, which shows the new bail of 100,000.
        increaseCreditDriver paid = Robolectric.buildActivity(increaseCreditDriver.class, back).setup().get();
        waitFor("paid", () -> "پرداخت شما با موفقیت انجام شد.".equals(latestToast()));
        Intent toProfile = waitForStart(paid);
        driverProfile profile = Robolectric.buildActivity(driverProfile.class, toProfile).setup().get();
        waitFor("the cash bail", () -> profile.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE);
        assertEquals("100,000", text(profile, R.id.txt_receivableCredit));
    }

    // ---- helpers ----

    /** A courier signed in on the device, named and with the cash bail the operator entered. */
    static User courier(int cashBail) throws Exception {
        // The account is made through sign-up, and the operator call then sets the name and cash
        // bail before signIn stores the account on the device.
        User courier = new User("courier");
        call("POST", "/operator/Courier/" + courier.id, null, "application/json",
                new JSONObject().put("FirstName", "Reza").put("LastName", "Ahmadi").put("CashBail", cashBail).toString());
        return courier.signIn();
    }

    /** A customer with 5000 of credit: a friend signed up with the customer's mobile as referral code. */
    static User customerWithCredit() throws Exception {
        User customer = new User("customer");
        // The friend must sign up after the customer does and then send the customer's mobile as
        // its code.
        User friend = new User("customer");
        friend.get("/api/Customer/ReagentCode/" + friend.id + "/" + customer.mobile);
        return customer;
    }

    /** The customer orders with the body newReqFinal.sendDataToCreateOrder sends; returns the new order's id. */
    static int order(User customer, User courier, boolean credit, int cost, double[]... dests) throws Exception {
        JSONArray destList = new JSONArray();
        // Destinations get priorities 1, 2 and so on in argument order, and the origin has
        // priority 0.
        for (int i = 0; i < dests.length; i++) {
            destList.put(address(dests[i], i + 1, "Destination"));
        }
        return order(customer, courier, credit, cost, destList);
    }

    static int order(User customer, User courier, boolean credit, int cost, JSONArray destList) throws Exception {
        // ServiceNumber is derived from the cost, so 20000 gives "kq10020000" and orders with
        // equal costs share a number.
        JSONObject body = new JSONObject().put("Origin", address(ORIGIN, 0, "Origin")).put("Dests", destList)
                .put("TotalDistance", 4.1).put("TotalDuration", 14).put("DeviceId", "robolectric_test")
                .put("HasReturn", false).put("IsPayFromOrigin", true).put("IsPayFromCredit", credit)
                .put("ServiceCost", (double) cost).put("timeProcessInMinute", 14).put("TransportType", "پیک موتوری")
                .put("StopTime", "0").put("StopTimeCost", 0).put("WorkerStopTimeCost", 0).put("WorkerSumStopTimeCost", 0)
                .put("WorkerCount", 0).put("WorkerTime", 0).put("ServiceNumber", "kq" + (10000000 + cost))
                .put("ProductTypeId", 1).put("NeedInsurance", false).put("ProductPrice", 0).put("InsurancePerOneMilion", 0);
        assertEquals("created", new JSONObject(customer.post("/api/order/PostOrder/" + customer.id + "/" + courier.id + "/1", body))
                .getString("status"));
        // The newest order is taken to be the last in the courier's current list, and its id is
        // returned.
        List<Integer> ids = ids(courier.get("/api/Courier/GetCourierNowServiceOrRequestToGetOrder/" + courier.id));
        return ids.get(ids.size() - 1);
    }

    /** The courier takes order id, picks it up and has it signed for on the delivery screen, which then sends it. */
    static signatureDriver signForDelivery(User courier, int id) throws Exception {
        CustomerFlows.accept(courier, id);
        courier.get("/api/Courier/CourierGetProduct/" + courier.id + "/" + id);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The order id goes in as the string extra serviceId, as the main screen sends it.
        signatureDriver signature = Robolectric.buildActivity(signatureDriver.class, new Intent().putExtra("serviceId", "" + id))
                .setup().get();
        draw(signature.findViewById(R.id.paintView), 200);
        signature.findViewById(R.id.lyt_save).performClick();
        // The vote screen is skipped, and its result is handed back directly with the extras that
        // screen would return.
        shadowOf(signature).receiveResult(shadowOf(signature).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SignedBy", "Sara Karimi").putExtra("VoteNumberToCustomer", "4").putExtra("OpinionToCustomer", ""));
        return signature;
    }

    /** Marks the stored name and runs the app a while: a screen still looking the courier up stores it again. */
    static void assertNoFurtherLookups(Activity screen) {
        // The stored name is overwritten with "-". If the screen looks the courier up again it
        // stores the profile again, and the "-" is lost.
        userProfile stored = perfrences.getUserDetailes(screen);
        stored.setFullName("-");
        perfrences.setUserDetailes(screen, stored);
        int[] runs = {0};
        // The condition holds on its 51st check, so the looper is idled 51 times by 50 ms while
        // real sleeps let requests finish.
        waitFor("a while", () -> ++runs[0] > 50);
        assertEquals("-", perfrences.getUserDetailes(screen).getFullName());
    }

    /** Binds one row to the first order (two destinations, a description) and then to the second (bare). */
    @SuppressWarnings("unchecked")
    static void assertReusedRowHides(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // One holder is created with view type 0 and bound to position 0 and then position 1. The
        // four parts must be visible for the first order and gone for the second.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        for (int position = 0; position < 2; position++) {
            adapter.bindViewHolder(row, position);
            for (int id : new int[]{R.id.lyt_dest2, R.id.lyt_dest1Disc, R.id.lyt_dest1fname, R.id.lyt_dest1phone}) {
                assertEquals(position == 0 ? View.VISIBLE : View.GONE, row.itemView.findViewById(id).getVisibility());
            }
        }
    }

    static JSONObject address(double[] at, int priority, String type) throws Exception {
        // Every address carries the same contact and plaque data. Only the position, priority and
        // type change.
        return new JSONObject().put("FirstName", "Sara").put("LastName", "Karimi").put("Mobile", "09121112233")
                .put("PostalCode", "").put("Description", "").put("Plaque", "12").put("Unit", "3")
                .put("MapAddress", "خیابان آزادی").put("Lat", at[0]).put("Lng", at[1]).put("Priority", priority)
                .put("Type", type).put("Distance", 0).put("Duration", 0);
    }

    static List<Integer> ids(String reply) throws Exception {
        return ids(reply, "orderList");
    }

    static List<Integer> ids(String reply, String key) throws Exception {
        // Reads the id of each object in the named array. The one-argument form reads orderList.
        JSONArray list = new JSONObject(reply).getJSONArray(key);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) {
            ids.add(list.getJSONObject(i).getInt("id"));
        }
        return ids;
    }

    static String get(User user, String path) {
        try {
            return user.get(path);
        } catch (Exception e) {
            // Failures turn into an empty string, so a waitFor condition built on it simply checks
            // again on the next round.
            return "";
        }
    }

    /** The courier as the customer's map sees it near a point, or {} when not online there. */
    static JSONObject near(User customer, User courier, double lat, double lng) {
        // Any failure or a missing courier gives {}. optDouble on it returns NaN, which never
        // equals a latitude, so waitFor keeps polling.
        try {
            JSONArray all = new JSONObject(customer.post("/api/Customer/FindAllNearToMe/" + customer.id + "/1",
                    new JSONObject().put("MyLat", lat).put("MyLng", lng))).getJSONArray("allNearestList");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("courierId").equals(courier.id)) {
                    return all.getJSONObject(i);
                }
            }
        } catch (Exception e) {
            // not there
        }
        return new JSONObject();
    }

    /** A GPS fix, each a couple of seconds after the last (the screen listens every 1 s / 1 m). */
    static void fix(LocationManager gps, double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setAccuracy(5);
        // The wall time is real, but the elapsed-realtime stamp comes from fixNanos, so
        // consecutive fixes are 2 s apart.
        location.setTime(System.currentTimeMillis());
        fixNanos += 2_000_000_000L;
        location.setElapsedRealtimeNanos(fixNanos);
        shadowOf(gps).simulateLocation(location);
        // A condition that is always true idles the looper for exactly one round, so the listener
        // runs before this returns.
        waitFor("the fix delivered", () -> true);
    }

    static int count(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rcl_main);
        // Returns -1 while the adapter is not set, so a wait for 0 or more cards cannot pass
        // before the list exists.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static View card(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rcl_main);
        // Scrolling lays the row out. findViewHolderForAdapterPosition returns null until that has
        // happened.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitFor("card " + position, () -> (holder[0] = list.findViewHolderForAdapterPosition(position)) != null);
        return holder[0].itemView;
    }

    /** A card's button restarts the main screen with one extra naming the order; runs that screen. */
    static MainActivityDriver restart(Activity from, View card, int button, String extra, int id) {
        // The button's handler starts a new main screen rather than changing this one. The extra
        // must name the expected order.
        card.findViewById(button).performClick();
        Intent intent = waitForStart(from);
        assertEquals("" + id, intent.getStringExtra(extra));
        return Robolectric.buildActivity(MainActivityDriver.class, intent).setup().get();
    }

    static void draw(View paint, float to) {
        // A stroke is a press at (100, 100), a move to (to, to) after 50 ms and a release there
        // after 100 ms.
        long t = SystemClock.uptimeMillis();
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, to, 0));
        paint.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, to, 0));
    }

    static boolean at(LatLng point, double[] expected) {
        // A tolerance of 1e-5 degrees on each axis.
        return Math.abs(point.latitude - expected[0]) < 1e-5 && Math.abs(point.longitude - expected[1]) < 1e-5;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static List<String> texts(Activity screen, String... names) {
        List<String> texts = new ArrayList<>();
        for (String name : names) {
            // Looks each id up by its resource name in the app's package.
            texts.add(text(screen, screen.getResources().getIdentifier(name, "id", screen.getPackageName())));
        }
        return texts;
    }

    /** Waits for the history list to show one order with that cost, payment and settlement. */
    static void assertRow(Activity history, String cost, String payment, String settlement) {
        RecyclerView list = history.findViewById(R.id.rcl_main);
        // The wait covers the row's cost as well as the count, since the list can still hold an
        // earlier row while the new data loads.
        waitFor("a row of " + cost, () -> history.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE
                && list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.findViewHolderForAdapterPosition(0) != null
                && ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_maincost)).getText().toString().equals(cost));
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(payment, ((TextView) row.findViewById(R.id.txt_payType)).getText().toString());
        assertEquals(settlement, ((TextView) row.findViewById(R.id.txt_tasvieStatus)).getText().toString());
    }

    /** Asks for a settlement through the confirm dialog; returns the answer's alert text. */
    static String settle(Activity report) {
        report.findViewById(R.id.btn_reqSettelment).performClick();
        // The confirm dialog is kept so the wait can tell it apart from the answer dialog that
        // replaces it as the latest.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != confirm);
        return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView()).getText().toString();
    }

    /** Types into the latest dialog's text field and presses one of its buttons. */
    static void answer(String text, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The text field is the first EditText in the dialog's decor view.
        editText(dialog.getWindow().getDecorView()).setText(text);
        press(dialog, button);
    }

    /** A dialog's button: its listener runs from the main looper. */
    static void press(Dialog dialog, int button) {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(button)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(button)).performClick();
        // Idles the looper so the work the listener posts runs before the caller checks the
        // result.
        ShadowLooper.idleMainLooper();
    }

    // ---- job 3 again: a signature upload the server refuses shows the failed icon ----
    @Test
    public void aRefusedSignatureUploadShowsTheFailedIcon() throws Exception {
        User courier = courier(0);
        int id = order(customerWithCredit(), courier, true, 5000, DEST);
        signatureDriver signature = signForDelivery(courier, id);
        // Polls up to 500 times, 20 ms apart, until the delivery has cleared the order from the
        // courier's current list. Only then is the token refused, so the signature upload alone
        // meets it.
        for (int i = 0; i < 500 && !ids(courier.get("/api/Courier/GetCourierNowServiceOrRequestToGetOrder/" + courier.id)).isEmpty(); i++) {
            Thread.sleep(20);
        }
        expire(courier);  // the token lapses between the delivery and the upload
        ImageView icon = signature.findViewById(R.id.img_done);
        // The icon must be visible while the progress layout is gone, and it must have been made
        // from deleteincard2.
        waitFor("the failed icon", () -> icon.getVisibility() == View.VISIBLE
                && signature.findViewById(R.id.lyt_progress).getVisibility() == View.GONE);
        assertEquals(R.drawable.deleteincard2, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
