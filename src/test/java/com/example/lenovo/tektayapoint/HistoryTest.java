/*
 * Tests the transaction history tab, the detail screen (detailtransaksi), the standalone history
 * activity (statustrx) and the receipt reprint list (cetakulang). The helpers history and reprints
 * open their screen and wait until the server's answer has arrived, either as a list adapter or as
 * the empty or finished state. The tests pay a PLN bill or buy a token and then follow the new
 * entry into its detail, reprint an older payment, and check what happens for a failed transaction
 * and for a user who has no history at all. Rows are built with getView(position, null, list), so
 * they are read without depending on what is currently on screen.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transaction history and detail (the history tab, statustrx) and the reprint of a receipt (cetakulang). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTest {

    /** The history tab once the server has answered: its list (hidden when there is nothing). */
    private static ListView history(MainDashboard home) throws Exception {
        // Waits for either outcome: an adapter on the list, or the empty view sc becoming visible
        // when the user has no transactions.
        tab(home, R.id.navigation_transaksi);
        ListView list = home.findViewById(R.id.listView2);
        waitUntil(() -> list.getAdapter() != null || home.findViewById(R.id.sc).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The account tab's "cetak ulang": the reprint list as the server sent it. */
    private static cetakulang reprints(MainDashboard home) throws Exception {
        // The reprint list is done loading once an adapter is set or the latest dialog is no
        // longer a progress dialog, which covers the case where a message dialog replaces the
        // list.
        tab(home, R.id.navigation_akun);
        home.findViewById(R.id.sp4).performClick();
        cetakulang screen = next(home, cetakulang.class);
        ListView list = screen.findViewById(R.id.listView2);
        waitUntil(() -> list.getAdapter() != null || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return screen;
    }

    @Test
    public void paymentIsListedWithItsDetail() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        payPlnBill(home, "123456789012", "123456");
        ListView list = history(home);
        // After the payment the history holds four entries, and row 0 is the new PLN payment.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row text doubles as the failure message, so a mismatch shows what the row actually
        // contained.
        assertTrue(texts(row), texts(row).startsWith("PLN Pascabayar\n") && texts(row).contains("TRANSAKSI BERHASIL\nID Pelanggan\n123456789012\nNominal\nRp 127.500\n"));
        View old = list.getAdapter().getView(2, null, list);
        assertEquals("15 Feb 2024\n13:45:00\n", texts(old.findViewById(R.id.txttgl)) + texts(old.findViewById(R.id.txtjam)));

        // The copy control puts the nominal, "Rp 127.500", on the clipboard and announces it with
        // a toast.
        row.findViewById(R.id.txtcopy).performClick();
        assertEquals("Copied Nominal to clipboard", ShadowToast.getTextOfLatestToast());
        assertEquals("Rp 127.500", ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());

        row.findViewById(R.id.carditem_planet).performClick();
        detailtransaksi detail = next(home, detailtransaksi.class);
        // The detail fills in asynchronously; the reference number is the last thing waited on
        // before the other fields are compared.
        waitUntil(() -> texts(detail.findViewById(R.id.txtnorefernsi)).equals("10100101000002\n"));
        assertEquals("PLN Pascabayar\nRp127.500\n", texts(detail.findViewById(R.id.produk)) + texts(detail.findViewById(R.id.txtnominal)));
        // The detail's date and time must read exactly like the row's, so both screens must format
        // the same timestamp the same way.
        assertEquals(texts(row.findViewById(R.id.txttgl)) + texts(row.findViewById(R.id.txtjam)),
                texts(detail.findViewById(R.id.txttanggal)) + texts(detail.findViewById(R.id.waktu)));
        // The detail's total shows the amount without the "Rp" prefix, unlike the nominal field
        // above it.
        assertEquals("123456789012\n127.500\n", texts(detail.findViewById(R.id.txtidpel)) + texts(detail.findViewById(R.id.txttotal)));

        // A statustrx activity built on its own must show the same first row as the dashboard's
        // history tab.
        ListView same = Robolectric.buildActivity(statustrx.class).setup().get().findViewById(R.id.listView2);
        waitUntil(() -> same.getAdapter() != null);
        assertEquals(texts(row), texts(same.getAdapter().getView(0, null, same)));
    }

    @Test
    public void tokenPurchaseDetailShowsTheTokenAsItsSn() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        detail_PREPAID buy = product(home, R.id.lpln, "token", detail_PREPAID.class);
        RecyclerView denoms = buy.findViewById(R.id.sc);
        // Waits until the first denomination is bound, so the "20.000" tile can be clicked.
        waitUntil(() -> denoms.findViewHolderForAdapterPosition(0) != null);
        ((EditText) buy.findViewById(R.id.idpel)).setText("14123456789");
        click(denoms, "20.000");
        // Choosing a denomination opens a confirmation dialog; the wait requires its continue
        // button, not just any dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnlanjut) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlanjut).performClick();
        metodepembyarar methods = next(buy, metodepembyarar.class);
        methods.findViewById(R.id.pay).performClick();
        paymentlock lock = next(methods, paymentlock.class);
        // Enters the PIN by pressing the pad key whose text matches each digit.
        for (char c : "123456".toCharArray()) click(lock.findViewById(R.id.pin_lock_view), String.valueOf(c));
        String receipt = texts(next(lock, output_postpaid5.class).findViewById(R.id.text_payment));
        // Captures the digits and spaces after "TOKEN    : " on the receipt; the history detail
        // must show that same value as its SN.
        Matcher token = Pattern.compile("TOKEN    : ([0-9 ]+)\n").matcher(receipt);
        assertTrue(receipt, token.find());

        ListView list = history(home);
        list.getAdapter().getView(0, null, list).findViewById(R.id.carditem_planet).performClick();
        detailtransaksi detail = next(home, detailtransaksi.class);
        waitUntil(() -> texts(detail.findViewById(R.id.txtsn)).equals(token.group(1) + "\n"));
    }

    @Test
    public void pastPaymentIsReprinted() throws Exception {
        cetakulang screen = reprints(login("081234567890", "123456"));
        ListView list = screen.findViewById(R.id.listView2);
        assertEquals("BPJS Kesehatan\n888880123456789001\n", texts(list.getAdapter().getView(1, null, list)));
        // Clicks position 1 with no view and id 0, which is the BPJS payment shown in the row
        // checked above.
        list.performItemClick(null, 1, 0);
        output_postpaid5 receipt = next(screen, output_postpaid5.class);
        String text = texts(receipt.findViewById(R.id.text_payment));
        // A reprint is marked "CETAK ULANG" and shows the date as yyyyMMdd and the time as HHmmss.
        assertTrue(text, text.startsWith("CETAK ULANG\nSTRUK PEMBAYARAN\n") && text.contains("TANGGAL     : 20240215\nJAM         : 134500\n")
                && text.contains("BPJS Kesehatan\nIDPEL : 888880123456789001\nJUMLAH : Rp 152.500\nTRANSAKSI BERHASIL\n"));
    }

    @Test
    public void failedPaymentHasNoDetailOrReceiptAndNoHistoryIsSaid() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        ListView list = history(home);
        View failed = list.getAdapter().getView(0, null, list);
        // For this user the newest entry is a failed transaction.
        assertEquals("TRANSAKSI GAGAL\n", texts(failed.findViewById(R.id.status)));
        failed.findViewById(R.id.carditem_planet).performClick();
        // Tapping a failed row starts no activity, so it has no detail screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        ((ListView) reprints(home).findViewById(R.id.listView2)).performItemClick(null, 0, 0);
        assertTrue(dialogText().contains("Struk hanya untuk transaksi berhasil"));

        MainDashboard other = login("081298765432", "654321");
        // A user without transactions gets the list hidden (GONE), and the reprint screen reports
        // "Data Tidak Ada !" instead.
        assertEquals(View.GONE, history(other).getVisibility());
        reprints(other);
        assertTrue(dialogText().contains("Data Tidak Ada !"));
    }
}
