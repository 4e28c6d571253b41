/*
 * Robolectric tests of the new-order review screen (newReqFinal) and the screens it opens: the
 * options (reqDetailesActivity), the product type, and the point editor. Every test first fills
 * the static newReqDetailesHolder as the earlier screens would, using newOrder and optionally
 * productChosen, and only then opens the review. The holder is the only state the activities
 * share, so the options and product screens change the order by writing into it. Expected costs
 * are computed here from the route the test fetches itself, and the expected credit from how many
 * customers were presented. Sent orders are read back through the customer's in-process list.
 */
package ir.telnetix.www;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.rey.material.widget.Switch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.holder.newReqDetailesHolder;
import ir.telnetix.www.other.randomText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: a new order's review (newReqFinal), its product type and options, and sending it. */
@Config(qualifiers = "w360dp-h800dp")  // a phone's height, so the review's rows are all laid out
public class NewOrderReviewTest extends AppTest {
    /** Far from the map's default point, so couriers of other tests are not the nearest here. */
    static final LatLng ORIGIN = new LatLng(29.61, 52.53);
    static final String MOTOR = "پیک موتوری";

    /** A customer whose credit comes from presenting others (data.json presentingGift: 5000 each). */
    static User customerWithCredit(int presented) throws Exception {
        // Each new friend redeems the customer's mobile as a reagent code, so presenting n friends
        // should give n × 5000 of credit: 1 gives 5000, 4 give 20000. The tests assert both of
        // these values.
        User customer = new User("customer");
        for (int i = 0; i < presented; i++) {
            User friend = new User("customer");
            friend.get("/api/Customer/ReagentCode/" + friend.id + "/" + customer.mobile);
        }
        // Signing in comes after the presentations, and the returned user is the one the app runs
        // as.
        return customer.signIn();
    }

    /** A point as addressForUserNew makes it (:441-447). */
    static addressDetailes point(String type, double lat, double lng) {
        // The phone number is built from the latitude, so points at different latitudes get
        // different numbers. The random id is what the edit and delete flows compare against.
        return new addressDetailes(randomText.getRandomTextForService(15), "", "نام " + lat, "خانواده", "0912" + (int) (lat * 1000),
                "", "زنگ دوم", "12", "3", "خیابان " + lat, type, true, new LatLng(lat, lng));
    }

    /** The holder as MainActivity:170-171, the vehicle picker's result (mapForSelectPoint:729-737, data.json
     *  type 1 or 3), the courier search (mapForSelectPoint:409) and the point forms (addressForUserNew:444-447) leave it. */
    static void newOrder(boolean motor, String nearestCourierId, addressDetailes... dests) {
        // Clearing and then initializing drops every destination, option and product choice a
        // previous test left in the static holder. The last test relies on this to show that a new
        // order starts with no workers.
        newReqDetailesHolder.clear();
        newReqDetailesHolder.initialize();
        // Per-km, return, stop and worker prices are set per vehicle: motor values when motor is
        // true, van values otherwise. The drop-down strings are the choices the options spinners
        // list, minutes for the motor and hours for the van.
        newReqDetailesHolder.setCostForEachKm(motor ? 3000 : 9000);
        newReqDetailesHolder.setCostForEachKmRet(motor ? 1500 : 4500);
        newReqDetailesHolder.setVehicelStopTimeCost(motor ? 10000 : 30000);
        newReqDetailesHolder.setVehicelTypeId(motor ? "1" : "3");
        newReqDetailesHolder.setTransportType(motor ? MOTOR : "وانت نیسان");
        newReqDetailesHolder.setMaximumDistanceVehicle(motor ? 60000 : 300000);
        newReqDetailesHolder.setStopTimeDropDownValue(motor ? "0,15,30,45,60" : "0,1,2,3");
        newReqDetailesHolder.setWorkerStopTimeCost(motor ? 0 : 50000);
        newReqDetailesHolder.setWorkerStopTimeDropDownValue(motor ? "1,2,3" : "1,2,3,4");
        // The nearest courier id is stored as given. The sending test passes the real courier id;
        // the others pass "0".
        newReqDetailesHolder.setNearestCourierId(nearestCourierId);
        newReqDetailesHolder.setOrigin(point("origin", ORIGIN.latitude, ORIGIN.longitude));
        for (addressDetailes dest : dests) {
            newReqDetailesHolder.addDest(dest);
        }
    }

