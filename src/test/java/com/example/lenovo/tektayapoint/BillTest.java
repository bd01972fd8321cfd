/*
 * Robolectric tests that drive the postpaid-bill and e-Billing screens against the StubServer that
 * AppTest starts before each test. Each test logs in through AppTest.login and then chains the
 * private helpers in a fixed order. product opens a list from a home tile and taps a named row.
 * inquire fills the id and waits for the bill sheet or a message. pay goes from that sheet through
 * the method screen to the PIN pad, and pin types on the pad. Each helper expects the screen or
 * dialog the previous one left open. Balances are checked both on screen and through
 * server.balance.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Postpaid bills and e-Billing: product list, inquiry, bill sheet, payment method, PIN pad, receipt. */
@RunWith(RobolectricTestRunner.class)
public class BillTest extends AppTest {

    /** Taps a home tile (or one on the "Lainnya" sheet), then the named row of the list it opens. */
    private static <T extends Activity> T product(MainDashboard home, int tile, Class<? extends Activity> list,
                                                  String name, Class<T> detail) throws Exception {
        // A tile missing from the home layout is looked up on the dialog that the "Lainnya" tile
        // opens.
        View v = home.findViewById(tile);
        if (v == null) {
            home.findViewById(R.id.llainya).performClick();
            v = ShadowDialog.getLatestDialog().findViewById(tile);
        }
        v.performClick();
        Activity products = next(home, list);
        final ListView lv = products.findViewById(R.id.listView1);
        waitUntil(() -> lv.getAdapter() != null);
        // Each row view is built fresh with no recycled view, and every row whose only text is
        // name gets its LL tapped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (texts(row).equals(name + "\n")) row.findViewById(R.id.LL).performClick();
        }
        return next(products, detail);
    }

    /** Types the id on a detail screen, taps "cek tagihan" and waits for the bill sheet or a message. */
    private static String inquire(Activity detail, String id) throws Exception {
        ((EditText) detail.findViewById(R.id.idpel)).setText(id);
        detail.findViewById(R.id.txtcektag).performClick();
        // The progress dialog shows "Request to server", so the wait ends only once a later dialog
        // (the bill sheet or an error message) is the latest one and is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !dialogText().contains("Request to server"));
        return dialogText();
    }

    /** From the bill sheet: "lanjut", the method screen's "Bayar" and the PIN on the pad. */
    private static paymentlock pay(Activity detail, String total, String balance) throws Exception {
        // This relies on inquire having just left the bill sheet as the latest dialog, because
        // btnlanjut is looked up there.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlanjut).performClick();
        metodepembyarar methods = next(detail, metodepembyarar.class);
        // Amounts are compared as the screen formats them, with a dot for thousands, for example
        // "127.500".
        assertEquals(total, ((TextView) methods.findViewById(R.id.totalbayar)).getText().toString());
        assertEquals(balance, ((TextView) methods.findViewById(R.id.txtsaldo)).getText().toString());
        final RecyclerView va = methods.findViewById(R.id.rcva), shops = methods.findViewById(R.id.rcgerai);
        // Both method lists must be loaded before "Bayar" is tapped; the shops list is expected to
        // hold exactly two entries.
        waitUntil(() -> va.getAdapter() != null && shops.getAdapter() != null);
        assertEquals(2, shops.getAdapter().getItemCount());
        methods.findViewById(R.id.pay).performClick();
        return next(methods, paymentlock.class);
    }

    /**
     * Each digit is tapped by finding the pad key whose text equals it, so the pad must show its
     * digits as plain text.
     */
    private static void pin(paymentlock lock, String pin) {
        for (char c : pin.toCharArray()) click(lock.findViewById(R.id.pin_lock_view), String.valueOf(c));
    }

    @Test
    public void plnBillPaidFromBalanceGivesReceiptAndLowersBalance() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        // The account starts at 150.000, which pay checks again on the method screen.
        waitUntil(() -> ((TextView) home.findViewById(R.id.saldo)).getText().toString().equals("150.000"));
        home.findViewById(R.id.lpln).performClick();
        activity_pln list = next(home, activity_pln.class);
        ListView lv = list.findViewById(R.id.listView1);
        waitUntil(() -> lv.getAdapter() != null);
        ((EditText) list.findViewById(R.id.search)).setText("pasca");
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.LL).performClick();
        detail_PLN detail = next(list, detail_PLN.class);

        String bill = inquire(detail, "123456789012");
        assertTrue(bill, bill.contains("NAMA     : BUDI SANTOSO") && bill.contains("TOTAL    : Rp 127.500"));
        paymentlock lock = pay(detail, "127.500", "150.000");
        pin(lock, "123456");
        output_postpaid5 receipt = next(lock, output_postpaid5.class);
        String text = ((TextView) receipt.findViewById(R.id.text_payment)).getText().toString();
        assertTrue(text, text.contains("STRUK PEMBAYARAN") && text.contains("IDPEL    : 123456789012")
                && text.contains("NO REF   : 10100101000002"));
        // 150000 − 127500 = 22500, so the server debited exactly the bill total.
        assertEquals(22500, server.balance("081234567890"));

        // Going back from the receipt starts a new MainDashboard, which must load the lowered
        // balance and show it as "22.500".
        receipt.onBackPressed();
        MainDashboard again = next(receipt, MainDashboard.class);
        waitUntil(() -> ((TextView) again.findViewById(R.id.saldo)).getText().toString().equals("22.500"));
    }

    @Test
    public void searchTypedAfterTheListFailedToLoadShowsNoRows() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        // With the server stopped, each list's request fails, and typing in its search box must
        // give an empty list rather than an error.
        server.stop();
        home.findViewById(R.id.lpln).performClick();
        search(next(home, activity_pln.class));
        home.findViewById(R.id.lbiling).performClick();
        search(next(home, activity_billing.class));
        // The donation tile sits on the menu tab, so that tab is selected first.
        tab(home, R.id.navigation_menu);
        home.findViewById(R.id.okpeduli).performClick();
        search(next(home, activity_donasi.class));
        // A running server is put back in the field so that stopServer in @After has one to stop.
        server = StubServer.start();
    }

    /** Waits until the list's request has failed, then types in its search box: no rows. */
    private static void search(Activity list) throws Exception {
        // The list's request is taken as failed once no ProgressDialog among those shown is still
        // showing.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        ((EditText) list.findViewById(R.id.search)).setText("a");
        assertEquals(0, ((ListView) list.findViewById(R.id.listView1)).getAdapter().getCount());
    }

    @Test
    public void eBillingIdIsSavedAndReusedAndDeleted() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        detail_BILLING detail = product(home, R.id.lbiling, activity_billing.class, "Iuran Kebersihan", detail_BILLING.class);
        String bill = inquire(detail, "KBR001");
        assertTrue(bill, bill.contains("TOTAL    : Rp 36.000"));
        paymentlock lock = pay(detail, "36.000", "150.000");
        pin(lock, "123456");
        output_postpaid5 receipt = next(lock, output_postpaid5.class);
        assertTrue(texts(receipt.findViewById(R.id.text_payment)).contains("PRODUK   : Iuran Kebersihan"));
        // 150000 − 36000 = 114000.
        assertEquals(114000, server.balance("081234567890"));

        detail = product(home, R.id.lbiling, activity_billing.class, "Iuran Kebersihan", detail_BILLING.class);
        RecyclerView saved = detail.findViewById(R.id.scidpel);
        // Reopening the product shows the id that was just paid in the saved-id list.
        assertEquals(1, saved.getAdapter().getItemCount());
        View row = saved.findViewHolderForAdapterPosition(0).itemView;
        // The row's btn puts the saved id back into idpel, and checking it again reports the bill
        // as already paid.
        row.findViewById(R.id.btn).performClick();
        assertEquals("KBR001", ((EditText) detail.findViewById(R.id.idpel)).getText().toString());
        detail.findViewById(R.id.txtcektag).performClick();
        waitUntil(() -> dialogText().contains("Tagihan IDPEL KBR001 sudah terbayar"));

        // The row's img asks for confirmation, and "Ya" removes the id from the saved list.
        row.findViewById(R.id.img).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ya");
        waitUntil(() -> saved.getAdapter().getItemCount() == 0);
    }

    @Test
    public void telkomIdIsAreaCodeAndNumber() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        detail_TELKOM detail = product(home, R.id.ltelkom, activity_pln.class, "Telkom Indihome", detail_TELKOM.class);
        ((EditText) detail.findViewById(R.id.kdarea)).setText("22");
        String bill = inquire(detail, "12345678");
        // The sheet's IDPEL 0022012345678 holds both area code 22 and number 12345678, so the
        // inquiry uses both fields.
        assertTrue(bill, bill.contains("IDPEL    : 0022012345678") && bill.contains("PT DEMO JAYA"));
    }

    @Test
    public void pbbBillIsFoundByItsTaxYear() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        detail_PBB detail = product(home, R.id.lpbb, activity_pln.class, "PBB Kota Bandung", detail_PBB.class);
        ((EditText) detail.findViewById(R.id.txttahun)).setText("2024");
        // The same id is not found for 2024 but is found for 2025, so the tax year is part of the
        // lookup.
        assertTrue(inquire(detail, "327301000100100010").contains("IDPEL 327301000100100010 tidak ditemukan"));
        ((EditText) detail.findViewById(R.id.txttahun)).setText("2025");
        String bill = inquire(detail, "327301000100100010");
        assertTrue(bill, bill.contains("PERIODE  : 2025") && bill.contains("TOTAL    : Rp 215.000"));
    }

    @Test
    public void shortIdKeepsCheckDisabledAndUnknownIdIsNotFound() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        detail_PLN detail = product(home, R.id.lpln, activity_pln.class, "PLN Pascabayar", detail_PLN.class);
        ((EditText) detail.findViewById(R.id.idpel)).setText("123");
        // A three-digit id keeps the check control disabled; inquire then types a full-length id.
        assertFalse(detail.findViewById(R.id.txtcektag).isEnabled());
        assertTrue(inquire(detail, "999999999999").contains("IDPEL 999999999999 tidak ditemukan"));
    }

    @Test
    public void wrongPinAndTooSmallBalanceAreRefused() throws Exception {
        MainDashboard home = login("081298765432", "654321");
        detail_PLN detail = product(home, R.id.lpln, activity_pln.class, "PLN Pascabayar", detail_PLN.class);
        inquire(detail, "543210987654");
        // This account holds 75.000 and its bill is 100.500, so only the balance check can refuse
        // the payment once the PIN is right.
        paymentlock lock = pay(detail, "100.500", "75.000");
        pin(lock, "111111");
        waitUntil(() -> dialogText().contains("PIN yang Anda masukkan salah"));
        // "OK" closes the wrong-PIN message so that the pad can be used again.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        pin(lock, "654321");
        waitUntil(() -> dialogText().contains("Saldo tidak cukup"));
        // Neither refusal debited anything.
        assertEquals(75000, server.balance("081298765432"));
    }
}
