/*
 * Robolectric tests that buy products paid from the balance and check the receipt text and the
 * balance StubServer reports afterwards. tile and row reach a product screen from the dashboard.
 * number and choose, or token for PLN, pick a denomination and continue from its sheet. pay takes
 * the method screen that the product screen starts, taps "Bayar" and types the PIN. receipt reads
 * the receipt that then opens. Other tests stop partway to check operator detection by prefix, a
 * meter's admin fee, and refusals for a wrong PIN and a low balance.
 */
package com.example.lenovo.tektayapoint;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Purchases paid from the balance: PLN token, pulsa, data packages, TV prabayar and game vouchers. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest extends AppTest {

    /** Taps a home tile (or one on the "Lainnya" sheet): the screen it starts. */
    private static <T extends Activity> T tile(MainDashboard home, int id, Class<T> cls) throws Exception {
        // A tile missing from the home layout is looked up on the dialog that the "Lainnya" tile
        // opens.
        View v = home.findViewById(id);
        if (v == null) {
            home.findViewById(R.id.llainya).performClick();
            v = ShadowDialog.getLatestDialog().findViewById(id);
        }
        v.performClick();
        return next(home, cls);
    }

    /** Taps the row named name of a product list: the screen it opens. */
    private static <T extends Activity> T row(activity_pln list, String name, Class<T> cls) throws Exception {
        ListView lv = list.findViewById(R.id.listView1);
        waitUntil(() -> lv.getAdapter() != null);
        // Each row is built fresh, and every row whose only text is name gets its LL tapped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View r = lv.getAdapter().getView(i, null, lv);
            if (texts(r).equals(name + "\n")) r.findViewById(R.id.LL).performClick();
        }
        return next(list, cls);
    }

    /** Types a phone number on the pulsa or data screen: its grid once the denominations are in. */
    private static GridView number(Activity screen, String phone) throws Exception {
        ((EditText) screen.findViewById(R.id.idpel)).setText(phone);
        GridView grid = screen.findViewById(R.id.grid_denom);
        // The grid gets its adapter only after a number has been typed.
        waitUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    /** Item i of a grid, tapped, then "lanjut" on its sheet (for a voucher after the customer id). */
    private static void choose(GridView grid, int i, String id) {
        // Without an id the grid item itself is tapped; with one, its cd child is tapped and the
        // id is typed into the sheet before "lanjut".
        View item = grid.getAdapter().getView(i, null, grid);
        (id == null ? item : item.findViewById(R.id.cd)).performClick();
        if (id != null) ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.idpel)).setText(id);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlanjut).performClick();
    }

    /** The method screen that from starts (its total checked), "Bayar", and the PIN on the pad that opens. */
    private static <T extends paymentlock> T pay(Activity from, String total, Class<T> pad, String pin) throws Exception {
        metodepembyarar methods = next(from, metodepembyarar.class);
        assertEquals(total, ((TextView) methods.findViewById(R.id.totalbayar)).getText().toString());
        methods.findViewById(R.id.pay).performClick();
        // pad is paymentlock for PLN tokens and paymentpurchase otherwise; the bound T extends
        // paymentlock accepts both.
        T lock = next(methods, pad);
        // Each digit is tapped by finding the pad key that shows it.
        for (char c : pin.toCharArray()) click(lock.findViewById(R.id.pin_lock_view), String.valueOf(c));
        return lock;
    }

    /**
     * The receipt is always an output_postpaid5, whichever pad was used.
     */
    private static String receipt(paymentlock lock) throws Exception {
        return ((TextView) next(lock, output_postpaid5.class).findViewById(R.id.text_payment)).getText().toString();
    }

    /** The token screen with a meter number typed and a nominal tapped: the inquiry's sheet or message. */
    private static String token(detail_PREPAID detail, String meter, String nominal) throws Exception {
        RecyclerView denoms = detail.findViewById(R.id.sc);
        // Waits for the first denomination row to be bound, so that click can find the nominal's
        // text among the list's views.
        waitUntil(() -> denoms.findViewHolderForAdapterPosition(0) != null);
        ((EditText) detail.findViewById(R.id.idpel)).setText(meter);
        click(denoms, nominal);
        // The wait ends once the "Request to server" progress dialog has given way to the sheet or
        // a message.
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && !dialogText().contains("Request to server"));
        return dialogText();
    }

    @Test
    public void plnTokenBoughtForTheMeter() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        detail_PREPAID detail = row(tile(home, R.id.lpln, activity_pln.class), "PLN Prabayar (Token)", detail_PREPAID.class);
        assertTrue(token(detail, "14123456789", "20.000").contains("NAMA     : BUDI SANTOSO"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnlanjut).performClick();
        // A 20.000 token costs 22.500, so this meter's admin fee is 2.500.
        String text = receipt(pay(detail, "22.500", paymentlock.class, "123456"));
        assertTrue(text, text.contains("NOMOR    : 14123456789") && text.contains("TOKEN    : "));
        // 150000 − 22500 = 127500.
        assertEquals(127500, server.balance("081234567890"));
    }

    @Test
    public void pulsaBoughtForTheNumber() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        acitivity_pulsa pulsa = tile(home, R.id.lpulsa, acitivity_pulsa.class);
        choose(number(pulsa, "081234567890"), 0, null);
        String text = receipt(pay(pulsa, "10.500", paymentpurchase.class, "123456"));
        // The receipt shows the number with its leading 0 replaced by 62.
        assertTrue(text, text.contains("PRODUK   : Telkomsel 10000") && text.contains("NOMOR    : 6281234567890")
                && text.contains("SN       : "));
        // 150000 − 10500 = 139500.
        assertEquals(139500, server.balance("081234567890"));
    }

    @Test
    public void dataPackageBoughtForTheNumber() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        acitivity_paketdata data = tile(home, R.id.lpaketdata, acitivity_paketdata.class);
        GridView grid = number(data, "085712345678");
        assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("Kuota 2GB 30 hari"));
        choose(grid, 0, null);
        String text = receipt(pay(data, "20.000", paymentpurchase.class, "123456"));
        assertTrue(text, text.contains("PRODUK   : Indosat 2GB") && text.contains("NOMOR    : 6285712345678"));
        // 150000 − 20000 = 130000.
        assertEquals(130000, server.balance("081234567890"));
    }

    @Test
    public void tvPrepaidVoucherBoughtForTheCustomer() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        activity_pln list = tile(home, R.id.ltvprabayar, activity_pln.class);
        // The shared activity_pln list shows the title of the tile that opened it.
        assertEquals("TV Prabayar", ((TextView) list.findViewById(R.id.textView14)).getText().toString());
        detail_VOUCHER detail = row(list, "K Vision", detail_VOUCHER.class);
        GridView grid = detail.findViewById(R.id.list_prod);
        waitUntil(() -> grid.getAdapter() != null);
        choose(grid, 0, "KV0012345");
        String text = receipt(pay(detail, "51.000", paymentpurchase.class, "123456"));
        assertTrue(text, text.contains("PRODUK   : K Vision 50000") && text.contains("NOMOR    : KV0012345"));
        // 150000 − 51000 = 99000.
        assertEquals(99000, server.balance("081234567890"));
    }

    @Test
    public void gameVoucherBoughtWithItsCode() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        // The lasuransi2 tile opens the list that holds the game vouchers.
        detail_VOUCHER detail = row(tile(home, R.id.lasuransi2, activity_pln.class), "Mobile Legends Diamond", detail_VOUCHER.class);
        GridView grid = detail.findViewById(R.id.list_prod);
        waitUntil(() -> grid.getAdapter() != null);
        choose(grid, 0, "12345678");
        String text = receipt(pay(detail, "24.000", paymentpurchase.class, "123456"));
        assertTrue(text, text.contains("PRODUK   : Mobile Legends Diamond 86 Diamond") && text.contains("KODE     : "));
        // 150000 − 24000 = 126000.
        assertEquals(126000, server.balance("081234567890"));
    }

    @Test
    public void operatorIsPickedByPrefixAndShortNumberAsksNothing() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        acitivity_pulsa pulsa = tile(home, R.id.lpulsa, acitivity_pulsa.class);
        TextView operator = pulsa.findViewById(R.id.title);
        // The 0857 prefix selects Indosat, which has two denominations.
        GridView grid = number(pulsa, "085712345678");
        assertEquals("Indosat", operator.getText().toString());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("50000\n", texts(grid.getAdapter().getView(1, null, grid)));
        ((EditText) pulsa.findViewById(R.id.idpel)).setText("081");
        // Shortening the number to "081" removes the grid's adapter and resets the title to
        // "operator".
        assertNull(grid.getAdapter());
        assertEquals("operator", operator.getText().toString());
        // 0812 selects Telkomsel with three denominations.
        assertEquals(3, number(pulsa, "081234567890").getAdapter().getCount());
        assertEquals("Telkomsel", operator.getText().toString());
        ((EditText) pulsa.findViewById(R.id.idpel)).setText("07001234");
        // A number whose prefix matches no operator brings a "Produk Tidak Ada !" message.
        waitUntil(() -> dialogText().contains("Produk Tidak Ada !"));
    }

    @Test
    public void unknownMeterIsRefusedAndTheMetersFeeIsAdded() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        detail_PREPAID detail = row(tile(home, R.id.lpln, activity_pln.class), "PLN Prabayar (Token)", detail_PREPAID.class);
        assertTrue(token(detail, "99999999999", "20.000").contains("Nomor meter 99999999999 tidak ditemukan"));
        String sheet = token(detail, "32098765432", "50.000");
        // This meter's fee is 3.000, so 50.000 + 3.000 shows 53.000, unlike the 2.500 charged for
        // the meter in plnTokenBoughtForTheMeter.
        assertTrue(sheet, sheet.contains("ADMIN    : Rp 3.000") && sheet.contains("53.000"));
    }

    @Test
    public void wrongPinAndTooSmallBalanceAreRefused() throws Exception {
        MainDashboard home = login("081298765432", "654321");
        acitivity_pulsa pulsa = tile(home, R.id.lpulsa, acitivity_pulsa.class);
        // Item 2, the third Telkomsel denomination, costs 99.000, more than this account's 75.000.
        choose(number(pulsa, "081298765432"), 2, null);
        paymentpurchase lock = pay(pulsa, "99.000", paymentpurchase.class, "111111");
        waitUntil(() -> dialogText().contains("PIN yang Anda masukkan salah"));
        pressOk();
        // The correct PIN is typed on the same pad, because calling pay again would wait for
        // another method screen to start.
        for (char c : "654321".toCharArray()) click(lock.findViewById(R.id.pin_lock_view), String.valueOf(c));
        waitUntil(() -> dialogText().contains("Saldo tidak cukup, saldo Anda Rp 75.000"));
        assertEquals(75000, server.balance("081298765432"));
    }
}
