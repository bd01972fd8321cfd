/*
 * Drives a bill from a home tile through its bill sheet to each payment method screen, and checks
 * the amounts, codes, guides and receipts against the stub server. bill() returns the intent the
 * method screen was started with, and each test passes it to method() with a list id and a method
 * label. Because that intent is never launched, one intent can open several method screens for the
 * same unpaid bill. Checkout pages are finished through payOnPage. server.balance then shows
 * whether the account's 150000 was touched. answer() reads the message that follows a progress
 * dialog after a tap.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Paying a bill by virtual account, bank transfer, retail outlet, card and wallet checkout. */
@RunWith(RobolectricTestRunner.class)
public class MethodTest extends AppTest {

    /** U0001's PLN bill 123456789012 (Rp 127.500) from the home tile through its sheet: the intent of the method screen. */
    private Intent bill() throws Exception {
        // Delegates with the lpln tile, its "pasca" entry and a 12-digit customer id; every call
        // logs in again, so each bill starts from a fresh dashboard.
        return bill(R.id.lpln, "pasca", "123456789012");
    }

    /** U0001's bill of id, product text of the tile's list, through its sheet: the intent of the method screen. */
    private Intent bill(int tile, String text, String id) throws Exception {
        // The lpdam tile also leads to a detail_PLN screen (see the lpdam test below), so this one
        // cast serves both tiles.
        detail_PLN detail = product(login("081234567890", "123456"), tile, text, detail_PLN.class);
        ((EditText) detail.findViewById(R.id.idpel)).setText(id);
        detail.findViewById(R.id.txtcektag).performClick();
        // Checking the bill is asynchronous, and a progress dialog can be the latest dialog first,
        // so the wait goes on until the newest dialog holds btnlanjut.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnlanjut) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlanjut).performClick();
        // Returns the intent that the continue button started, without launching it, so callers
        // can build more than one method screen from the same bill.
        return started(detail);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The checkout page paid (payOnPage): the receipt's text. */
    private static String payOnPage(Activity page, String total) throws Exception {
        // Reads the receipt from text_payment on the output_postpaid5 screen where payOnPage ends;
        // total is the checkout amount handed to payOnPage, e.g. "133.825" for the card.
        return texts(payOnPage(page, total, output_postpaid5.class).findViewById(R.id.text_payment));
    }

    /** Taps button and waits for the message that follows the progress dialog: its text. */
    private static String answer(View button) throws Exception {
        // Records the dialog that was latest before the tap, so the wait below cannot accept a
        // dialog that was already showing.
        Dialog before = ShadowDialog.getLatestDialog();
        button.performClick();
        // The answer is the first newer dialog that is not a ProgressDialog, so the tap must lead
        // to one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return dialogText();
    }

    @Test
    public void virtualAccountShowsTheIssuedCodeAndTheBanksGuide() throws Exception {
        payment_va pay = method(bill(), R.id.rcva, "BNI Virtual Account", payment_va.class);
        // 131.500 is the 127.500 bill plus 4.000 for this method.
        assertEquals("131.500", text(pay, R.id.txttotalhasil));
        pay.findViewById(R.id.txtlanjut).performClick();
        hasil_va done = next(pay, hasil_va.class);
        assertEquals("8808345678900001", text(done, R.id.paymentcode));
        // Amount and bank name are joined with a space so that one assertion covers both views.
        assertEquals("Rp. 131.500 BNI Virtual Account", text(done, R.id.amount) + " " + text(done, R.id.nmbank));
        assertTrue(done.getIntent().getStringExtra("URL").endsWith("/img_bank/bni.png"));
        // The guide is a WebView, so its last loaded URL is fetched with get() and the body is
        // searched instead of rendering the page.
        String guide = shadowOf((WebView) done.findViewById(R.id.panduan)).getLastLoadedUrl();
        assertTrue(get(guide).contains("Panduan pembayaran BNI Virtual Account"));
        // salin must put exactly the payment code on the clipboard.
        done.findViewById(R.id.salin).performClick();
        ClipboardManager clip = (ClipboardManager) done.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("8808345678900001", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void bankTransferShowsTheAccountHolderAndExactAmount() throws Exception {
        payment_transfer pay = method(bill(), R.id.tfv1, "Bank BCA", payment_transfer.class);
        // The transfer adds 101 to the bill: 127.500 + 101 = 127.601, and the result screen asks
        // for that exact amount.
        assertEquals("101 127.601", text(pay, R.id.txtbiayahasil) + " " + text(pay, R.id.txttotalhasil));
        pay.findViewById(R.id.txtlanjut).performClick();
        hasil_transfer done = next(pay, hasil_transfer.class);
        assertEquals("8730012345 PT PEMBAYARAN DEMO Rp. 127.601",
                text(done, R.id.paymentcode) + " " + text(done, R.id.an) + " " + text(done, R.id.amount));
        // The transfer guide must name the same account number that paymentcode shows.
        assertTrue(get(shadowOf((WebView) done.findViewById(R.id.panduan)).getLastLoadedUrl()).contains("rekening 8730012345"));
    }

    @Test
    public void retailOutletShowsTheCodeToShowAtTheCashier() throws Exception {
        payment_retail pay = method(bill(), R.id.rcgerai, "Alfamart", payment_retail.class);
        pay.findViewById(R.id.txtlanjut).performClick();
        hasil_gerai done = next(pay, hasil_gerai.class);
        assertEquals("7710345678900001", text(done, R.id.paymentcode));
        // 130.000 is the 127.500 bill plus 2.500 for the outlet.
        assertTrue(text(done, R.id.head1).contains("7710345678900001") && text(done, R.id.head2).contains("Rp 130.000"));
    }

    @Test
    public void cardPaidOnItsPageGivesTheReceiptAndLeavesTheBalance() throws Exception {
        doku page = method(bill(), R.id.rcdebet, "Kartu Kredit", doku.class);
        // The card total of 133.825 is 6.325 above the 127.500 bill, while the receipt still shows
        // the bill's own 127.500.
        String receipt = payOnPage(page, "133.825");
        assertTrue(receipt, receipt.contains("STRUK PEMBAYARAN TAGIHAN LISTRIK") && receipt.contains("IDPEL       : 123456789012")
                && receipt.contains("TOTAL BAYAR : Rp 127.500") && receipt.contains("DIBAYAR VIA CC"));
        // The card pays the bill from outside the account, so the balance stays at 150000.
        assertEquals(150000, server.balance("081234567890"));
    }

    @Test
    public void walletPaidOnItsPageGivesTheReceipt() throws Exception {
        bayarmetode pay = method(bill(), R.id.rc, "DANA", bayarmetode.class);
        // Paying on the wallet screen opens webcheckout, which is then finished the same way as
        // the card page.
        pay.findViewById(R.id.pay).performClick();
        String receipt = payOnPage(next(pay, webcheckout.class), "130.050");
        assertTrue(receipt, receipt.contains("NAMA        : BUDI SANTOSO") && receipt.contains("DIBAYAR VIA DANA"));
        assertEquals(150000, server.balance("081234567890"));
    }

    @Test
    public void pdamKotaBandungPaidByCardGivesItsReceipt() throws Exception {
        doku page = method(bill(R.id.lpdam, "bandung", "70012345"), R.id.rcdebet, "Kartu Kredit", doku.class);
        // 95.200 is 5.200 above the 90.000 shown on the receipt for customer id 70012345.
        String receipt = payOnPage(page, "95.200");
        assertTrue(receipt, receipt.contains("STRUK PEMBAYARAN PDAM\n") && receipt.contains("70012345\nAGUS SALIM\nJAN 2026\n")
                && receipt.contains("Rp 90.000\n10100101000002\n"));
        assertEquals(150000, server.balance("081234567890"));
    }

    @Test
    public void pulsaPaidByVirtualAccountGetsItsCodeAndByCardItsReceipt() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        home.findViewById(R.id.lpulsa).performClick();
        acitivity_pulsa pulsa = next(home, acitivity_pulsa.class);
        ((EditText) pulsa.findViewById(R.id.idpel)).setText("081234567890");
        GridView grid = pulsa.findViewById(R.id.grid_denom);
        waitUntil(() -> grid.getAdapter() != null);
        // Taps the second denomination (position 1); getView builds that row's view and fires its
        // click.
        grid.getAdapter().getView(1, null, grid).performClick();
        // The test expects the confirmation sheet right after the tap, with no wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlanjut).performClick();
        Intent buy = started(pulsa);
        // The same purchase intent opens the virtual account screen first and the card page below,
        // so one purchase is checked with two methods.
        payment_va va = method(buy, R.id.rcva, "BNI Virtual Account", payment_va.class);
        va.findViewById(R.id.txtlanjut).performClick();
        hasil_va code = next(va, hasil_va.class);
        // The virtual account amount is 29.250, while the card page below expects 28.508.
        assertEquals("8808345678900001 Rp. 29.250", text(code, R.id.paymentcode) + " " + text(code, R.id.amount));
        String receipt = payOnPage(method(buy, R.id.rcdebet, "Kartu Kredit", doku.class), "28.508");
        assertTrue(receipt, receipt.contains("PRODUK   : Telkomsel 25000\nNOMOR    : 6281234567890\n") && receipt.contains("SN       : "));
        assertEquals(150000, server.balance("081234567890"));
    }

    @Test
    public void walletFeeIsFixedOrAPercentageOfTheBill() throws Exception {
        Intent bill = bill();
        // The first wallet adds a fixed 1.500: 127.500 + 1.500 = 129.000.
        bayarmetode fixed = method(bill, R.id.rc, "OVO", bayarmetode.class);
        assertEquals("1.500 129.000", text(fixed, R.id.biaya) + " " + text(fixed, R.id.totalbayar));
        // The second wallet takes 2% of the bill: 127.500 × 2% = 2.550, giving 130.050.
        bayarmetode percent = method(bill, R.id.rc, "DANA", bayarmetode.class);
        assertEquals("2.550 130.050", text(percent, R.id.biaya) + " " + text(percent, R.id.totalbayar));
        // The fixed-fee screen must still reach webcheckout.
        fixed.findViewById(R.id.pay).performClick();
        next(fixed, webcheckout.class);
    }

    @Test
    public void checkoutCancelledOnItsPageClosesIt() throws Exception {
        doku page = method(bill(), R.id.rcdebet, "Kartu Kredit", doku.class);
        follow(page, "Batal");
        // follow() taps the page's "Batal" link, and idling a second lets any delayed finish run
        // before the wait.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitUntil(page::isFinishing);
        // Cancelling must close the page without starting any other screen.
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void checkoutClosedOtherThanByBackStopsPolling() throws Exception {
        doku page = method(bill(), R.id.rcdebet, "Kartu Kredit", doku.class);
        // While the page is open, the timer holds message 0, which keeps the checkout polling.
        assertTrue(page.timer.hasMessages(0));
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(page), "controller")).pause().stop().destroy();
        // After the activity controller (read by reflection from the shadow) runs pause, stop and
        // destroy without a back press, no poll message may remain queued.
        assertFalse(page.timer.hasMessages(0));
    }

    @Test
    public void refusalShowsTheServersMessageAChangedPinLogsOutAndNoAnswerTheTimeoutText() throws Exception {
        Intent bill = bill();
        payment_va va = method(bill, R.id.rcva, "BNI Virtual Account", payment_va.class);
        bayarmetode wallet = method(bill, R.id.rc, "OVO", bayarmetode.class);
        // A balance payment screen is built straight from the same intent and paid with the PIN,
        // so the bill is settled before the two screens opened above try.
        metodepembyarar balance = Robolectric.buildActivity(metodepembyarar.class, bill).setup().get();
        balance.findViewById(R.id.pay).performClick();
        paymentlock lock = next(balance, paymentlock.class);
        // The PIN is tapped on the lock view one digit at a time.
        for (char c : "123456".toCharArray()) click(lock.findViewById(R.id.pin_lock_view), String.valueOf(c));
        next(lock, output_postpaid5.class);

        // Both screens opened earlier now reach a bill that is already paid and show the server's
        // refusal.
        assertTrue(answer(va.findViewById(R.id.txtlanjut)).contains("Tagihan IDPEL 123456789012 sudah terbayar"));
        assertTrue(answer(wallet.findViewById(R.id.pay)).contains("Tagihan IDPEL 123456789012 sudah terbayar"));
        // With the PIN changed on the server, the wallet's next request is refused as changed
        // data, and OK on that dialog returns to MainDashboard.
        server.setPin("081234567890", "111111");
        assertTrue(answer(wallet.findViewById(R.id.pay)).contains("Your Parameter Data changed, please Login again"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        next(wallet, MainDashboard.class);
        // With the server stopped, the request gets no answer and the timeout text is shown.
        server.stop();
        assertTrue(answer(va.findViewById(R.id.txtlanjut)).contains("SERVER TIDAK RESPON !"));
    }
}
