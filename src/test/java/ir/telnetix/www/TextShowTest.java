/*
 * Opens the info pages through textShow, once from the login screen and then as the customer and
 * courier drawers send them, and checks each page shows the server's text for that role. shown()
 * waits for the spinner to hide before reading the text.
 */
package ir.telnetix.www;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static ir.telnetix.www.LoginActivityTest.openLogin;
import static org.junit.Assert.assertEquals;

/** The info pages (terms, FAQ, contact, about) of both roles, with the server's texts (stubs/server/data.json). */
public class TextShowTest extends AppTest {

    private static String shown(Intent intent) {
        textShow page = Robolectric.buildActivity(textShow.class, intent).setup().get();
        // The text is read only once the spinner is hidden, meaning the server's reply has
        // arrived.
        waitFor("the page to load", () -> page.findViewById(R.id.rotateloading).getVisibility() == View.GONE);
        return ((TextView) page.findViewById(R.id.txt1)).getText().toString();
    }

    @Test
    public void theTermsFromLoginAndEachDrawerPageOfBothRoles() throws Exception {
        // The terms link on the login screen opens the customers' terms.
        LoginActivity login = openLogin(false);
        login.findViewById(R.id.btn_lawUser).performClick();
        assertEquals("قوانین استفاده برای مشتریان", shown(waitForStart(login)));

        // The customer's id is taken without signing in; the courier is signed in and so is the
        // stored user.
        String customerId = new User("customer").id;
        String courierId = new User("courier").signIn().id;
        // Each row lists the base type, then the customer's expected text and the courier's.
        String[][] pages = {  // type, the customer's text, the courier's text
                {"termOfUse", "قوانین استفاده برای مشتریان", "قوانین استفاده برای سفیران"},
                {"faq", "پرسش های متداول مشتریان", "پرسش های متداول سفیران"},
                {"contactUs", "تماس با ما: پشتیبانی مشتریان", "تماس با ما: پشتیبانی سفیران"},
                {"aboutUs", "درباره ما برای مشتریان", "درباره ما برای سفیران"}};
        for (String[] page : pages) {
            for (boolean isCourier : new boolean[]{false, true}) {
                // The type joins the base and the role suffix, so "faq" for a courier becomes
                // "faqForCourier".
                Intent drawer = new Intent(RuntimeEnvironment.getApplication(), textShow.class)  // as the drawers send it
                        .putExtra("type", page[0] + (isCourier ? "ForCourier" : "ForCustomer"))
                        .putExtra("id", isCourier ? courierId : customerId)
                        .putExtra("isseller", isCourier);
                // Column 2 holds the courier's text and column 1 the customer's.
                assertEquals(page[isCourier ? 2 : 1], shown(drawer));
            }
        }
    }
}
