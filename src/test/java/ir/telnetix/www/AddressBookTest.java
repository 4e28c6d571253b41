/*
 * Robolectric tests that drive the address screens step by step and check both the UI and the data
 * that ends up in the order holder or on the server. Each test signs in a customer and may store
 * addresses first. It then builds each Activity from the Intent the previous screen started and
 * checks the results at the end. Helpers shared with OrderMapTest open the map, search, find rows
 * and prepare a ready courier.
 */
package ir.telnetix.www;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import ir.telnetix.www.other.detailes.addressDetailes;
import ir.telnetix.www.other.holder.newReqDetailesHolder;

import static ir.telnetix.www.OrderMapTest.AT_START;
import static ir.telnetix.www.OrderMapTest.choose;
import static ir.telnetix.www.OrderMapTest.mapOf;
import static ir.telnetix.www.OrderMapTest.nextForResult;
import static ir.telnetix.www.OrderMapTest.openMap;
import static ir.telnetix.www.OrderMapTest.readyCourier;
import static ir.telnetix.www.OrderMapTest.row;
import static ir.telnetix.www.OrderMapTest.saveAddress;
import static ir.telnetix.www.OrderMapTest.search;
import static ir.telnetix.www.OrderMapTest.text;
import static ir.telnetix.www.OrderMapTest.waitForCourier;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forms for the order's points, the address book screen and the address chooser. */
public class AddressBookTest extends AppTest {

    /**
     * Screens pass data through static holders such as newReqDetailesHolder, so every test begins
     * from OrderMapTest.fresh.
     */
    @Before
    public void freshProcess() {
        OrderMapTest.fresh();
    }

