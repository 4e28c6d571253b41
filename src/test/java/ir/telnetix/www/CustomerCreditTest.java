/*
 * Runs the customer and courier credit screens end to end under Robolectric, using the helpers
 * inherited from CustomerFlows to set up users, orders and purchases through server calls. Each
 * test drives activities by clicking views and dialog buttons and uses waitFor for results that
 * arrive asynchronously. It then checks both what the screens show and what the server has stored.
 * Bank flows follow the browser intent to the bank page and pull out the app link that page
 * offers. They reopen the activity with that link, and payment counts only after an operator
 * PayTransaction call on the transaction id.
 */
package ir.telnetix.www;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ir.telnetix.www.driver.increaseCreditDriver;
import ir.telnetix.www.other.perfrences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** increaseCredit with the bank stand-in, reportHistoryCredit, transferCredit and its receipt. */
public class CustomerCreditTest extends CustomerFlows {

    /**
     * Opening the return link before payment must show the not-paid toast and add nothing. After
     * payment it must add 100,000 and move on to buyerProfile. A third opening must leave the
     * balance at 100,000, not 200,000.
     */
    @Test
    public void packageBoughtThroughTheBankCountsOnlyOncePaid() throws Exception {
        User customer = new User("customer").signIn();
        increaseCredit screen = Robolectric.buildActivity(increaseCredit.class).setup().get();
        Spinner packages = screen.findViewById(R.id.spn_credit);
        waitFor("the packages", () -> packages.getAdapter() != null && packages.getAdapter().getCount() == 4);
        // Index 2 of the four packages is the one the next wait expects to fill the amount field
        // with 100,000.
        packages.setSelection(2);
        waitFor("the package's amount", () -> text(screen, R.id.txt_etebar).equals("100,000"));
        // This picks the bank; bankPageLink later checks that the fetched page names the same
        // bank.
        screen.findViewById(R.id.img_saderat).performClick();
        screen.findViewById(R.id.btn_ok).performClick();
        // The confirmation dialog must be accepted before the activity sends the browser intent
        // that waitForStart picks up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent browser = waitForStart(screen);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri back = bankPageLink(browser, "صادرات");
        // Resolving the link as a browsable VIEW intent shows that the manifest routes the bank
        // return back to increaseCredit, not merely that the link parses.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, back).addCategory(Intent.CATEGORY_BROWSABLE), 0);
        assertEquals(increaseCredit.class.getName(), target.activityInfo.name);

        Robolectric.buildActivity(increaseCredit.class, new Intent(Intent.ACTION_VIEW, back)).setup().get();
        waitFor("the not-paid toast", () -> "پرداخت شما با مشکل مواجه شد.".equals(latestToast()));
        assertEquals(0, customerRecord(customer).getInt("personalCredit"));

        // The link's OI parameter carries the transaction id that the operator endpoint marks as
        // paid.
        call("POST", "/operator/PayTransaction/" + back.getQueryParameter("OI"), null, "application/json", "{}");
        increaseCredit paid = Robolectric.buildActivity(increaseCredit.class, new Intent(Intent.ACTION_VIEW, back)).setup().get();
        waitFor("the paid toast", () -> "پرداخت شما با موفقیت انجام شد.".equals(latestToast()));
        assertEquals(buyerProfile.class.getName(), waitForStart(paid).getComponent().getClassName());
        // Reopening the same paid link only has to start the next screen again. The balance check
        // after it shows the transaction was not applied a second time.
        increaseCredit again = Robolectric.buildActivity(increaseCredit.class, new Intent(Intent.ACTION_VIEW, back)).setup().get();
        waitForStart(again);
        assertEquals(100000, customerRecord(customer).getInt("personalCredit"));
    }

