/*
 * Checks that password recovery finds a mobile only under the role picked on the login screen: a
 * courier's number is unknown while the default customer role is chosen, and accepted once the
 * courier role is picked.
 */
package ir.telnetix.www;

import android.view.View;

import org.junit.Test;

import static ir.telnetix.www.LoginActivityTest.openLogin;
import static ir.telnetix.www.LoginActivityTest.type;
import static ir.telnetix.www.SignUpTest.dialogText;
import static org.junit.Assert.assertEquals;

public class PasswordRecoveryTest extends AppTest {

    @Test
    public void aCourierAsksForItsPasswordUnderItsOwnRoleOnly() throws Exception {
        // The courier exists on the server but is not signed in, so recovery is reached from the
        // login screen.
        User courier = new User("courier");
        LoginActivity login = openLogin(false);
        login.findViewById(R.id.btn_passwordRecovery).performClick();
        // The recovery button swaps the login panel for the recovery panel.
        assertEquals(View.VISIBLE, login.findViewById(R.id.lyt_passwordRecovery).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.lyt_login).getVisibility());
        type(login, R.id.txt_passwordRecovery, courier.mobile);

        // under the customer role (the default) no such user is known
        login.findViewById(R.id.btn_sendPasswordRecoveryRequest).performClick();
        // Passing null lets any showing dialog count.
        assertEquals("کاربری با این شماره موبایل ثبت نشده است.", dialogText(null));

        login.findViewById(R.id.btn_courierRuleForgot).performClick();
        login.findViewById(R.id.btn_sendPasswordRecoveryRequest).performClick();
        // The success toast comes after the network reply, so it is waited for first.
        waitFor("the toast", () -> latestToast() != null);
        assertEquals("رمز عبور جدید به شماره تلفن شما پیامک شد.", latestToast());
    }
}