    /** What productType leaves in the holder for a type without insurance (productType:353-356). */
    static void productChosen() {
        newReqDetailesHolder.setProductTypeId(1);
        newReqDetailesHolder.setInsurancePerOneMilion(0);
        newReqDetailesHolder.setNeedInsurance(false);
        newReqDetailesHolder.setProductPrice(0);
    }

    /** Opens the review and waits until the price, route and cost are shown. */
    static ActivityController<newReqFinal> review(Intent intent) {
        ActivityController<newReqFinal> controller = Robolectric.buildActivity(newReqFinal.class, intent).setup();
        newReqFinal screen = controller.get();
        // The screen is ready only when the content is shown, the progress is hidden and the list
        // has one row per destination plus one for the origin. For example, two destinations give
        // three rows.
        waitFor("the review with its cost", () -> screen.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.lyt_progress).getVisibility() == View.GONE
                && ((RecyclerView) screen.findViewById(R.id.rcl_main)).getAdapter().getItemCount() == newReqDetailesHolder.getDestList().size() + 1);
        return controller;
    }

    /** The stand-in's MapQuest route through the points, as the review asks for it. */
    static JSONObject route(LatLng... points) throws Exception {
        JSONArray locations = new JSONArray();
        for (LatLng p : points) {
            // Each point goes in as a "lat,lng" string, in the order given, which must be the
            // order the review uses. Otherwise the distances would not match.
            locations.put(p.latitude + "," + p.longitude);
        }
        return new JSONObject(call("POST", "http://www.mapquestapi.com/directions/v2/route?key=k", null, "application/json",
                new JSONObject().put("locations", locations).put("options", new JSONObject().put("unit", "K")).toString()))
                .getJSONObject("route");
    }

    /** data.json motor bands: 3000/km below 10 km, 2500/km from 10 km, at least 15000; rounded up to 500. */
    static int motorCost(double km) {
        // The per-km rate is chosen by band, then the 15000 floor applies. For example, 4.3 km
        // gives 12900, which is raised to 15000; 12.1 km falls in the 2500 band and gives 30250.
        int cost = Math.max((int) (km * (km < 10 ? 3000 : 2500)), 15000);
        // Integer division after adding 499 rounds up to the next multiple of 500. So 30250 gives
        // 30749 / 500 = 61, and 61 × 500 = 30500. Multiples of 500 stay unchanged.
        return (cost + 499) / 500 * 500;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String money(int toman) {
        // Groups thousands with commas, as the screens show costs: 30000 becomes "30,000".
        return String.format("%,d", toman);
    }

    static View row(Activity a, int position) {
        // Only rows that are laid out have a view holder. This is why the class config gives the
        // screen a tall height.
        return ((RecyclerView) a.findViewById(R.id.rcl_main)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String dialogTitle() {
        // The alerts these screens show put their message in a custom title view, so the text is
        // read from there.
        return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView()).getText().toString();
    }

    /** The dialog's button runs its listener through the main looper. */
    static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the listener's effects, such as a restarted activity or a
        // changed list, finish before the test looks at them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reviewShowsBandRouteCostAndCreditAndEditsThePoints() throws Exception {
        // One presentation gives 5000 of credit, which is less than any motor cost because of the
        // 15000 floor.
        customerWithCredit(1);
        addressDetailes first = point("destination", 29.65, 52.53);
        newOrder(true, "0", first);
        newReqFinal screen = review(null).get();

        JSONObject route = route(ORIGIN, first.getLatLng());
        double km = route.getDouble("distance");
        // With one destination the route stays in the 3000/km band. The second destination below
        // is meant to cross 10 km.
        assertTrue(km < 10);
        assertEquals(km, newReqDetailesHolder.getDistanceInKm(), 0);
        assertEquals(route.getInt("time") / 60 + " دقیقه", text(screen, R.id.txt_timeProcess));
        assertEquals(money(motorCost(km)), text(screen, R.id.txt_maincost));
        assertEquals("5,000", text(screen, R.id.txt_credit));
        assertEquals(MOTOR, text(screen, R.id.txt_transportType));
        // The cost is at least 15000 and the credit is 5000, so paying from credit must be off.
        assertFalse("the cost is above the credit", newReqDetailesHolder.isPayFromCredit());
        // The origin row has no edit button. With a single destination, its row offers no delete.
        assertEquals(View.GONE, row(screen, 0).findViewById(R.id.img_edit).getVisibility());
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.img_delete).getVisibility());

        screen.findViewById(R.id.btn_addDest).performClick();
        assertEquals("destination", shadowOf(screen).getNextStartedActivity().getStringExtra("type"));
        // the map and the point form add the destination (addressForUserNew:444) and open the review again
        addressDetailes second = point("destination", 29.69, 52.53);
        // The test adds to the holder directly, as the point form would, and then opens a fresh
        // review over it.
        newReqDetailesHolder.addDest(second);
        screen = review(null).get();
        km = route(ORIGIN, first.getLatLng(), second.getLatLng()).getDouble("distance");
        assertTrue(km >= 10);
        assertEquals("the second band", money(motorCost(km)), text(screen, R.id.txt_maincost));

        // Row 1 is the first destination, so the edit intent must carry that point's id.
        row(screen, 1).findViewById(R.id.img_edit).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(mapForSelectPoint.class.getName(), edit.getComponent().getClassName());
        assertEquals("edit", edit.getStringExtra("type"));
        assertEquals(first.getId(), edit.getStringExtra("editid"));

        // Row 2 is the second destination. Deleting it needs the dialog's confirmation, after
        // which the screen finishes and starts itself again.
        row(screen, 2).findViewById(R.id.img_delete).performClick();
        clickPositive();
        assertEquals(1, newReqDetailesHolder.getDestList().size());
        assertEquals(first.getId(), newReqDetailesHolder.getDestList().get(0).getId());
        assertTrue(screen.isFinishing());
        // The restarted review is built from the intent the finishing screen started, so it runs
        // over the same holder.
        screen = review(shadowOf(screen).getNextStartedActivity()).get();
        assertEquals(money(motorCost(route(ORIGIN, first.getLatLng()).getDouble("distance"))), text(screen, R.id.txt_maincost));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_addDest).getVisibility());

        // One destination is left, and four more are added for a total of five.
        for (int i = 2; i <= 5; i++) {
            newReqDetailesHolder.addDest(point("destination", 29.61 + i * 0.01, 52.55));
        }
        screen = review(null).get();
        assertEquals("five destinations at most", View.GONE, screen.findViewById(R.id.btn_addDest).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h440dp")   // a short phone: the rows scroll
    public void everyDestinationRowKeepsItsEditButtonWhileScrolling() throws Exception {
        customerWithCredit(0);
        newOrder(true, "0");
        for (int i = 1; i <= 5; i++) {
            newReqDetailesHolder.addDest(point("destination", 29.61 + i * 0.01, 52.55));
        }
        RecyclerView rows = review(null).get().findViewById(R.id.rcl_main);
        // The step limit only bounds the loop. The final assertion checks that scrolling actually
        // reached the end and did not stop at the limit.
        for (int step = 0; step < 12 && rows.canScrollVertically(1); step++) {
            rows.scrollBy(0, 40);
            for (int i = 0; i < rows.getChildCount(); i++) {
                View shown = rows.getChildAt(i);
                int position = rows.getChildAdapterPosition(shown);
                // Recycled row views are checked at every scroll step. The origin (position 0)
                // must hide the edit button, and every destination must show it.
                assertEquals("row " + position, position == 0 ? View.GONE : View.VISIBLE, shown.findViewById(R.id.img_edit).getVisibility());
            }
        }
        assertFalse("scrolled to the end", rows.canScrollVertically(1));
    }

    @Test
    public void productTypeWithInsuranceReturnsToTheReview() throws Exception {
        customerWithCredit(0);
        addressDetailes dest = point("destination", 29.65, 52.53);
        newOrder(true, "0", dest);
        newReqFinal screen = review(null).get();
        int cost = motorCost(route(ORIGIN, dest.getLatLng()).getDouble("distance"));
        assertEquals("no product type yet", View.GONE, screen.findViewById(R.id.btn_ok).getVisibility());

        screen.findViewById(R.id.btn_productType).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Right after opening, no loading indicator is shown. Tapping the no-connection icon
        // starts the product-type request.
        productType product = openOffline(productType.class, started.intent);
        assertEquals(View.GONE, product.findViewById(R.id.rotateloading).getVisibility());
        product.findViewById(R.id.img_noConnection).performClick();
        Spinner types = product.findViewById(R.id.spn_producttype);
        waitFor("the product types", () -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        assertEquals("لوازم خانگی", types.getItemAtPosition(1));
        types.setSelection(1);
        // Selecting position 1 must store type id 2 in the holder even before OK is tapped.
        waitFor("the type chosen", () -> newReqDetailesHolder.getProductTypeId() == 2);
        ((Switch) product.findViewById(R.id.ch_insurance)).toggle();
        assertEquals(View.VISIBLE, product.findViewById(R.id.lyt_insurance).getVisibility());
        ((EditText) product.findViewById(R.id.txt_productPrice)).setText("2500000");
        assertEquals("2,500,000", text(product, R.id.txt_productPrice));
        // Only whole millions count toward insurance. 2,500,000 at 2000 per million is 2 × 2000 =
        // 4000, not 5000.
        assertEquals("هزینه بیمه 4,000 تومان می باشد.", text(product, R.id.txt_insurancePrice));
        product.findViewById(R.id.btn_ok).performClick();

        assertTrue(product.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(product).getResultCode());
        assertEquals(2, newReqDetailesHolder.getProductTypeId());
        assertTrue(newReqDetailesHolder.isNeedInsurance());
        assertEquals(2500000, newReqDetailesHolder.getProductPrice());
        assertEquals(2000, newReqDetailesHolder.getInsurancePerOneMilion());
        // The result is delivered to the review by hand, as the system would deliver it when the
        // product screen closes.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(product).getResultIntent());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyt_productTypeLine).getVisibility());
        // The review adds the insurance to the route cost, and the OK button appears once a
        // product type is set.
        assertEquals("2 × 2000 insurance", money(cost + 4000), text(screen, R.id.txt_maincost));
    }

    @Test
    public void optionsChangeTheCostAndCreditFollowsIt() throws Exception {
        // Four presentations give 20000, which covers this short route's cost, as the next
        // assertion requires.
        customerWithCredit(4);
        addressDetailes dest = point("destination", 29.65, 52.53);
        newOrder(true, "0", dest);
        newReqFinal screen = review(null).get();
        double km = route(ORIGIN, dest.getLatLng()).getDouble("distance");
        int cost = motorCost(km);
        assertTrue(cost <= 20000);
        assertTrue("the credit covers the cost", newReqDetailesHolder.isPayFromCredit());

        screen.findViewById(R.id.btn_detailes).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The review hands the customer's credit to the options screen as a double extra.
        assertEquals(20000, intent.getDoubleExtra("credit", 0), 0);
        reqDetailesActivity details = Robolectric.buildActivity(reqDetailesActivity.class, intent).setup().get();
        Switch ret = details.findViewById(R.id.ch_return);
        Switch credit = details.findViewById(R.id.ch_payFromCredit);
        Switch origin = details.findViewById(R.id.ch_payedFromOrigin);
        Spinner stop = details.findViewById(R.id.sp_timeWait);
        waitFor("the spinners' first choices", () -> "0".equals(newReqDetailesHolder.getStopTime()) && newReqDetailesHolder.getWorkerTime() == 1);
        assertEquals("دقیقه", text(details, R.id.txt_hoursOrMin));
        assertTrue("a covered order keeps its credit", credit.isChecked());

        // A return trip raises the shown cost to 30000. Because that is above the 20000 credit,
        // the credit switch turns itself off.
        ret.toggle();
        assertEquals(money(30000), text(details, R.id.txt_maincost));
        assertFalse("30000 is above the credit", credit.isChecked());
        assertBlack("the origin still pays, in cash", details, R.id.txt_payFromOrigin, R.id.txt_payTypeCash);
        // Turning credit on while the cost exceeds the credit is refused with an alert, and the
        // switch stays off.
        credit.toggle();
        assertFalse("refused", credit.isChecked());
        assertEquals("اعتبار شما برای استفاده در این سرویس کافی نیست.", dialogTitle());
        // Without the return the cost falls back to the plain route cost, and credit can be turned
        // on again.
        ret.toggle();
        assertEquals(money(cost), text(details, R.id.txt_maincost));
        credit.toggle();
        assertTrue(credit.isChecked());

        // Position 1 of "0,15,30,45,60" is 15 minutes. At 10000 each that adds 150000, which is
        // far above the credit, so credit turns off.
        stop.setSelection(1);
        waitFor("the cost with 15 minutes' stop", () -> text(details, R.id.txt_maincost).equals(money(cost + 150000)));
        assertFalse(credit.isChecked());
        assertBlack("the origin still pays, in cash", details, R.id.txt_payFromOrigin, R.id.txt_payTypeCash);
        stop.setSelection(0);
        waitFor("the cost without a stop", () -> text(details, R.id.txt_maincost).equals(money(cost)));
        credit.toggle();
        assertTrue(credit.isChecked());
        // Turning off paying at the origin means the destination pays. This turns credit off, and
        // credit cannot be turned back on while it is so.
        origin.toggle();
        assertFalse("the destination pays: no credit", credit.isChecked());
        credit.toggle();
        assertFalse(credit.isChecked());
        assertEquals("در صورت فعال بودن پرداخت توسط مقصد امکان استفاده از اعتبار وجود ندارد", dialogTitle());
        // OK writes the switches into the holder, which the assertions then read.
        details.findViewById(R.id.btn_ok).performClick();
        assertTrue(details.isFinishing());
        assertFalse(newReqDetailesHolder.isPayFromOrigin());
        assertFalse(newReqDetailesHolder.isPayFromCredit());
        assertFalse(newReqDetailesHolder.isHasReturn());
    }

    @Test
    public void workersCostPerHourAndANewOrderHasNone() throws Exception {
        customerWithCredit(0);
        addressDetailes dest = point("destination", 29.65, 52.53);
        // the van (data.json type 3: at least 80000, 50000 per worker and hour)
        newOrder(false, "0", dest);
        newReqFinal screen = review(null).get();
        // The van's cost is raised to its 80000 minimum for this short route.
        assertEquals(money(80000), text(screen, R.id.txt_maincost));
        screen.findViewById(R.id.img_detailes).performClick();
        Intent options = shadowOf(screen).getNextStartedActivity();
        reqDetailesActivity van = Robolectric.buildActivity(reqDetailesActivity.class, options).setup().get();
        assertEquals("ساعت", text(van, R.id.txt_hoursOrMin));
        ((Spinner) van.findViewById(R.id.sp_workerCount)).setSelection(2);
        ((Spinner) van.findViewById(R.id.sp_workerTime)).setSelection(2);
        // The test expects 2 workers for 3 hours at 50000 per worker-hour, which is 300000 on top
        // of the minimum.
        waitFor("2 workers for 3 hours", () -> text(van, R.id.txt_maincost).equals(money(80000 + 2 * 3 * 50000)));
        ((Spinner) van.findViewById(R.id.sp_timeWait)).setSelection(1);
        // Position 1 of "0,1,2,3" is 1 hour of stop at 30000.
        waitFor("1 hour's stop", () -> text(van, R.id.txt_maincost).equals(money(80000 + 30000 + 2 * 3 * 50000)));
        van.findViewById(R.id.btn_ok).performClick();
        assertEquals(2, newReqDetailesHolder.getWorkerCount());
        // opened again, the options show what was chosen and leave it so
        reqDetailesActivity again = Robolectric.buildActivity(reqDetailesActivity.class, options).setup().get();
        // The same intent opened again restores the workers, hours and stop from the holder and
        // shows the same total. OK then keeps those values.
        waitFor("the workers and the stop again", () -> text(again, R.id.txt_maincost).equals(money(80000 + 30000 + 2 * 3 * 50000)));
        again.findViewById(R.id.btn_ok).performClick();
        assertEquals(2, newReqDetailesHolder.getWorkerCount());
        assertEquals(3, newReqDetailesHolder.getWorkerTime());
        assertEquals("1", newReqDetailesHolder.getStopTime());

        // A fresh newOrder clears the workers, so the van is back at its minimum.
        newOrder(false, "0", dest);
        assertEquals(money(80000), text(review(null).get(), R.id.txt_maincost));
        assertEquals(0, newReqDetailesHolder.getWorkerCount());
    }

    /**
     * Compares the current text color with the black color resource, so the labels checked count
     * as active choices.
     */
    static void assertBlack(String message, Activity a, int... labels) {
        for (int label : labels) {
            assertEquals(message, ContextCompat.getColor(a, R.color.black), ((TextView) a.findViewById(label)).getCurrentTextColor());
        }
    }

    @Test
    public void aTruckOrderOfTenMillionShowsItsCost() throws Exception {
        customerWithCredit(0);
        addressDetailes far = point("destination", ORIGIN.latitude + 3.6, ORIGIN.longitude);
        newOrder(false, "0", far);
        // Only the transport type changes to the truck. The van's other holder values stay as they
        // are.
        newReqDetailesHolder.setTransportType("کامیون");   // data.json type 4: 20000 per km
        newReqFinal screen = review(null).get();
        // The same rounding to 500 as motorCost, but with a flat 20000 per km and no floor or
        // band.
        int cost = ((int) (route(ORIGIN, far.getLatLng()).getDouble("distance") * 20000) + 499) / 500 * 500;
        assertTrue(cost >= 10000000 && cost < 11000000);
        assertEquals(money(cost), text(screen, R.id.txt_maincost));
        screen.findViewById(R.id.btn_detailes).performClick();
        reqDetailesActivity details = Robolectric.buildActivity(reqDetailesActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The options screen must show the same multi-million cost as the review.
        waitFor("the options' cost", () -> text(details, R.id.txt_maincost).equals(money(cost)));
    }

    /** A route that fails is asked for again with its points; a failed search for the nearest courier waits for the icon. */
    @Test
    public void failedRequestsAreSentAgainWithTheirBodies() throws Exception {
        customerWithCredit(0);
        // This test works at its own place, with a courier placed 0.002 north of it.
        double[] at = CustomerFlows.place();
        User courier = CustomerFlows.readyCourier(new double[]{at[0] + 0.002, at[1]}, "رضا", "نوری");
        newOrder(true, "0", point("destination", at[0] + 0.04, at[1]));
        newReqDetailesHolder.setOrigin(point("origin", at[0], at[1]));
        List<Runnable> held = new ArrayList<>();   // the requests wait until the test runs them
        // Every AsyncTask is held in the list instead of running. Its index shows its start order:
        // 0 is the nearest courier, 1 the prices, 2 the route.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        newReqFinal screen = Robolectric.buildActivity(newReqFinal.class,
                new Intent(RuntimeEnvironment.getApplication(), newReqFinal.class).putExtra("isRequestCopy", true)).setup().get();
        // The prices run first. Idling then lets their result start the route.
        held.get(1).run();   // the prices, after the nearest courier (0)
        shadowOf(Looper.getMainLooper()).idle();   // then the route (2)
        // The route and the courier search both run while the network is off. The finally block
        // restores the network and the executor so a failure here does not affect later tests.
        network(false);
        try {
            held.get(2).run();
            held.get(0).run();
        } finally {
            network(true);
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        waitFor("the review with its cost", () -> screen.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.lyt_progress).getVisibility() == View.GONE);
        // The failed requests end in the server-error alert. After it is dismissed, the
        // no-connection icon is shown.
        assertEquals("خطا در برقراری ارتباط با سرور", dialogTitle());
        clickPositive();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_noConnection).getVisibility());
        screen.findViewById(R.id.img_noConnection).performClick();
        // Tapping the icon searches again, now online, and finds the courier placed beside the
        // point.
        waitFor("the nearest courier", () -> courier.id.equals(newReqDetailesHolder.getNearestCourierId()));
        courier.get("/api/Courier/CancelImReady/" + courier.id);

        // with no network at all, the prices are resent once, then the icon shows
        held.clear();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        network(false);
        try {
            newReqFinal offline = Robolectric.buildActivity(newReqFinal.class,
                    new Intent(RuntimeEnvironment.getApplication(), newReqFinal.class).putExtra("isRequestCopy", true)).setup().get();
            // The size is read on every pass, so requests queued by earlier callbacks also run.
            // The bound of 20 stops a retry loop that never ends.
            for (int i = 0; i < held.size() && i < 20; i++) {
                held.get(i).run();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Fewer than 20 requests proves the resending stopped on its own, after which the icon
            // is shown.
            assertTrue("requests sent: " + held.size(), held.size() < 20);
            assertEquals(View.VISIBLE, offline.findViewById(R.id.img_noConnection).getVisibility());
        } finally {
            network(true);
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    /** The customer's orders in process (the customer's own read call) that went to the courier. */
    static JSONArray ordersFor(User customer, User courier) throws Exception {
        // Lists the customer's in-process orders and keeps only those whose courierId is this
        // courier. The other phone's order, with courier 0, is left out.
        JSONArray all = new JSONObject(customer.get("/api/Customer/InProccessing/" + customer.id)).getJSONArray("orderList");
        JSONArray forCourier = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("courierId").equals(courier.id)) {
                forCourier.put(all.getJSONObject(i));
            }
        }
        return forCourier;
    }

    @Test
    public void sendingTheOrderStoresItForTheNearestCourier() throws Exception {
        User customer = customerWithCredit(4);
        User courier = new User("courier");
        // The courier is marked ready 0.002 north of ORIGIN. The search from ORIGIN must return it
        // first.
        courier.post("/api/Courier/ImReady/" + courier.id, new JSONObject().put("LastLat", ORIGIN.latitude + 0.002).put("LastLng", ORIGIN.longitude));
        JSONObject here = new JSONObject().put("MyLat", ORIGIN.latitude).put("MyLng", ORIGIN.longitude);
        String nearest = new JSONObject(customer.post("/api/Customer/FindAllNearToMe/" + customer.id + "/1", here))
                .getJSONArray("allNearestList").getJSONObject(0).getString("courierId");
        assertEquals(courier.id, nearest);
        addressDetailes dest = point("destination", 29.65, 52.53);
        newOrder(true, nearest, dest);
        productChosen();
        ActivityController<newReqFinal> controller = review(null);
        newReqFinal screen = controller.get();
        assertTrue(newReqDetailesHolder.isPayFromCredit());

        // meanwhile the customer's other phone places an order paid from credit, which holds 15000 of the 20000
        JSONObject other = new JSONObject().put("Lat", ORIGIN.latitude).put("Lng", ORIGIN.longitude);
        // Placing an order from credit for 15000 leaves 5000 of the 20000, less than this order's
        // cost. The review's OK must then refuse the order.
        customer.post("/api/order/PostOrder/" + customer.id + "/0/1", new JSONObject().put("Origin", other)
                .put("Dests", new JSONArray().put(other)).put("ServiceCost", 15000).put("IsPayFromCredit", true));
        screen.findViewById(R.id.btn_ok).performClick();
        waitFor("the low-credit alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(dialogTitle().startsWith("با کسر مبلغ سرویس در حال انجام از اعتبار شما، اعتبار کافی نیست."));
        // The refused order must not reach the server.
        assertEquals(0, ordersFor(customer, courier).length());

        // a return trip costs 30000, above the credit: the options turn paying from credit off
        controller.pause();
        screen.findViewById(R.id.btn_detailes).performClick();
        reqDetailesActivity details = Robolectric.buildActivity(reqDetailesActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor("the options", () -> "0".equals(newReqDetailesHolder.getStopTime()));
        ((Switch) details.findViewById(R.id.ch_return)).toggle();
        details.findViewById(R.id.btn_ok).performClick();
        controller.resume();
        assertEquals(money(30000), text(screen, R.id.txt_maincost));
        double km = newReqDetailesHolder.getDistanceInKm();
        screen.findViewById(R.id.btn_ok).performClick();
        // Success is signalled by the toast, after which the screen opens MainActivity.
        waitFor("the order created", () -> "درخواست شما با موفقیت ثبت شد.".equals(latestToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        JSONArray orders = ordersFor(customer, courier);
        assertEquals(1, orders.length());
        JSONObject order = orders.getJSONObject(0);
        // The service number is two lowercase letters followed by eight digits.
        assertTrue(order.getString("serviceNumber").matches("[a-z]{2}[0-9]{8}"));
        assertEquals(30000, order.getInt("serviceCost"));
        // The stored distance must match the distance the review computed, within 0.001 km.
        assertEquals(km, order.getDouble("totalDistance"), 0.001);
        assertTrue(order.getBoolean("hasReturn"));
        assertTrue(order.getBoolean("isPayFromOrigin"));
        assertFalse(order.getBoolean("isPayFromCredit"));
        assertEquals("0", order.getString("stopTime"));
        assertEquals(MOTOR, order.getString("vehicleType"));
        assertEquals(ORIGIN.latitude, order.getJSONArray("origin").getJSONObject(0).getDouble("lat"), 0);
        JSONObject to = order.getJSONArray("dests").getJSONObject(0);
        assertEquals(29.65, to.getDouble("lat"), 0);
        assertEquals(dest.getName(), to.getString("firstName"));
        assertEquals(dest.getPhone(), to.getString("mobile"));
        assertEquals(dest.getMapAddress(), to.getString("mapAddress"));

        // a route longer than the motor's 60 km
        newOrder(true, nearest, point("destination", 30.1, 52.53));
        productChosen();
        screen = review(null).get();
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("مسافت مبدا و مقصد شما برای وسیله نقلیه انتخاب شده زیاد است. لطفا نوع وسیله نقلیه را تغییر دهید.", dialogTitle());
        clickPositive();
        // The order count stays at the one sent earlier, so the refused order was not stored.
        assertEquals("origin", shadowOf(screen).getNextStartedActivity().getStringExtra("type"));
        assertEquals(1, ordersFor(customer, courier).length());
    }
}
