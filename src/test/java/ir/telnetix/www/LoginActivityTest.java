/*
 * Tests of LoginActivity as a user meets it: the first-run tour of ShowcaseView cards, the sign-up
 * or sign-in choice dialog that follows, then the sign-in form. The tour and tapTourButton helpers
 * find and dismiss the card on top, and openLogin runs them until no card is left before answering
 * the choice dialog. Results are read from the intent the activity starts, the stored user details
 * and the latest toast.
 */
package ir.telnetix.www;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;

import ir.telnetix.www.database.db;
import ir.telnetix.www.driver.MainActivityDriver;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Extends AppTest directly, since none of these tests needs orders or couriers.
 */
public class LoginActivityTest extends AppTest {

    /** The tour's card now showing on top of the screen, or null. */
    static ShowcaseView tour(LoginActivity login) {
        // Keeps the last showing card among the content view's children; a later child is drawn on
        // top of earlier ones.
        ViewGroup content = login.findViewById(android.R.id.content);
        ShowcaseView showing = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ShowcaseView && ((ShowcaseView) content.getChildAt(i)).isShowing()) {
                showing = (ShowcaseView) content.getChildAt(i);
            }
        }
        return showing;
    }

    /** Taps the tour card's "got it" button (its only Button) and waits until the card has gone. */
    static void tapTourButton(ShowcaseView card) {
        // Clicks the first Button child found and returns once the card is hidden or detached from
        // its parent.
        for (int i = 0; i < card.getChildCount(); i++) {
            if (card.getChildAt(i) instanceof Button) {
                card.getChildAt(i).performClick();
                waitFor("the tour card to go", () -> !card.isShowing() || card.getParent() == null);
                return;
            }
        }
        throw new AssertionError("the tour card has no button");
    }

    /** LoginActivity as a user meets it: the first-run tour dismissed, then "sign up" or "sign in" picked. */
    static LoginActivity openLogin(boolean signUp) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Taps cards until none is left, since the choice dialog is answered only after the tour
        // is gone. Positive picks sign up and negative picks sign in.
        for (ShowcaseView card; (card = tour(login)) != null; ) {
            tapTourButton(card);
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(signUp ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        return login;
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent signIn(LoginActivity login, User user) {
        // A courier first switches the form to the courier role; without this the sign-in is made
        // as a customer.
        if (user.role.equals("courier")) {
            login.findViewById(R.id.btn_courierRule).performClick();
        }
        type(login, R.id.mobile, user.mobile);
        type(login, R.id.password, user.password);
        login.findViewById(R.id.btn_signIn).performClick();
        return waitForStart(login);
    }

    @Test
    public void customerAndCourierSignIn() throws Exception {
        User customer = new User("customer");
        Intent next = signIn(openLogin(false), customer);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("شما به حساب کاربری خود وارد شدید.", latestToast());
        userProfile stored = perfrences.getUserDetailes(RuntimeEnvironment.getApplication());
        assertEquals(customer.id, stored.getId());
        assertEquals(customer.mobile, stored.getMobile());
        assertEquals("customer", stored.getRole());
        // A fresh customer has no names yet, so the stored full name is expected to be the mobile
        // number.
        assertEquals(customer.mobile, stored.getFullName());

        User courier = new User("courier");
        next = signIn(openLogin(false), courier);
        // A courier lands on MainActivityDriver instead of MainActivity.
        assertEquals(MainActivityDriver.class.getName(), next.getComponent().getClassName());
        stored = perfrences.getUserDetailes(RuntimeEnvironment.getApplication());
        assertEquals(courier.id, stored.getId());
        assertEquals("courier", stored.getRole());
        // the stored token is one the server takes
        assertTrue(new JSONObject(call("GET", "/api/Courier/GetIsReadyStatus/" + courier.id, stored.getToken(), null, null)).length() > 0);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        User customer = new User("customer");
        // Only the local copy is changed, so the form sends a password the server does not hold
        // for this user.
        customer.password = "wrong-one";
        LoginActivity login = openLogin(false);
        type(login, R.id.mobile, customer.mobile);
        type(login, R.id.password, customer.password);
        login.findViewById(R.id.btn_signIn).performClick();
        waitFor("the error toast", () -> latestToast() != null);
        assertEquals("شماره تلفن همراه و رمز عبور وارد شده معتبر نمی باشد و یا حساب کاربری شما غیرفعال است", latestToast());
        // No activity may be started, and the login screen must stay open.
        assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInTourRunsOnFirstRunOnlyAndAgainFromHelp() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull("the tour shows on the first run", tour(first));
        // The sign-in button stays disabled until all three tour cards have been dismissed.
        assertFalse(first.findViewById(R.id.btn_signIn).isEnabled());
        int steps = 0;
        for (ShowcaseView card; (card = tour(first)) != null; steps++) {
            tapTourButton(card);
        }
        assertEquals(3, steps);  // sign up, sign in, password recovery
        assertTrue(first.findViewById(R.id.btn_signIn).isEnabled());
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(choice.isShowing());
        // The db flag records that the tour was seen, and the second launch relies on it to skip
        // the tour.
        assertTrue(new db(first).gethHelpSignInStatus());

        LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull("no tour after the first run", tour(later));
        // The second launch must show a new choice dialog straight away. Answering it with sign in
        // leaves the help link to start the tour again.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != choice && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        later.findViewById(R.id.txt_helpSignIn).performClick();
        assertNotNull("the help button starts the tour again", tour(later));
    }

    // ---- the login goes over TLS, and a login that times out reads as no connection ----
    @Test
    public void signInGoesOverTlsAndATimeoutIsNoWrongPassword() throws Exception {
        User customer = new User("customer");
        String http = System.getProperty("http.proxyPort"), https = System.getProperty("https.proxyPort");
        // The loopback socket is never accepted, so anything sent through it waits with no reply.
        // The original proxy ports are put back in finally so later tests are not affected.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // With only the plain-HTTP proxy port pointed at the silent socket, sign-in must still
            // reach MainActivity, because the login does not use that setting.
            System.setProperty("http.proxyPort", "" + silent.getLocalPort());
            assertEquals(MainActivity.class.getName(), signIn(openLogin(false), customer).getComponent().getClassName());
            // Pointing the HTTPS proxy port at the socket as well makes the login time out. The
            // user must then see the no-connection toast rather than the wrong-password message.
            System.setProperty("https.proxyPort", "" + silent.getLocalPort());
            LoginActivity login = openLogin(false);
            type(login, R.id.mobile, customer.mobile);
            type(login, R.id.password, customer.password);
            login.findViewById(R.id.btn_signIn).performClick();
            waitFor("the no-connection toast", () -> "دسترسی به اینترنت وجود ندارد.".equals(latestToast()));
        } finally {
            System.setProperty("http.proxyPort", http);
            System.setProperty("https.proxyPort", https);
        }
    }
}