    /**
     * Walks the whole new-order path: origin map, origin form, destination map, destination form,
     * then the review screen. It checks that both points reach newReqDetailesHolder.
     */
    @Test
    public void originAndDestinationFormsLeadToTheReviewWithBothPoints() throws Exception {
        User customer = new User("customer").signIn();
        // The courier is made ready near the start point so the origin map shows it and a vehicle
        // can be chosen. It is taken out of the ready state at the end.
        User courier = readyCourier(32.6450, 51.6680);
        // type=origin tells the map screen which point is being picked. The destination map is
        // later opened with type=destination.
        mapForSelectPoint map = openMap(new Intent(RuntimeEnvironment.getApplication(), mapForSelectPoint.class).putExtra("type", "origin"));
        waitFor("the address under the camera", () -> text(map, R.id.txt_addressdisc).equals(AT_START));
        // The vehicle choice is answered through the activity the map started for a result.
        choose(map, nextForResult(map), "پیک موتوری");
        waitForCourier(map, 32.6450, 51.6680);
        map.findViewById(R.id.btn_ok).performClick();
        // The form is built from the Intent the map started, and it shows the camera's address
        // with the signed-in customer's name and number.
        addressForUserNew origin = Robolectric.buildActivity(addressForUserNew.class, waitForStart(map)).setup().get();
        assertEquals(customer.fullName, text(origin, R.id.txt_nameAndFamily));
        assertEquals(customer.mobile, text(origin, R.id.txt_phone));
        assertEquals(AT_START, text(origin, R.id.txt_mapAddress));
        assertEquals("nothing to load", View.GONE, origin.findViewById(R.id.rotateloading).getVisibility());

        // a contact picked from the phone's contacts gives the name and number
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // READ_CONTACTS is granted first so the button goes straight to the picker without asking
        // for permission.
        origin.findViewById(R.id.btn_chooseFromContact).performClick();
        ShadowActivity.IntentForResult pick = nextForResult(origin);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // PhoneContacts is registered under the contacts authority before the result arrives, so
        // it answers the form's queries for contact 7.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
        // The result carries a contact URI ending in 7. The form reads the name from it and the
        // number from the phone table.
        shadowOf(origin).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("سارا کریمی", text(origin, R.id.txt_nameAndFamily));
        assertEquals("09137654321", text(origin, R.id.txt_phone));
        // Saving the origin opens the destination map instead of the review, because only one
        // point is set.
        origin.findViewById(R.id.btn_save).performClick();

        Intent next = waitForStart(origin);
        assertEquals("destination", next.getStringExtra("type"));
        mapForSelectPoint destination = openMap(next);
        GoogleMap googleMap = mapOf(destination);
        // The origin map's camera start, where the origin marker is expected to sit exactly.
        LatLng start = new LatLng(32.6444566, 51.6674625);
        // The title begins with U+200E, a left-to-right mark, so the match must include it.
        waitFor("the origin's marker", () -> googleMap.getMarkers().stream()
                .anyMatch(m -> m.getTitle().equals("\u200eمبدأ") && m.getPosition().equals(start)));
        // On the destination map, the centre marker uses the destination drawable.
        assertEquals(R.drawable.dest_marker, shadowOf(destination.findViewById(R.id.img_mainMarker).getBackground()).getCreatedFromResId());
        assertEquals("1 سفیر", text(destination, R.id.txt_courierNumber));
        waitFor("the address under the camera", () -> text(destination, R.id.txt_addressdisc).equals(AT_START));
        // Picking the search result moves the camera, and the address text is expected to change
        // from AT_START to the result's shorter form.
        search(destination, "وانک", "شهرستان اصفهان استان اصفهان کلیسای وانک").performClick();
        waitFor("the destination's address", () -> text(destination, R.id.txt_addressdisc).equals("استان اصفهان، کلیسای وانک"));
        // Moving the camera leaves the origin marker on the map.
        assertTrue(googleMap.getMarkers().stream().anyMatch(m -> m.getTitle().equals("\u200eمبدأ")));
        destination.findViewById(R.id.btn_ok).performClick();

        addressForUserNew form = Robolectric.buildActivity(addressForUserNew.class, waitForStart(destination)).setup().get();
        assertEquals("استان اصفهان، کلیسای وانک", text(form, R.id.txt_mapAddress));
        assertEquals(View.GONE, form.findViewById(R.id.rotateloading).getVisibility());
        ((EditText) form.findViewById(R.id.txt_nameAndFamily)).setText("رضا");
        ((EditText) form.findViewById(R.id.txt_phone)).setText("09131112233");
        // With a name and number entered, saving the destination opens newReqFinal.
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(newReqFinal.class.getName(), waitForStart(form).getComponent().getClassName());
        // The origin keeps the picked contact's name rather than the customer's, because the
        // contact result replaced it.
        addressDetailes from = newReqDetailesHolder.getOrigin();
        assertEquals("سارا کریمی", from.getName());
        assertEquals(AT_START, from.getMapAddress());
        assertEquals(start, from.getLatLng());
        assertEquals(1, newReqDetailesHolder.getDestList().size());
        addressDetailes to = newReqDetailesHolder.getDestList().get(0);
        assertEquals("09131112233", to.getPhone());
        assertEquals("استان اصفهان، کلیسای وانک", to.getMapAddress());
        // The destination is the search result's point, not the camera's start.
        assertEquals(new LatLng(32.6352, 51.6555), to.getLatLng());
        // Takes the courier out of the ready state on the server once the checks are done.
        courier.get("/api/Courier/CancelImReady/" + courier.id);
    }

