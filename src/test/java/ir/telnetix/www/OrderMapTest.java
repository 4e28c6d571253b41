/*
 * These tests drive the new-order flow under Robolectric: the point-picking map, the vehicle-type
 * picker it opens for a result, the place search, the address-book picker and the map's location
 * listener. Robolectric only records activities started for a result and does not run them.
 * nextForResult and choose therefore build the child activity from the recorded intent, tap
 * through it and pass its result code and intent back with receiveResult, so the map sees a real
 * return. Map, list and network content arrive asynchronously, so mapOf, row and waitForCourier
 * poll through waitFor. fresh() resets the static holders before every test so one flow's order or
 * vehicle never leaks into the next.
 */
package ir.telnetix.www;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.rey.material.widget.CheckBox;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;


import ir.telnetix.www.other.detailes.addressSelectedInMapHolder;
import ir.telnetix.www.other.holder.newReqDetailesHolder;
import ir.telnetix.www.other.holder.selectedVehicleType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** New order, part 1: the map that picks the origin, the vehicle types, the search and the address book on the map. */
public class OrderMapTest extends AppTest {
    /**
     * Every test that opens the map waits for txt_addressdisc to read this text, so the wait also
     * covers the first reverse lookup of the starting camera position.
     */
    static final String AT_START = "استان اصفهان، سی و سه پل";   // the place under the map's first camera

    /** Each test starts as a fresh app process would: no order, vehicle or picked address held. */
    @Before
    public void freshProcess() {
        fresh();
    }

    /**
     * Static and package-visible so other tests can reset the same holders; static holders live as
     * long as the JVM, so everything a map flow writes is dropped here.
     */
    static void fresh() {
        newReqDetailesHolder.clear();
        newReqDetailesHolder.initialize();
        selectedVehicleType.setSelectedVehicel(null);
        addressSelectedInMapHolder.clear();
    }

    @Test
    public void newOrderMapLooksUpTheAddressAndShowsTheCouriersNearOrRefusesWithNone() throws Exception {
        new User("customer").signIn();
        // The courier reports a spot close to the map's first camera, so it is counted as near; it
        // is withdrawn at the end so later tests don't see an extra ready courier.
        User courier = readyCourier(32.6460, 51.6690);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_newreq).performClick();
        Intent started = waitForStart(main);
        assertEquals(mapForSelectPoint.class.getName(), started.getComponent().getClassName());
        mapForSelectPoint map = openMap(started);
        // The map opens the vehicle picker for a result by itself, before any tap, so the test
        // just takes the recorded request.
        ShadowActivity.IntentForResult picker = nextForResult(map);   // the vehicle picker opens by itself
        assertEquals(vehicleTypesForNewOrder.class.getName(), picker.intent.getComponent().getClassName());
        // The OK button is checked only after the first address lookup has filled in the label.
        waitFor("the address under the camera", () -> text(map, R.id.txt_addressdisc).equals(AT_START));
        Button ok = map.findViewById(R.id.btn_ok);
        assertTrue(ok.isEnabled());
        // The cast assumes the button's background is a plain ColorDrawable; any other drawable
        // throws ClassCastException here.
        assertEquals(ContextCompat.getColor(map, R.color.green), ((ColorDrawable) ok.getBackground()).getColor());

        choose(map, picker, "پیک موتوری");
        // waitForCourier compares coordinates exactly, so these must be the same doubles
        // readyCourier sent.
        Marker shown = waitForCourier(map, 32.6460, 51.6690);
        assertTrue(shown.getTitle().startsWith("\u200eفاصله "));
        // The label must equal the number of markers on the map, so with this one courier and no
        // other marker it reads "1" plus the suffix.
        assertEquals(mapOf(map).getMarkers().size() + " سفیر", text(map, R.id.txt_courierNumber));
        assertEquals("1", newReqDetailesHolder.getVehicelTypeId());
        assertEquals("پیک موتوری", newReqDetailesHolder.getTransportType());
        ok.performClick();
        Intent form = waitForStart(map);
        assertEquals(addressForUserNew.class.getName(), form.getComponent().getClassName());
        assertEquals("origin", form.getStringExtra("type"));

