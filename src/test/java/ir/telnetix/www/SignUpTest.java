/*
 * Drives sign-up through the login screen into the activation screen, then the referral prompt and
 * on to main or back to the splash. dialogText reads the app's dialogs, which carry their text as
 * a custom title, and waits for a dialog other than the one passed in so a test can pass the last
 * one seen. Referral tests also call the server directly to read credits and to fill a presenter's
 * quota.
 */
package ir.telnetix.www;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ir.telnetix.www.other.detailes.userProfile;
import ir.telnetix.www.other.perfrences;

import static ir.telnetix.www.LoginActivityTest.openLogin;
import static ir.telnetix.www.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Sign up, the activation code, and the referral code. */
public class SignUpTest extends AppTest {

    /** The text of the dialog now showing (the app's dialogs carry it as a custom title). */
    static String dialogText(AlertDialog previous) {
        // A dialog counts only if it differs from previous and is showing; with null any showing
        // dialog counts, and passing the last dialog seen makes this wait for a new one.
        waitFor("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The cast assumes the custom title view is a TextView.
        return ((TextView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getCustomTitleView()).getText().toString();
    }

    static void press(int button) {
        // Presses a button of whichever dialog is latest, so the dialog must still be the one just
        // read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** Fills the sign-up form and sends it; returns the activation screen it opens. */
    private static insertActivationCode signUp(String role, String mobile) {
        LoginActivity login = openLogin(false);
        login.findViewById(R.id.btn_changeToSignUp).performClick();
        // Any role other than "courier" keeps the default customer role.
        if (role.equals("courier")) {
            login.findViewById(R.id.btn_courierRule).performClick();
        }
        type(login, R.id.mobile, mobile);
        // The password carries a slash, hash and question mark so it must survive the request
        // unaltered.
        type(login, R.id.password, "se/cr#t?1");
        login.findViewById(R.id.btn_signup).performClick();
        Intent next = waitForStart(login);
        assertEquals("ثبت نام شما با موفقیت انجام شد.", latestToast());
        assertEquals(insertActivationCode.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(insertActivationCode.class, next).setup().get();
    }

    /** Types the code the server issued (the SMS the user gets) and confirms it. */
    private static void activate(insertActivationCode screen) {
        // The activation code comes from the screen's "code" extra, so no SMS is needed.
        type(screen, R.id.txt_activeCode, screen.getIntent().getStringExtra("code"));
        screen.findViewById(R.id.btn_checkCode).performClick();
    }

    private static String startedFrom(Activity activity) {
        return waitForStart(activity).getComponent().getClassName();
    }

    @Test
    public void customerSignsUpActivatesAndReachesMain() throws Exception {
        String mobile = newMobile();
        insertActivationCode screen = signUp("customer", mobile);
        // The dialog seen before activation is kept so dialogText waits for the one activation
        // shows.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activate(screen);
        assertEquals("آیا کد معرف دارید؟", dialogText(before));
        userProfile stored = perfrences.getUserDetailes(RuntimeEnvironment.getApplication());
        // The stored profile takes its id from the activation screen's "id" extra.
        assertEquals(screen.getIntent().getStringExtra("id"), stored.getId());
        assertEquals(mobile, stored.getMobile());
        assertEquals("customer", stored.getRole());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(insertReagentCode.class.getName(), startedFrom(screen));
        // The referral screen is built directly because it needs no extras.
        insertReagentCode referral = Robolectric.buildActivity(insertReagentCode.class).setup().get();
        referral.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), startedFrom(referral));

        // the same mobile can't sign up twice
        LoginActivity again = openLogin(true);
        // openLogin(true) appears to open the sign-up form directly, since sign-up is pressed with
        // no switch.
        type(again, R.id.mobile, mobile);
        type(again, R.id.password, "secret1");
        again.findViewById(R.id.btn_signup).performClick();
        waitFor("the duplicate toast", () -> "شماره تلفن وارد شده قبلا ثبت شده است".equals(latestToast()));
        // A refused sign-up starts nothing.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void courierSignsUpAndIsSentBackToTheSplash() throws Exception {
        String mobile = newMobile();
        insertActivationCode screen = signUp("courier", mobile);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activate(screen);
        assertEquals("ثبت نام شما با موفقیت انجام شد. همکاران ما به زودی برای تکمیل اطلاعات و  فعال سازی حساب کاربری با شما تماس خواهند گرفت.",
                dialogText(before));
        // The courier also gets the code-accepted toast before the dialog is confirmed.
        assertEquals("کد فعال سازی شما مورد تائید قرار گرفت.", latestToast());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(splashScreen.class.getName(), startedFrom(screen));
    }

    @Test
    public void aReferralCodeIsTakenOnceAndAnUnknownOneRefused() throws Exception {
        User presenter = new User("customer");
        User newcomer = new User("customer");  // just signed up, and its token expired since
        // The newcomer's token is expired before the screen opens, so checking the code also
        // exercises signing in again.
        expire(newcomer);
        insertReagentCode screen = Robolectric.buildActivity(insertReagentCode.class).setup().get();

        // A freshly made mobile belongs to no user, so the code is unknown.
        type(screen, R.id.txt_reagentCode, newMobile());
        screen.findViewById(R.id.btn_checkCode).performClick();
        assertEquals("کد معرف شما نام معتبر است.", dialogText(null));
        // The refusal dialog is kept so the next dialogText waits for a newer one.
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        press(DialogInterface.BUTTON_POSITIVE);
        // After the refusal nothing is started.
        assertNull(shadowOf(screen).getNextStartedActivity());

        type(screen, R.id.txt_reagentCode, presenter.mobile);  // the presenter's share code
        screen.findViewById(R.id.btn_checkCode).performClick();
        assertEquals("کد معرف شما مورد تائید قرار گرفت.", dialogText(refused));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), startedFrom(screen));
        // The toast shows the app signed the newcomer in again.
        assertEquals("شما به حساب کاربری خود وارد شدید.", latestToast());
        // both got the gift (stubs/server/data.json presentingGift), and a second code is no longer taken
        assertEquals(5000, credit(presenter, "receivablePresentingCredit"));
        assertEquals(5000, credit(newcomer, "receivablePresentedCredit"));
        assertEquals("{\"status\":\"unsuccess\"}", newcomer.get("/api/Customer/ReagentCode/" + newcomer.id + "/" + new User("customer").mobile));
    }

