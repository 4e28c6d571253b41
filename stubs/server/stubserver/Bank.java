// Part of the stand-in for the app's web API and the outside services it calls (see ApiServer.java).
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server (see ApiServer): credit packages and their payment through a bank, for customers
 * (personal credit) and couriers (cash bail). No bank can be had here: the bank page is a plain stand-in, and a
 * transaction stays unpaid until the operator route POST /operator/PayTransaction/{txId} marks it paid (what the
 * bank's confirmation would do); only then does the account grow, once.
 */
public class Bank {

    /** Where the bank page sends the browser back: the intent-filters of increaseCredit / driver.increaseCreditDriver. */
    static final String CUSTOMER_RETURN = "telnetix://increasecredit/return";
    static final String COURIER_RETURN = "telnetix://increasecreditdriver/return";
    static final List<String> BANKS = Arrays.asList("ملت", "صادرات");

    static class Transaction {
        final int id;
        final Accounts.Account account;
        final long cost;
        final String bank;
        boolean paid;

        Transaction(int id, Accounts.Account account, long cost, String bank) {
            this.id = id;
            this.account = account;
            this.cost = cost;
            this.bank = bank;
        }
    }

    private final ApiServer server;
    private final Map<Integer, Transaction> transactions = new LinkedHashMap<>();
    private int nextId = 5001;

    Bank(ApiServer server) {
        this.server = server;
        server.route("GET", "/api/PackagePayment/GetPackage/{id}", true, this::packages);
        server.route("POST", "/api/PackagePaymentTransaction/PostBeforeBuyerTransactionForBuyCredit/{uid}/{bank}", true,
                r -> begin(r, "uid", "customer"));
        server.route("POST", "/api/PackagePaymentTransaction/PostBeforeCourierTransactionForBuyCredit/{cid}/{bank}", true,
                r -> begin(r, "cid", "courier"));
        server.route("GET", "/bankport/BPMBuyCredit.aspx", false, r -> bankPage(r, CUSTOMER_RETURN));
        server.route("GET", "/bankport/BPMBuyCreditDriver.aspx", false, r -> bankPage(r, COURIER_RETURN));
        server.route("GET", "/api/PackagePaymentTransaction/getPackagePaymentStatus/{uid}/{txId}", true, r -> status(r, "uid"));
        server.route("GET", "/api/PackagePaymentTransaction/getTransactionStatusCourier/{cid}/{txId}", true, r -> status(r, "cid"));
        server.route("POST", "/operator/PayTransaction/{txId}", false, this::pay);
    }

    private Object packages(ApiServer.Request r) throws Exception {
        Accounts.own(r, "id");
        JSONArray given = server.data.getJSONArray("packages");
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < given.length(); i++) {
            list.add(Orders.pick(given.getJSONObject(i), "explanation", "cost"));
        }
        return ApiServer.list("packageList", list);
    }

    /** A new unpaid transaction for the amount the user chose; "0" when it can't be made. */
    private synchronized Object begin(ApiServer.Request r, String idParam, String role) throws Exception {
        Accounts.Account account = Accounts.own(r, idParam);
        long cost = r.json().optLong("PayedCost", 0);
        if (!account.role.equals(role) || cost <= 0 || !BANKS.contains(r.param("bank"))) {
            return new JSONObject().put("currentTransactionId", "0");
        }
        Transaction transaction = new Transaction(nextId++, account, cost, r.param("bank"));
        transactions.put(transaction.id, transaction);
        return new JSONObject().put("currentTransactionId", String.valueOf(transaction.id));
    }

    private synchronized Object bankPage(ApiServer.Request r, String back) {
        Transaction transaction = null;
        try {
            transaction = transactions.get(Integer.parseInt(r.query.getOrDefault("OI", "")));
        } catch (NumberFormatException e) {
            // no such transaction
        }
        String link = back + "?OI=" + (transaction == null ? "" : transaction.id);
        String body = transaction == null
                ? "<p>No such transaction.</p>"
                : "<p>Transaction " + transaction.id + ": " + transaction.cost + " toman through bank " + transaction.bank
                + ", " + (transaction.paid ? "paid" : "not paid") + ".</p>";
        return ApiServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Bank stand-in</title></head><body>"
                + "<h1>Bank payment page (stand-in)</h1>"
                + "<p>This is a stand-in for the bank's payment gateway, which cannot be reached here. No payment is taken on this page.</p>"
                + body
                + "<p><a id=\"back\" href=\"" + link + "\">Back to the app</a></p>"
                + "</body></html>");
    }

    private synchronized Transaction own(ApiServer.Request r, String idParam) {
        Accounts.Account account = Accounts.own(r, idParam);
        Transaction transaction = transactions.get(Integer.parseInt(r.param("txId")));
        if (transaction == null || transaction.account != account) {
            throw new IllegalArgumentException("transaction " + r.param("txId") + " is not this account's");
        }
        return transaction;
    }

    private Object status(ApiServer.Request r, String idParam) throws Exception {
        return ApiServer.status(own(r, idParam).paid ? "payed" : "notPayed");
    }

    /** The bank's confirmation: the customer's personal credit or the courier's cash bail grows, once. */
    private synchronized Object pay(ApiServer.Request r) throws Exception {
        Transaction transaction = transactions.get(Integer.parseInt(r.param("txId")));
        if (transaction == null) {
            return ApiServer.status("unsuccess");
        }
        if (!transaction.paid) {
            transaction.paid = true;
            Accounts.Account account = transaction.account;
            synchronized (account) {
                if (account.role.equals("customer")) {
                    account.personalCredit += transaction.cost;
                } else {
                    account.cashBail += transaction.cost;
                }
            }
            account.record(transaction.cost, "خرید بسته اعتبار از بانک " + transaction.bank, true);
        }
        return ApiServer.status("success");
    }
}
