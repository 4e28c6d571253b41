/*
 * Tests of buyerProfile and buyerProfileEdit against server state set up beforehand: names, the
 * three credit figures and their breakdown dialog, password change, sign-out, edits, and logging
 * in again after a token has expired. The answer helper types into the androidx dialogs, and login
 * asks the server directly which password it now accepts.
 */
package ir.telnetix.www;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import ir.telnetix.www.other.perfrences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** buyerProfile and buyerProfileEdit: names, credit figures, password change, sign-out, editing. */
public class CustomerProfileTest extends CustomerFlows {

    /**
     * Expected figures: 80,000 bought plus the 5,000 gift, minus the 30,000 held by the open
     * order, gives 55,000 receivable, with 30,000 shown as not yet receivable.
     */
    @Test
    public void profileShowsCreditsChangesPasswordAndSignsOut() throws Exception {
        double[] at = place();
        User courier = readyCourier(at, "سعید", "امینی");
        User customer = new User("customer").signIn();
        customer.post("/api/Customer/UpdateCustomer/" + customer.id, new JSONObject().put("FirstName", "مریم").put("LastName", "صالحی"));
        buyCredit(customer, 80000);
        User friend = new User("customer");
        friend.get("/api/Customer/ReagentCode/" + friend.id + "/" + customer.mobile);  // a 5,000 gift for presenting
        order(customer, courier, at, 30000, true);  // holds 30,000 until delivered

        buyerProfile profile = Robolectric.buildActivity(buyerProfile.class).setup().get();
        waitFor("the profile", () -> profile.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE);
        assertEquals("مریم", text(profile, R.id.txt_name));
        assertEquals("صالحی", text(profile, R.id.txt_Family));
        assertEquals("55,000", text(profile, R.id.txt_receivableCredit));
        assertEquals("30,000", text(profile, R.id.txt_UnreceivableCredit));
        assertEquals("0", text(profile, R.id.txt_InvalidatedCredit));
        assertEquals(customer.mobile, text(profile, R.id.txt_shareCode));
        profile.findViewById(R.id.btn_showavalableCreditDetailes).performClick();
        String details = texts(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(details, details.contains("اعتبار شخصی: 80,000") && details.contains("اعتبار هدیه : 5,000"));

        // The first attempt with a wrong current password must end in an error toast. The second
        // attempt answers with the right current password and then the new one, in two separate
        // dialogs.
        profile.findViewById(R.id.lyt_changepass).performClick();
        answer("wrong1");
        assertEquals("رمز عبور وارد شده معتبر نمی باشد.", latestToast());
        profile.findViewById(R.id.lyt_changepass).performClick();
        answer(customer.password);
        answer("newpass9");
        waitFor("the password-changed toast", () -> "رمز عبور شما با موفقیت تغییر کرد.".equals(latestToast()));
        // The server must now refuse the old password, shown by an empty access token, and accept
        // the new one; the stored password must follow the change.
        assertEquals("", login(customer.mobile, customer.password));
        assertNotEquals("", login(customer.mobile, "newpass9"));
        assertEquals("newpass9", perfrences.getUserDetailes(RuntimeEnvironment.getApplication()).getPassword());

        // Confirming sign-out must open splashScreen and clear the stored user id.
        profile.findViewById(R.id.lyt_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(splashScreen.class.getName(), waitForStart(profile).getComponent().getClassName());
        assertEquals("", perfrences.getUserDetailes(RuntimeEnvironment.getApplication()).getId());
    }

    /**
     * The form must first fill in the names already saved on the server. Saving must finish the
     * edit screen and start the next one, which is built from that intent to check the names.
     * Phone and company are checked on the server record only.
     */
    @Test
    public void editedProfileShowsTheNewValues() throws Exception {
        User customer = new User("customer").signIn();
        customer.post("/api/Customer/UpdateCustomer/" + customer.id, new JSONObject().put("FirstName", "نادر").put("LastName", "کاظمی"));

        buyerProfileEdit edit = Robolectric.buildActivity(buyerProfileEdit.class).setup().get();
        TextView name = edit.findViewById(R.id.txt_name);
        waitFor("the current names", () -> name.getText().toString().equals("نادر"));
        assertEquals("کاظمی", text(edit, R.id.txt_family));
        name.setText("ناصر");
        ((TextView) edit.findViewById(R.id.txt_family)).setText("کریمی");
        ((TextView) edit.findViewById(R.id.txt_phone)).setText("03132223344");
        ((TextView) edit.findViewById(R.id.txt_company)).setText("شرکت نمونه");
        edit.findViewById(R.id.btn_save).performClick();
        Intent next = waitForStart(edit);
        assertTrue(edit.isFinishing());

        buyerProfile profile = Robolectric.buildActivity(buyerProfile.class, next).setup().get();
        waitFor("the new names", () -> text(profile, R.id.txt_name).equals("ناصر"));
        assertEquals("کریمی", text(profile, R.id.txt_Family));
        JSONObject saved = customerRecord(customer);
        assertEquals("03132223344", saved.getString("phone"));
        assertEquals("شرکت نمونه", saved.getString("companyName"));
    }

    /**
     * After the profile shows, the check becomes true only on its 21st evaluation, so the screen
     * gets extra time to start a second fetch. A hidden loader and an unchanged token mean it did
     * not.
     */
    @Test
    public void profileLoadsOnceKeepingTheTokenAndLogsInAgainOnceItExpired() throws Exception {
        User customer = new User("customer").signIn();
        buyerProfile profile = Robolectric.buildActivity(buyerProfile.class).setup().get();
        waitFor("the profile", () -> profile.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE);
        int[] turns = {0};
        waitFor("a second more", () -> ++turns[0] > 20);
        assertEquals(View.GONE, profile.findViewById(R.id.rotateloading).getVisibility());  // no profile fetched again
        assertEquals(customer.token, perfrences.getUserDetailes(profile).getToken());

        // The second screen, opened after expire(), must log in again and still show the profile.
        expire(customer);
        buyerProfile again = Robolectric.buildActivity(buyerProfile.class).setup().get();
        waitFor("the profile after a new login", () -> again.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE
                && !"expired".equals(perfrences.getUserDetailes(again).getToken()));
    }

    /**
     * The token is expired twice: once before the form opens and again before saving. The save
     * must therefore log in again and resend the edit, then reach buyerProfile with the new first
     * name stored on the server.
     */
    @Test
    public void editSavedAfterTheTokenExpiredIsSentAgainOnceLoggedIn() throws Exception {
        User customer = new User("customer");
        expire(customer);
        buyerProfileEdit edit = Robolectric.buildActivity(buyerProfileEdit.class).setup().get();
        waitFor("the form after a new login", () -> edit.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE);
        expire(customer);
        ((TextView) edit.findViewById(R.id.txt_name)).setText("ناصر");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(buyerProfile.class.getName(), waitForStart(edit).getComponent().getClassName());
        assertEquals("ناصر", customerRecord(customer).getString("firstName"));
    }

    /** Types into the latest (androidx) dialog's text field and presses its positive button. */
    private static void answer(String typed) {
        // The dialogs here are androidx AlertDialogs, which getLatestAlertDialog does not return,
        // so the latest dialog of any kind is cast instead.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog handled", () -> true);
    }


    /**
     * Asks the token endpoint directly for a customer token. The password test expects an empty
     * string when the password is refused, so the reply must still carry an access_token key.
     */
    private static String login(String mobile, String password) throws Exception {
        return new JSONObject(call("POST", "/ettoken", null, "application/x-www-form-urlencoded",
                "username=" + mobile + "&password=" + password + "&sent_role=customer&grant_type=password")).getString("access_token");
    }

    // ---- a saved text keeps its quotes and backslashes ----
    @Test
    public void editedProfileKeepsQuotesAndBackslashes() throws Exception {
        User customer = new User("customer").signIn();
        customer.post("/api/Customer/UpdateCustomer/" + customer.id, new JSONObject().put("FirstName", "نادر"));
        buyerProfileEdit edit = Robolectric.buildActivity(buyerProfileEdit.class).setup().get();
        waitFor("the current name", () -> text(edit, R.id.txt_name).equals("نادر"));
        ((TextView) edit.findViewById(R.id.txt_company)).setText("شرکت \"نمونه\" \\ 2/1");
        edit.findViewById(R.id.btn_save).performClick();
        waitForStart(edit);
        assertEquals("شرکت \"نمونه\" \\ 2/1", customerRecord(customer).getString("companyName"));
    }
}
