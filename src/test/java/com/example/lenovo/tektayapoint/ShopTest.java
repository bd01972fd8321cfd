/*
 * Walks the shop path from the dashboard's lwarung tile through shop, category and item lists to
 * the cart. The cart is then paid by balance, card or cash on delivery, and the order screens and
 * server balance are checked. The cart lives in the app's local database: cartdesaku holds the
 * items and cart3toko each shop's delivery and service fees. cart() reads both tables directly and
 * is empty once an order goes through. Some tests set static fields of umum to build a screen
 * directly. row() lays out RecyclerViews so their rows can be clicked and read, and shown()
 * flattens visible texts for whole-screen assertions.
 */
package com.example.lenovo.tektayapoint;

import android.app.Dialog;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.lenovo.tektayapoint.db.DataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends AppTest {

    @Test
    public void browseToAnItemAndPutItIntoTheCart() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        home.findViewById(R.id.lwarung).performClick();
        ewrung shops = next(home, ewrung.class);
        // Opens the first shop by clicking the LL layout of its row.
        row(shops.findViewById(R.id.rc29), 0).findViewById(R.id.LL).performClick();
        ScrollingActivity shop = next(shops, ScrollingActivity.class);
        assertEquals("Warung Bu Sari", ((TextView) shop.findViewById(R.id.txtnmtoko)).getText().toString());
        row(shop.findViewById(R.id.recyclerView), 0).findViewById(R.id.LL).performClick();
        barangwarung items = next(shop, barangwarung.class);
        View mieAyam = row(items.findViewById(R.id.rcbarang), 1);
        // The row shows the price 10800 with a thousands dot.
        assertEquals("10.800", ((TextView) mieAyam.findViewById(R.id.textView266)).getText().toString());
        mieAyam.findViewById(R.id.button).performClick();
        // One cart row for Mie Ayam at 10800, quantity 1, plus shop T001's fee row: delivery 5000
        // and service 1000.
        assertEquals("T001 K01 B002 Mie Ayam 10800 1|T001 5000 1000", cart());
        // umum.qty counts 1 after a single buy.
        assertEquals(1, umum.qty);
    }

    @Test
    public void secondBuyOfTheSameItemShowsTheDialogAndSoldOutHasNoBuy() throws Exception {
        // With these static codes set, barangwarung is built directly on shop T001, category K01,
        // without the lists before it.
        umum.KdBank = "1"; umum.KdMbis = "01"; umum.KdMain = "001"; umum.kdtoko = "T001"; umum.kategori = "K01";
        barangwarung items = Robolectric.buildActivity(barangwarung.class).setup().get();
        RecyclerView list = items.findViewById(R.id.rcbarang);
        // Row 2 is sold out, so its buy button is gone.
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.button).getVisibility());
        RecyclerView.ViewHolder soldOut = list.findViewHolderForAdapterPosition(2);
        // Rebinding row 2's holder with position 0's data must hide txtstok again, so a reused
        // holder does not keep the sold-out state.
        list.getAdapter().bindViewHolder(soldOut, 0);
        assertEquals(View.GONE, soldOut.itemView.findViewById(R.id.txtstok).getVisibility());
        row(list, 0).findViewById(R.id.button).performClick();
        // A second buy of the same item shows a dialog instead of adding a row.
        row(list, 0).findViewById(R.id.button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shown(dialog.getWindow().getDecorView()).contains("Sudah mempunyai barang yg sama"));
        // Nasi Goreng stays one row with quantity 1; with the shop's fee row, the cart has two
        // entries.
        assertEquals("T001 K01 B001 Nasi Goreng 15000 1", cart().split("\\|")[0]);
        assertEquals(2, cart().split("\\|").length);
    }

    @Test
    public void orderStatusShowsTheOrdersAndTheStepsOfOne() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        home.findViewById(R.id.navigation_pesanan).performClick();
        // sc exists once the orders view has been inflated.
        waitUntil(() -> home.findViewById(R.id.sc) != null);
        RecyclerView orders = home.findViewById(R.id.recyclerView);
        View first = row(orders, 0);
        assertEquals(2, orders.getAdapter().getItemCount());
        assertEquals("05-01-2024 No Order : WRG000001 Status : SUDAH DITERIMA", shown(first));
        first.findViewById(R.id.ll).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("Nasi Goreng 2 barang Rp 30.000", shown(row(sheet.findViewById(R.id.rc), 0)));
        RecyclerView steps = sheet.findViewById(R.id.rc1);
        // row() is called only so that the steps list gets laid out and has children.
        row(steps, 0);
        assertEquals(3, steps.getAdapter().getItemCount());
        // getChildAt(1) is the second step of the order.
        assertEquals("05-01-2024 11:30:00 SUDAH DI ANTAR System-Automatic Pesanan Anda dalam proses pengiriman",
                shown(steps.getChildAt(1)));
    }

    @Test
    public void noOrdersShowTheEmptyState() throws Exception {
        MainDashboard home = login("081298765432", "654321");
        home.findViewById(R.id.navigation_pesanan).performClick();
        // For an account with no orders, sc must be visible and the list hidden.
        waitUntil(() -> home.findViewById(R.id.sc) != null && home.findViewById(R.id.sc).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.recyclerView).getVisibility());
    }

    @Test
    public void cartPaidFromTheBalanceGivesTheOrderAndLowersTheBalance() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        // Buys rows 0 and 1: 15.000 + 10.800.
        keranjang cart = shopCart(home, 0, 1);
        ((EditText) cart.findViewById(R.id.txtalamat)).setText("Jl. Kenanga 7");
        cart.findViewById(R.id.pay).performClick();
        metodepembyarar methods = next(cart, metodepembyarar.class);
        methods.findViewById(R.id.pay).performClick();
        pembayaranwarung done = next(methods, pembayaranwarung.class);
        // Total 31.800 = 15.000 + 10.800 + 5.000 delivery + 1.000 service, for 2 items.
        assertEquals("Nomor Pesanan WRG000003 Detail Pengiriman Nama Toko Warung Bu Sari Alamat Pengiriman Jl. Kenanga 7 Info Pembayaran"
                + " Metode Pembayaran Saldo Jumlah 2 barang Total Rp 31.800 Cek Status", shown(done.findViewById(android.R.id.content)));
        assertEquals("", cart());
        // 150000 − 31800 = 118200 is left on the balance.
        assertEquals(118200, server.balance("081234567890"));
        done.findViewById(R.id.btn_qr).performClick();
        statusbarang status = next(done, statusbarang.class);
        // The new order is the third row, with status BAYAR.
        assertTrue(shown(row(status.recyclerView, 2)).endsWith("No Order : WRG000003 Status : BAYAR"));
        tab(home, R.id.navigation_pesanan);
        RecyclerView orders = home.findViewById(R.id.recyclerView);
        // The dashboard's orders tab must show the same row as statusbarang.
        assertEquals(shown(row(status.recyclerView, 2)), shown(row(orders, 2)));
    }

    @Test
    public void cartPaidByCardGivesTheOrderAndLeavesTheBalance() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        keranjang cart = shopCart(home, 0, 1);
        cart.findViewById(R.id.pay).performClick();
        // The card total of 35.254 is 3.454 above the 31.800 order.
        pembayaranwarung done = payOnPage(method(started(cart), R.id.rcdebet, "Kartu Kredit", doku.class), "35.254", pembayaranwarung.class);
        assertTrue(shown(done.findViewById(android.R.id.content)).startsWith("Nomor Pesanan WRG000003 "));
        assertEquals("", cart());
        // The card does not touch the balance.
        assertEquals(150000, server.balance("081234567890"));
        tab(home, R.id.navigation_pesanan);
        assertTrue(shown(row((RecyclerView) home.findViewById(R.id.recyclerView), 2)).endsWith("No Order : WRG000003 Status : BAYAR"));
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderAndLeavesTheBalance() throws Exception {
        MainDashboard home = login("081234567890", "123456");
        keranjang cart = shopCart(home, 0);
        cart.findViewById(R.id.pay).performClick();
        metodepembyarar methods = next(cart, metodepembyarar.class);
        // Chooses the first cash-on-delivery entry.
        row(methods.findViewById(R.id.rccod), 0).findViewById(R.id.LL).performClick();
        waitUntil(() -> dialogText().contains("Pesanan Anda Akan kami Proses"));
        pressOk();
        // OK on the confirmation finishes the methods screen.
        assertTrue(methods.isFinishing());
        assertEquals("", cart());
        assertEquals(150000, server.balance("081234567890"));
        tab(home, R.id.navigation_pesanan);
        // The cash-on-delivery order is listed with status BAYAR as well.
        assertTrue(shown(row((RecyclerView) home.findViewById(R.id.recyclerView), 2)).endsWith("No Order : WRG000003 Status : BAYAR"));
    }

    @Test
    public void emptyCartIsNotPaidAndTheTotalWithFeesMustBeCoveredByTheBalance() throws Exception {
        login("081298765432", "654321");
        // Shop T003 with fees of 3000 and 500, so the empty cart already totals 3.500 from fees
        // alone.
        umum.kdtoko = "T003"; umum.biayaongkir = 3000; umum.biayapengelola = 500;
        keranjang cart = Robolectric.buildActivity(keranjang.class).setup().get();
        assertEquals("3.500", ((TextView) cart.findViewById(R.id.totalbayar)).getText().toString());
        cart.findViewById(R.id.pay).performClick();
        // An empty cart only shows a toast and starts nothing.
        assertEquals("Keranjang belanja masih kosong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cart).getNextStartedActivity());

        // Writes one item row straight into cartdesaku: 5 × 17000.
        new DataHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("insert into cartdesaku"
                + "(kdtoko,kdkategori,kdbarang,nmbarang,harga,jmlbarang) values('T003','K04','B006','Minyak Goreng 1 l','17000','5')");
        cart = Robolectric.buildActivity(keranjang.class).setup().get();
        // 85.000 + 3.000 + 500 = 88.500, more than the 75.000 on the balance.
        assertEquals("Keranjang Belanja Minyak Goreng 1 l 5 barang Rp 85.000 Subtotal 85.000 Ongkos Kirim 3.000 Biaya Layanan 500"
                + " Total Bayar 88.500 Bayar", shown(cart.findViewById(android.R.id.content)));
        cart.findViewById(R.id.pay).performClick();
        metodepembyarar methods = next(cart, metodepembyarar.class);
        methods.findViewById(R.id.pay).performClick();
        // The server refuses and quotes the current balance.
        waitUntil(() -> dialogText().contains("Saldo tidak cukup, saldo Anda Rp 75.000"));
        assertEquals(75000, server.balance("081298765432"));
        // After the refusal the cart still holds the item.
        assertEquals("T003 K04 B006 Minyak Goreng 1 l 17000 5", cart());
    }

    /** From the dashboard to the first shop and its first category, "beli" on the given rows, then the shop's cart. */
    private static keranjang shopCart(MainDashboard home, int... items) throws Exception {
        home.findViewById(R.id.lwarung).performClick();
        ewrung shops = next(home, ewrung.class);
        row(shops.findViewById(R.id.rc29), 0).findViewById(R.id.LL).performClick();
        ScrollingActivity shop = next(shops, ScrollingActivity.class);
        row(shop.findViewById(R.id.recyclerView), 0).findViewById(R.id.LL).performClick();
        barangwarung list = next(shop, barangwarung.class);
        // Rows are clicked by index; the same index twice shows the same-item dialog instead of a
        // second row.
        for (int i : items) row(list.findViewById(R.id.rcbarang), i).findViewById(R.id.button).performClick();
        // btn_qr on the shop screen opens its cart.
        shop.findViewById(R.id.btn_qr).performClick();
        return next(shop, keranjang.class);
    }

    /** Waits until the list shows rows and returns row i. */
    private static View row(final RecyclerView list, int i) throws Exception {
        waitUntil(() -> {
            // Measures and lays out at a fixed 1080×1920 on every poll, so the RecyclerView
            // creates child views for its bound rows.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() > 0;
        });
        // getChildAt counts only laid-out children, so an index past what fits in 1920 pixels
        // returns null.
        return list.getChildAt(i);
    }

    /** The texts shown in a view and its children, in order, one space between. */
    private static String shown(View v) {
        // A TextView adds its text only when its own visibility is VISIBLE; other views add
        // nothing themselves.
        String s = v instanceof TextView && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
        // Children are visited in order and each is prefixed with a space.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += " " + shown(((ViewGroup) v).getChildAt(i));
        // Runs of whitespace, including newlines inside texts, collapse to one space, and the ends
        // are trimmed.
        return s.replaceAll("\\s+", " ").trim();
    }

    /** The cart: its items (shop, category, item, name, price, quantity) and its shop line, "|" between. */
    private static String cart() {
        StringBuilder s = new StringBuilder();
        // Item rows come first in the query, then fee rows; with both tables empty the result is
        // "".
        Cursor c = new DataHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
                "select kdtoko||' '||kdkategori||' '||kdbarang||' '||nmbarang||' '||harga||' '||jmlbarang from cartdesaku"
                        + " union all select kdtoko||' '||ongkir||' '||layanan from cart3toko", null);
        while (c.moveToNext()) s.append(s.length() > 0 ? "|" : "").append(c.getString(0));
        // Closes the cursor; the database helper opened here is left open.
        c.close();
        return s.toString();
    }
}
