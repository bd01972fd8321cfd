/*
 * Shows one store's page. The banner image, name, address and opening hours arrive as intent
 * extras, are copied into static fields on umum and are displayed. The store's categories are then
 * fetched in the background and shown in a three-column grid. onCreate starts kategorisyncTask:
 * its doInBackground builds a pipe-separated request from umum fields and calls paramater.reqU,
 * and its onPostExecute parses the reply into kategori items for a Customkategoriwarung adapter.
 * The cart button opens keranjang.
 */
package com.example.lenovo.tektayapoint;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ScrollingActivity extends AppCompatActivity {
    private Toolbar toolbar;
    RecyclerView recyclerView;
    RecyclerView rckategori;
    List<kategori> personKategori;

    RecyclerView.Adapter mAdapter;
    RecyclerView.Adapter adapters;
    RecyclerView.LayoutManager layoutManager;

    TextView minus;
    ArrayList<String> names;
    public static int notificationCountCart = 0;

    private String Hasilkategori =null;
    String Dkdtoko, nmtoko, alamat,jambuka,jamtutup;
    TextView bnmtoko,kategori;
    TextView balamat;
    TextView bjambuka;
    TextView bjamtutup;
    ImageView imgslider;
    Button btnqr;

    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kategori);
        //mengatur toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbara);
        setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        //mengatur ukuran recyclerview agar konten didalamnya tidak merubah besar recyclerview
        recyclerView.setHasFixedSize(true);

        imgslider = (ImageView) findViewById(R.id.imgslider) ;
        bnmtoko = (TextView) findViewById(R.id.txtnmtoko);
        balamat = (TextView) findViewById(R.id.textView233);
        bjambuka = (TextView) findViewById(R.id.textView235);
        bjamtutup = (TextView) findViewById(R.id.textView237);
        kategori = (TextView) findViewById(R.id.textView256);
        minus = (TextView) findViewById(R.id.textView236);
        btnqr = (Button) findViewById(R.id.btn_qr);
        btnqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ScrollingActivity.this, keranjang.class));
            }
        });
        // The extra "data1" carries the store code. These values are copied into static fields on
        // umum, and the background request later reads the store code back from umum.kdtoko.
        Dkdtoko = getIntent().getStringExtra("data1");
        nmtoko = getIntent().getStringExtra("nmtoko");
        alamat = getIntent().getStringExtra("alamat");
        jambuka = getIntent().getStringExtra("jambuka");
        jamtutup = getIntent().getStringExtra("jamtutup");
        umum.wurl = getIntent().getStringExtra("url");
        umum.nmtoko =nmtoko;
        umum.almt = alamat;
        umum.jambuka = jambuka;
        umum.jamtutup =jamtutup;
        umum.Dkdtoko =Dkdtoko;

        // The signature is the current time in milliseconds, so Glide's cache key changes on every
        // load and the banner is fetched again rather than served from cache. The placeholder
        // shows until the image arrives.
        Glide
                .with(this)
                .load(getIntent().getStringExtra("url"))
                .placeholder(R.drawable.banner_default_pattern)
                .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                .into(imgslider);

        umum.nmtoko =nmtoko;
        umum.almt = alamat;
        umum.jambuka = jambuka;
        umum.jamtutup =jamtutup;

        bnmtoko.setText(nmtoko);
        balamat.setText(alamat);
        bjambuka.setText(jambuka);
        bjamtutup.setText(jamtutup);


        // This must be set before the task starts, because doInBackground reads umum.kdtoko into
        // the request.
        umum.kdtoko = Dkdtoko;
        String biresi = getIntent().getStringExtra("biayaongkir");
        String bilay = getIntent().getStringExtra("biayalayanan");
        // Both extras must be present and hold plain integers, or parseInt throws and the activity
        // fails to start.
        umum.biayaongkir = Integer.parseInt(biresi);
        umum.biayapengelola = Integer.parseInt(bilay);
        // The task starts before personKategori is created below. This works because onPostExecute
        // runs on the main thread, which happens only after onCreate has returned.
        new kategorisyncTask().execute();

        layoutManager=new LinearLayoutManager(this);
        // This local grid shadows the layoutManager field and is the one applied: three columns,
        // scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        personKategori = new ArrayList<>();
        //Custom Font

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        bnmtoko.setTypeface(typeface);
        bnmtoko.setTextSize(15);

        Typeface typeface2 = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        balamat.setTypeface(typeface2);
        balamat.setTextSize(10);

        bjambuka.setTypeface(typeface2);
        bjambuka.setTextSize(10);

        bjamtutup.setTypeface(typeface2);
        bjamtutup.setTextSize(10);

        minus.setTypeface(typeface);
        minus.setTextSize(10);

        btnqr.setTypeface(typeface);
        btnqr.setTextSize(12);

        kategori.setTypeface(typeface);
        kategori.setTextSize(14);
    }

    private class kategorisyncTask extends AsyncTask<Void, Integer, String> {
        protected void onPreExecute() {

        }

        /**
         * Returns "00" when the reply is non-empty and "16" otherwise. A NoSuchAlgorithmException
         * or UnsupportedEncodingException from reqU is printed and leaves the reply empty, so it
         * also yields "16".
         */
        protected String doInBackground(Void... arg0) {
            String fMessage ="16";
            String kategoriup="";
            // Fields are joined with '|' in a fixed order: KdBank, KdMbis, KdMain, kdtoko, USER,
            // OTP.
            String prm_tk_kt = umum.KdBank+ '|' + umum.KdMbis + '|' + umum.KdMain + "|" + umum.kdtoko + "|" + umum.USER + "|" + umum.OTP;

            try {
                kategoriup = paramater.reqU(prm_tk_kt, umum.kt);
            }catch (NoSuchAlgorithmException ex){
                ex.printStackTrace();
            }catch (UnsupportedEncodingException ex){
                ex.printStackTrace();
            }

            if (!kategoriup.equals("")) {
                    // The reply is stored in a field because onPostExecute receives only the
                    // status code.
                    Hasilkategori = kategoriup;
                fMessage = "00";
            }
            return fMessage;
        }

        protected void onPostExecute(String Msg) {
            if (pDialog != null) {
                pDialog.dismiss();
                pDialog = null;
            }

            // Hasilkategori is read only when the status is "00", which is set only after it holds
            // a non-empty reply, so its null initial value is never dereferenced here. A reply
            // that begins with "err" is skipped and the grid stays empty.
            if (Msg.equals("00") && !Hasilkategori.substring(0,3).equals("err")) {
                // Records are separated by '|' and fields by '~', and each record needs at least
                // three fields. For example, "a~b~c|d~e~f" adds two kategori items, (a,b,c) and
                // (d,e,f).
                String[] records = Hasilkategori.trim().split("\\|");
                for (String record : records) {
                    String[] fields = record.split("\\~");
                    personKategori.add(new kategori(fields[0],fields[1],fields[2]));
                }
                // A new adapter is built over the filled list each time the task finishes.
                mAdapter = new Customkategoriwarung(ScrollingActivity.this, personKategori);
                recyclerView.setAdapter(mAdapter);
            }
        }
    }
}