    /**
     * The 50,000 bail purchase is created straight through the API. Its bank return must resolve
     * to increaseCreditDriver, and paying it twice must add the bail once.
     */
    @Test
    public void courierBankReturnComesBackToIncreaseCreditDriverAndPaysTheBailOnce() throws Exception {
        double[] at = place();
        User courier = readyCourier(at, "پرویز", "شاکری");
        User customer = new User("customer");
        // This 40,000 order is refused while the transaction is unpaid and accepted once it is
        // paid.
        int small = order(customer, courier, at, 40000, false);
        String tx = new JSONObject(courier.post("/api/PackagePaymentTransaction/PostBeforeCourierTransactionForBuyCredit/" + courier.id
                + "/%D9%85%D9%84%D8%AA", new JSONObject().put("CourierId", courier.id).put("PayedCost", 50000))).getString("currentTransactionId");
        Uri back = bankPageLink(new Intent(Intent.ACTION_VIEW, Uri.parse(API + "/bankport/BPMBuyCreditDriver.aspx?OI=" + tx)), "ملت");
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, back).addCategory(Intent.CATEGORY_BROWSABLE), 0);
        assertEquals(increaseCreditDriver.class.getName(), target.activityInfo.name);
        String status = "/api/PackagePaymentTransaction/getTransactionStatusCourier/" + courier.id + "/" + tx;
        // Before any operator payment the server reports the transaction as notPayed and still
        // refuses the small order.
        assertEquals("{\"status\":\"notPayed\"}", courier.get(status));
        assertEquals("{\"status\":\"cash bail is low\"}", courier.get("/api/Courier/IfCourierGetService/" + courier.id + "/" + small));

        call("POST", "/operator/PayTransaction/" + tx, null, "application/json", "{}");
        // This second payment of the same id is the duplicate under test. With 50,000 counted
        // once, the 60,000 order below stays refused while the 40,000 one fits. Counting it twice,
        // to 100,000, would let the larger order through.
        call("POST", "/operator/PayTransaction/" + tx, null, "application/json", "{}");
        assertEquals("{\"status\":\"payed\"}", courier.get(status));
        int big = order(customer, courier, at, 60000, false);
        assertEquals("{\"status\":\"cash bail is low\"}", courier.get("/api/Courier/IfCourierGetService/" + courier.id + "/" + big));
        assertEquals("{\"status\":\"success\"}", courier.get("/api/Courier/IfCourierGetService/" + courier.id + "/" + small));
    }

    /**
     * Three movements are made on the server, and the report must list them newest first with the
     * remaining balance.
     */
    @Test
    public void reportListsWhatTheServerRecorded() throws Exception {
        double[] at = place();
        User courier = readyCourier(at, "کامران", "مرادی");
        User customer = new User("customer").signIn();
        User friend = new User("customer");
        // Order of events: a 100,000 deposit, then a 30,000 delivered order, then a 20,000
        // transfer. Row 0 is therefore the transfer and row 2 the purchase.
        buyCredit(customer, 100000);
        deliver(courier, order(customer, courier, at, 30000, true));
        customer.get("/api/Customer/transferCredit/" + customer.id + "/" + friend.mobile + "/20000");

        reportHistoryCredit report = Robolectric.buildActivity(reportHistoryCredit.class).setup().get();
        RecyclerView rows = report.findViewById(R.id.rcl_card);
        waitFor("three rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        assertRow(row(rows, 0), "برداشت", "20,000", "انتقال اعتبار به " + friend.mobile);
        assertRow(row(rows, 1), "برداشت", "30,000", "پرداخت سرویس");
        assertRow(row(rows, 2), "واریز", "100,000", "خرید بسته اعتبار");
        // The remaining balance is 100,000 − 30,000 − 20,000 = 50,000.
        assertEquals("50,000", text(report, R.id.txt_receivableCredit));
        report.findViewById(R.id.btn_showavalableCreditDetailes).performClick();
        // The details dialog splits the balance into personal credit, 50,000 here, and gift
        // credit, which stays 0.
        String details = texts(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(details, details.contains("اعتبار شخصی: 50,000") && details.contains("اعتبار هدیه : 0"));
    }

    /**
     * With an expired token the report must still load, after logging in again, the one row for
     * the 50,000 purchase.
     */
    @Test
    public void reportLogsInAgainAfterTheTokenExpired() throws Exception {
        User customer = new User("customer").signIn();
        buyCredit(customer, 50000);
        expire(customer);

        reportHistoryCredit report = Robolectric.buildActivity(reportHistoryCredit.class).setup().get();
        RecyclerView rows = report.findViewById(R.id.rcl_card);
        waitFor("the report after a new login", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // The token the screen saved after the new login must be accepted by the server, which
        // answers with the 50,000 bought.
        String token = perfrences.getUserDetailes(report).getToken();
        assertEquals("{\"receivableCredit\":50000}", call("GET", "/api/Customer/GetReceivableCredit/" + customer.id, token, null, null));
    }

    /**
     * The cap comes from buyerProfile, an amount above it is refused locally, and a valid transfer
     * moves credit on both accounts and yields a receipt image.
     */
    @Test
    public void transferMovesCreditAndSavesTheReceipt() throws Exception {
        User customer = new User("customer").signIn();
        User friend = new User("customer");
        buyCredit(customer, 50000);
        buyerProfile profile = Robolectric.buildActivity(buyerProfile.class).setup().get();
        waitFor("the profile", () -> profile.findViewById(R.id.lyt_main).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.lyt_transferCredit).performClick();
        // The transferCredit activity is built from the intent buyerProfile started, so it
        // receives whatever extras the profile passed.
        transferCredit transfer = Robolectric.buildActivity(transferCredit.class, waitForStart(profile)).setup().get();
        assertEquals("سقف انتقال شما 50,000 تومان می باشد.", text(transfer, R.id.txt_mycredit));

        EditText amount = transfer.findViewById(R.id.txt_credit);
        // 70,000 exceeds the 50,000 cap, so the field gets an error and no confirmation dialog is
        // shown.
        amount.setText("70000");
        ((EditText) transfer.findViewById(R.id.txt_number)).setText(friend.mobile);
        transfer.findViewById(R.id.btn_ok).performClick();
        assertNotNull(amount.getError());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        amount.setText("20000");
        // The field reformats the typed digits with thousands separators.
        assertEquals("20,000", amount.getText().toString());
        transfer.findViewById(R.id.btn_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        transferCreditResualt receipt = Robolectric.buildActivity(transferCreditResualt.class, waitForStart(transfer)).setup().get();
        assertEquals("رسید انتقال اعتبار به مبلغ 20,000 تومان", text(receipt, R.id.txt_cost));
        assertEquals(customer.mobile, text(receipt, R.id.txt_from));
        assertEquals(friend.mobile, text(receipt, R.id.txt_dest));
        // Sender: 50,000 − 20,000 = 30,000; the receiver starts at 0 and ends at 20,000.
        assertEquals(30000, customerRecord(customer).getInt("personalCredit"));
        assertEquals(20000, customerRecord(friend).getInt("personalCredit"));

        // The write permission is granted first, because the screenshot is saved to external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        receipt.findViewById(R.id.btn_screenshot).performClick();
        assertEquals("تصویر در گالری ذخیره شد.", latestToast());
        // Exactly one non-empty .jpg must appear in the app's folder under external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "acmecargo").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
    }

    /**
     * After the token expires the package list must load once a new login has happened.
     */
    @Test
    public void increaseCreditLogsInAgainAndRefusesAnEmptyAmount() throws Exception {
        User customer = new User("customer");
        expire(customer);
        increaseCredit screen = Robolectric.buildActivity(increaseCredit.class).setup().get();
        Spinner packages = screen.findViewById(R.id.spn_credit);
        waitFor("the packages after a new login", () -> packages.getAdapter() != null && packages.getAdapter().getCount() == 4);
        // The stored token must differ from the expired value, which shows that the login really
        // ran again.
        assertNotEquals("expired", perfrences.getUserDetailes(screen).getToken());
        // Confirming with no package chosen must flag the empty amount field rather than send a
        // request.
        screen.findViewById(R.id.btn_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the empty amount refused", () -> ((EditText) screen.findViewById(R.id.txt_etebar)).getError() != null);
    }

    @Test
    public void transferRefusesAnEmptyAmountAndIsSentAgainAfterANewLogin() throws Exception {
        User customer = new User("customer");
        buyCredit(customer, 50000);
        expire(customer);
        // The credit extra supplies the cap that buyerProfile would normally pass.
        transferCredit transfer = Robolectric.buildActivity(transferCredit.class, new Intent().putExtra("credit", "50000")).setup().get();
        // With an empty amount the field error appears at once, before any dialog.
        transfer.findViewById(R.id.btn_ok).performClick();
        EditText amount = transfer.findViewById(R.id.txt_credit);
        assertNotNull(amount.getError());

        amount.setText("20000");
        ((EditText) transfer.findViewById(R.id.txt_number)).setText(newMobile());  // no such customer
        transfer.findViewById(R.id.btn_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The request is resent after the new login and refused for the unknown number. The button
        // is enabled again for a retry, and the balance stays at 50,000.
        waitFor("the refusal after a new login", () -> "انتقال اعتبار انجام نشد.".equals(latestToast()));
        assertTrue(transfer.findViewById(R.id.btn_ok).isEnabled());
        assertEquals(50000, customerRecord(customer).getInt("personalCredit"));
    }

    /** Fetches the bank page the browser was sent to and returns the app link it offers back. */
    private static Uri bankPageLink(Intent browser, String bank) throws Exception {
        String page = call("GET", browser.getDataString(), null, null, null);
        // The page must name the chosen bank, so a redirect to the wrong bank's page fails here.
        // The page itself is the failure message.
        assertTrue(page, page.contains("stand-in") && page.contains(bank));
        // Only the first href on the page is taken. The character class stops at the closing
        // quote, so the attribute value alone is captured.
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, link.find());
        return Uri.parse(link.group(1));
    }

    private static void assertRow(View row, String status, String cost, String description) {
        assertEquals(status, text(row, R.id.txt_status));
        assertEquals(cost, text(row, R.id.txt_cash));
        // Only the start of the description is compared, so any extra text after it is ignored. On
        // failure the full description is shown.
        assertTrue(text(row, R.id.txt_disc), text(row, R.id.txt_disc).startsWith(description));
    }
}