        map.findViewById(R.id.btn_selectVehicleType).performClick();
        // The car is a father row whose tap shows its children, so two names are tapped in turn to
        // reach the truck leaf.
        choose(map, nextForResult(map), "خودرو", "کامیون");   // no truck is online
        waitFor("no courier", () -> text(map, R.id.txt_courierNumber).equals("0 سفیر"));
        // Drains every start recorded so far, including the earlier address form, so the
        // assertNull below reflects only the refused click.
        while (shadowOf(map).getNextStartedActivity() != null) {
            // what was started before
        }
        ok.performClick();
        // With zero couriers the OK click shows a toast naming the chosen type and starts nothing.
        assertEquals("وسیله نقلیه کامیون در نزدیکی مبدا انتخاب شده یافت نشد.", latestToast());
        assertNull(shadowOf(map).getNextStartedActivity());
        // Withdraws the courier so its position doesn't count in later tests.
        courier.get("/api/Courier/CancelImReady/" + courier.id);
    }

    @Test
    public void vehicleTypesShowFathersWithThumbnailsThenChildrenAndReturnAFinalType() throws Exception {
        new User("customer").signIn();
        vehicleTypesForNewOrder picker = openOffline(vehicleTypesForNewOrder.class,
                new Intent(RuntimeEnvironment.getApplication(), vehicleTypesForNewOrder.class));
        // The picker opens with its spinner hidden and the no-connection image showing; tapping
        // that image loads the list.
        assertEquals(View.GONE, picker.findViewById(R.id.rotateloading).getVisibility());
        picker.findViewById(R.id.img_noConnection).performClick();
        RecyclerView list = picker.findViewById(R.id.rcl_main);
        // Waiting for the motorbike row confirms the father list has arrived before its size is
        // checked.
        row(list, R.id.txt_nameAndFamily, "پیک موتوری");
        assertEquals(2, list.getAdapter().getItemCount());
        // Thumbnails load after the rows, so the wait holds until both shown rows have a bitmap
        // background.
        waitFor("the thumbnails", () -> list.getChildCount() == 2
                && list.getChildAt(0).findViewById(R.id.img_cat).getBackground() instanceof BitmapDrawable
                && list.getChildAt(1).findViewById(R.id.img_cat).getBackground() instanceof BitmapDrawable);

        // A father with children swaps the list for its children, still two rows, instead of
        // finishing the picker.
        row(list, R.id.txt_nameAndFamily, "خودرو").performClick();
        View pickup = row(list, R.id.txt_nameAndFamily, "وانت نیسان");
        assertEquals(2, list.getAdapter().getItemCount());
        // The details icon opens the details screen for that row without choosing it.
        pickup.findViewById(R.id.img_detailes).performClick();
        vehicleTypesDetailes details = Robolectric.buildActivity(vehicleTypesDetailes.class, waitForStart(picker)).setup().get();
        assertEquals("وانت نیسان", text(details, R.id.txt_vehicletype));
        assertEquals("2.5 متر", text(details, R.id.txt_length));
        assertEquals("1.6 متر", text(details, R.id.txt_width));
        assertEquals("1.2 متر", text(details, R.id.txt_height));
        // The weight is shown with a thousands separator, so 1500 reads "1,500".
        assertEquals("1,500 کیلوگرم", text(details, R.id.txt_weight));
        row(list, R.id.txt_nameAndFamily, "کامیون").findViewById(R.id.img_detailes).performClick();
        vehicleTypesDetailes truck = Robolectric.buildActivity(vehicleTypesDetailes.class, waitForStart(picker)).setup().get();
        // Width keeps its two decimals while a whole length reads "6" with no trailing ".0".
        assertEquals("2.05 متر", text(truck, R.id.txt_width));
        assertEquals("6 متر", text(truck, R.id.txt_length));

        // Back from the children returns to the father list rather than closing the picker.
        picker.onBackPressed();   // from the children back to the fathers
        row(list, R.id.txt_nameAndFamily, "پیک موتوری").performClick();
        // Choosing a leaf finishes the picker with RESULT_OK and stores the type in
        // selectedVehicleType, whose id is "1" for the motorbike.
        waitFor("the choice", picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("1", selectedVehicleType.getSelectedVehicel().getId());
    }

    @Test
    public void searchListsPlacesAndATapMovesTheCameraThere() throws Exception {
        new User("customer").signIn();
        // Opened straight with the "origin" extra, the way the new-order button starts it.
        mapForSelectPoint map = openMap(new Intent(RuntimeEnvironment.getApplication(), mapForSelectPoint.class).putExtra("type", "origin"));
        waitFor("the address under the camera", () -> text(map, R.id.txt_addressdisc).equals(AT_START));
        View hit = search(map, "خواجو", "شهرستان اصفهان استان اصفهان پل خواجو");
        // Exactly one place matches the search words.
        assertEquals(1, ((RecyclerView) map.findViewById(R.id.rcl_search)).getAdapter().getItemCount());
        hit.performClick();
        // A tap on a hit hides the result list and moves the camera to the place at zoom 15.
        assertEquals(View.GONE, map.findViewById(R.id.lyt_searchList).getVisibility());
        GoogleMap googleMap = mapOf(map);
        assertEquals(32.6367, googleMap.getCameraPosition().target.latitude, 1e-9);
        assertEquals(51.6847, googleMap.getCameraPosition().target.longitude, 1e-9);
        assertEquals(15f, googleMap.getCameraPosition().zoom, 0f);
        // The camera move starts a new reverse lookup, so the label changes to the new place.
        waitFor("the new address", () -> text(map, R.id.txt_addressdisc).equals("استان اصفهان، پل خواجو"));
    }

    @Test
    public void aSavedAddressPickedOnTheMapMovesItAndFillsTheForm() throws Exception {
        User customer = new User("customer").signIn();
        // The two saved addresses lie far apart so the courier below is near only the second one.
        saveAddress(customer, "خانه", "علی", "رضایی", "09130000001", 32.6575, 51.6776, "استان اصفهان، میدان نقش جهان", "", "");
        saveAddress(customer, "دفتر", "مریم", "احمدی", "09130000002", 32.6352, 51.6555, "استان اصفهان، کلیسای وانک", "", "");
        // The courier's spot lies about 0.0008 degrees from the office address, so it becomes near
        // only once the map moves there.
        User courier = readyCourier(32.6360, 51.6560);
        mapForSelectPoint map = openMap(new Intent(RuntimeEnvironment.getApplication(), mapForSelectPoint.class).putExtra("type", "origin"));
        waitFor("the address under the camera", () -> text(map, R.id.txt_addressdisc).equals(AT_START));
        // The vehicle type is chosen first so the map can look up couriers once the saved address
        // moves it.
        choose(map, nextForResult(map), "پیک موتوری");

        map.findViewById(R.id.btn_selectFromAddressBook).performClick();
        ShadowActivity.IntentForResult pick = nextForResult(map);
        chooseAddressInSelectMap book = Robolectric.buildActivity(chooseAddressInSelectMap.class, pick.intent).setup().get();
        RecyclerView rows = book.findViewById(R.id.rcl_main);
        row(rows, R.id.txt_title, "دفتر").performClick();
        // The tap ticks the row's checkbox; the row is found again each poll because the list may
        // rebind it.
        waitFor("the tick", () -> ((CheckBox) row(rows, R.id.txt_title, "دفتر").findViewById(R.id.ch_active)).isChecked());
        assertEquals(2, rows.getAdapter().getItemCount());
        book.findViewById(R.id.btn_ok).performClick();
        assertTrue(book.isFinishing());
        // Hands the address book's result back to the map as a real return would.
        shadowOf(map).receiveResult(pick.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());

        waitFor("the saved address on the map", () -> text(map, R.id.txt_addressdisc).equals("استان اصفهان، کلیسای وانک"));
        // The camera's target is the saved address's latitude.
        assertEquals(32.6352, mapOf(map).getCameraPosition().target.latitude, 1e-9);
        waitForCourier(map, 32.6360, 51.6560);
        map.findViewById(R.id.btn_ok).performClick();
        addressForUserNew form = Robolectric.buildActivity(addressForUserNew.class, waitForStart(map)).setup().get();
        // The form joins first and last name with a space and takes phone and map address from the
        // saved entry.
        assertEquals("مریم احمدی", text(form, R.id.txt_nameAndFamily));
        assertEquals("09130000002", text(form, R.id.txt_phone));
        assertEquals("استان اصفهان، کلیسای وانک", text(form, R.id.txt_mapAddress));
        courier.get("/api/Courier/CancelImReady/" + courier.id);
    }

    @Test
    public void theMapKeepsOneLocationListenerAndDropsItWhenClosed() throws Exception {
        new User("customer").signIn();
        // Location permission must be granted before setup for the map to register a listener at
        // all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<mapForSelectPoint> controller = Robolectric.buildActivity(mapForSelectPoint.class,
                new Intent(RuntimeEnvironment.getApplication(), mapForSelectPoint.class).putExtra("type", "origin")).setup();
        mapForSelectPoint map = controller.get();
        waitFor("the address under the camera", () -> text(map, R.id.txt_addressdisc).equals(AT_START));
        ShadowLocationManager gps = shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE));
        assertEquals(1, gps.getLocationUpdateListeners().size());
        // A pause and resume must not add a second listener.
        controller.pause().resume();
        assertEquals(1, gps.getLocationUpdateListeners().size());
        controller.pause().stop().destroy();
        // Destroying the map removes its listener, leaving none.
        assertEquals(0, gps.getLocationUpdateListeners().size());
    }

    @Test
    public void mapAndTrackingLogInAgainWhenTheTokenExpired() throws Exception {
        // The courier is made ready before the customer signs in, so the customer's session is the
        // current one.
        User near = readyCourier(32.6455, 51.6685);
        User customer = new User("customer").signIn();
        expire(customer);
        mapForSelectPoint map = openMap(new Intent(RuntimeEnvironment.getApplication(), mapForSelectPoint.class).putExtra("type", "origin"));
        waitFor("the address under the camera", () -> text(map, R.id.txt_addressdisc).equals(AT_START));
        // The first courier lookup goes out with the expired token and is refused.
        choose(map, nextForResult(map), "پیک موتوری");   // the couriers near are asked for with the refused token
        // Checks that the app signed in again after that refusal.
        loggedInAgain(customer);
        // The second choice repeats the lookup under the new token, which now finds the courier.
        map.findViewById(R.id.btn_selectVehicleType).performClick();
        choose(map, nextForResult(map), "پیک موتوری");
        waitForCourier(map, 32.6455, 51.6685);
        near.get("/api/Courier/CancelImReady/" + near.id);

        double[] at = CustomerFlows.place();
        User courier = CustomerFlows.readyCourier(at, "حسن", "رضایی");
        CustomerFlows.buyCredit(customer, 50000);
        int orderId = CustomerFlows.order(customer, courier, at, 30000, true);
        CustomerFlows.accept(courier, orderId);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains the map's earlier starts so the next waitForStart sees only the tracking screen's
        // intent.
        while (shadowOf(map).getNextStartedActivity() != null) {
            // what the map started before
        }
        CustomerFlows.row(home.get().findViewById(R.id.rcl_main), 0).findViewById(R.id.btn_safirPosition).performClick();
        // The home screen is paused before its start is read.
        Intent tracking = waitForStart(home.pause().get());
        // The token expires again right before the tracking screen opens, so its first request is
        // refused too.
        expire(customer);
        safirPosition track = Robolectric.buildActivity(safirPosition.class, tracking).setup().get();
        loggedInAgain(customer);
        // The courier reports a spot 0.002 and 0.003 degrees from the order's place; the marker
        // check below repeats the same sums so exact equality holds.
        courier.post("/api/TrackingCourierAddress/PostTrackingCourierAddress/" + courier.id,
                new JSONArray().put(new JSONObject().put("OrderId", orderId).put("Lat", at[0] + 0.002).put("Lng", at[1] + 0.003)));
        // Refresh fetches the tracking positions again.
        track.findViewById(R.id.btn_refresh).performClick();
        GoogleMap trackMap = mapOf(track);
        waitFor("the courier where he reported", () -> trackMap.getMarkers().stream().anyMatch(m -> m.getTitle().endsWith("سفیر")
                && m.getPosition().latitude == at[0] + 0.002 && m.getPosition().longitude == at[1] + 0.003));
        courier.get("/api/Courier/CancelImReady/" + courier.id);
    }

    // ---- helpers shared with AddressBookTest ----

    static GoogleMap mapOf(androidx.fragment.app.FragmentActivity activity) {
        // A one-slot array carries the map out of the callback, because a lambda can only assign
        // into an effectively final holder.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync may answer later, so this waits until the callback has run.
        waitFor("the map", () -> map[0] != null);
        return map[0];
    }

    static mapForSelectPoint openMap(Intent intent) {
        // Both location permissions are granted before setup, since the map asks for them while it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        return Robolectric.buildActivity(mapForSelectPoint.class, intent).setup().get();
    }

    static ShadowActivity.IntentForResult nextForResult(Activity from) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The assignment sits inside the condition so the polled intent is kept once it appears;
        // each call takes the next recorded request, so repeated calls don't return the same one.
        waitFor("an activity started for a result", () -> (started[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** Runs the vehicle picker that the map started, taps the named rows in turn and hands its result back. */
    static void choose(mapForSelectPoint map, ShadowActivity.IntentForResult picker, String... names) {
        // The picker is built from the very intent the map recorded, so its result matches that
        // request.
        vehicleTypesForNewOrder types = Robolectric.buildActivity(vehicleTypesForNewOrder.class, picker.intent).setup().get();
        for (String name : names) {
            row(types.findViewById(R.id.rcl_main), R.id.txt_nameAndFamily, name).performClick();
        }
        // Picking a leaf finishes the picker; waiting on isFinishing means the result is set
        // before it is read.
        waitFor("the vehicle type chosen", types::isFinishing);
        shadowOf(map).receiveResult(picker.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
    }

    static View search(mapForSelectPoint map, String words, String result) {
        ((EditText) map.findViewById(R.id.txt_search)).setText(words);
        map.findViewById(R.id.btn_search).performClick();
        // Looks up the hit by its address text, so the search results must have loaded.
        View hit = row(map.findViewById(R.id.rcl_search), R.id.txt_address, result);
        assertEquals(View.VISIBLE, map.findViewById(R.id.lyt_searchList).getVisibility());
        return hit;
    }

    static Marker waitForCourier(mapForSelectPoint activity, double lat, double lng) {
        GoogleMap map = mapOf(activity);
        Marker[] found = new Marker[1];
        // The marker must sit at exactly the given coordinates and the count label must have moved
        // off zero, so a stale count from an earlier lookup doesn't pass.
        waitFor("the courier's marker", () -> (found[0] = map.getMarkers().stream()
                .filter(m -> m.getPosition().latitude == lat && m.getPosition().longitude == lng)
                .findFirst().orElse(null)) != null && !text(activity, R.id.txt_courierNumber).equals("0 سفیر"));
        return found[0];
    }

    /** The shown row of a list whose view textId reads text, once the list shows it. */
    static View row(View list, int textId, String text) {
        // The cast throws ClassCastException if the view is not a RecyclerView.
        RecyclerView recycler = (RecyclerView) list;
        View[] found = new View[1];
        waitFor("a row \"" + text + "\"", () -> {
            // Only rows attached as children are checked, so a row scrolled out of view is never
            // found and the wait times out.
            for (int i = 0; i < recycler.getChildCount(); i++) {
                TextView label = recycler.getChildAt(i).findViewById(textId);
                if (label != null && label.getText().toString().equals(text)) {
                    found[0] = recycler.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(Activity activity, int id) {
        // Throws if the id is missing from the layout or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static User readyCourier(double lat, double lng) throws Exception {
        User courier = new User("courier");
        // Readiness is posted under the courier's own id with its last position.
        courier.post("/api/Courier/ImReady/" + courier.id, new JSONObject().put("LastLat", lat).put("LastLng", lng));
        return courier;
    }

    static void saveAddress(User customer, String topic, String firstName, String lastName, String phone,
                            double lat, double lng, String mapAddress, String plaque, String unit) throws Exception {
        String reply = customer.post("/api/AddressBook/PostAddressBook/" + customer.id, new JSONObject()
                .put("Topic", topic).put("FirstName", firstName).put("LastName", lastName).put("Phone", phone)
                .put("MapAddress", mapAddress).put("Unit", unit).put("Plaque", plaque).put("Description", "")
                .put("PostalCode", "").put("Lat", lat).put("Lng", lng).put("CustomerId", customer.id));
        // The server answers with a JSON status, and anything but success fails the test right
        // here.
        assertEquals("success", new JSONObject(reply).getString("status"));
    }
}