    /**
     * Covers the address book from start to finish: adding through map and form, refreshing,
     * editing, deleting, and checking that a second customer cannot reach the row.
     */
    @Test
    public void addressBookAddsEditsDeletesAndRefreshes() throws Exception {
        User customer = new User("customer").signIn();
        // One address is stored on the server before the screen opens, so the list starts with one
        // row.
        saveAddress(customer, "خانه", "علی", "رضایی", "09130000001", 32.6575, 51.6776, "استان اصفهان، میدان نقش جهان", "", "");
        addressOfUsers book = Robolectric.buildActivity(addressOfUsers.class).setup().get();
        RecyclerView rows = book.findViewById(R.id.rcl_main);
        row(rows, R.id.txt_title, "خانه");

        // new: the map, then the form, whose required fields are checked in turn
        book.findViewById(R.id.btn_newaddress).performClick();
        mapForSelectPoint map = openMap(waitForStart(book));
        waitFor("the address under the camera", () -> text(map, R.id.txt_addressdisc).equals(AT_START));
        map.findViewById(R.id.btn_ok).performClick();
        addressForUserNew form = Robolectric.buildActivity(addressForUserNew.class, waitForStart(map)).setup().get();
        // Required fields are checked one at a time. A save with everything empty flags the topic,
        // and only after the topic is filled is the name flagged.
        String required = form.getString(R.string.error_field_required);
        EditText topic = form.findViewById(R.id.txt_topic);
        EditText firstName = form.findViewById(R.id.txt_nameAndFamily);
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(required, String.valueOf(topic.getError()));
        topic.setText("باشگاه");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals(required, String.valueOf(firstName.getError()));
        firstName.setText("نرگس");
        ((EditText) form.findViewById(R.id.txt_family)).setText("صادقی");
        ((EditText) form.findViewById(R.id.txt_phone)).setText("09134445566");
        // With every required field filled, the save goes through, and its success dialog must be
        // closed before the list screen starts.
        form.findViewById(R.id.btn_save).performClick();
        closeDialog("آدرس جدید با موفقیت ذخیره شد.");
        assertEquals(addressOfUsers.class.getName(), waitForStart(form).getComponent().getClassName());
        JSONObject saved = find(customer, "باشگاه");
        // The saved row keeps the address and latitude of the map's starting camera, compared to
        // within 1e-9.
        assertEquals(AT_START, saved.getString("mapAddress"));
        assertEquals(32.6444566, saved.getDouble("lat"), 1e-9);

        // The list built earlier shows the new row only after a pull to refresh, and it then holds
        // two rows.
        pull(book.findViewById(R.id.pull_to_refresh));
        row(rows, R.id.txt_title, "باشگاه");
        assertEquals(2, rows.getAdapter().getItemCount());

        // edit
        row(rows, R.id.txt_title, "باشگاه").findViewById(R.id.btn_edit).performClick();
        Intent edit = waitForStart(book);
        // The edit Intent carries the row's server id as editid.
        assertEquals(saved.getString("id"), edit.getStringExtra("editid"));
        mapForSelectPoint editMap = openMap(edit);
        waitFor("the address under the camera", () -> text(editMap, R.id.txt_addressdisc).equals(AT_START));
        editMap.findViewById(R.id.btn_ok).performClick();
        addressForUserNew editForm = Robolectric.buildActivity(addressForUserNew.class, waitForStart(editMap)).setup().get();
        // The form fills its fields from the server, so the test waits for the topic before
        // reading the family name.
        waitFor("the saved fields", () -> text(editForm, R.id.txt_topic).equals("باشگاه"));
        assertEquals("صادقی", text(editForm, R.id.txt_family));
        ((EditText) editForm.findViewById(R.id.txt_topic)).setText("باشگاه ورزشی");
        editForm.findViewById(R.id.btn_save).performClick();
        closeDialog("تغییرات با موفقیت ثبت شد.");
        // The change is checked on the server, not only on the screen.
        assertEquals("باشگاه ورزشی", new JSONObject(customer.get("/api/AddressBook/GetOneAddressBook/" + customer.id + "/"
                + saved.getString("id"))).getJSONObject("addressBook").getString("topic"));

        // delete, through the dialog and a new list screen
        String homeId = find(customer, "خانه").getString("id");
        // Deleting goes through a confirm dialog. The list then starts a new copy of itself
        // carrying deleteid.
        row(rows, R.id.txt_title, "خانه").findViewById(R.id.btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent delete = waitForStart(book);
        assertEquals(homeId, delete.getStringExtra("deleteid"));
        // The new list screen is built from that Intent, so it receives deleteid.
        addressOfUsers after = Robolectric.buildActivity(addressOfUsers.class, delete).setup().get();
        RecyclerView left = after.findViewById(R.id.rcl_main);
        row(left, R.id.txt_title, "باشگاه ورزشی");
        // The count drops to one only after the delete is done and the list has reloaded.
        waitFor("the deleted row gone", () -> left.getAdapter().getItemCount() == 1);
        // The server also holds only one address for the customer.
        assertEquals(1, new JSONObject(customer.get("/api/AddressBook/GetOneCustomerAddressBook/" + customer.id)).getJSONArray("addressBook").length());

        // another customer can neither read nor delete it
        User other = new User("customer");
        // The path pairs the other customer's id, which is not signed in, with the first
        // customer's row id.
        String path = other.id + "/" + saved.getString("id");
        // Reading and deleting another customer's row both answer status unsuccess.
        assertEquals("unsuccess", new JSONObject(other.get("/api/AddressBook/GetOneAddressBook/" + path)).getString("status"));
        assertEquals("unsuccess", new JSONObject(other.get("/api/AddressBook/DeleteAddressBookById/" + path)).getString("status"));
        // find throws if the row is gone, so this shows that the refused delete left it in place.
        find(customer, "باشگاه ورزشی");
    }

    /**
     * Puts an origin straight into the holder, then picks a saved address as the destination from
     * the chooser.
     */
    @Test
    public void chooseAddressTicksASavedAddressAsTheDestination() throws Exception {
        User customer = new User("customer").signIn();
        // A plaque and a unit are given so the row text shows them after the address.
        saveAddress(customer, "دفتر", "مریم", "احمدی", "09130000002", 32.6352, 51.6555, "استان اصفهان، کلیسای وانک", "12", "3");
        newReqDetailesHolder.setOrigin(new addressDetailes("o1", "", "علی", "رضایی", "09130000001", "", "", "", "",
                AT_START, "origin", true, new LatLng(32.6443, 51.6676)));
        chooseAddress chooser = openOffline(chooseAddress.class,
                new Intent(RuntimeEnvironment.getApplication(), chooseAddress.class).putExtra("type", "destination"));
        chooser.findViewById(R.id.btn_goToDiscPay).performClick();   // nothing loaded to choose from
        // Tapping the no-connection image loads the list again, and the saved row then appears.
        chooser.findViewById(R.id.img_noConnection).performClick();
        // The row text joins the address, plaque and unit, so plaque 12 and unit 3 give the text
        // matched here.
        View office = row(chooser.findViewById(R.id.rcl_main), R.id.txt_address, "استان اصفهان، کلیسای وانک، پلاک 12، واحد 3");
        chooser.findViewById(R.id.btn_goToDiscPay).performClick();
        // Continuing before a row is ticked shows this toast and starts nothing.
        assertEquals("لطفا یک آدرس را انتخاب کنید.", latestToast());
        office.performClick();
        chooser.findViewById(R.id.btn_goToDiscPay).performClick();
        // Once the row is ticked, continuing opens the review screen and puts the row in the
        // destination list.
        assertEquals(newReqFinal.class.getName(), waitForStart(chooser).getComponent().getClassName());
        addressDetailes to = newReqDetailesHolder.getDestList().get(0);
        assertEquals("استان اصفهان، کلیسای وانک", to.getMapAddress());
        // The holder keeps the map address and the unit apart, and only the row text joins them.
        assertEquals("3", to.getUnit());
        assertEquals("مریم", to.getName());
        assertEquals(new LatLng(32.6352, 51.6555), to.getLatLng());
    }

    /**
     * Opens each address screen with an expired token and checks that it logs in again and then
     * loads the list.
     */
    @Test
    public void addressScreensLogInAgainWhenTheTokenExpired() throws Exception {
        User customer = new User("customer").signIn();
        saveAddress(customer, "خانه", "علی", "رضایی", "09130000001", 32.6575, 51.6776, "استان اصفهان، میدان نقش جهان", "", "");
        // The token is expired before each screen, so every screen meets it on its own.
        expire(customer);
        addressOfUsers book = Robolectric.buildActivity(addressOfUsers.class).setup().get();
        loggedInAgain(customer);
        // The book's list is refreshed with a pull after the login, then checked.
        pull(book.findViewById(R.id.pull_to_refresh));
        row(book.findViewById(R.id.rcl_main), R.id.txt_title, "خانه");

        expire(customer);
        ActivityController<chooseAddressInSelectMap> onMap = Robolectric.buildActivity(chooseAddressInSelectMap.class).setup();
        loggedInAgain(customer);
        // Pausing and resuming makes the map's chooser load again after the login, so the row can
        // be found.
        row(onMap.pause().resume().get().findViewById(R.id.rcl_main), R.id.txt_title, "خانه");

        expire(customer);
        ActivityController<chooseAddress> chooser = Robolectric.buildActivity(chooseAddress.class,
                new Intent(RuntimeEnvironment.getApplication(), chooseAddress.class).putExtra("type", "destination")).setup();
        loggedInAgain(customer);
        // The chooser row has no plaque or unit suffix because both were saved empty.
        row(chooser.pause().resume().get().findViewById(R.id.rcl_main), R.id.txt_address, "استان اصفهان، میدان نقش جهان");
    }

    /** The phone's contacts: one person, id 7, with one number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Contact lookups come on a /contacts/ path. Only id 7 returns a row, and any other id
            // gives an empty cursor.
            if (uri.getPath().startsWith("/contacts/")) {
                MatrixCursor person = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts.DISPLAY_NAME});
                // HAS_PHONE_NUMBER is "1", so the form goes on to query the phone table.
                if (uri.getLastPathSegment().equals("7")) {
                    person.addRow(new Object[]{7, "1", "سارا کریمی"});
                }
                return person;
            }
            // Every other URI is treated as a phone query. "data1" is the column behind
            // Phone.NUMBER.
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, "data1"});
            // The number comes back only for the phone content URI with 7 as the first selection
            // argument, and anything else gives an empty cursor.
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI) && args != null && args[0].equals("7")) {
                phones.addRow(new Object[]{7, "09137654321"});
            }
            return phones;
        }

        @Override
        public boolean onCreate() {
            // Reports the provider as created. The write operations below do nothing.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Waits for the dialog whose title reads title, then taps its button. */
    private static void closeDialog(String title) {
        // A dialog matches only while it is showing and its custom title is a TextView with
        // exactly this text, so an older dialog with another title is not taken.
        waitFor("the dialog \"" + title + "\"", () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            View shown = dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getCustomTitleView();
            return shown instanceof TextView && title.equals(((TextView) shown).getText().toString());
        });
        // The positive button is pressed on the dialog that matched the wait.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static JSONObject find(User customer, String topic) throws Exception {
        // Reads the customer's whole address book from the server and returns the first row whose
        // topic matches exactly.
        JSONArray list = new JSONObject(customer.get("/api/AddressBook/GetOneCustomerAddressBook/" + customer.id)).getJSONArray("addressBook");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("topic").equals(topic)) {
                return list.getJSONObject(i);
            }
        }
        // A missing topic fails the test and prints the list.
        throw new AssertionError("no saved address " + topic + " in " + list);
    }

    /** A finger drags the list down well past the refresh distance. */
    private static void pull(View view) {
        // Every event shares one down time t and they are spaced 20 ms apart, so they form one
        // gesture.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger goes from y 10 to y 600, a 590-pixel drag down the middle of the view.
        float[] ys = {10, 200, 400, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // The last argument is meta state 0. Each event is recycled after dispatch because
            // obtain takes it from a pool.
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
