/*
 * Shows the order confirmation screen after a shop payment and then empties the local carts. The
 * order number, delivery address and raw total come from the launching Intent. The shop name and
 * item count come from the shared `umum` state. Every label and the button are styled with one
 * asset font. After the screen is filled, both cart tables are deleted and `umum.qty` is reset.
 * The button opens the order status screen.
 */
package com.example.lenovo.tektayapoint;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.lenovo.tektayapoint.db.DataHelper;

public class pembayaranwarung extends AppCompatActivity {
    DataHelper dbHelper;
    private TextView Noorder, saldo, barang, qty,namatoko, namatoko1, alamatpengiriman;
    private TextView jumlah, rp, total, total1, header, detailpengirman, alamat;
    private TextView info, metode;
    private Button cekstatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout5_detailpengiriman);
        dbHelper=new DataHelper(this);

        header= (TextView)findViewById(R.id.textView282);
        Noorder= (TextView)findViewById(R.id.textView284);

        detailpengirman= (TextView)findViewById(R.id.dp);
        namatoko= (TextView)findViewById(R.id.textView234);
        namatoko1= (TextView)findViewById(R.id.textView268);
        alamatpengiriman= (TextView)findViewById(R.id.textView255);
        alamat= (TextView)findViewById(R.id.textView270);

        info= (TextView)findViewById(R.id.textView273);
        metode= (TextView)findViewById(R.id.textView274);
        saldo= (TextView)findViewById(R.id.textView275);

        jumlah= (TextView)findViewById(R.id.textView276);
        qty= (TextView)findViewById(R.id.textView279);

        barang= (TextView)findViewById(R.id.textView278);
        total= (TextView)findViewById(R.id.textView277);
        rp= (TextView)findViewById(R.id.textView281);
        total1= (TextView)findViewById(R.id.textView280);

        cekstatus= (Button)findViewById(R.id.btn_qr);

        // The extras "b60", "alamat" and "btotal" must be put by the caller; a missing extra
        // yields null from getStringExtra.
        Noorder.setText(getIntent().getStringExtra("b60"));
        namatoko1.setText(umum.nmtoko);
        alamat.setText(getIntent().getStringExtra("alamat"));
        // The total arrives as a raw string and is formatted for display by param.rupiah before
        // being shown.
        total1.setText(param.rupiah(getIntent().getStringExtra("btotal")));
        // The count is copied into the label here, before umum.qty is zeroed below; swapping the
        // two steps would always display 0.
        String st= String.valueOf(umum.qty);
        qty.setText(st);
        // One Typeface is built from the asset file and shared by all views, so the font file must
        // exist under assets/fonts.
        Typeface type = Typeface.createFromAsset(getAssets(),"fonts/montserrat_semibold.ttf");
        header.setTypeface(type);
        header.setTextSize(14);
        Noorder.setTypeface(type);
        Noorder.setTextSize(16);
        detailpengirman.setTypeface(type);
        detailpengirman.setTextSize(13);
        namatoko.setTypeface(type);
        namatoko.setTextSize(13);
        namatoko1.setTypeface(type);
        namatoko1.setTextSize(13);
        alamatpengiriman.setTypeface(type);
        alamatpengiriman.setTextSize(13);
        alamat.setTypeface(type);
        alamat.setTextSize(13);
        info.setTypeface(type);
        info.setTextSize(13);
        namatoko1.setTypeface(type);
        namatoko1.setTextSize(13);
        metode.setTypeface(type);
        metode.setTextSize(13);
        saldo.setTypeface(type);
        saldo.setTextSize(13);
        jumlah.setTypeface(type);
        jumlah.setTextSize(13);
        qty.setTypeface(type);
        qty.setTextSize(13);
        barang.setTypeface(type);
        barang.setTextSize(13);
        total.setTypeface(type);
        total.setTextSize(13);
        rp.setTypeface(type);
        rp.setTextSize(13);
        total1.setTypeface(type);
        total1.setTextSize(13);
        cekstatus.setTypeface(type);
        cekstatus.setTextSize(13);

        // the order is placed, so the carts are emptied
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // This runs on every onCreate, including recreation of the activity, on the UI thread;
        // both cart tables lose all rows regardless of which shop they belonged to.
        db.execSQL("delete from cartdesaku");
        db.execSQL("delete from cart3toko");
        // The shared counter is reset so that other screens reading umum.qty start from an empty
        // cart.
        umum.qty = 0;
        cekstatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status screen is started on top without finishing this one, so Back returns
                // to this confirmation.
                startActivity(new Intent(pembayaranwarung.this, statusbarang.class));
            }
        });
    }

}
