/*
 * Runs the splash screen as the app opens it and checks where it leads: the no-connection view
 * when the server can't be reached, main or the driver's main for a stored customer or courier,
 * and login when no user is stored or the server refuses the stored password. landsOn also checks
 * that the splash stays up for at least 3 s.
 */
package ir.telnetix.www;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ir.telnetix.www.driver.MainActivityDriver;
import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashScreenTest extends AppTest {

    @Test
    public void withNoServerReachableShowsNoConnectionAndReload() throws Exception {
        // Network is off for this test only; the finally block turns it back on so later tests can
        // reach the server.
        network(false);
        try {
            splashScreen splash = Robolectric.buildActivity(splashScreen.class).setup().get();
            waitFor("the no-connection image", () -> splash.findViewById(R.id.img_noConnection).getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.img_reload).getVisibility());
            // With no connection the splash shows its error text in place of moving on.
            assertEquals("خطا در برقراری ارتباط با سرور", ((android.widget.TextView) splash.findViewById(R.id.txt)).getText().toString());
        } finally {
            network(true);
        }
    }

    /** The splash run as a user opens the app: the screen it lands on, after at least 3 s of the splash. */
    private static String landsOn() {
        // Uptime is measured from just before the splash is built, so the whole time it is shown
        // counts.
        long start = SystemClock.uptimeMillis();
        Intent next = waitForStart(Robolectric.buildActivity(splashScreen.class).setup().get());
        assertTrue("the splash shows for 3 s", SystemClock.uptimeMillis() - start >= 3000);
        return next.getComponent().getClassName();
    }

    @Test
    public void aStoredCustomerLandsOnMainAndAStoredCourierOnTheDriverMain() throws Exception {
        User customer = new User("customer").signIn();
        assertEquals(MainActivity.class.getName(), landsOn());
        userProfile stored = perfrences.getUserDetailes(RuntimeEnvironment.getApplication());
        assertEquals(customer.id, stored.getId());
        // The stored full name is the mobile here, so a customer with no name set shows its
        // number.
        assertEquals(customer.mobile, stored.getFullName());

        // Signing in as a courier replaces the stored customer, so the next splash leads to the
        // driver's main.
        User courier = new User("courier").signIn();
        assertEquals(MainActivityDriver.class.getName(), landsOn());
        assertEquals(courier.id, perfrences.getUserDetailes(RuntimeEnvironment.getApplication()).getId());
    }

    @Test
    public void noStoredUserOrOneTheServerRefusesLandsOnLogin() throws Exception {
        // With no stored user the splash goes to login.
        Intent next = waitForStart(Robolectric.buildActivity(splashScreen.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        User changed = new User("customer");
        // A wrong password is stored with the user, so the splash's sign-in is refused.
        changed.password = "an-old-one";  // e.g. changed on another phone
        changed.signIn();
        next = waitForStart(Robolectric.buildActivity(splashScreen.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // After the refusal the stored profile's mobile is wiped.
        assertEquals("", perfrences.getUserDetailes(RuntimeEnvironment.getApplication()).getMobile());
    }
}
