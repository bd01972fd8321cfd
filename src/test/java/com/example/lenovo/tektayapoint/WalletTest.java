/*
 * Robolectric tests that drive the app's wallet screens. Each test logs in, taps a tile, types a
 * number, picks an amount and reads the confirmation sheet for the fee and total. It then pays
 * through the method screen and the PIN pad, or through another payment method, and checks the
 * receipt text and the balance that `server` holds. The helpers chain in the order a user would
 * act: `open`, then `amount`, then `pay` (which uses `pin`). The fee the sheets show comes from
 * the static `umum.adm`, so some tests wait for it first.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** E-wallet and e-money top-ups and donations, paid from the balance with the PIN or by the other methods. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTest {

    /** Taps a home tile, or one on the "Lainnya" sheet: the screen it opens. */
    private static <T extends Activity> T open(MainDashboard home, int tile, Class<T> cls) throws Exception {
        // `findViewById` gives null when the tile is not on the home layout. In that case the tile
        // is looked up on the dialog that the `llainya` tap opens.
        View v = home.findViewById(tile);
        if (v == null) {
            home.findViewById(R.id.llainya).performClick();
            v = ShadowDialog.getLatestDialog().findViewById(tile);
        }
        v.performClick();
        return next(home, cls);
    }

    /** Types the number, taps an amount once the list is there: the text of the sheet or message shown. */
    private static String amount(Activity detail, String number, String amount) throws Exception {
        ((EditText) detail.findViewById(R.id.idpel)).setText(number);
        RecyclerView list = detail.findViewById(R.id.sc);
        // The amount list fills asynchronously, so clicking before it has children would find no
        // amount to tap.
        waitUntil(() -> list.getChildCount() > 0);
        assertTrue(click(list, amount));
        // The dialog first shows a "Request to server" progress text. Waiting past it makes the
        // returned text the final sheet or the error message.
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && !dialogText().contains("Request to server"));
        return dialogText();
    }

    /**
     * Each digit is tapped by its key label. In the stub PinLockView these keys are Buttons
     * labelled "0" to "9".
     */
    private static void pin(Activity pad, String pin) {
        for (char c : pin.toCharArray()) click(pad.findViewById(R.id.pin_lock_view), String.valueOf(c));
    }

    /** The sheet's "Bayar", the method screen's "Bayar" (its total checked) and the PIN: the PIN pad. */
    private static <T extends Activity> T pay(Activity detail, String total, Class<T> cls, String pin) throws Exception {
        // The latest dialog is the sheet that `amount` left showing, and `btn` is its pay button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        metodepembyarar methods = next(detail, metodepembyarar.class);
        assertEquals(total, ((TextView) methods.findViewById(R.id.totalbayar)).getText().toString());
        methods.findViewById(R.id.pay).performClick();
        T pad = next(methods, cls);
        pin(pad, pin);
        return pad;
    }

    @Test
    public void ovoTopUpGivesReceiptAndLowersBalance() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        // The OVO tile opens the `detail_DANA` screen, the same class the DANA tile opens.
        detail_DANA detail = open(home, R.id.lovo, detail_DANA.class);
        String sheet = amount(detail, "081234567890", "50000");
        // The total adds the fee to the amount: 50000 + 1.500 = 51.500.
        assertTrue(sheet, sheet.contains("NAMA     : BUDI SANTOSO") && sheet.contains("Rp. 1.500") && sheet.contains("Rp. 51.500"));
        output_postpaid5 receipt = next(pay(detail, "51.500", paymentlock.class, "123456"), output_postpaid5.class);
        String text = texts(receipt.findViewById(R.id.text_payment));
        assertTrue(text, text.contains("PRODUK   : OVO") && text.contains("TOTAL    : Rp 51.500"));
        // 98500 is 150000 less the 51.500 total. 150000 is the balance the card-paid DANA test
        // still shows afterwards.
        assertEquals(98500, server.balance("081234567890"));
    }

    @Test
    public void danaTopUpPaidByCardGivesItsReceiptAndByVirtualAccountItsCode() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        detail_DANA detail = open(home, R.id.ldana, detail_DANA.class);
        // 25000 plus a 1.000 fee gives 26.000.
        assertTrue(amount(detail, "085677700099", "25000").contains("Rp. 26.000"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        // The intent that the sheet's button started is kept, so the same top-up can be paid again
        // by a second method.
        Intent topUp = started(detail);
        // The card page asks for 29.280, more than the sheet's 26.000, yet the receipt checked
        // next shows 26.000.
        output_postpaid5 receipt = payOnPage(method(topUp, R.id.rcdebet, "Kartu Kredit", doku.class), "29.280", output_postpaid5.class);
        String text = texts(receipt.findViewById(R.id.text_payment));
        assertTrue(text, text.contains("PRODUK   : DANA") && text.contains("NOMOR    : 085677700099") && text.contains("TOTAL    : Rp 26.000"));
        // The balance is unchanged because the card paid, not the balance.
        assertEquals(150000, server.balance("081234567890"));
        payment_va va = method(topUp, R.id.rcva, "Mandiri Virtual Account", payment_va.class);
        va.findViewById(R.id.txtlanjut).performClick();
        assertEquals("8808345678900002", ((TextView) next(va, hasil_va.class).findViewById(R.id.paymentcode)).getText().toString());
    }

    @Test
    public void eMoneyTopUpGivesReceiptAndLowersBalance() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        detail_EMONEY detail = open(home, R.id.lemoney, detail_EMONEY.class);
        // `umum.adm` is static and shared, so the test waits until it holds this screen's fee
        // before the sheet is built.
        waitUntil(() -> "2000".equals(umum.adm));
        // Amount labels here use a dot ("50.000"), unlike the plain "50000" on the DANA screen.
        String sheet = amount(detail, "6032984012345678", "50.000");
        assertTrue(sheet, sheet.contains("Rp. 2.000") && sheet.contains("Rp. 52.000"));
        // 150000 − 52.000 = 98000, the balance asserted below.
        output_postpaid5 receipt = next(pay(detail, "52.000", paymentpurchase.class, "123456"), output_postpaid5.class);
        String text = texts(receipt.findViewById(R.id.text_payment));
        assertTrue(text, text.contains("PRODUK   : Mandiri e-Money") && text.contains("NOMOR    : 6032984012345678"));
        assertEquals(98000, server.balance("081234567890"));
    }

    @Test
    public void donationFromTheMenuTabLowersBalance() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        tab(home, R.id.navigation_menu);
        home.findViewById(R.id.okpeduli).performClick();
        activity_donasi programs = next(home, activity_donasi.class);
        ListView lv = programs.findViewById(R.id.listView1);
        // The adapter is set only once the program list has loaded.
        waitUntil(() -> lv.getAdapter() != null);
        ((EditText) programs.findViewById(R.id.search)).setText("yatim");
        // The search text narrows the list to the single matching program.
        waitUntil(() -> lv.getAdapter().getCount() == 1);
        // Row 0 is built through the adapter instead of being read from the list's children, and
        // its `LL` layout is tapped.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.LL).performClick();
        detail_DONASI detail = next(programs, detail_DONASI.class);
        // A donation needs no number, so the field is left empty.
        assertTrue(amount(detail, "", "50.000").contains("Rp. 50.000"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        // The sheet leads straight to the `paymentsumbangan` PIN screen, with no method screen in
        // between.
        pin(next(detail, paymentsumbangan.class), "123456");
        waitUntil(() -> dialogText().contains("donasi Rp 50.000 untuk Santunan Anak Yatim berhasil"));
        // 150000 − 50.000 = 100000.
        assertEquals(100000, server.balance("081234567890"));
    }

    @Test
    public void feeIsAddedToTheTotalAndWrongPinAndTooSmallBalanceAreRefused() throws Exception {
        // This account's balance stays 75000, below the 101.500 total.
        MainDashboard home = login("081298765432", "654321");
        detail_LINKAJA detail = open(home, R.id.llinkaja, detail_LINKAJA.class);
        waitUntil(() -> "1500".equals(umum.adm));
        String sheet = amount(detail, "081298765432", "100.000");
        assertTrue(sheet, sheet.contains("Rp. 1.500") && sheet.contains("Rp. 101.500"));
        // 111111 is not this account's PIN, so the first attempt must be refused.
        paymentpurchase pad = pay(detail, "101.500", paymentpurchase.class, "111111");
        waitUntil(() -> dialogText().contains("PIN yang Anda masukkan salah"));
        // The error dialog is closed through its button labelled "OK".
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // The same pad takes the right PIN after the refusal.
        pin(pad, "654321");
        // 101.500 exceeds 75000, so the payment is refused and the balance is left as it was.
        waitUntil(() -> dialogText().contains("Saldo tidak cukup"));
        assertEquals(75000, server.balance("081298765432"));
    }

    @Test
    public void emptyOrUnknownNumberIsStopped() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        detail_DANA dana = open(home, R.id.lovo, detail_DANA.class);
        // The same screen is reused after each message, so the second check follows the first
        // error.
        assertTrue(amount(dana, "", "50000").contains("No Ponsel Tidak Boleh Kosong"));
        assertTrue(amount(dana, "089999999999", "50000").contains("Nomor 089999999999 tidak terdaftar di OVO"));
        // The e-money screen shows its own wording for an empty number.
        detail_EMONEY emoney = open(home, R.id.lemoney, detail_EMONEY.class);
        assertTrue(amount(emoney, "", "50.000").contains("No. Hp Masih Kosong"));
    }
}
