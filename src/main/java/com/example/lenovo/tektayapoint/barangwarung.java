/*
 * Shows the items of one category. onCreate sets the title from the "nmkategori" extra and starts
 * barangsyncTask. In the background, that task sends a '|'-joined request built from umum fields
 * to paramater.reqU. A non-empty reply is kept in Hasilbarang and reported as "00". onPostExecute
 * runs on the UI thread, turns each reply record into a barang and attaches a CustomBarang adapter
 * to the list. A failed request or a reply starting with "err" leaves the list without an adapter.
 */
package com.example.lenovo.tektayapoint;

import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/** The items of the category chosen in a shop (refbarang); "beli" puts one into the cart. */
public class barangwarung extends AppCompatActivity {

    RecyclerView rcbarang;
    RecyclerView.Adapter mAdapter;
    List<barang> personBarang;
    TextView txtkategori;
    private String Hasilbarang = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_barangwarung);
        rcbarang = (RecyclerView) findViewById(R.id.rcbarang);
        txtkategori = (TextView) findViewById(R.id.txtkategori);
        txtkategori.setText(getIntent().getStringExtra("nmkategori"));
        Typeface types = Typeface.createFromAsset(getAssets(), "fonts/montserrat_medium.ttf");
        txtkategori.setTypeface(types);
        txtkategori.setTextSize(14);
        rcbarang.setLayoutManager(new LinearLayoutManager(this));
        personBarang = new ArrayList<barang>();
        new barangsyncTask().execute();
    }

    private class barangsyncTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The code stays "16" unless a non-empty reply arrives. Hasilbarang is assigned in the
            // same step that sets "00", so onPostExecute reads it only when it is set.
            String hasil = "16";
            String result = "";
            String prm_tk_kt_bg = umum.KdBank + "|" + umum.KdMbis + "|" + umum.KdMain + "|" + umum.kdtoko + "|" + umum.kategori + "|" + umum.USER + "|" + umum.OTP;
            try {
                // An exception from reqU is only printed. result then stays empty, and the task
                // returns "16".
                result = paramater.reqU(prm_tk_kt_bg, umum.br);
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (!result.equals("")) {
                Hasilbarang = result;
                hasil = "00";
            }
            return hasil;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("00") && !Hasilbarang.startsWith("err")) {
                // kdkategori~kdbarang~nmbarang~harga~hargajual~diskon~ket~urlbarang~status
                for (String rec : Hasilbarang.trim().split("\\|")) {
                    String[] fields = rec.split("\\~");
                    personBarang.add(new barang(fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7], fields[8]));
                }
                // The adapter is created only after every record has parsed, so one bad record
                // leaves the whole list empty.
                mAdapter = new CustomBarang(barangwarung.this, personBarang);
                rcbarang.setAdapter(mAdapter);
            }
        }
    }
}
