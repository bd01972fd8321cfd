/*
 * Shows the cart stored in the cartdesaku table and hands its total to the payment-method screen.
 * onCreate reads every row once. For each row it adds a line whose amount is price times quantity,
 * adds that amount to the subtotal and appends the item to umum.dtorder. The total adds
 * umum.biayaongkir and umum.biayapengelola. The pay button refuses an empty cart, sets
 * umum.kdbayar and umum.bprodva, passes the total, order data, shop code and typed address to
 * metodepembyarar, and then finishes this screen.
 */
package com.example.lenovo.tektayapoint;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lenovo.tektayapoint.db.DataHelper;

import java.util.ArrayList;
import java.util.List;

/** The cart (cartdesaku) with the shop's delivery and service fees; "Bayar" pays it through metodepembyarar. */
public class keranjang extends AppCompatActivity {

    RecyclerView rcbarang;
    List<detailstatusbarang> personBarang;
    EditText txtalamat;
    /**
     * Computed once in onCreate. Later changes to the cart table or to the fees in umum are not
     * shown until the screen is created again.
     */
    long total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_keranjang);
        rcbarang = (RecyclerView) findViewById(R.id.rcbarang);
        txtalamat = (EditText) findViewById(R.id.txtalamat);
        rcbarang.setLayoutManager(new LinearLayoutManager(this));
        personBarang = new ArrayList<detailstatusbarang>();

        // the items go to the server as kdbarang~jmlbarang, ',' between, with the shop code
        umum.dtorder = "";
        // kdorder takes the current shop code and is sent later as BIT63. Because dtorder was
        // emptied just above, the loop's isEmpty test puts no comma before the first pair.
        umum.kdorder = umum.kdtoko;
        long subtotal = 0;
        Cursor cursor = new DataHelper(this).getReadableDatabase().rawQuery("SELECT kdbarang,nmbarang,harga,jmlbarang FROM cartdesaku", null);
        while (cursor.moveToNext()) {
            // Column 2 is harga and column 3 is jmlbarang, as ordered in the SELECT. Both are
            // parsed as whole numbers, and a non-numeric value throws NumberFormatException. For
            // example, harga 5000 and jmlbarang 3 give a line total of 15000.
            long jumlah = Long.parseLong(cursor.getString(2)) * Long.parseLong(cursor.getString(3));
            personBarang.add(new detailstatusbarang(cursor.getString(1), cursor.getString(3), String.valueOf(jumlah)));
            subtotal += jumlah;
            // Rows (B1, quantity 2) and then (B7, quantity 1) give "B1~2,B7~1".
            umum.dtorder += (umum.dtorder.isEmpty() ? "" : ",") + cursor.getString(0) + "~" + cursor.getString(3);
        }
        cursor.close();
        rcbarang.setAdapter(new Customdetailstatusbarang(this, personBarang));
        // A subtotal of 15000 with fees of 10000 and 2000 gives a total of 27000.
        total = subtotal + umum.biayaongkir + umum.biayapengelola;
        ((TextView) findViewById(R.id.subtotal)).setText(param.rupiah(String.valueOf(subtotal)));
        ((TextView) findViewById(R.id.ongkir)).setText(param.rupiah(String.valueOf(umum.biayaongkir)));
        ((TextView) findViewById(R.id.biaya)).setText(param.rupiah(String.valueOf(umum.biayapengelola)));
        ((TextView) findViewById(R.id.totalbayar)).setText(param.rupiah(String.valueOf(total)));

        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the list built in onCreate, not the table, so rows added after this
                // screen opened are not counted.
                if (personBarang.isEmpty()) {
                    Toast.makeText(keranjang.this, "Keranjang belanja masih kosong", Toast.LENGTH_SHORT).show();
                    return;
                }
                // kdbayar "wrg" lists cash on delivery among the methods; the code (bprodva), card and wallet
                // payments name the shop (IDPEL) and the cart's total, as the purchase screens do for theirs
                umum.kdbayar = "wrg";
                // Shop code T01 and a total of 27000 give "560|T01|27000|wrg".
                umum.bprodva = "560|" + umum.kdtoko + "|" + total + "|wrg";
                Intent send = new Intent(keranjang.this, metodepembyarar.class);
                send.putExtra("BIT4", String.valueOf(total));
                send.putExtra("BIT60", umum.dtorder);
                send.putExtra("BIT63", umum.kdorder);
                // The address is sent as typed, even when it is empty.
                send.putExtra("ALAMAT", txtalamat.getText().toString());
                send.putExtra("IDPEL", umum.kdtoko);
                send.putExtra("NMPRODUK", umum.nmtoko);
                send.putExtra("IDKODE", "WRG");
                send.putExtra("IDPAY", "WARUNG");
                startActivity(send);
                // Finishing removes the cart screen from the back stack, so Back from
                // metodepembyarar does not return here.
                finish();
            }
        });
    }
}