    private static long credit(User user, String key) throws Exception {
        // A customer's credits sit in the first entry of the "customer" array.
        return new JSONObject(user.get("/api/Customer/getOneCustomer/" + user.id)).getJSONArray("customer").getJSONObject(0).getLong(key);
    }

    @Test
    public void aPresenterOfTenGivesNoMoreGifts() throws Exception {
        User presenter = new User("customer");
        // Ten newcomers name the same presenter directly through the server, filling its quota.
        for (int i = 0; i < 10; i++) {
            User presented = new User("customer");
            assertEquals("{\"status\":\"success\"}", presented.get("/api/Customer/ReagentCode/" + presented.id + "/" + presenter.mobile));
        }
        new User("customer").signIn();
        insertReagentCode screen = Robolectric.buildActivity(insertReagentCode.class).setup().get();
        type(screen, R.id.txt_reagentCode, presenter.mobile);
        screen.findViewById(R.id.btn_checkCode).performClick();
        assertEquals("معرفی کننده شما بیش از 10 نفر را به نرم افزار معرفی کرده است و هدیه به شما تعلق نمیگیرد.", dialogText(null));
        // The presenter's credit stays at 10 × 5000 = 50000, so the eleventh newcomer added
        // nothing.
        assertEquals(10 * 5000, credit(presenter, "receivablePresentingCredit"));
    }
}
